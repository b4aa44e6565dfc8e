/*
 * Rejects a blank account number by throwing EmptyAccountException, with a label that the caller
 * can replace through the one-argument constructor.
 */
package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyAccountException;

public class AccountNumberValidationRule implements ValidationRule {
    /**
     * Label placed at the front of the error text; by default the message reads "Customer Account
     * Can't be blank.".
     */
    private String field_name = "Customer Account";

    public AccountNumberValidationRule() {
    }

    public AccountNumberValidationRule(String field_name) {
        this.field_name = field_name;
    }

    @Override
    public void validate(String value) {
        // Emptiness is decided by UIFieldValidation.isFieldEmpty; a non-empty value passes with no
        // further format check.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyAccountException(field_name + " Can't be blank.");
        }

    }

}
