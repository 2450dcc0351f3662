/*
 * Holds lookup tables keyed by string id (blocks, counties, inventory, payment terms, an ordered
 * set of selectable payment terms, states and units) and turns them into lists for display. Each
 * table is replaced as a whole through its setter. The list methods copy entries into a new list,
 * sort counties by name and states by value, and return an empty list when the table is unset. Two
 * switch methods map integer delivery codes to fixed labels.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Dictionary implements Serializable{

	
	private HashMap<String, BlockDict> block;
	private HashMap<String, CountyDict> county;
	private HashMap<String, InventDict> invent;
	private HashMap<String, String> paymTerm;
	/**
	 * This table is a LinkedHashMap, so the list built from it keeps insertion order, unlike the
	 * other tables.
	 */
	private LinkedHashMap<String, String> selectablePaymTerm;
	private HashMap<String, String> state;
	private HashMap<String, String> units;
	
	public HashMap<String, String> getUnits() {
		return units;
	}
	public void setUnits(HashMap<String, String> units) {
		this.units = units;
	}
	public HashMap<String, InventDict> getInvent() {
		return invent;
	}
	public void setInvent(HashMap<String, InventDict> invent) {
		this.invent = invent;
	}
	public HashMap<String, String> getPaymTerm() {
		return paymTerm;
	}
	public void setPaymTerm(HashMap<String, String> paymTerm) {
		this.paymTerm = paymTerm;
	}
	
	/**
	 * The list is new, but its entries belong to the map, so setValue on one writes through.
	 * Because the map is a HashMap, the order follows hashing.
	 */
	public List<Entry<String, String>> getPaymTermList() {
		if(paymTerm != null){
			return new ArrayList<Map.Entry<String,String>>(paymTerm.entrySet());
		}
		else{
			return new ArrayList<Map.Entry<String,String>>();
		}
	}
	public HashMap<String, String> getSelectablePaymTerm() {
		return selectablePaymTerm;
	}
	public void setSelectablePaymTerm(LinkedHashMap<String, String> selectablePaymTerm) {
		this.selectablePaymTerm = selectablePaymTerm;
	}
	
	public List<Entry<String, String>> getSelectablePaymTermList() {
		if(selectablePaymTerm != null){
			return new ArrayList<Map.Entry<String,String>>(selectablePaymTerm.entrySet());
		}
		else{
			return new ArrayList<Map.Entry<String,String>>();
		}
	}
	
	public HashMap<String, CountyDict> getCounty() {
		return county;
	}
	
	/**
	 * A county with a null name makes the sort throw.
	 */
	public List<Entry<String, CountyDict>> getCountyList() {
		if(county != null){
			List<Entry<String, CountyDict>> toSort = new ArrayList<Map.Entry<String,CountyDict>>(county.entrySet());
			sortCountyList(toSort);
			return toSort;
		}
		else{
			return new ArrayList<Map.Entry<String,CountyDict>>();
		}
	}
	
	/**
	 * Keeps counties whose state id equals the argument, then sorts them by name. For example,
	 * with A (state 12) and B (state 14), passing "12" returns only A. A county with a null state
	 * id makes the comparison throw.
	 */
	public List<Entry<String, CountyDict>> getCountyListForState(String state){
		if(county == null || state == null){
			return new ArrayList<Map.Entry<String,CountyDict>>();
		}
		
		List<Entry<String, CountyDict>> returnList = new ArrayList<Map.Entry<String,CountyDict>>();
		List<Entry<String, CountyDict>> toSort = new ArrayList<Map.Entry<String,CountyDict>>(county.entrySet());
		
		for (Entry<String, CountyDict> item : toSort) {
			if(item.getValue().getStateId().equals(state))
				returnList.add(item);
		}
		
		sortCountyList(returnList);
		
		return returnList;
	}
	
	/**
	 * Matches on the entry's key, so an entry from getStateList can be passed directly.
	 */
	public List<Entry<String, CountyDict>> getCountyListForState(Entry<String,String> state){
		if(county == null || state == null){
			return new ArrayList<Map.Entry<String,CountyDict>>();
		}
		
		List<Entry<String, CountyDict>> returnList = new ArrayList<Map.Entry<String,CountyDict>>();
		List<Entry<String, CountyDict>> toSort = new ArrayList<Map.Entry<String,CountyDict>>(county.entrySet());
		
		for (Entry<String, CountyDict> item : toSort) {
			if(item.getValue().getStateId().equals(state.getKey()))
				returnList.add(item);
		}
		
		sortCountyList(returnList);
		
		return returnList;
	}

	public void setCounty(HashMap<String, CountyDict> county) {
		this.county = county;
	}
	public HashMap<String, String> getState() {
		return state;
	}
	
	/**
	 * Sorts by the state's value, not its key, ignoring case.
	 */
	public List<Entry<String, String>> getStateList() {
		if(state != null){
			List<Entry<String, String>> toSort = new ArrayList<Map.Entry<String,String>>(state.entrySet());
			sortStateList(toSort);
			return toSort;
		}
		else{
			return new ArrayList<Map.Entry<String,String>>();
		}
	}
	public void setState(HashMap<String, String> state) {
		this.state = state;
	}
	public HashMap<String, BlockDict> getBlock() {
		return block;
	}
	public void setBlock(HashMap<String, BlockDict> block) {
		this.block = block;
	}
	
	/**
	 * Each of these lookups needs its table to have been set: a null table throws
	 * NullPointerException, and a missing key yields null.
	 */
	public String getUnit(String key) {
		return units.get(key);
	}
	public InventDict getInvent(String key) {
		return invent.get(key);
	}
	public String getPaymTerm(String key) {
		return paymTerm.get(key);
	}
	public String getSelectablePaymTerm(String key) {
		return selectablePaymTerm.get(key);
	}
	public CountyDict getCounty(String key) {
		return county.get(key);
	}
	public String getState(String key) {
		return state.get(key);
	}
	public BlockDict getBlock(String key) {
		return block.get(key);
	}
	
	/**
	 * Collections.sort is stable, so names equal apart from case keep the map's iteration order.
	 */
	private void sortCountyList(List<Entry<String, CountyDict>> list){
		Collections.sort(list, new Comparator<Entry<String, CountyDict>>() {
		    public int compare(Entry<String, CountyDict> o1, Entry<String, CountyDict> o2) {
		        return o1.getValue().getName().compareToIgnoreCase(o2.getValue().getName());
		    }
		});
	}
	
	private void sortStateList(List<Entry<String, String>> list){
		Collections.sort(list, new Comparator<Entry<String, String>>() {
		    public int compare(Entry<String, String> o1, Entry<String, String> o2) {
		        return o1.getValue().compareToIgnoreCase(o2.getValue());
		    }
		});
	}
	
	/**
	 * Any value other than 0, 1 or 2, including negatives, gets the same fallback label that
	 * getDeliveryStatus uses.
	 */
	public String getDeliveryBlockStatus(int value){
		switch (value) {
			case 0:
				return "Ok";
			case 1:
				return "Ostrzeżenie";
			case 2:
				return "Blokada";
			default:
				return "Blad";
		}
	}
	
	/**
	 * Code 0 maps to an empty string, so nothing is shown for it. Codes outside 0 to 8 get the
	 * fallback label.
	 */
	public String getDeliveryStatus(int value){
		switch (value) {
			case 0:
				return "";
			case 1:
				return "Wprowadzone";
			case 2:
				return "Do potwierdzenia";
			case 3:
				return "Gotowe do planowania";
			case 4:
				return "Przypięte do trasy";
			case 5:
				return "Zaplanowane";
			case 6:
				return "Rozliczone";
			case 7:
				return "Anulowane";
			case 8:
				return "Niezrealizowane";
			default:
				return "Blad";
		}
	}

}
