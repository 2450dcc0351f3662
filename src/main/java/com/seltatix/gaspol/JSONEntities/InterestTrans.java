/*
 * Holds one transaction row of an interest note: voucher, invoice and remaining amounts, interest
 * amount, currency, three dates and a day count. Interest objects keep a list of these rows. Every
 * field is set by the constructor and then read or replaced through plain getters and setters,
 * with no checks.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.Date;

public class InterestTrans implements Serializable {

	private String voucher;
	private Double invoiceAmount;
	/**
	 * invoiceAmount and remainAmount are stored independently; nothing here keeps remainAmount
	 * within invoiceAmount or derives one from the other.
	 */
	private Double remainAmount;
	private Double interestAmount;
	private String currencyCode;
	private Date dueDate;
	private Date settleDate;
	private Date calcForm;
	/**
	 * A boxed Double, so fractional day counts and null are both kept as given.
	 */
	private Double interestDays;

	public InterestTrans(String voucher, Double invoiceAmount, Double remainAmount, Double interestAmount,
			String currencyCode, Date dueDate, Date settleDate, Date calcForm, Double interestDays) {
		super();
		this.voucher = voucher;
		this.invoiceAmount = invoiceAmount;
		this.remainAmount = remainAmount;
		this.interestAmount = interestAmount;
		this.currencyCode = currencyCode;
		this.dueDate = dueDate;
		this.settleDate = settleDate;
		this.calcForm = calcForm;
		this.interestDays = interestDays;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	public Double getRemainAmount() {
		return remainAmount;
	}

	public void setRemainAmount(Double remainAmount) {
		this.remainAmount = remainAmount;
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

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getCalcForm() {
		return calcForm;
	}

	public void setCalcForm(Date calcForm) {
		this.calcForm = calcForm;
	}

	public Double getInterestDays() {
		return interestDays;
	}

	public void setInterestDays(Double interestDays) {
		this.interestDays = interestDays;
	}

	public Double getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(Double invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public Date getSettleDate() {
		return settleDate;
	}

	public void setSettleDate(Date settleDate) {
		this.settleDate = settleDate;
	}

	@Override
	public String toString() {
		// Unlike Interest's text, this one lists every field of the row, including calcForm and
		// both dates.
		return "AXInterestTrans [voucher=" + voucher + ", invoiceAmount=" + invoiceAmount + ", remainAmount="
				+ remainAmount + ", interestAmount=" + interestAmount + ", currencyCode=" + currencyCode + ", dueDate="
				+ dueDate + ", settleDate=" + settleDate + ", calcForm=" + calcForm + ", interestDays=" + interestDays
				+ "]";
	}

}
