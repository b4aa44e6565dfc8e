/*
 * Unchecked IllegalArgumentException raised by DataCardValidationRule for a blank data card
 * number; the constructors pass message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class EmptyDataCardException extends IllegalArgumentException {

    public EmptyDataCardException() {
    }

    public EmptyDataCardException(String message) {
        super(message);
    }

    public EmptyDataCardException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyDataCardException(Throwable cause) {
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
