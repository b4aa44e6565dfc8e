package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyCustomerNameException;

/**
 * Rejects a blank customer ID, signalling it with EmptyCustomerNameException, so callers that
 * catch by type must catch that class.
 */
public class CustomerNumberValidationRule implements ValidationRule {
    /**
     * Default label, giving the message "Customer ID Can't be blank."; the one-argument
     * constructor replaces it.
     */
    private String field_name = "Customer ID";

    public CustomerNumberValidationRule() {
    }

    public CustomerNumberValidationRule(String field_name) {
        this.field_name = field_name;
    }

    @Override
    public void validate(String value) {
        // Emptiness is decided by UIFieldValidation.isFieldEmpty; a non-empty ID passes without
        // any format check.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyCustomerNameException(field_name + " Can't be blank.");
        }

    }

}
