package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyDataCardException;

/**
 * Rejects a blank data card number by throwing EmptyDataCardException, with a label that the
 * caller can replace through the one-argument constructor.
 */
public class DataCardValidationRule implements ValidationRule {
    /**
     * Default label, giving the message "Data Card Number Can't be blank.".
     */
    private String field_name = "Data Card Number";

    public DataCardValidationRule() {
    }

    public DataCardValidationRule(String field_name) {
        this.field_name = field_name;
    }

    @Override
    public void validate(String value) {
        // Checks only for emptiness; a non-empty value passes without any format check.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyDataCardException(field_name + " Can't be blank.");
        }

    }

}
