/*
 * Unchecked error raised by InternetNotAvailableRule when no network is reported; it extends
 * RuntimeException, not IllegalArgumentException, so handlers catching field errors by that type
 * will not catch it.
 */
package com.welbenor.utils.exception;

public class InternetNotAvailableException extends RuntimeException {

    public InternetNotAvailableException() {
    }

    public InternetNotAvailableException(String message) {
        super(message);
    }

    public InternetNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }

    public InternetNotAvailableException(Throwable cause) {
        super(cause);
    }
    /**
     * Returns the message unchanged, for example "Error in connection! Please try again..".
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
