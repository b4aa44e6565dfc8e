/*
 * Unchecked IllegalArgumentException used by EmptyFieldValidationRule, whose caller-chosen field
 * label makes it the general-purpose blank-input error.
 */
package com.welbenor.utils.exception;

/**
 * Throws whenever empty values are provided for input field.
 */
public class EmptyFieldException extends IllegalArgumentException {

    public EmptyFieldException() {
    }

    public EmptyFieldException(String message) {
        super(message);
    }

    public EmptyFieldException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyFieldException(Throwable cause) {
        super(cause);
    }

    /**
     * Delegates to the parent, so the message is the one given at construction, or
     * cause.toString() for the cause-only constructor.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
