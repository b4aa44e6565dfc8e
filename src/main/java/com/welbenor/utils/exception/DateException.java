/*
 * Unchecked IllegalArgumentException subtype for date input errors; each constructor just hands
 * its message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class DateException extends IllegalArgumentException {

    public DateException() {
    }

    public DateException(String message) {
        super(message);
    }

    public DateException(String message, Throwable cause) {
        super(message, cause);
    }

    public DateException(Throwable cause) {
        super(cause);
    }
}
