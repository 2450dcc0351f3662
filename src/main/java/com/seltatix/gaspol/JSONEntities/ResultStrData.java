/*
 * Carries a response string together with the date it was last modified and a flag that says
 * whether it was modified. The constructor sets all three values, and each one can be changed
 * later through its setter.
 */
package com.seltatix.gaspol.JSONEntities;

import java.util.Date;

public class ResultStrData {
	private String response;
	private Date lastModifyDate;
	private boolean isModify;
	
	public ResultStrData(String response, Date lastModifyDate, boolean isModify) {
		super();
		this.response = response;
		this.lastModifyDate = lastModifyDate;
		this.isModify = isModify;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setModify(boolean isModify) {
		this.isModify = isModify;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public Date getLastModifyDate() {
		return lastModifyDate;
	}

	public void setLastModifyDate(Date lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}
}
