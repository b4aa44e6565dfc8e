/*
 * Unchecked IllegalArgumentException raised by OldPasswordValidationRule when the old password is
 * blank; the constructors hand message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class OldPasswordException extends IllegalArgumentException {
    /**
     * The orderDescription argument becomes the detail message returned by getMessage.
     */
    public OldPasswordException(String orderDescription) {
        super(orderDescription);
    }

    public OldPasswordException() {
    }

    public OldPasswordException(String message, Throwable cause) {
        super(message, cause);
    }

    public OldPasswordException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
