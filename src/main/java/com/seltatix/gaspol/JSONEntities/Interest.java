/*
 * Holds one interest note as a plain serializable data object: header values such as account,
 * status, amounts, currency and a settled flag, plus a list of InterestTrans rows. The constructor
 * sets every field at once. Each field then has a getter and setter that read or replace it
 * directly, with no checks or conversion. References such as the Date and the list are stored as
 * passed, so later changes made through them show up in this object.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Interest implements Serializable {

	private String interestNote;
	/**
	 * Status is a boxed Short, so it may be null; no meaning is attached to its values here.
	 */
	private Short status;
	private String accountNum;
	private String name;
	private String inventSiteId;
	private Date createdDateTime;
	private Boolean settled;
	private Double interestAmount;
	private String currencyCode;
	private String interestInvoice;
	private String interestNoteCorrect;
	/**
	 * The getter hands out this same list reference, so callers that add or remove rows change
	 * this note's rows as well.
	 */
	private List<InterestTrans> interestTransList;

	public Interest(String interestNote, Short status, String accountNum, String name, String inventSiteId,
			Date createdDateTime, Boolean settled, Double interestAmount, String currencyCode, String interestInvoice,
			String interestNoteCorrect, List<InterestTrans> interestTransList) {
		this.interestNote = interestNote;
		this.status = status;
		this.accountNum = accountNum;
		this.name = name;
		this.inventSiteId = inventSiteId;
		this.createdDateTime = createdDateTime;
		this.settled = settled;
		this.interestAmount = interestAmount;
		this.currencyCode = currencyCode;
		this.interestInvoice = interestInvoice;
		this.interestNoteCorrect = interestNoteCorrect;
		this.interestTransList = interestTransList;
	}

	public String getInterestNote() {
		return interestNote;
	}

	public void setInterestNote(String interestNote) {
		this.interestNote = interestNote;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInventSiteId() {
		return inventSiteId;
	}

	public void setInventSiteId(String inventSiteId) {
		this.inventSiteId = inventSiteId;
	}

	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	/**
	 * Returns the boxed Boolean itself, so a caller that unboxes it to boolean must expect null
	 * when settled was never given a value.
	 */
	public Boolean isSettled() {
		return settled;
	}

	public void setSettled(Boolean settled) {
		this.settled = settled;
	}

	public Double getInterestAmount() {
		return interestAmount;
	}

	public void setInterestAmount(Double interestAmount) {
		this.interestAmount = interestAmount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getInterestInvoice() {
		return interestInvoice;
	}

	public void setInterestInvoice(String interestInvoice) {
		this.interestInvoice = interestInvoice;
	}

	public String getInterestNoteCorrect() {
		return interestNoteCorrect;
	}

	public void setInterestNoteCorrect(String interestNoteCorrect) {
		this.interestNoteCorrect = interestNoteCorrect;
	}

	public List<InterestTrans> getInterestTransList() {
		return interestTransList;
	}

	public void setInterestTransList(List<InterestTrans> interestTransList) {
		this.interestTransList = interestTransList;
	}

	@Override
	public String toString() {
		// The transaction list is left out, so this text shows only the header values and never
		// the rows; the Date prints through its own toString.
		return "AXInterest [interestNote=" + interestNote + ", status=" + status + ", accountNum=" + accountNum
				+ ", name=" + name + ", inventSiteId=" + inventSiteId + ", createdDateTime=" + createdDateTime
				+ ", settled=" + settled + ", interestAmount=" + interestAmount + ", currencyCode=" + currencyCode
				+ ", interestInvoice=" + interestInvoice + ", interestNoteCorrect=" + interestNoteCorrect + "]";
	}

}
