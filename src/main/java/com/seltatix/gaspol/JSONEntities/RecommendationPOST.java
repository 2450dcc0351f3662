package com.seltatix.gaspol.JSONEntities;

/**
 * Request body recommending a neighbour. countyKey is the key of the county in the Dictionary,
 * investmentType the position chosen in the investment type picker (null when none was chosen).
 */
public class RecommendationPOST {

	private String name;
	private String phone;
	private String cell;
	private String countryCode;
	private String state;
	private String countyKey;
	private Integer investmentType;

	public RecommendationPOST(String name, String phone, String cell, String countryCode,
			String state, String countyKey, Integer investmentType) {
		super();
		this.name = name;
		this.phone = phone;
		this.cell = cell;
		this.countryCode = countryCode;
		this.state = state;
		this.countyKey = countyKey;
		this.investmentType = investmentType;
	}
}
