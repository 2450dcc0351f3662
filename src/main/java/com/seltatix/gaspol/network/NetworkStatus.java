package com.seltatix.gaspol.network;

/**
 * Outcome of a network call, carried by NetworkException and its subclasses.
 */
public enum NetworkStatus {
    CONNECTION_ERROR,
    MALFORMED_RESPONSE,
    UNKNOWN_ERROR,
    AUTHENTICATION_FAILD,
    RESPONSE_WITH_ERROR_CODE,
    RESPONSE_WITH_EXCEPTION,
    PDF_FILE_NOT_EXIST,
    UNKNOWN_RETURN_CODE,
    UNKNOWN_SERVER_ERROR,
    HTTP_METHOD_NOT_ALLOWED,
    NOT_FOUND,
    OTHER
}
