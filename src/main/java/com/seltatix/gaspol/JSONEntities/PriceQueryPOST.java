package com.seltatix.gaspol.JSONEntities;

/**
 * Request body for a price quote: the item and the ordered amount in litres.
 */
public class PriceQueryPOST {

	private String itemId;
	private double amountInLiters;

	public PriceQueryPOST(String itemId, double amountInLiters) {
		super();
		this.itemId = itemId;
		this.amountInLiters = amountInLiters;
	}
}
