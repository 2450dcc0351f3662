/*
 * Wraps one entry of a document list: an invoice, an interest note, or a year separator with
 * neither set. The public constructors build the first two kinds and createDocumentSeparator
 * builds the third. isSeparator, isInvoice and isInterest test which field is non-null.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.Calendar;

public class Document implements Serializable {
	private Invoice invoice;
	private Interest interest;
	private Integer separatorYear;

	public Document(Invoice invoice) {	
		this.invoice = invoice;
		this.interest = null;
		this.separatorYear = 0;
	}
	
	public Document(Interest interest) {
		this.invoice = null;
		this.interest = interest;
		this.separatorYear = 0;
	}
	
	private Document(int year){
        this.invoice = null;
        this.interest = null;
        this.separatorYear = year;
	}
	
	public static Document createDocumentSeparator(int year){
	    return new Document(year);
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public Interest getInterest() {
		return interest;
	}

	public boolean isSeparator() {
		return  invoice == null && interest == null;
	}

	/**
	 * Takes the year from the invoice's document date or the interest's creation time, using the
	 * default calendar and time zone. Only a separator returns the stored year.
	 */
	public int getSeparatorYear(){
		Calendar c = Calendar.getInstance();
		if(invoice != null){
			c.setTime(invoice.getDocumentDate());
			return c.get(Calendar.YEAR);
		}
		else if(interest != null){
			c.setTime(interest.getCreatedDateTime());
			return c.get(Calendar.YEAR);
		}
		else{
			return separatorYear;
		}
	}

	public boolean isInvoice() {
		return invoice != null;
	}

	public boolean isInterest() {
		return interest != null;
	}

}
