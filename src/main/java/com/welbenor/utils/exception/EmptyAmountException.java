/*
 * Unchecked IllegalArgumentException raised by AmountValidationRule when the amount field is
 * blank; the constructors hand message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class EmptyAmountException extends IllegalArgumentException {

    public EmptyAmountException() {
    }

    public EmptyAmountException(String message) {
        super(message);
    }

    public EmptyAmountException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyAmountException(Throwable cause) {
        super(cause);
    }
    /**
     * Delegates to the parent, so an exception built from a cause alone reports cause.toString()
     * as its message.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
