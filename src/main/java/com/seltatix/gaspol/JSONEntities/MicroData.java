/*
 * Holds two string lists, unpayedInvoices and undeliveredDeliveries, set once by the constructor
 * and read through getters. There are no setters, but the stored list references are returned as
 * they are.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.List;

public class MicroData implements Serializable {

	private List<String> unpayedInvoices;
	private List<String> undeliveredDeliveries;

	public MicroData(List<String> unpayedInvoices, List<String> undeliveredDeliveries) {
		this.unpayedInvoices = unpayedInvoices;
		this.undeliveredDeliveries = undeliveredDeliveries;
	}

	public List<String> getUnpayedInvoices() {
		return unpayedInvoices;
	}

	public List<String> getUndeliveredDeliveries() {
		return undeliveredDeliveries;
	}

}
