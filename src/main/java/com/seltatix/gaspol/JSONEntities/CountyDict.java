package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

/**
 * County entry of the Dictionary, cached with it. stateId names the state the county belongs to.
 */
public class CountyDict implements Serializable {

	private String countyId;
	private String name;
	private String stateId;

	public String getCountyId() {
		return countyId;
	}

	public String getName() {
		return name;
	}

	public String getStateId() {
		return stateId;
	}
}
