package com.seltatix.gaspol.JSONEntities;

/**
 * Envelope whose value is a single object. The value is null when the answer had none (for
 * example after a 304).
 */
public class ResponseWithObject<T> extends Response {

	private T value;

	public ResponseWithObject(ResponseStatus status, String message, T value) {
		super(status, message);
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
