/*
 * Unchecked IllegalArgumentException raised by MmidValidationRule when the MMID field is blank;
 * the constructors pass message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class EmptyMmidException extends IllegalArgumentException {

    public EmptyMmidException() {
    }

    public EmptyMmidException(String message) {
        super(message);
    }

    public EmptyMmidException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyMmidException(Throwable cause) {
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
