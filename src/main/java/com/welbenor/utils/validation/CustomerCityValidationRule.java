package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyCustomerCityException;

/**
 * Rejects a blank city by throwing EmptyCustomerCityException, with a label that the caller can
 * replace through the one-argument constructor.
 */
public class CustomerCityValidationRule implements ValidationRule {
    /**
     * Default label, giving the message "City Can't be blank."; it differs from the "City/Distric"
     * label in CustomerAddressValidationRule.
     */
    private String field_name = "City";

    public CustomerCityValidationRule() {
    }

    public CustomerCityValidationRule(String field_name) {
        this.field_name = field_name;
    }

    @Override
    public void validate(String value) {
        // Checks only for emptiness; a non-empty value passes unchanged.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyCustomerCityException(field_name + " Can't be blank.");
        }

    }

}
