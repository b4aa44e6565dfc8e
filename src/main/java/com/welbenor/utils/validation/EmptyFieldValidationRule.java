/*
 * General blank-field check that throws EmptyFieldException, labelled with whatever field name the
 * caller passes.
 */
package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyFieldException;

public class EmptyFieldValidationRule implements ValidationRule {
    /**
     * Fallback label when the no-argument constructor is used, giving "field Can't be blank.".
     */
    private String field_name="field";

    public EmptyFieldValidationRule(String field_name) {
        this.field_name = field_name;
    }

    public EmptyFieldValidationRule() {
    }

    @Override
    public void validate(String value) {
        // Emptiness is decided by UIFieldValidation.isFieldEmpty; any non-empty value passes.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyFieldException(field_name+" Can't be blank.");
        }

    }

}
