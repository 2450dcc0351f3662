/*
 * Identifies a service object by a string id and an Integer deviceType. Both are set in the
 * constructor, and toString prints them in a bracketed "name=value" form.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class ServiceObject implements Serializable{
	private String serviceObjectId;
	/**
	 * Boxed Integer, so it can be null, and toString then prints "null" for it.
	 */
	private Integer deviceType;
	
	public ServiceObject(String serviceObjectId, Integer deviceType) {
		this.serviceObjectId = serviceObjectId;
		this.deviceType = deviceType;
	}
	
	public String getServiceObjectId() {
		return serviceObjectId;
	}
	public void setServiceObjectId(String serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}
	public Integer getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String toString() {
		return "ServiceObject [serviceObjectId=" + serviceObjectId
				+ ", deviceType=" + deviceType + "]";
	}
}
