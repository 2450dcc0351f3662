/*
 * Network exception that can carry the server Response. A Response with a cause sets status
 * RESPONSE_WITH_EXCEPTION, a Response alone sets RESPONSE_WITH_ERROR_CODE, and the status-only
 * constructors leave the response null, so callers of getResponse must handle null.
 */
package com.seltatix.gaspol.exception;

import com.seltatix.gaspol.JSONEntities.Response;
import com.seltatix.gaspol.network.NetworkStatus;

public class ResponseException extends NetworkException {

    private Response response;

    public ResponseException(Response response, Throwable throwable) {

        super(NetworkStatus.RESPONSE_WITH_EXCEPTION, throwable);
        this.response = response;

    }

    public ResponseException(Response response, String detailMessage, Throwable throwable) {

        super(NetworkStatus.RESPONSE_WITH_EXCEPTION, detailMessage, throwable);
        this.response = response;

    }

    public ResponseException(NetworkStatus status) {

        super(status);
        response = null;

    }

    public ResponseException(NetworkStatus status, Throwable throwable) {

        super(status, throwable);
        response = null;

    }

    public ResponseException(NetworkStatus status, String detailMessage, Throwable throwable) {

        super(status, detailMessage, throwable);
        response = null;

    }

    public ResponseException(NetworkStatus status, String detailMessage) {

        super(status, detailMessage);
        response = null;

    }


    /**
     * No cause or message is attached here; the status alone marks the error-code case.
     */
    public ResponseException(Response response) {

        super(NetworkStatus.RESPONSE_WITH_ERROR_CODE);
        this.response = response;

    }

    public Response getResponse() {

        return response;

    }

    public void setResponse(Response response) {

        this.response = response;

    }
}
