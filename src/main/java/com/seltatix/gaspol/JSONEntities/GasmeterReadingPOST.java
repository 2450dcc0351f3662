/*
 * Carries one gas meter reading: the reading date, the date it was entered, the meter value as a
 * whole number, and the customer's account and name. It is built only through the five-argument
 * constructor, since there is no no-argument constructor.
 */
package com.seltatix.gaspol.JSONEntities;

import java.util.Date;

public class GasmeterReadingPOST {

	/**
	 * The Date objects are kept by reference, so changing a Date after passing it in also changes
	 * this reading.
	 */
	private Date readingDate;
	private Date insertionDate;
	private int readingAmount;
	private String custAccount;
	private String custName;
	
	public GasmeterReadingPOST(Date readingDate, Date insertionDate,
			int readingAmount, String custAccount, String custName) {
		super();
		this.readingDate = readingDate;
		this.insertionDate = insertionDate;
		this.readingAmount = readingAmount;
		this.custAccount = custAccount;
		this.custName = custName;
	}
	public Date getReadingDate() {
		return readingDate;
	}
	public void setReadingDate(Date readingDate) {
		this.readingDate = readingDate;
	}
	public Date getInsertionDate() {
		return insertionDate;
	}
	public void setInsertionDate(Date insertionDate) {
		this.insertionDate = insertionDate;
	}
	public int getReadingAmount() {
		return readingAmount;
	}
	public void setReadingAmount(int readingAmount) {
		this.readingAmount = readingAmount;
	}
	public String getCustAccount() {
		return custAccount;
	}
	public void setCustAccount(String custAccount) {
		this.custAccount = custAccount;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	
	
}
