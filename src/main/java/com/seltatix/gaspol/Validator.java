/*
 * Checks phone numbers, e-mail addresses and postal codes against three precompiled regular
 * expressions. Each method returns true only when the whole input matches.
 */
package com.seltatix.gaspol;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
	/**
	 * Accepts nine digits, either run together or grouped 3-3-3 with single spaces, optionally
	 * preceded by + and two digits, as in "+12 123 456 789" or "123456789".
	 */
	static Pattern phonePattern = Pattern.compile("^(\\+\\d{2} ?)?([\\d]{9}|([\\d]{3} ){2}[\\d]{3})$");
	static Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	/**
	 * There are no anchors, but matches() still requires the whole input to be two digits, a
	 * hyphen and three digits, as in "12-345".
	 */
	static Pattern zipCodePattern = Pattern.compile("[0-9]{2}-[0-9]{3}");
	
	public static boolean phone(String in) {
		Matcher m = phonePattern.matcher(in);
		
		if(m.matches()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean email(String in) {
		Matcher m = emailPattern.matcher(in);
		
		if(m.matches()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean zipCode(String in) {
		Matcher m = zipCodePattern.matcher(in);
		
		if(m.matches()) {
			return true;
		} else {
			return false;
		}
	}
}
