package com.seltatix.gaspol.JSONEntities;

import java.util.Date;

/**
 * The envelope every JSON answer comes in: {"status": <int>, "message": "<text>", "value": ...}.
 * The value is held by the subclasses. lastModifyDate and modify are not part of the JSON; they are
 * set from the HTTP answer (ETag, 200 or 304) after parsing.
 */
public class Response {

	/**
	 * Status of the answer, sent as a number (see GsonResponseStatusAdapter). Only OK counts as
	 * success here; the other codes are thrown as ResponseException by the network layer.
	 */
	public enum ResponseStatus {
		OK(0),
		ERROR(1),
		AUTH_ERROR(2),
		INVALID_TOKEN(3),
		UNAUTHORIZED_OPERATION(4),
		BREAKDOWN_MSG(5);

		public int numericValue;

		ResponseStatus(int numericValue) {
			this.numericValue = numericValue;
		}

		/**
		 * Returns null for a code that is not listed.
		 */
		public static ResponseStatus getResponseStatus(int numericValue) {
			for (ResponseStatus status : values()) {
				if (status.numericValue == numericValue)
					return status;
			}
			return null;
		}
	}

	private ResponseStatus status;
	private String message;
	private Date lastModifyDate;
	private boolean modify;

	public Response(ResponseStatus status, String message) {
		super();
		this.status = status;
		this.message = message;
	}

	public ResponseStatus getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Date getLastModifyDate() {
		return lastModifyDate;
	}

	public void setLastModifyDate(Date lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}

	public boolean isModify() {
		return modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

	@Override
	public String toString() {
		return "Response [status=" + status + ", message=" + message + ", lastModifyDate="
				+ lastModifyDate + ", modify=" + modify + "]";
	}
}
