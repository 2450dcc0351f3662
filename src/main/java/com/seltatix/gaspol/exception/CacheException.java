/*
 * Checked exception for cache failures; each constructor passes its message and cause straight to
 * Exception.
 */
package com.seltatix.gaspol.exception;

public class CacheException extends Exception {

    public CacheException(Throwable throwable) {

        super(throwable);

    }

    public CacheException(String detailMessage, Throwable throwable) {

        super(detailMessage, throwable);

    }

    public CacheException(String detailMessage) {

        super(detailMessage);

    }

    public CacheException() {

        super();

    }

}
