/*
 * Serializable holder of three values: a deliveryBlockId string, a description and a boxed
 * blockStatus. They are set through the constructor or setters with no validation.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class BlockDict implements Serializable{

	private String deliveryBlockId;
	private String description;
	/**
	 * Boxed, so it can be null, and a caller unboxing it to int will then get a
	 * NullPointerException.
	 */
	private Integer blockStatus;
	
	
	public BlockDict(String deliveryBlockId, String description, Integer blockStatus) {
		super();
		this.deliveryBlockId = deliveryBlockId;
		this.description = description;
		this.blockStatus = blockStatus;
	}

	public String getDeliveryBlockId() {
		return deliveryBlockId;
	}

	public void setDeliveryBlockId(String deliveryBlockId) {
		this.deliveryBlockId = deliveryBlockId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getBlockStatus() {
		return blockStatus;
	}

	public void setBlockStatus(Integer blockStatus) {
		this.blockStatus = blockStatus;
	}
	
}
