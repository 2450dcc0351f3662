/*
 * Holds gas use over a period: a start date string, a unit, a total, an array of values and an
 * array of labels. The no-argument constructor leaves every field null or zero.
 */
package com.seltatix.gaspol.JSONEntities;

public class GasUseHistory {

	private String actualDateStart;
	private String unit;
	private double useSum;
	private double[] useData;
	private String[] useLabels;
	
	public GasUseHistory() {}
	
	/**
	 * useSum arrives as an int and is widened to double, so a fractional total has to go through
	 * setUseSum. The arrays are stored as given, not copied.
	 */
	public GasUseHistory(String actualDateStart, String unit, int useSum,
			double[] useData, String[] useLabels) {
		super();
		this.actualDateStart = actualDateStart;
		this.unit = unit;
		this.useSum = useSum;
		this.useData = useData;
		this.useLabels = useLabels;
	}
	public String getActualDateStart() {
		return actualDateStart;
	}
	public void setActualDateStart(String actualDateStart) {
		this.actualDateStart = actualDateStart;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public double getUseSum() {
		return useSum;
	}
	public void setUseSum(double useSum) {
		this.useSum = useSum;
	}
	public double[] getUseData() {
		return useData;
	}
	public void setUseData(double[] useData) {
		this.useData = useData;
	}
	public String[] getUseLabels() {
		return useLabels;
	}
	public void setUseLabels(String[] useLabels) {
		this.useLabels = useLabels;
	}
	
	
	
}
