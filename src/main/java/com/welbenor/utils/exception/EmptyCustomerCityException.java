/*
 * Unchecked IllegalArgumentException raised both by CustomerCityValidationRule and by
 * CustomerAddressValidationRule.validatecity, so one catch covers either city check.
 */
package com.welbenor.utils.exception;

public class EmptyCustomerCityException extends IllegalArgumentException {

    public EmptyCustomerCityException() {
    }

    public EmptyCustomerCityException(String message) {
        super(message);
    }

    public EmptyCustomerCityException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyCustomerCityException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the stored message unchanged; null after the no-argument constructor.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
