/*
 * Carries an invoice id, a p24TransactionId and a list of transfer ids, all set by the
 * constructor. Only the first two also have getters and setters.
 */
package com.seltatix.gaspol.JSONEntities;

import java.util.List;

public class InvoicePaymentPOST {
	private String invoiceId;
	private String p24TransactionId;
	private List<String> transferIds;

	public InvoicePaymentPOST(String invoiceId, String p24TransactionId, List<String> transferIds) {
		super();
		this.invoiceId = invoiceId;
		this.p24TransactionId = p24TransactionId;
		this.transferIds = transferIds;
	}

	public String getP24TransactionId() {
		return p24TransactionId;
	}

	public void setP24TransactionId(String p24TransactionId) {
		this.p24TransactionId = p24TransactionId;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

}
