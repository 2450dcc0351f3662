/*
 * Serializable record of one recommendation: the recommended business-relation account, customer
 * account and name, three dates, the gasGratis and remainingGasGratis amounts, and a unit id. All
 * nine values come in through one constructor and can be replaced one at a time by setters.
 * Nothing is derived or checked, so any field may be null. toString lists all nine values.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.Date;

public class CustRecommendation implements Serializable{

	private String recommendedBusRelAccount;
	private String recommendedCustAccount;
	private String recommendedCustName;
	/**
	 * The three Date fields hold the caller's objects by reference. The constructor and setters
	 * store the argument and the getters return it, so mutating a returned Date changes this
	 * entity too.
	 */
	private Date recommendationDate;
	private Date agreementSigningDate;
	private Date firstInvoiceDate;
	/**
	 * Boxed Doubles, so a missing amount stays null rather than 0.0, and callers must null-check
	 * before unboxing. Nothing here keeps remainingGasGratis at or below gasGratis.
	 */
	private Double gasGratis;
	private Double remainingGasGratis;
	private String unitId;
	
	
	public CustRecommendation(String recommendedBusRelAccount, String recommendedCustAccount, String recommendedCustName,
			Date recommendationDate, Date agreementSigningDate, Date firstInvoiceDate, Double gasGratis,
			Double remainingGasGratis, String unitId) {
		super();
		this.recommendedBusRelAccount = recommendedBusRelAccount;
		this.recommendedCustAccount = recommendedCustAccount;
		this.recommendedCustName = recommendedCustName;
		this.recommendationDate = recommendationDate;
		this.agreementSigningDate = agreementSigningDate;
		this.firstInvoiceDate = firstInvoiceDate;
		this.gasGratis = gasGratis;
		this.remainingGasGratis = remainingGasGratis;
		this.unitId = unitId;
	}


	public String getRecommendedBusRelAccount() {
		return recommendedBusRelAccount;
	}


	public void setRecommendedBusRelAccount(String recommendedBusRelAccount) {
		this.recommendedBusRelAccount = recommendedBusRelAccount;
	}


	public String getRecommendedCustAccount() {
		return recommendedCustAccount;
	}


	public void setRecommendedCustAccount(String recommendedCustAccount) {
		this.recommendedCustAccount = recommendedCustAccount;
	}


	public String getRecommendedCustName() {
		return recommendedCustName;
	}


	public void setRecommendedCustName(String recommendedCustName) {
		this.recommendedCustName = recommendedCustName;
	}


	public Date getRecommendationDate() {
		return recommendationDate;
	}


	public void setRecommendationDate(Date recommendationDate) {
		this.recommendationDate = recommendationDate;
	}


	public Date getAgreementSigningDate() {
		return agreementSigningDate;
	}


	public void setAgreementSigningDate(Date agreementSigningDate) {
		this.agreementSigningDate = agreementSigningDate;
	}


	public Date getFirstInvoiceDate() {
		return firstInvoiceDate;
	}


	public void setFirstInvoiceDate(Date firstInvoiceDate) {
		this.firstInvoiceDate = firstInvoiceDate;
	}


	public Double getGasGratis() {
		return gasGratis;
	}


	public void setGasGratis(Double gasGratis) {
		this.gasGratis = gasGratis;
	}


	public Double getRemainingGasGratis() {
		return remainingGasGratis;
	}


	public void setRemainingGasGratis(Double remainingGasGratis) {
		this.remainingGasGratis = remainingGasGratis;
	}


	public String getUnitId() {
		return unitId;
	}


	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}


	@Override
	public String toString() {
		// Null fields print as "null". Dates print in Date.toString form, which depends on the JVM
		// default time zone.
		return "CustRecommendation [recommendedBusRelAccount=" + recommendedBusRelAccount + ", recommendedCustAccount="
				+ recommendedCustAccount + ", recommendedCustName=" + recommendedCustName + ", recommendationDate="
				+ recommendationDate + ", agreementSigningDate=" + agreementSigningDate + ", firstInvoiceDate="
				+ firstInvoiceDate + ", gasGratis=" + gasGratis + ", remainingGasGratis=" + remainingGasGratis
				+ ", unitId=" + unitId + "]";
	}
	
}
