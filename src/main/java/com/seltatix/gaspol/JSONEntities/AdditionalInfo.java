/*
 * Carries five optional text values, an instruction and four strings with cms-prefixed names. Each
 * has a plain getter and setter, and there is no constructor, so every field starts null until it
 * is set.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID of its own, so adding or renaming fields changes the
 * default one.
 */
public class AdditionalInfo implements Serializable {

private String instruction;

private String cmsOfferLPG;

private String cmsEmergencyLPG;

private String cmsEmergencyGZ;

private String cmsPricesEE;

public String getInstruction() {
	return instruction;
}

public void setInstruction(String instruction) {
	this.instruction = instruction;
}

public String getCmsOfferLPG() {
	return cmsOfferLPG;
}

public void setCmsOfferLPG(String cmsOfferLPG) {
	this.cmsOfferLPG = cmsOfferLPG;
}

public String getCmsEmergencyLPG() {
	return cmsEmergencyLPG;
}

public void setCmsEmergencyLPG(String cmsEmergencyLPG) {
	this.cmsEmergencyLPG = cmsEmergencyLPG;
}

public String getCmsEmergencyGZ() {
	return cmsEmergencyGZ;
}

public void setCmsEmergencyGZ(String cmsEmergencyGZ) {
	this.cmsEmergencyGZ = cmsEmergencyGZ;
}

public String getCmsPricesEE() {
	return cmsPricesEE;
}

public void setCmsPricesEE(String cmsPricesEE) {
	this.cmsPricesEE = cmsPricesEE;
}
}
