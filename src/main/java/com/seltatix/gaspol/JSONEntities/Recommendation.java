/*
 * Pairs a program's terms text (programToS) with its list of CustRecommendation entries; the
 * constructor sets both, setters can replace them, and the class is Serializable.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.List;

public class Recommendation implements Serializable{
	private String programToS;
	/**
	 * The list reference is stored as given, so changes the caller makes through that same list
	 * show up here.
	 */
	private List<CustRecommendation> recommendedCustomers;
	
	public Recommendation(String programToS, List<CustRecommendation> recommendedCustomers) {
		this.programToS = programToS;
		this.recommendedCustomers = recommendedCustomers;
	}
	
	public String getProgramToS() {
		return programToS;
	}
	public void setProgramToS(String programToS) {
		this.programToS = programToS;
	}
	public List<CustRecommendation> getRecommendedCustomers() {
		return recommendedCustomers;
	}
	public void setRecommendedCustomers(List<CustRecommendation> recommendedCustomers) {
		this.recommendedCustomers = recommendedCustomers;
	}
}
