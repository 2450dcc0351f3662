/*
 * Holds one invoice as a serializable data object: parties, dates, amounts, currency, payment
 * term, credit-note flag, two addresses and its InvoiceLine rows. One constructor takes every
 * field, including the interest and first-installment amounts. The other takes the credit note as
 * a Short flag and leaves those two amounts null. Besides plain accessors, the class derives two
 * answers: isSettle turns the integer settle value into yes or no, and isInstallmentInvoice tests
 * the payment term against a pattern. isSeparator returns false here.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Invoice implements Serializable {
	
	/**
	 * Used with String.matches, so the whole term must fit: optional spaces, at least one digit, a
	 * capital R, an optional A, then anything. For example "3R" and " 12RA x" match. "R3", "3r"
	 * and "" do not, because the digits must come first and the R is case-sensitive.
	 */
	private static final String INSTALLMENT_PAYTERM_PATTERN = "^\\s*(\\d+R[A]?.*)\\s*$";
	
	private String invoiceId;
	private String orderAccount;
	private String invoiceAccount;
	private String invoiceName;
	private String vatNum;
	private Date documentDate;
	private Date salesDate;
	private Date dueDate;
	/**
	 * isSettle treats any value above zero as settled, so 0 and negative values read as unsettled.
	 */
	private Integer settle;
	private Double balance;
	private Double amountNet;
	private Double amountGross;
	private String currencyCode;
	private String url;
	private String paymTermId;
	private Boolean creditNote;
	/**
	 * For Java serialization of an Invoice to succeed, Address and the InvoiceLine elements must
	 * be serializable too, since they are reached through its fields.
	 */
	private Address invoiceAddress;
	private Address deliveryAddress;
	private List<InvoiceLine> invoiceLines;
	private Boolean hasPdf;
	// The optional interest amount
	private Double interestAmount;
	// The optional amount of the first installment
	private Double firstInstallmentAmount;
	
	/**
	 * This is the only constructor that sets interestAmount and firstInstallmentAmount; creditNote
	 * is stored as the Boolean given, null included.
	 */
	public Invoice(String invoiceId, String orderAccount, String invoiceAccount, String invoiceName, String vatNum,
			Date documentDate, Date salesDate, Date dueDate, Integer settle, Double balance, Double amountNet,
			Double amountGross, String currencyCode, String url, String paymTermId, Boolean creditNote,
			Address invoiceAddress, Address deliveryAddress, List<InvoiceLine> invoiceLines, Boolean hasPdf, Double interestAmount, Double firstInstallmentAmount) {
		this.invoiceId = invoiceId;
		this.orderAccount = orderAccount;
		this.invoiceAccount = invoiceAccount;
		this.invoiceName = invoiceName;
		this.vatNum = vatNum;
		this.documentDate = documentDate;
		this.salesDate = salesDate;
		this.dueDate = dueDate;
		this.settle = settle;
		this.balance = balance;
		this.amountNet = amountNet;
		this.amountGross = amountGross;
		this.currencyCode = currencyCode;
		this.url = url;
		this.paymTermId = paymTermId;
		this.creditNote = creditNote;
		this.invoiceAddress = invoiceAddress;
		this.deliveryAddress = deliveryAddress;
		this.invoiceLines = invoiceLines;
		this.hasPdf = hasPdf;
		this.interestAmount = interestAmount;
		this.firstInstallmentAmount = firstInstallmentAmount;
	}

	// Credit note given as a numeric flag; any non-zero value means credit note
	public Invoice(String invoiceId, String orderAccount, String invoiceAccount, String invoiceName, String vatNum,
			Date documentDate, Date salesDate, Date dueDate, Integer settle, Double balance, Double amountNet,
			Double amountGross, String currencyCode, String url, String paymTermId, Short creditNoteFlag,
			Address invoiceAddress, Address deliveryAddress, List<InvoiceLine> invoiceLines, Boolean hasPdf) {
		this.invoiceId = invoiceId;
		this.orderAccount = orderAccount;
		this.invoiceAccount = invoiceAccount;
		this.invoiceName = invoiceName;
		this.vatNum = vatNum;
		this.documentDate = documentDate;
		this.salesDate = salesDate;
		this.dueDate = dueDate;
		this.settle = settle;
		this.balance = balance;
		this.amountNet = amountNet;
		this.amountGross = amountGross;
		this.currencyCode = currencyCode;
		this.url = url;
		this.paymTermId = paymTermId;
		// The flag is unboxed, so a null flag throws NullPointerException. This constructor never
		// assigns interestAmount or firstInstallmentAmount, so both stay null.
		this.creditNote = creditNoteFlag.shortValue() != 0;
		this.invoiceAddress = invoiceAddress;
		this.deliveryAddress = deliveryAddress;
		this.invoiceLines = invoiceLines;
		this.hasPdf = hasPdf;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getOrderAccount() {
		return orderAccount;
	}

	public void setOrderAccount(String orderAccount) {
		this.orderAccount = orderAccount;
	}

	public String getInvoiceAccount() {
		return invoiceAccount;
	}

	public void setInvoiceAccount(String invoiceAccount) {
		this.invoiceAccount = invoiceAccount;
	}

	public String getInvoiceName() {
		return invoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}

	public String getVatNum() {
		return vatNum;
	}

	public void setVatNum(String vatNum) {
		this.vatNum = vatNum;
	}

	public Date getDocumentDate() {
		return documentDate;
	}

	public void setDocumentDate(Date documentDate) {
		this.documentDate = documentDate;
	}

	public Date getSalesDate() {
		return salesDate;
	}

	public void setSalesDate(Date salesDate) {
		this.salesDate = salesDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Integer getSettle() {
		return settle;
	}
	
	public Boolean isSettle() {
		// settle is unboxed, so a null value throws NullPointerException. For example, 2 gives
		// true, while 0 or -1 gives false.
		return settle > 0;
	}

	public void setSettle(Integer settle) {
		this.settle = settle;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Double getAmountNet() {
		return amountNet;
	}

	public void setAmountNet(Double amountNet) {
		this.amountNet = amountNet;
	}

	public Double getAmountGross() {
		return amountGross;
	}

	public void setAmountGross(Double amountGross) {
		this.amountGross = amountGross;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPaymTermId() {
		return paymTermId;
	}

	public void setPaymTermId(String paymTermId) {
		this.paymTermId = paymTermId;
	}

	/**
	 * This can be null only after the full constructor or the setter received null; the Short-flag
	 * constructor always stores true or false.
	 */
	public Boolean getCreditNote() {
		return creditNote;
	}

	public void setCreditNote(Boolean creditNote) {
		this.creditNote = creditNote;
	}

	public Address getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public Address getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public List<InvoiceLine> getInvoiceLines() {
		return invoiceLines;
	}

	public void setInvoiceLines(List<InvoiceLine> invoiceLines) {
		this.invoiceLines = invoiceLines;
	}

	public Boolean getHasPdf() {
		return hasPdf;
	}

	public void setHasPdf(Boolean hasPdf) {
		this.hasPdf = hasPdf;
	}
	
	public boolean isInstallmentInvoice() {
		// The null test runs first, so a missing payment term yields false instead of a
		// NullPointerException from matches.
		return getPaymTermId() != null && getPaymTermId().matches(INSTALLMENT_PAYTERM_PATTERN);
	}
	
	public Double getInterestAmount() {
		return interestAmount;
	}
	
	public void setInterestAmount(Double interestAmount) {
		this.interestAmount = interestAmount;
	}
	
	public Double getFirstInstallmentAmount() {
		return firstInstallmentAmount;
	}
	
	public void setFirstInstallmentAmount(Double firstInstallmentAmount) {
		this.firstInstallmentAmount = firstInstallmentAmount;
	}
	
	/** 
	 * Return true if this instance should only be shown as a separator between sections of invoices.
	 * A regular invoice is never a separator.
	 */
	public boolean isSeparator() {
		return false;
	}

}
