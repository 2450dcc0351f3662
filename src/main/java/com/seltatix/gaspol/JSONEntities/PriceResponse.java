package com.seltatix.gaspol.JSONEntities;

/**
 * Answer to a price query. price is a boxed Double, so it is null when the server sent none.
 */
public class PriceResponse {

	private Double price;

	public Double getPrice() {
		return price;
	}
}
