package com.seltatix.gaspol.JSONEntities;

/**
 * One entry of the fill level history. The app reads none of its fields.
 */
public class GasLevelHistoryEntry {
}
