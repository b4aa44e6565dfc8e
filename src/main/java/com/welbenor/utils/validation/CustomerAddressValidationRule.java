/*
 * Holds four blank checks for parts of a customer address, each throwing its own exception type:
 * validate for address, validate1 for pincode, validatecity and validatestate for the others. Only
 * validate belongs to ValidationRule, so the other three are reachable only through the concrete
 * type. Callers run whichever checks they need, in any order.
 */
package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyCustomerAddressException;
import com.welbenor.utils.exception.EmptyCustomerCityException;
import com.welbenor.utils.exception.EmptyCustomerPincodeException;
import com.welbenor.utils.exception.EmptyCustomerStateException;

public class CustomerAddressValidationRule implements ValidationRule {
    private String field_address = "Address";
    private String field_pin = "Pincode";
    /**
     * Default city label, giving messages such as "City/Distric Can't be blank.".
     */
    private String field_City = "City/Distric";
    private String field_state = "State";


    public CustomerAddressValidationRule() {
    }

    /**
     * Replaces only the pincode label; the address, city and state labels always keep their
     * defaults.
     */
    public CustomerAddressValidationRule(String field_pin) {
        this.field_pin = field_pin;
    }

    @Override
    public void validate(String value) {
        // A caller holding this object as a ValidationRule gets only this address check, not the
        // pincode, city or state checks.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyCustomerAddressException(field_address + " Can't be blank.");
        }

    }
    public void validate1(String value) {
        // With new CustomerAddressValidationRule("PIN"), an empty value throws
        // EmptyCustomerPincodeException with the message "PIN Can't be blank.".
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyCustomerPincodeException(field_pin + " Can't be blank.");
        }

    }

    public void validatecity(String value) {
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyCustomerCityException(field_City + " Can't be blank.");
        }

    }

    public void validatestate(String value) {
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyCustomerStateException(field_state + " Can't be blank.");
        }

    }
}
