/*
 * Serializable line of a delivery document holding an item id, quantities, a unit, a discounted
 * price, a tank fill percent and an order value type. All are boxed, so each may be null. Both
 * Delivery and DeliveryPOST carry lists of these, and DeliveryPOST.toString renders each line
 * through the toString here.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class DeliveryDocLine implements Serializable{

	private String itemId;
	private Double qtyJournal;
	private String unitId;
	/**
	 * priceAfterDisc, amountOrdered and the quantities are independent values; no total is
	 * computed from them here.
	 */
	private Double priceAfterDisc;
	private Double tankFillPercent;
	private Double amountOrdered;
	/**
	 * An Integer code whose values are not interpreted anywhere in this class; it is only stored
	 * and printed.
	 */
	private Integer orderValueType;

	
	public DeliveryDocLine(String itemId, Double qtyJournal, String unitId, Double priceAfterDisc,
			Double tankFillPercent, Double amountOrdered, Integer orderValueType) {
		super();
		this.itemId = itemId;
		this.qtyJournal = qtyJournal;
		this.unitId = unitId;
		this.priceAfterDisc = priceAfterDisc;
		this.tankFillPercent = tankFillPercent;
		this.amountOrdered = amountOrdered;
		this.orderValueType = orderValueType;
	}
	
	
	public String getItemId() {
		return itemId;
	}
	
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	public Double getQtyJournal() {
		return qtyJournal;
	}
	
	public void setQtyJournal(Double qtyJournal) {
		this.qtyJournal = qtyJournal;
	}
	
	public String getUnitId() {
		return unitId;
	}
	
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	
	public Double getPriceAfterDisc() {
		return priceAfterDisc;
	}
	
	public void setPriceAfterDisc(Double priceAfterDisc) {
		this.priceAfterDisc = priceAfterDisc;
	}
	
	public Double getTankFillPercent() {
		return tankFillPercent;
	}
	
	public void setTankFillPercent(Double tankFillPercent) {
		this.tankFillPercent = tankFillPercent;
	}
	
	public Double getAmountOrdered() {
		return amountOrdered;
	}
	
	public void setAmountOrdered(Double amountOrdered) {
		this.amountOrdered = amountOrdered;
	}

	public Integer getOrderValueType() {
		return orderValueType;
	}

	public void setOrderValueType(Integer orderValueType) {
		this.orderValueType = orderValueType;
	}
	
	
	
	@Override
	public String toString() {
		// Printed with the label AXDeliveryDocLine and all seven fields; null values print as
		// "null".
		return "AXDeliveryDocLine [itemId=" + itemId + ", qtyJournal=" + qtyJournal + ", unitId=" + unitId
				+ ", priceAfterDisc=" + priceAfterDisc + ", tankFillPercent=" + tankFillPercent + ", amountOrdered="
				+ amountOrdered + ", orderValueType=" + orderValueType +"]";
	}
	
}
