/*
 * Unchecked IllegalArgumentException raised by CustomerAddressValidationRule.validate1 when the
 * pincode field is blank; the constructors pass message and cause on to the parent.
 */
package com.welbenor.utils.exception;

public class EmptyCustomerPincodeException extends IllegalArgumentException {

    public EmptyCustomerPincodeException() {
    }

    public EmptyCustomerPincodeException(String message) {
        super(message);
    }

    public EmptyCustomerPincodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyCustomerPincodeException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the message unchanged, such as "Pincode Can't be blank.".
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
