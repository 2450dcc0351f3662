/*
 * Converts Date values to and from JSON strings for Gson using one shared "yyyy-MM-dd HH:mm:ss"
 * pattern. Static helpers reuse that same formatter, so parsing and formatting elsewhere match
 * what goes over the wire. A separate date-only formatter serves formatDisplayDate, which shows a
 * dash instead of a date for two fixed placeholder dates.
 */
package com.seltatix.gaspol.JSONAdapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

	/**
	 * Shared by serialize, deserialize, parse and formatDate, so changing this pattern changes
	 * both the JSON form and what the helpers accept.
	 */
	private final static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat displayFormatter = new SimpleDateFormat("yyyy-MM-dd");
	protected String msg;

	@Override
	public JsonElement serialize(Date src, Type typeofSrc, JsonSerializationContext context) {
		return new JsonPrimitive(formatter.format(src));
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			msg = json.getAsJsonPrimitive().getAsString();

			// An empty string deserializes to null instead of reaching the parser and failing.
			return (!(msg.equals("")) ? formatter.parse(msg) : null);
		} catch (ParseException e) {
			// Rewraps the parse failure so Gson reports it as a JSON error.
			throw new JsonParseException(e);
		}
	}

	public static SimpleDateFormat getDateFormatter() {
		return formatter;
	}

	public static Date parse(String text) throws ParseException {
		return formatter.parse(text);
	}

	public static String formatDate(Date date) {
		if(date != null)
			return formatter.format(date);
		else
			return null;
	}

	public static String formatDisplayDate(Date date) {
		// The two placeholder dates are parsed anew on every call, before the null check, and are
		// compared with exact millisecond equality.
		Date date1=null;
		Date date2=null;
		try {
			date1 = new SimpleDateFormat("MM/dd/yyyy").parse("01/01/1900");
			date2 = new SimpleDateFormat("MM/dd/yyyy").parse("01/01/0001");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(date == null)
			return null;
		
		// Placeholder minimum dates are shown as a dash
		if(date.compareTo(date1) == 0 || date.compareTo(date2) == 0){
			return "—";
		}
		else{
			return displayFormatter.format(date);
		}
		
    }

	
}
