/*
 * Unchecked IllegalArgumentException raised by PasswordNotEqualValidationRule when the two
 * password entries differ; the constructors hand message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class PasswordNotEqualException extends IllegalArgumentException {

    /**
     * Returns the message unchanged, such as "Password and confirm password doesn't match".
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public PasswordNotEqualException() {
    }

    public PasswordNotEqualException(String message) {
        super(message);
    }

    public PasswordNotEqualException(String message, Throwable cause) {
        super(message, cause);
    }

    public PasswordNotEqualException(Throwable cause) {
        super(cause);
    }
}
