package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

/**
 * Has only the default constructor, so both fields stay null until set.
 */
public class MonthlySpending implements Serializable {

	// the date that represents the month of the spending
	private String date;
	// the spending of that month
	private Double spending;

	/**
	 * The "month" accessors read and write the date field.
	 */
	public String getMonth() {
		return date;
	}

	public void setMonth(String date) {
		this.date = date;
	}

	public Double getSpending() {
		return spending;
	}

	public void setSpending(Double spending) {
		this.spending = spending;
	}

}
