/*
 * Serializable delivery entity. It combines route and status codes, a date window and the actual
 * deliveryDate, a planned time range, block data, notification flags, notes, and two child lists
 * of WorkDay and DeliveryDocLine. The constructor fills every field except custAccount, which
 * stays null until setCustAccount is called. Instances order themselves by deliveryDate, newest
 * first, so sorting a list of them needs every deliveryDate to be set.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Delivery implements Serializable, Comparable<Delivery> {

	/**
	 * Not a constructor parameter, so it must be set with setCustAccount after construction;
	 * otherwise getCustAccount returns null.
	 */
	private String custAccount;
	private String routeId;
	private Short statusId;
	private Date deliveryDateFrom;
	private Date deliveryDateTo;
	private Short deliveryBlockStatus;
	/**
	 * Both lists are stored as passed, not copied, so later changes to the caller's list show
	 * through the getters.
	 */
	private List<WorkDay> workDays;
	private List<DeliveryDocLine> deliveryDocLines;
	private String blockId;
	private String phoneNumber;
	private Integer plannedDeliveryTimeFrom;
	private Integer plannedDeliveryTimeTo;
	private Date deliveryDate;
	private String paymTermId;
	/**
	 * These primitive ints default to 0 and cannot be null, unlike the boxed Integer flags on
	 * DeliveryPOST. A null from that side must be mapped to a number before it is copied here.
	 */
	private int dlvNotifyBySMS;
	private int dlvNotifyByEmail;
	private int dlvNotifyByPhone;
	private String deliveryNotes;

	
	
	/**
	 * The notify flags at the end arrive in Email, Phone, SMS order, which differs from the field
	 * order. Passing them in field order swaps the channels without any error, because all three
	 * are int.
	 */
	public Delivery(String routeId, Short statusId, Date deliveryDateFrom,
			Date deliveryDateTo, Short deliveryBlockStatus, List<WorkDay> workDays,
			List<DeliveryDocLine> deliveryDocLines, String blockId, String phoneNumber, Integer plannedDeliveryTimeFrom,
			Integer plannedDeliveryTimeTo, Date deliveryDate, String paymTermId, String deliveryNotes, 
			int dlvNotifyByEmail, int dlvNotifyByPhone, int dlvNotifyBySMS) {
		super();
		this.routeId = routeId;
		this.statusId = statusId;
		this.deliveryDateFrom = deliveryDateFrom;
		this.deliveryDateTo = deliveryDateTo;
		this.deliveryBlockStatus = deliveryBlockStatus;
		this.workDays = workDays;
		this.deliveryDocLines = deliveryDocLines;
		this.blockId = blockId;
		this.phoneNumber = phoneNumber;
		this.plannedDeliveryTimeFrom = plannedDeliveryTimeFrom;
		this.plannedDeliveryTimeTo = plannedDeliveryTimeTo;
		this.deliveryDate = deliveryDate;
		this.paymTermId = paymTermId;
		this.dlvNotifyBySMS = dlvNotifyBySMS;
		this.dlvNotifyByEmail = dlvNotifyByEmail;
		this.dlvNotifyByPhone = dlvNotifyByPhone;
		this.deliveryNotes = deliveryNotes;
	}

	public String getPaymTermId() {
		return paymTermId;
	}

	public void setPaymTermId(String paymTermId) {
		this.paymTermId = paymTermId;
	}

	
	public int getDlvNotifyBySMS() {
		return dlvNotifyBySMS;
	}

	public void setDlvNotifyBySMS(int dlvNotifyBySMS) {
		this.dlvNotifyBySMS = dlvNotifyBySMS;
	}

	public int getDlvNotifyByEmail() {
		return dlvNotifyByEmail;
	}

	public void setDlvNotifyByEmail(int dlvNotifyByEmail) {
		this.dlvNotifyByEmail = dlvNotifyByEmail;
	}

	public int getDlvNotifyByPhone() {
		return dlvNotifyByPhone;
	}

	public void setDlvNotifyByPhone(int dlvNotifyByPhone) {
		this.dlvNotifyByPhone = dlvNotifyByPhone;
	}

	public String getDeliveryNotes() {
		return deliveryNotes;
	}

	public void setDeliveryNotes(String deliveryNotes) {
		this.deliveryNotes = deliveryNotes;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public Date getDeliveryDateFrom() {
		return deliveryDateFrom;
	}

	public void setDeliveryDateFrom(Date deliveryDateFrom) {
		this.deliveryDateFrom = deliveryDateFrom;
	}

	public Date getDeliveryDateTo() {
		return deliveryDateTo;
	}

	public void setDeliveryDateTo(Date deliveryDateTo) {
		this.deliveryDateTo = deliveryDateTo;
	}

	public Short getDeliveryBlockStatus() {
		return deliveryBlockStatus;
	}

	public void setDeliveryBlockStatus(Short deliveryBlockStatus) {
		this.deliveryBlockStatus = deliveryBlockStatus;
	}

	public List<WorkDay> getWorkDays() {
		return workDays;
	}

	public void setWorkDays(List<WorkDay> workDays) {
		this.workDays = workDays;
	}

	public List<DeliveryDocLine> getDeliveryDocLines() {
		return deliveryDocLines;
	}

	public void setDeliveryDocLines(List<DeliveryDocLine> deliveryDocLines) {
		this.deliveryDocLines = deliveryDocLines;
	}

	public String getBlockId() {
		return blockId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getPlannedDeliveryTimeFrom() {
		return plannedDeliveryTimeFrom;
	}

	public void setPlannedDeliveryTimeFrom(Integer plannedDeliveryTimeFrom) {
		this.plannedDeliveryTimeFrom = plannedDeliveryTimeFrom;
	}

	public Integer getPlannedDeliveryTimeTo() {
		return plannedDeliveryTimeTo;
	}

	public void setPlannedDeliveryTimeTo(Integer plannedDeliveryTimeTo) {
		this.plannedDeliveryTimeTo = plannedDeliveryTimeTo;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getCustAccount() {
		return custAccount;
	}

	public void setCustAccount(String custAccount) {
		this.custAccount = custAccount;
	}

		
	@Override
	public String toString() {
		// Prints under the label AXGasDelivery and covers only the scalar route, status, date,
		// block, phone and time fields. custAccount, paymTermId, notes, the notify flags and both
		// lists are left out.
		return "AXGasDelivery [, routeId=" + routeId + ", statusId="
				+ statusId +  ", deliveryDateFrom=" + deliveryDateFrom + ", deliveryDateTo="
				+ deliveryDateTo + ", deliveryBlockStatus=" + deliveryBlockStatus + ", blockId=" + blockId
				+ ", phoneNumber=" + phoneNumber + ", deliveryDate=" + deliveryDate + ", plannedDeliveryTimeFrom="
				+ plannedDeliveryTimeFrom + ", plannedDeliveryTimeTo=" + plannedDeliveryTimeTo + "]";
	}


	// Newest delivery date first
	@Override
	public int compareTo(Delivery o) {
		// The receiver is reversed. If this delivery is later than o,
		// o.deliveryDate.compareTo(this.deliveryDate) is negative and this sorts first; equal
		// dates give 0. A null deliveryDate on either side throws NullPointerException.
		return o.deliveryDate.compareTo(this.deliveryDate);
	}
	
}
