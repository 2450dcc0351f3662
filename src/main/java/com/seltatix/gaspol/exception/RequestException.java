/*
 * Network exception for request failures; every constructor requires a NetworkStatus, so the
 * parent's OTHER default is never used here.
 */
package com.seltatix.gaspol.exception;

import com.seltatix.gaspol.network.NetworkStatus;

public class RequestException extends NetworkException {

    public RequestException(NetworkStatus status, Throwable throwable) {

        super(status, throwable);

    }

    public RequestException(NetworkStatus status, String detailMessage, Throwable throwable) {

        super(status, detailMessage, throwable);

    }

    public RequestException(NetworkStatus status, String detailMessage) {

        super(status, detailMessage);

    }

    public RequestException(NetworkStatus status) {

        super(status);

    }


}
