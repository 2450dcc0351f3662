/*
 * Checked exception that carries a NetworkStatus next to the usual message and cause. Constructors
 * that take a status store it as given, and the others set NetworkStatus.OTHER, so getStatus is
 * non-null unless a null status is passed in. The status stays changeable through setStatus.
 */
package com.seltatix.gaspol.exception;

import com.seltatix.gaspol.network.NetworkStatus;

public class NetworkException extends Exception {

    /**
     * Protected so subclasses can read it; every constructor assigns it.
     */
    protected NetworkStatus status;

    public NetworkException(NetworkStatus status, Throwable throwable) {

        super(throwable);
        this.status = status;

    }

    public NetworkException(NetworkStatus status, String detailMessage, Throwable throwable) {

        super(detailMessage, throwable);
        this.status = status;

    }

    public NetworkException(NetworkStatus status, String detailMessage) {

        super(detailMessage);
        this.status = status;

    }

    public NetworkException(NetworkStatus status) {

        this.status = status;

    }

    public NetworkException(Throwable throwable) {

        super(throwable);
        this.status = NetworkStatus.OTHER;

    }

    public NetworkException(String detailMessage, Throwable throwable) {

        super(detailMessage, throwable);
        this.status = NetworkStatus.OTHER;

    }

    public NetworkException(String detailMessage) {

        super(detailMessage);
        this.status = NetworkStatus.OTHER;

    }

    public NetworkException() {

        this.status = NetworkStatus.OTHER;

    }

    public NetworkStatus getStatus() {

        return status;

    }

    public void setStatus(NetworkStatus status) {

        this.status = status;

    }


}
