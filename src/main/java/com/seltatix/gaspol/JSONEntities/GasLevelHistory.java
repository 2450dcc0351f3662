/*
 * Holds the data for a gas level history over a date range: start and end dates as strings,
 * entries grouped under string keys, tank capacity and maximum fill, labels and a unit. Fields are
 * plain values and references with no validation, and unlike GasLevelInfo the class is not
 * Serializable.
 */
package com.seltatix.gaspol.JSONEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GasLevelHistory{

	private String actualDateStart;
	private String actualDateEnd;
	/**
	 * Each key maps to its own list of entries. The map and the lists are returned as stored, so a
	 * caller's changes are seen here.
	 */
	private Map<String, List<GasLevelHistoryEntry>> entries;
	private double tankCapacity;
	private double tankMaxFill;
	private ArrayList<String> labels;
	private String unit;
	
	public String getActualDateStart() {
		return actualDateStart;
	}
	public void setActualDateStart(String actualDateStart) {
		this.actualDateStart = actualDateStart;
	}
	public String getActualDateEnd() {
		return actualDateEnd;
	}
	public void setActualDateEnd(String actualDateEnd) {
		this.actualDateEnd = actualDateEnd;
	}
	public Map<String, List<GasLevelHistoryEntry>> getEntries() {
		return entries;
	}
	public void setEntries(Map<String, List<GasLevelHistoryEntry>> entries) {
		this.entries = entries;
	}
	public double getTankCapacity() {
		return tankCapacity;
	}
	public void setTankCapacity(double tankCapacity) {
		this.tankCapacity = tankCapacity;
	}
	public double getTankMaxFill() {
		return tankMaxFill;
	}
	public void setTankMaxFill(double tankMaxFill) {
		this.tankMaxFill = tankMaxFill;
	}
	public ArrayList<String> getLabels() {
		return labels;
	}
	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
}
