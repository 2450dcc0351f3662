/*
 * Carries one discount entry: a description, net and gross discounts, two percentages, remaining
 * amount and quantity pools, a recommended amount, and unit, type and item ids. Every field is a
 * nullable wrapper or a String, filled by the constructor or by setters. equals and hashCode both
 * use all eleven fields, so items with identical values behave as the same key in sets and maps.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.Objects;

public class DiscountItem implements Serializable{

	private String description;
	private Double netDisc;
	private Double percent1;
	private Double percent2;
	private Double grossDisc;
	private Double discAmountPoolLeft;    
	private Double discQtyPoolLeft; 
	private String recommendedAmount;
	private String unitId;
	private String discType;
	private String itemId;
	
	
	/**
	 * The sixth argument is the quantity pool and the seventh is the amount pool, the reverse of
	 * the field declaration order, so positional callers must follow the parameter list.
	 */
	public DiscountItem(String description, Double netDisc, Double percent1,
			Double percent2, Double grossDisc, Double discQtyPoolLeft,
			Double discAmountPoolLeft, String recommendedAmount, String unitId,
			String discType, String itemId) {
		super();
		this.description = description;
		this.netDisc = netDisc;
		this.percent1 = percent1;
		this.percent2 = percent2;
		this.grossDisc = grossDisc;
		this.discAmountPoolLeft = discAmountPoolLeft;
		this.discQtyPoolLeft = discQtyPoolLeft;
		this.recommendedAmount = recommendedAmount;
		this.unitId = unitId;
		this.discType = discType;
		this.itemId = itemId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Double getNetDisc() {
		return netDisc;
	}
	public void setNetDisc(Double netDisc) {
		this.netDisc = netDisc;
	}
	public Double getPercent1() {
		return percent1;
	}
	public void setPercent1(Double percent1) {
		this.percent1 = percent1;
	}
	public Double getPercent2() {
		return percent2;
	}
	public void setPercent2(Double percent2) {
		this.percent2 = percent2;
	}
	
	/**
	 * Prints all eleven fields, with null values shown as the text null.
	 */
	@Override
	public String toString() {
		return "DiscountItem [description=" + description + ", netDisc="
				+ netDisc + ", percent1=" + percent1 + ", percent2="
				+ percent2 + ", grossDisc=" + grossDisc
				+ ", discAmountPoolLeft=" + discAmountPoolLeft
				+ ", discQtyPoolLeft=" + discQtyPoolLeft
				+ ", recommendedAmount=" + recommendedAmount + ", unitId="
				+ unitId + ", discType=" + discType + ", itemId=" + itemId
				+ "]";
	}
	public Double getDiscQtyPoolLeft() {
		return discQtyPoolLeft;
	}
	public void setDiscQtyPoolLeft(Double discQtyPoolLeft) {
		this.discQtyPoolLeft = discQtyPoolLeft;
	}
	public Double getGrossDisc() {
		return grossDisc;
	}
	public void setGrossDisc(Double grossDisc) {
		this.grossDisc = grossDisc;
	}
	public Double getDiscAmountPoolLeft() {
		return discAmountPoolLeft;
	}
	public void setDiscAmountPoolLeft(Double discAmountPoolLeft) {
		this.discAmountPoolLeft = discAmountPoolLeft;
	}
	public String getRecommendedAmount() {
		return recommendedAmount;
	}
	public void setRecommendedAmount(String recommendedAmount) {
		this.recommendedAmount = recommendedAmount;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getDiscType() {
		return discType;
	}
	public void setDiscType(String discType) {
		this.discType = discType;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	/**
	 * Compares all eleven fields with null-safe equality: a null here matches only a null there,
	 * and a non-null value must equal the other side's value. The Double fields use Double.equals,
	 * so 0.0 and -0.0 differ while two NaN values are equal. Subclass instances pass the
	 * instanceof test.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof DiscountItem)) {
			return false;
		}

		DiscountItem lhs = (DiscountItem) obj;

		// This first pass rejects any field that is null here but set on the other item. After it,
		// a null field here means the other side is null too.
		if (description == null && lhs.getDescription() != null)
			return false;
		
		if (netDisc == null && lhs.getNetDisc() != null)
			return false;
		
		if (percent1 == null && lhs.getPercent1() != null)
			return false;
		
		if (percent2 == null && lhs.getPercent2() != null)
			return false;
		
		if (grossDisc == null && lhs.getGrossDisc() != null)
			return false;
		
		if (discQtyPoolLeft == null && lhs.getDiscQtyPoolLeft() != null)
			return false;
		
		if (discAmountPoolLeft == null && lhs.getDiscAmountPoolLeft() != null)
			return false;
		
		if (recommendedAmount == null && lhs.getRecommendedAmount() != null)
			return false;
		
		if (unitId == null && lhs.getUnitId() != null)
			return false;
		
		if (discType == null && lhs.getDiscType() != null)
			return false;
		
		if (itemId == null && lhs.getItemId() != null)
			return false;

		
		// This second pass handles fields set here. equals returns false when the other side is
		// null, which covers the case the first pass left open.
		if(description != null && !description.equals(lhs.getDescription()))
			return false;		
		
		if(netDisc != null && !netDisc.equals(lhs.getNetDisc()))
			return false;
		
		if(percent1 != null && !percent1.equals(lhs.getPercent1()))
			return false;
		
		if(percent2 != null && !percent2.equals(lhs.getPercent2()))
			return false;
		
		if(grossDisc != null && !grossDisc.equals(lhs.getGrossDisc()))
			return false;
		
		if(discQtyPoolLeft != null && !discQtyPoolLeft.equals(lhs.getDiscQtyPoolLeft()))
			return false;
		
		if(recommendedAmount != null && !recommendedAmount.equals(lhs.getRecommendedAmount()))
			return false;
		
		if(discAmountPoolLeft != null && !discAmountPoolLeft.equals(lhs.getDiscAmountPoolLeft()))
			return false;
		
		if(unitId != null && !unitId.equals(lhs.getUnitId()))
			return false;
		
		if(discType != null && !discType.equals(lhs.getDiscType()))
			return false;
		
		if(itemId != null && !itemId.equals(lhs.getItemId()))
			return false;

		return true;
	}

	/**
	 * Hashes the same eleven fields that equals compares, so equal items get equal hash codes.
	 * Null fields count as zero through Objects.hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(description, netDisc, percent1, percent2, grossDisc, discAmountPoolLeft,
				discQtyPoolLeft, recommendedAmount, unitId, discType, itemId);
	}
	
	
}
