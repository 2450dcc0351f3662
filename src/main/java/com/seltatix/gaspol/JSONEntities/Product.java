/*
 * Value object for a product's prices: three text fields and an ordered list of PriceItem entries,
 * set through the constructor or the setters. Equality goes field by field, and the two price
 * lists are compared position by position.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
	/**
	 * Order matters here, because equals compares this list index by index, so the same items in a
	 * different order make two products unequal.
	 */
	private List<PriceItem> prices;
	private String pricesGeneral;
	private String termsOfCooperation;
	private String pricesDocs;
	
	public Product(String pricesGeneral, String termsOfCooperation, String pricesDocs, List<PriceItem> prices) {
		this.prices = prices;
		this.pricesGeneral = pricesGeneral;
		this.termsOfCooperation = termsOfCooperation;
		this.pricesDocs = pricesDocs;
	}
	
	public List<PriceItem> getPrices() {
		return prices;
	}

	public void setPrices(List<PriceItem> prices) {
		this.prices = prices;
	}

	public String getPricesGeneral() {
		return pricesGeneral;
	}

	public void setPricesGeneral(String pricesGeneral) {
		this.pricesGeneral = pricesGeneral;
	}

	public String getTermsOfCooperation() {
		return termsOfCooperation;
	}

	public void setTermsOfCooperation(String termsOfCooperation) {
		this.termsOfCooperation = termsOfCooperation;
	}

	public String getPricesDocs() {
		return pricesDocs;
	}

	public void setPricesDocs(String pricesDocs) {
		this.pricesDocs = pricesDocs;
	}

	/**
	 * Expects all four fields on this object, and the other object's prices list, to be non-null.
	 * Lists of different length return false before any item is compared, so sizes 3 and 2 stop at
	 * the size check.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(obj == null || !(obj instanceof Product)) {
			return false;
		}
		
		Product o = (Product) obj;
		
		if(!this.pricesGeneral.equals(o.getPricesGeneral())) {
			return false;
		}
		
		if(!this.pricesDocs.equals(o.getPricesDocs())) {
			return false;
		}
		
		if(!this.termsOfCooperation.equals(o.getTermsOfCooperation())) {
			return false;
		}
		
		List<PriceItem> otherPricesList = o.getPrices();
		
		if(prices.size() != otherPricesList.size()) {
			return false;
		}
		
		for(int i = 0; i < prices.size(); i ++) {
			if(!prices.get(i).equals(otherPricesList.get(i))) {
				return false;
			}
		}
		
		return true;
	}
}
