/*
 * Constant string keys for push-registration state and the in-app broadcast actions for new
 * invoices and gas orders.
 */
package com.seltatix.gaspol.services;

public class GcmPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String NEW_INVOICE = "newInvoice";
    public static final String NEW_GAS_ORDER = "newGasOrder";
}
