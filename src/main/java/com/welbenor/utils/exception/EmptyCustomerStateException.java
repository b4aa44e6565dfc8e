/*
 * Unchecked IllegalArgumentException raised by CustomerAddressValidationRule.validatestate when
 * the state field is blank; the constructors pass message and cause to the parent.
 */
package com.welbenor.utils.exception;

public class EmptyCustomerStateException extends IllegalArgumentException {

    public EmptyCustomerStateException() {
    }

    public EmptyCustomerStateException(String message) {
        super(message);
    }

    public EmptyCustomerStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyCustomerStateException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the message unchanged, such as "State Can't be blank.".
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
