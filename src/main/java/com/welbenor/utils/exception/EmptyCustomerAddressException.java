/*
 * Unchecked IllegalArgumentException raised by CustomerAddressValidationRule.validate for a blank
 * address; as a subtype, any catch of IllegalArgumentException also catches it.
 */
package com.welbenor.utils.exception;

public class EmptyCustomerAddressException extends IllegalArgumentException {

    public EmptyCustomerAddressException() {
    }

    public EmptyCustomerAddressException(String message) {
        super(message);
    }

    public EmptyCustomerAddressException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyCustomerAddressException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the message unchanged, for example "Address Can't be blank.".
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
