/*
 * Unchecked IllegalArgumentException raised for a blank password by PasswordValidationRule and for
 * a blank confirmation by PasswordNotEqualValidationRule.
 */
package com.welbenor.utils.exception;

public class PasswordException extends IllegalArgumentException {
    /**
     * The orderDescription argument becomes the detail message returned by getMessage.
     */
    public PasswordException(String orderDescription) {
        super(orderDescription);
    }

    public PasswordException() {
    }

    public PasswordException(String message, Throwable cause) {
        super(message, cause);
    }

    public PasswordException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
