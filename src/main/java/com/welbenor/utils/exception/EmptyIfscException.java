/*
 * Unchecked IllegalArgumentException raised by IfscValidationRule when the IFSC field is blank;
 * the constructors pass message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class EmptyIfscException extends IllegalArgumentException {

    public EmptyIfscException() {
    }

    public EmptyIfscException(String message) {
        super(message);
    }

    public EmptyIfscException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyIfscException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the stored message unchanged; null after the no-argument constructor.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
