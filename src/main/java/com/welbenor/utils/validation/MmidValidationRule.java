package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyMmidException;

/**
 * Rejects a blank beneficiary MMID by throwing EmptyMmidException; the label can be replaced
 * through the one-argument constructor.
 */
public class MmidValidationRule implements ValidationRule {
    /**
     * Default label, giving the message "Beneficiary MMID Can't be blank.".
     */
    private String field_name = "Beneficiary MMID";

    public MmidValidationRule() {
    }

    public MmidValidationRule(String field_name) {
        this.field_name = field_name;
    }

    @Override
    public void validate(String value) {
        // Checks only for emptiness; a non-empty value passes whatever its format.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyMmidException(field_name + " Can't be blank.");
        }

    }

}
