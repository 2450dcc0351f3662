package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class TankInfo implements Serializable {
	private String serviceObjectId;
	private int tankFillMax;
	private int tankFillPercent;
	private int tankFillCurrent;
	private String transDate;
	
	
	/**
	 * @return the tankFillMax
	 */
	public int getTankFillMax() {
		return tankFillMax;
	}
	/**
	 * @param tankFillMax the tankFillMax to set
	 */
	public void setTankFillMax(int tankFillMax) {
		this.tankFillMax = tankFillMax;
	}
	/**
	 * @return the tankFillPercent
	 */
	public int getTankFillPercent() {
		return tankFillPercent;
	}
	/**
	 * @param tankFillPercent the tankFillPercent to set
	 */
	public void setTankFillPercent(int tankFillPercent) {
		this.tankFillPercent = tankFillPercent;
	}
	/**
	 * @return the tankFillCurrent
	 */
	public int getTankFillCurrent() {
		return tankFillCurrent;
	}
	/**
	 * @param tankFillCurrent the tankFillCurrent to set
	 */
	public void setTankFillCurrent(int tankFillCurrent) {
		this.tankFillCurrent = tankFillCurrent;
	}
	/**
	 * @return the serviceObjectId
	 */
	public String getServiceObjectId() {
		return serviceObjectId;
	}
	/**
	 * @param serviceObjectId the serviceObjectId to set
	 */
	public void setServiceObjectId(String serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}
	
	
	
	public String getTransDate() {
		return transDate;
	}
	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}
	
	
	@Override
	public String toString() {
		return "TankInfo [serviceObjectId=" + serviceObjectId
				+ ", tankFillMax=" + tankFillMax + ", tankFillPercent="
				+ tankFillPercent + ", tankFillCurrent=" + tankFillCurrent
				+ ", transDate=" + transDate + "]";
	}
}
