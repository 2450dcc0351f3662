/*
 * Holds one line of an invoice: item, name, sales unit, quantity, net, gross and tax amounts, and
 * a tax value. Invoice keeps a list of these lines. The constructor sets all eight fields, each
 * has a plain getter and setter, and toString prints them all.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class InvoiceLine implements Serializable {

	private String itemId;
	private String name;
	private String salesUnit;
	private Double qty;
	/**
	 * Net, gross and tax amounts are stored separately as given. Nothing here checks that net plus
	 * tax equals gross, so callers that rely on that must keep the three consistent.
	 */
	private Double lineAmountNet;
	private Double lineAmountGross;
	private Double lineTaxAmount;
	/**
	 * This is a separate value from lineTaxAmount, and nothing here computes one from the other.
	 */
	private Double tax;

	public InvoiceLine(String itemId, String name, String salesUnit, Double qty, Double lineAmountNet,
			Double lineAmountGross, Double lineTaxAmount, Double tax) {
		this.itemId = itemId;
		this.name = name;
		this.salesUnit = salesUnit;
		this.qty = qty;
		this.lineAmountNet = lineAmountNet;
		this.lineAmountGross = lineAmountGross;
		this.lineTaxAmount = lineTaxAmount;
		this.tax = tax;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSalesUnit() {
		return salesUnit;
	}

	public void setSalesUnit(String salesUnit) {
		this.salesUnit = salesUnit;
	}

	public Double getQty() {
		return qty;
	}

	public void setQty(Double qty) {
		this.qty = qty;
	}

	public Double getLineAmountNet() {
		return lineAmountNet;
	}

	public void setLineAmountNet(Double lineAmountNet) {
		this.lineAmountNet = lineAmountNet;
	}

	public Double getLineAmountGross() {
		return lineAmountGross;
	}

	public void setLineAmountGross(Double lineAmountGross) {
		this.lineAmountGross = lineAmountGross;
	}

	public Double getLineTaxAmount() {
		return lineTaxAmount;
	}

	public void setLineTaxAmount(Double lineTaxAmount) {
		this.lineTaxAmount = lineTaxAmount;
	}

	public Double getTax() {
		return tax;
	}

	public void setTax(Double tax) {
		this.tax = tax;
	}

	@Override
	public String toString() {
		return "InvoiceLine [itemId=" + itemId + ", name=" + name + ", salesUnit=" + salesUnit + ", qty=" + qty
				+ ", lineAmountNet=" + lineAmountNet + ", lineAmountGross=" + lineAmountGross + ", lineTaxAmount="
				+ lineTaxAmount + ", tax=" + tax + "]";
	}

}
