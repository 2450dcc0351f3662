package com.seltatix.gaspol.JSONEntities;

import java.util.List;

/**
 * Envelope whose value is a list. The value is null when the answer had none (for example after a
 * 304, or "value": null).
 */
public class ResponseWithList<T> extends Response {

	private List<T> value;

	public ResponseWithList(ResponseStatus status, String message, List<T> value) {
		super(status, message);
		this.value = value;
	}

	public List<T> getValue() {
		return value;
	}
}
