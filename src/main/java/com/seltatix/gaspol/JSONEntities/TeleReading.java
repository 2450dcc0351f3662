/*
 * Holds one reading keyed by serviceObjectId: when it was taken (transDate), the unit and item
 * ids, and the tankFillLevel value. The constructor sets all five values, each has a plain getter
 * and setter, and unlike most sibling entities the class does not implement Serializable.
 */
package com.seltatix.gaspol.JSONEntities;

import java.util.Date;

public class TeleReading {
	private String serviceObjectId;
	private Date transDate;
	private String unitId;
	private String itemId;
	/**
	 * Boxed Double, so a reading can carry no level at all; check for null before unboxing it.
	 */
	private Double tankFillLevel;
	
	public TeleReading(String serviceObjectId, Date transDate, String unitId, String itemId, Double tankFillLevel) {
		this.serviceObjectId = serviceObjectId;
		this.transDate = transDate;
		this.unitId = unitId;
		this.itemId = itemId;
		this.tankFillLevel = tankFillLevel;
	}
	
	public String getServiceObjectId() {
		return serviceObjectId;
	}
	public void setServiceObjectId(String serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}
	public Date getTransDate() {
		return transDate;
	}
	public void setTransDate(Date transDate) {
		this.transDate = transDate;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public Double getTankFillLevel() {
		return tankFillLevel;
	}
	public void setTankFillLevel(Double tankFillLevel) {
		this.tankFillLevel = tankFillLevel;
	}
}
