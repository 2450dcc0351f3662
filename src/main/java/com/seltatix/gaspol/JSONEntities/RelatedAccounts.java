/*
 * Describes one related account: its number, Address, product, name, segment, subsegment and
 * custWebType. The product is held as a ProductType but read and written as a String, and
 * getPickerName builds a label from the account number and the name.
 */
package com.seltatix.gaspol.JSONEntities;

import com.seltatix.gaspol.view.ProductType;

import java.io.Serializable;

public class RelatedAccounts implements Serializable {
	private String account;
	private Address address;
	/**
	 * Kept as the enum; getProduct and setProduct convert to and from the constant's name.
	 */
	private ProductType product;
	private String nazwa;
	private String segment;
	private String subSegment;
	private Short custWebType;
	
	/**
	 * Sets only the account and leaves every other field null, so getProduct returns null and
	 * getPickerName returns the bare account.
	 */
	public RelatedAccounts(String accounts) {
		this.account = accounts;
	}

	public RelatedAccounts(String accounts, Address address,
			ProductType product, String nazwa, String segment, String subsegment, Short custWebType) {
		this.account = accounts;
		this.address = address;
		this.product = product;
		this.nazwa = nazwa;
		this.segment = segment;
		this.subSegment = subsegment;
		this.custWebType = custWebType;
	}

	public String getAccounts() {
		return account;
	}

	public void setAccounts(String accounts) {
		this.account = accounts;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getProduct() {
		return product != null ? product.toString() : null;
	}

	/**
	 * The string must match a ProductType constant name exactly: Enum.valueOf throws
	 * IllegalArgumentException for an unknown name and NullPointerException for null.
	 */
	public void setProduct(String product) {
		this.product = ProductType.valueOf(product);
	}

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }
    
    public String getSegment() {
		return segment;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public String getSubsegment() {
		return subSegment;
	}

	public void setSubsegment(String subsegment) {
		this.subSegment = subsegment;
	}
	
	public Short getCustWebType() {
		return custWebType;
	}

	public void setCustWebType(Short custWebType) {
		this.custWebType = custWebType;
	}

	/**
	 * With a name, account "123" and nazwa "Abc" give "123 Abc"; with a null name the label is
	 * just "123".
	 */
	public String getPickerName() {
        if (nazwa != null) {
            return account + " " + nazwa;
        } else {
            return account;
        }
    }
}
