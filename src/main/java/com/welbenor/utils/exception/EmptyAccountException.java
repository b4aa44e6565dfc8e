/*
 * Unchecked IllegalArgumentException raised by AccountNumberValidationRule when the account field
 * is blank; the constructors hand message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class EmptyAccountException extends IllegalArgumentException {

    public EmptyAccountException() {
    }

    public EmptyAccountException(String message) {
        super(message);
    }

    public EmptyAccountException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyAccountException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the stored message unchanged, which is null after the no-argument constructor.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
