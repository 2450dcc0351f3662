/*
 * Holds one inventory dictionary entry: item id, name, unit, customer account, an integer toOrder
 * value and a tax value. All six fields are set by the constructor and exposed through plain
 * getters and setters. There is no toString override, so it prints with Object's default text.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class InventDict implements Serializable {

	private String itemId;
	private String itemName;
	private String unitId;
	private String custAccount;
	/**
	 * A boxed Integer, so null is allowed and no range is checked.
	 */
	private Integer toOrder;
	private Double taxItem;

	public InventDict(String itemId, String itemName, String unitId, String custAccount, Integer toOrder,
			Double taxItem) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.unitId = unitId;
		this.custAccount = custAccount;
		this.toOrder = toOrder;
		this.taxItem = taxItem;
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

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getCustAccount() {
		return custAccount;
	}

	public void setCustAccount(String custAccount) {
		this.custAccount = custAccount;
	}

	public Integer getToOrder() {
		return toOrder;
	}

	public void setToOrder(Integer toOrder) {
		this.toOrder = toOrder;
	}

	public Double getTaxItem() {
		return taxItem;
	}

	public void setTaxItem(Double taxItem) {
		this.taxItem = taxItem;
	}

}
