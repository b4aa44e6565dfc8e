/*
 * Unchecked IllegalArgumentException raised by MobileValidationRule both for a blank number and
 * for a badly formed one; only the message distinguishes them.
 */
package com.welbenor.utils.exception;

public class InvalidMobileException extends IllegalArgumentException {

    public InvalidMobileException() {
    }

    public InvalidMobileException(String message) {
        super(message);
    }

    public InvalidMobileException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidMobileException(Throwable cause) {
        super(cause);
    }
    /**
     * Returns the message unchanged: "Mobile Can't be blank." or "Enter valid mobile no.".
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }


}
