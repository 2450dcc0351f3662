/*
 * Reports the gas level as whole numbers: current and maximum percentages, litres held, total and
 * per-tank capacity, and an average percentage, together with a list of per-tank details. Each
 * value is set separately and none is derived from another, so the percentages agree with the
 * litres and capacities only if the producer makes them agree.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.List;

public class GasLevelInfo implements Serializable{

	private int currentTankPercent;
	private int maxTankPercent;
	private int tanksCurrentFillLitres;
	private int tanksCapacity;
	private int oneTankCapacity;
	private int tanksAvaragePercent;
	
	/**
	 * Serializing this object also requires every TankInfo in the list to be serializable.
	 */
	private List<TankInfo> tankInfoList;

	
	public int getCurrentTankPercent() {
		return currentTankPercent;
	}
	public void setCurrentTankPercent(int currentTankPercent) {
		this.currentTankPercent = currentTankPercent;
	}
	public int getMaxTankPercent() {
		return maxTankPercent;
	}
	public void setMaxTankPercent(int maxTankPercent) {
		this.maxTankPercent = maxTankPercent;
	}
	public int getTanksCurrentFillLitres() {
		return tanksCurrentFillLitres;
	}
	public void setTanksCurrentFillLitres(int tanksCurrentFillLitres) {
		this.tanksCurrentFillLitres = tanksCurrentFillLitres;
	}
	public int getTanksCapacity() {
		return tanksCapacity;
	}
	public void setTanksCapacity(int tanksCapacity) {
		this.tanksCapacity = tanksCapacity;
	}
	public int getOneTankCapacity() {
		return oneTankCapacity;
	}
	public void setOneTankCapacity(int oneTankCapacity) {
		this.oneTankCapacity = oneTankCapacity;
	}
	public int getTanksAvaragePercent() {
		return tanksAvaragePercent;
	}
	public void setTanksAvaragePercent(int tanksAvaragePercent) {
		this.tanksAvaragePercent = tanksAvaragePercent;
	}
	public List<TankInfo> getTankInfoList() {
		return tankInfoList;
	}
	public void setTankInfoList(List<TankInfo> tankInfoList) {
		this.tankInfoList = tankInfoList;
	}
	/**
	 * Leaves out tankInfoList, so the output shows only the six numeric fields.
	 */
	@Override
	public String toString() {
		return "GasLevelInfo [currentTankPercent=" + currentTankPercent
				+ ", maxTankPercent=" + maxTankPercent
				+ ", tanksCurrentFillLitres=" + tanksCurrentFillLitres
				+ ", tanksCapacity=" + tanksCapacity + ", oneTankCapacity="
				+ oneTankCapacity + ", tanksAvaragePercent="
				+ tanksAvaragePercent + "]";
	}
	
	
	
}
