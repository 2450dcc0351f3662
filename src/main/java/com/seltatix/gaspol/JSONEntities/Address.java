/*
 * Holds a postal address as seven nullable strings and renders it as text. Both render methods
 * share one rule. If street, zipCode and city are each null or empty, the result is "". Otherwise
 * they join the non-empty values of street, city, zipCode and cityName in that order, with a
 * single space in one method and a newline in the other. county, state and countryRegion are
 * stored and exposed through accessors but are never rendered.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class Address implements Serializable {

	private String street;
    private String city;
    private String zipCode;
    private String cityName;
    private String county;
    private String state;
    private String countryRegion;
    
    public Address(String street, String city, String zipCode, String cityName, String county, String state,
			String countryRegion) {
		super();
		this.street = street;
		this.city = city;
		this.zipCode = zipCode;
		this.cityName = cityName;
		this.county = county;
		this.state = state;
		this.countryRegion = countryRegion;
	}
    
	public String getStreet() {
		return street;
	}
	
	public void setStreet(String street) {
		this.street = street;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getZipCode() {
		return zipCode;
	}
	
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	
	public String getCityName() {
		return cityName;
	}
	
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public String getCounty() {
		return county;
	}
	
	public void setCounty(String county) {
		this.county = county;
	}
	
	public String getState() {
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getCountryRegion() {
		return countryRegion;
	}
	
	public void setCountryRegion(String countryRegion) {
		this.countryRegion = countryRegion;
	}
	
	/**
	 * Worked example: street "A", city "", zipCode "B" and cityName "C" pass the guard because
	 * street is non-empty, and the result is "A B C". With only cityName set, the guard returns ""
	 * before cityName is read.
	 */
	public String toStringOneLine() {
		StringBuilder sb = new StringBuilder() ;
		
		if ( ((this.street == null) || (this.street.length() == 0))
				&& ((this.zipCode == null) || (this.zipCode.length() == 0)) 
				&& ((this.city == null) || (this.city.length() == 0))  ) { return "";}
		
		if (street != null && street.length() != 0) {
			sb.append(street);
		}
		if (city != null && city.length() != 0) {
			// A separator is added only when the builder already holds text, so the result never
			// starts or ends with a space.
			if (sb.toString().length() != 0) {
				sb.append(" ");
			}
			sb.append(city);
		}
		if (zipCode != null && zipCode.length() != 0) {
			if (sb.toString().length() != 0) {
				sb.append(" ");
			}
			sb.append(zipCode);
		}
		if (cityName != null && cityName.length() != 0) {
			if (sb.toString().length() != 0) {
				sb.append(" ");
			}
			sb.append(cityName);
		}
		
		return sb.toString();
		
	}

	/**
	 * Uses the same guard and field order as toStringOneLine, so the values from its example give
	 * "A\nB\nC". Keep the two methods in step when changing either.
	 */
	public String toStringMultiLine() {
		StringBuilder sb = new StringBuilder() ;

		if ( ((this.street == null) || (this.street.length() == 0))
				&& ((this.zipCode == null) || (this.zipCode.length() == 0))
				&& ((this.city == null) || (this.city.length() == 0))  ) { return "";}
				
		if (street != null && street.length() != 0) {
			sb.append(street);
		}
		if (city != null && city.length() != 0) {
			if (sb.toString().length() != 0) {
				sb.append("\n");
			}
			sb.append(city);
		}
		if (zipCode != null && zipCode.length() != 0) {
			if (sb.toString().length() != 0) {
				sb.append("\n");
			}
			sb.append(zipCode);
		}
		if (cityName != null && cityName.length() != 0) {
			if (sb.toString().length() != 0) {
				sb.append("\n");
			}
			sb.append(cityName);
		}

		return sb.toString();

	}
    
}
