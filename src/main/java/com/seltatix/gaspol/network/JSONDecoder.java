package com.seltatix.gaspol.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONAdapter.GsonResponseStatusAdapter;
import com.seltatix.gaspol.JSONEntities.Response;
import com.seltatix.gaspol.JSONEntities.ResponseWithList;
import com.seltatix.gaspol.JSONEntities.ResponseWithObject;
import com.seltatix.gaspol.exception.ResponseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns the server's JSON envelope {"status": <int>, "message": "<text>", "value": ...} into the
 * Response classes, and request bodies into JSON.
 *
 * An empty body (a 304 has none) gives status OK with no message and a null value, so the callers
 * can look at isModify. Text that is not a JSON object, a value of the wrong shape for the entity,
 * or a missing or unknown status throws ResponseException(MALFORMED_RESPONSE). A list value that
 * is not an array, or a single value that is not an object in
 * parseJSONStringToListWithoutArray, throws IllegalStateException, which the callers catch.
 * The value of an answer whose status is not OK is not read: the callers throw on that status.
 */
public class JSONDecoder {

    private static JSONDecoder mInstance = null;
    private final Gson gson;

    private JSONDecoder() {
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonDateAdapter())
                .registerTypeAdapter(Response.ResponseStatus.class, new GsonResponseStatusAdapter())
                .create();
    }

    public static JSONDecoder getInstance() {
        if (mInstance == null) {
            mInstance = new JSONDecoder();
        }
        return mInstance;
    }

    public <T> ResponseWithObject<T> parseJSONString(String s, Class<T> classType) throws ResponseException {
        final JsonObject root = parseEnvelope(s);
        if (root == null) {
            return new ResponseWithObject<T>(Response.ResponseStatus.OK, null, null);
        }
        final Response.ResponseStatus status = getStatus(root);
        final T value = status == Response.ResponseStatus.OK ? fromJson(root.get("value"), classType) : null;
        return new ResponseWithObject<T>(status, getMessage(root), value);
    }

    public <T> ResponseWithList<T> parseJSONStringToList(String s, Class<T> classType) throws ResponseException {
        final JsonObject root = parseEnvelope(s);
        if (root == null) {
            return new ResponseWithList<T>(Response.ResponseStatus.OK, null, null);
        }
        final Response.ResponseStatus status = getStatus(root);
        final JsonElement element = root.get("value");
        List<T> value = null;
        if (status == Response.ResponseStatus.OK && element != null && !element.isJsonNull()) {
            // getAsJsonArray throws IllegalStateException when the value is not an array.
            final JsonArray array = element.getAsJsonArray();
            value = new ArrayList<T>(array.size());
            for (JsonElement item : array) {
                value.add(fromJson(item, classType));
            }
        }
        return new ResponseWithList<T>(status, getMessage(root), value);
    }

    /**
     * The value is one object, returned as a one-element list. A null or missing value gives an
     * empty list.
     */
    public <T> ResponseWithList<T> parseJSONStringToListWithoutArray(String s, Class<T> classType) throws ResponseException {
        final JsonObject root = parseEnvelope(s);
        if (root == null) {
            return new ResponseWithList<T>(Response.ResponseStatus.OK, null, null);
        }
        final Response.ResponseStatus status = getStatus(root);
        final JsonElement element = root.get("value");
        final List<T> value = new ArrayList<T>();
        if (status == Response.ResponseStatus.OK && element != null && !element.isJsonNull()) {
            // getAsJsonObject throws IllegalStateException when the value is not an object.
            value.add(fromJson(element.getAsJsonObject(), classType));
        }
        return new ResponseWithList<T>(status, getMessage(root), value);
    }

    public String prepareJSON(Object o) {
        return gson.toJson(o);
    }

    /**
     * Returns null for a null or blank body.
     */
    private JsonObject parseEnvelope(String s) throws ResponseException {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        final JsonElement root;
        try {
            root = gson.fromJson(s, JsonElement.class);
        } catch (JsonParseException e) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE, e);
        }
        if (root == null || !root.isJsonObject()) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE, "Answer is not a JSON object");
        }
        return root.getAsJsonObject();
    }

    private Response.ResponseStatus getStatus(JsonObject root) throws ResponseException {
        final Response.ResponseStatus status;
        try {
            status = gson.fromJson(root.get("status"), Response.ResponseStatus.class);
        } catch (RuntimeException e) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE, e);
        }
        if (status == null) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE, "Missing or unknown status");
        }
        return status;
    }

    private String getMessage(JsonObject root) throws ResponseException {
        return fromJson(root.get("message"), String.class);
    }

    /**
     * A value of the wrong shape for the class throws ResponseException(MALFORMED_RESPONSE).
     */
    private <T> T fromJson(JsonElement element, Class<T> classType) throws ResponseException {
        try {
            return gson.fromJson(element, classType);
        } catch (JsonParseException e) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE, e);
        }
    }
}
