/*
 * Stateless static helpers: list rendering, exception text, SHA-1 hex hashing, cutting text at an
 * underscore, two-decimal price formatting with a currency label taken from resources, and parsing
 * numbers written with either a comma or a dot. Two more helpers split a Double's text into its
 * whole digits and its fractional digits. formatPriceWithCurrency chains priceFormat into
 * addCurrencyLabel; the other methods stand alone.
 */
package com.seltatix.gaspol;

import android.content.res.Resources;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Formatter;

public class Utils {
	/**
	 * Renders {a, b, c} by appending each element followed by ", " and then dropping the last two
	 * characters. An empty collection gives {}, a null one gives <null>, and a null element throws
	 * on toString.
	 */
	public static <T> String listToString(Collection<T> list) {
		if (list == null)
			return "<null>";
		
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		
		for (T o : list) {
			sb.append(o.toString());
			sb.append(", ");
		}
		
		if (list.size() > 0) {
			sb.setLength(sb.length() - 2);
		}
		
		sb.append("}");
		
		return sb.toString();
	}
	
	/**
	 * Gives the same output for arrays as the Collection overload does for collections.
	 */
	public static String listToString(Object[] list) {
		if (list == null)
			return "<null>";
		
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		
		for (Object o : list) {
			sb.append(o.toString());
			sb.append(", ");
		}
		
		if (list.length > 0) {
			sb.setLength(sb.length() - 2);
		}
		
		sb.append("}");
		
		return sb.toString();
	}
	
	public static String exceptionToString(Throwable e) {
		StringWriter sw = new StringWriter();
		
		// The toString and message lines come before the stack trace, so the message may appear
		// twice, and it prints as "null" when there is none.
		sw.append(e.toString() + "\n");
		sw.append(e.getMessage() + "\n");
		
		e.printStackTrace(new PrintWriter(sw));
		
		return sw.toString();
	}
	
	public static String hashSHA1(String in) {
		if (in == null) {
			throw new IllegalArgumentException("String input to hash is null.");
		}
		
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			
			Formatter formatter = new Formatter();
			// Hashes the UTF-8 bytes, and %02X writes each of the 20 digest bytes as two
			// upper-case hex digits, giving 40 characters.
			byte[] hashedBytes = digest.digest(in.getBytes("UTF-8"));
			
			for (int i = 0; i < hashedBytes.length; i++) {
				formatter.format("%02X", hashedBytes[i]);
			}
			
			String out = formatter.toString();
			
			formatter.close();
			
			return out;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns the text after the first underscore, so "12_Name" gives "Name"; with no underscore
	 * the input comes back unchanged.
	 */
	public static String extractCounty(String in) {
		int idx = in.indexOf("_");
		
		if(idx > -1)
			return in.substring(idx + 1);
		else
			return in;
	}
	
	/**
	 * Null becomes the literal "brak". Otherwise the value gets two decimals in the default
	 * locale, so the separator may be a comma, which getDouble accepts back.
	 */
	public static String priceFormat(Double in) {
		if(in == null) {
			return "brak";
		}
		
		return String.format("%.2f", in);
	}
	
	public static String addCurrencyLabel(String in, Resources res) {
		return String.format("%s %s", in, res.getString(R.string.currencyLabel));
	}
	
	public static String formatPriceWithCurrency(Double in, Resources res) {
		return addCurrencyLabel(priceFormat(in), res);
	}
	
	public static boolean isNullOrEmpty(String in) {
		return in == null || in.length() == 0;
	}
	
	/**
	 * Commas become dots first, so "3,5" parses as 3.5.
	 */
	public static double getDouble(String in) {
		return Double.valueOf(in.replace(",", "."));
	}
	
	/**
	 * Takes the fractional digits from Double.toString and pads them with zeros or cuts them to
	 * precision. For example, 12.5 with precision 2 gives "50", and 1.2345 with precision 2 gives
	 * "23".
	 */
	public static String getDecimalFromDouble(Double value, int precision) {
		String valueAsDecimal = value.toString().replace(",", ".");
		
		String[] splits = valueAsDecimal.split("\\.");
		
		if(splits.length > 0) {
			String retVal = splits[1];
			int len = retVal.length();
			
			for(int i = 0; i < (precision - len); i ++) {
				retVal += "0";
			}
			
			retVal = retVal.substring(0, precision);
			
			return retVal;
		}
		else {
			String retVal = "";
			
			for(int i = 0; i < precision; i ++) 
				retVal += "0";
			
			return retVal;
		}	
	}
	
	/**
	 * Returns the digits before the dot with no rounding, so 12.99 gives "12" and -0.5 gives "-0".
	 */
	public static String getIntFromDouble(Double value) {
		String valueAsDecimal = value.toString().replace(",", ".");
		
		String[] splits = valueAsDecimal.split("\\.");
		
		return splits[0];
	}
}
