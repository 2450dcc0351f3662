/*
 * Payload holding the fields a caller supplies for a delivery: payment term, date window, three
 * notification flags, notes, phone number, and the WorkDay and DeliveryDocLine lists. Compared
 * with Delivery, it has no route, status, block, planned-time or deliveryDate fields, and it does
 * not implement Serializable. Values pass through the constructor and setters unchanged.
 */
package com.seltatix.gaspol.JSONEntities;

import java.util.Date;
import java.util.List;

public class DeliveryPOST {

	private String paymTermId;
	private Date deliveryDateFrom;
	private Date deliveryDateTo;
	/**
	 * These boxed Integer flags may be null here, whereas Delivery keeps them as int. Passing a
	 * null one to Delivery's int setter would throw NullPointerException on unboxing.
	 */
	private Integer dlvNotifyBySMS;
	private Integer dlvNotifyByEmail;
	private Integer dlvNotifyByPhone;
	private String deliveryNotes;
	private String phoneNumber;
	private List<WorkDay> workDays;
	private List<DeliveryDocLine> deliveryDocLines;

	
	/**
	 * Unlike the Delivery constructor, this one takes the flags in the same SMS, Email, Phone
	 * order as the fields.
	 */
	public DeliveryPOST(String paymTermId, Date deliveryDateFrom, Date deliveryDateTo, Integer dlvNotifyBySMS,
			Integer dlvNotifyByEmail, Integer dlvNotifyByPhone, String deliveryNotes, String phoneNumber,
			List<WorkDay> workDays, List<DeliveryDocLine> deliveryDocLines) {
		super();
		this.paymTermId = paymTermId;
		this.deliveryDateFrom = deliveryDateFrom;
		this.deliveryDateTo = deliveryDateTo;
		this.dlvNotifyBySMS = dlvNotifyBySMS;
		this.dlvNotifyByEmail = dlvNotifyByEmail;
		this.dlvNotifyByPhone = dlvNotifyByPhone;
		this.deliveryNotes = deliveryNotes;
		this.phoneNumber = phoneNumber;
		// The lists are kept by reference as passed; null is accepted and prints as "null".
		this.workDays = workDays;
		this.deliveryDocLines = deliveryDocLines;
	}

	public String getPaymTermId() {
		return paymTermId;
	}

	public void setPaymTermId(String paymTermId) {
		this.paymTermId = paymTermId;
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

	public Integer getDlvNotifyBySMS() {
		return dlvNotifyBySMS;
	}

	public void setDlvNotifyBySMS(Integer dlvNotifyBySMS) {
		this.dlvNotifyBySMS = dlvNotifyBySMS;
	}

	public Integer getDlvNotifyByEmail() {
		return dlvNotifyByEmail;
	}

	public void setDlvNotifyByEmail(Integer dlvNotifyByEmail) {
		this.dlvNotifyByEmail = dlvNotifyByEmail;
	}

	public Integer getDlvNotifyByPhone() {
		return dlvNotifyByPhone;
	}

	public void setDlvNotifyByPhone(Integer dlvNotifyByPhone) {
		this.dlvNotifyByPhone = dlvNotifyByPhone;
	}

	public String getDeliveryNotes() {
		return deliveryNotes;
	}

	public void setDeliveryNotes(String deliveryNotes) {
		this.deliveryNotes = deliveryNotes;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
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

	@Override
	public String toString() {
		// Includes both lists, which List.toString renders by calling toString on each element, so
		// doc lines appear in their AXDeliveryDocLine form.
		return "DeliveryPOST [paymTermId=" + paymTermId + ", deliveryDateFrom=" + deliveryDateFrom
				+ ", deliveryDateTo=" + deliveryDateTo + ", dlvNotifyBySMS=" + dlvNotifyBySMS + ", dlvNotifyByEmail="
				+ dlvNotifyByEmail + ", dlvNotifyByPhone=" + dlvNotifyByPhone + ", deliveryNotes=" + deliveryNotes
				+ ", phoneNumber=" + phoneNumber + ", workDays=" + workDays + ", deliveryDocLines=" + deliveryDocLines
				+ "]";
	}
	
}
