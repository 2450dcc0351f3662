/*
 * Five fixed client kinds, each constant storing a description string given at declaration.
 */
package com.seltatix.gaspol.JSONEntities;

public enum ClientType {

	B("Butlowy"), LZ("Luz zwykły"), LTM("Luz telemetryk"), LTK("Luz telekomfort"), OTHER("inny");
	
	private String description;
	
	ClientType(String description) {
		this.description = description;
	}
	
}
