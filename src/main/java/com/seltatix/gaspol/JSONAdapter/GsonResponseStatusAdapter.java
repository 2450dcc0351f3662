/*
 * Lets Gson read and write ResponseStatus as a bare JSON integer. serialize writes the status's
 * numericValue, and deserialize reads an int and passes it to ResponseStatus.getResponseStatus to
 * get the matching status back.
 */
package com.seltatix.gaspol.JSONAdapter;

import com.seltatix.gaspol.JSONEntities.Response.ResponseStatus;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonResponseStatusAdapter implements JsonSerializer<ResponseStatus>, JsonDeserializer<ResponseStatus> {
	@Override
	public JsonElement serialize(ResponseStatus src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.numericValue);
	}

	@Override
	public ResponseStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// getAsInt needs a numeric element, so a string or object fails here before any lookup.
		return ResponseStatus.getResponseStatus(json.getAsInt());
	}
}
