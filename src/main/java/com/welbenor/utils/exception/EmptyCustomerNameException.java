/*
 * Unchecked IllegalArgumentException that CustomerNumberValidationRule throws when its customer ID
 * field is blank, despite the name mentioning a name field.
 */
package com.welbenor.utils.exception;

public class EmptyCustomerNameException extends IllegalArgumentException {

    public EmptyCustomerNameException() {
    }

    public EmptyCustomerNameException(String message) {
        super(message);
    }

    public EmptyCustomerNameException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyCustomerNameException(Throwable cause) {
        super(cause);
    }
    /**
     * Returns the stored message unchanged, for example "Customer ID Can't be blank.".
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
