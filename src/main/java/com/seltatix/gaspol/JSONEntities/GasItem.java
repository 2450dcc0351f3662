/*
 * Describes one gas product as a priceable line: an id, name and unit, plus a base value, a tax
 * rate and four discount figures. It does no calculation itself, and values are stored as given
 * through the constructor or setters.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class GasItem implements Serializable {

	private String id;
	private String name;
	private String unit;
	/**
	 * The numeric fields are primitive doubles, so unlike DiscountItem they cannot be null, and an
	 * absent value has to be passed as 0.
	 */
	private double rowDiscount;
	private double quantityToFunctionalDiscount;
	private double amountDiscount;
	private double quantityDiscount;
	private double base;
	private double taxRate;
	
	
	/**
	 * Arguments are positional: the four discounts come between unit and base, in the order row,
	 * quantity-to-functional, amount, quantity. Swapping two of them still compiles, since all are
	 * double.
	 */
	public GasItem(String id, String name, String unit, double rowDiscount,
			double quantityToFunctionalDiscount, double amountDiscount,
			double quantityDiscount, double base, double taxRate) {
		super();
		this.id = id;
		this.name = name;
		this.unit = unit;
		this.rowDiscount = rowDiscount;
		this.quantityToFunctionalDiscount = quantityToFunctionalDiscount;
		this.amountDiscount = amountDiscount;
		this.quantityDiscount = quantityDiscount;
		this.base = base;
		this.taxRate = taxRate;
	}
	
	public double getTaxRate() {
		return taxRate;
	}
	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}
	public double getBase() {
		return base;
	}
	public void setBase(double base) {
		this.base = base;
	}
	public double getQuantityDiscount() {
		return quantityDiscount;
	}
	public void setQuantityDiscount(double quantityDiscount) {
		this.quantityDiscount = quantityDiscount;
	}
	public double getAmountDiscount() {
		return amountDiscount;
	}
	public void setAmountDiscount(double amountDiscount) {
		this.amountDiscount = amountDiscount;
	}
	public double getQuantityToFunctionalDiscount() {
		return quantityToFunctionalDiscount;
	}
	public void setQuantityToFunctionalDiscount(double quantityToFunctionalDiscount) {
		this.quantityToFunctionalDiscount = quantityToFunctionalDiscount;
	}
	public double getRowDiscount() {
		return rowDiscount;
	}
	public void setRowDiscount(double rowDiscount) {
		this.rowDiscount = rowDiscount;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
