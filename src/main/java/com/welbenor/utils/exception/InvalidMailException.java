/*
 * Unchecked IllegalArgumentException raised by EmailValidationRule both for a blank email and for
 * a badly formed one; only the message tells the two apart.
 */
package com.welbenor.utils.exception;

public class InvalidMailException extends IllegalArgumentException{
    public InvalidMailException() {
    }

    public InvalidMailException(String message) {
        super(message);
    }

    public InvalidMailException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidMailException(Throwable cause) {
        super(cause);
    }
    /**
     * Returns the message unchanged: "Email Can't be blank." or "Enter valid email.".
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
