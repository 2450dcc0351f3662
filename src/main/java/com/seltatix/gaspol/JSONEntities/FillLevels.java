/*
 * Groups fill-level data: a list of tank descriptions, the current level and the level history. It
 * only stores and returns these references, with no checks, and it is not Serializable.
 */
package com.seltatix.gaspol.JSONEntities;

import java.util.List;

public class FillLevels {

	private List<TankInfo> tankInfos;
	private GasLevelInfo currentLevel;
	private GasLevelHistory historicalLevels;
	
	public List<TankInfo> getTankInfos() {
		return tankInfos;
	}
	public void setTankInfos(List<TankInfo> tankInfos) {
		this.tankInfos = tankInfos;
	}
	public GasLevelInfo getCurrentLevel() {
		return currentLevel;
	}
	public void setCurrentLevel(GasLevelInfo currentLevel) {
		this.currentLevel = currentLevel;
	}
	public GasLevelHistory getHistoricalLevels() {
		return historicalLevels;
	}
	public void setHistoricalLevels(GasLevelHistory historicalLevels) {
		this.historicalLevels = historicalLevels;
	}
	
	
}
