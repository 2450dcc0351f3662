/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.seltatix.gaspol.JSONAdapter;

public class Base64Decoder {
}
