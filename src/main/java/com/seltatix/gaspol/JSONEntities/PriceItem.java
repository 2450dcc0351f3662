/*
 * Holds one price entry for an item: net and discounted prices, unit, payment term, validity dates
 * and a list of DiscountItem entries. The no-argument constructor starts the three prices at zero
 * and leaves everything else null. The full constructor stores all values as given. equals
 * compares the identifying fields first, then the prices, then the discount list element by
 * element, returning false at the first difference.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PriceItem implements Serializable {
	
	private String itemId;
	private String itemName;
	private Double priceNet;
	private Double priceDiscNet;
	private Double priceDiscGross;
	private String unitId;
	private String paymTermId;
	private Date dateFrom;
	private Date dateTo;
	private List<DiscountItem> discountItems;
	
	/**
	 * Prices start at 0.0 rather than null, so their getters return a number before any setter
	 * runs; discountItems and the other fields stay null.
	 */
	public PriceItem() {
		priceNet = 0D;
		priceDiscNet = 0D;
		priceDiscGross = 0D;
	}

	public PriceItem(String itemId, String itemName, Double priceNet, Double priceDiscNet, Double priceDiscGross,
			String unitId, String paymTermId, Date dateFrom, Date dateTo, List<DiscountItem> discountItems) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.priceNet = priceNet;
		this.priceDiscNet = priceDiscNet;
		this.priceDiscGross = priceDiscGross;
		this.unitId = unitId;
		this.paymTermId = paymTermId;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.discountItems = discountItems;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public Double getPriceNet() {
		return priceNet;
	}

	public void setPriceNet(Double priceNet) {
		this.priceNet = priceNet;
	}

	public Double getPriceDiscNet() {
		return priceDiscNet;
	}

	public void setPriceDiscNet(Double priceDiscNet) {
		this.priceDiscNet = priceDiscNet;
	}

	public Double getPriceDiscGross() {
		return priceDiscGross;
	}

	public void setPriceDiscGross(Double priceDiscGross) {
		this.priceDiscGross = priceDiscGross;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getPaymTermId() {
		return paymTermId;
	}

	public void setPaymTermId(String paymTermId) {
		this.paymTermId = paymTermId;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public List<DiscountItem> getDiscountItems() {
		return discountItems;
	}

	public void setDiscountItems(List<DiscountItem> discountItems) {
		this.discountItems = discountItems;
	}

	@Override
	public String toString() {
		return "PriceItem [itemId=" + itemId + ", itemName=" + itemName + ", priceNet=" + priceNet + ", priceDiscNet="
				+ priceDiscNet + ", priceDiscGross=" + priceDiscGross + ", unitId=" + unitId + ", paymTermId="
				+ paymTermId + ", dateFrom=" + dateFrom + ", dateTo=" + dateTo + ", discountItems=" + discountItems
				+ "]";
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || (!(o instanceof PriceItem))) {
			return false;
		}
		
		PriceItem item =  (PriceItem) o;
		// Each equals call is made on this instance's field, so itemId, itemName, unitId,
		// paymTermId, dateFrom and dateTo must be non-null here or it throws NullPointerException.
		// Date.equals compares millisecond values.
		if (!itemId.equals(item.getItemId()) || !itemName.equals(item.getItemName()) || !unitId.equals(item.getUnitId())
				|| !paymTermId.equals(item.getPaymTermId()) || !dateFrom.equals(item.getDateFrom()) || !dateTo.equals(item.getDateTo())) {
			return false;
		} else {
			// Double.equals compares exact values, so 10.0 equals 10.0, but 0.0 and -0.0 differ,
			// and so do 0.1+0.2 and 0.3.
			if (!priceNet.equals(item.getPriceNet()) || !priceDiscNet.equals(item.getPriceDiscNet())
					|| !priceDiscGross.equals(item.getPriceDiscGross())) {
				return false;
			} else {
				// check discountItems
				List<DiscountItem> discountItems = item.getDiscountItems();
				// Both lists are dereferenced, so neither may be null; a size mismatch such as 2
				// against 3 returns false before any element is read.
				if (discountItems.size() != this.discountItems.size()) {
					return false;
				}
				
				// Order matters: [A, B] and [B, A] are unequal, because index i of one list is
				// matched only with index i of the other.
				for (int i = 0; i < this.discountItems.size(); i++) {
					DiscountItem di1 = this.discountItems.get(i);
					DiscountItem di2 = discountItems.get(i);
					if (!di1.equals(di2)) {
						return false;
					}
				}
				
				return true;
			}
		}
	}
}
