package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyIfscException;

/**
 * Rejects a blank IFSC code by throwing EmptyIfscException; the label can be replaced through the
 * one-argument constructor.
 */
public class IfscValidationRule implements ValidationRule {
    /**
     * Default label, giving the message "IFSC CODE Can't be blank.".
     */
    private String field_name = "IFSC CODE";

    public IfscValidationRule() {
    }

    public IfscValidationRule(String field_name) {
        this.field_name = field_name;
    }

    @Override
    public void validate(String value) {
        // Checks only for emptiness, so non-empty text passes whatever its format.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyIfscException(field_name + " Can't be blank.");
        }

    }

}
