/*
 * Lists product kinds, each with a Polish description that toString returns; getProduct maps a
 * description back to its constant, and getInvoiceString gives a short code.
 */
package com.seltatix.gaspol.view;

public enum ProductType {
	LPG("Gaz płynny"), EE("Energia elektryczna"), GZ("Gaz ziemny"), DFLT("Inne");

	private String description;

	ProductType(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
	
	/**
	 * Matching ignores case, and any other text, including "Inne", yields DFLT; a null argument
	 * throws NullPointerException.
	 */
	public static ProductType getProduct(String description) {
		if (description.equalsIgnoreCase( "Gaz płynny"))
			return LPG;
		if (description.equalsIgnoreCase( "Energia elektryczna"))
			return EE;
		if (description.equalsIgnoreCase( "Gaz ziemny"))
			return GZ;
		else
			return DFLT;
	}
	
	public String getInvoiceString()	{
		if (this.equals( LPG ) )
			return "LPG";
		if (this.equals( EE ) )
			return "EE";
		if (this.equals( GZ ) )
			return "GZ";
		else
			return "DFLT";
	}
	
}
