/*
 * Rejects a blank amount by throwing EmptyAmountException; the label in the message can be
 * replaced through the one-argument constructor.
 */
package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.EmptyAmountException;

public class AmountValidationRule implements ValidationRule {
    /**
     * Label used at the start of the message; by default it reads "Amount Can't be blank.".
     */
    private String field_name = "Amount";

    public AmountValidationRule() {
    }

    public AmountValidationRule(String field_name)
    {
        this.field_name = field_name;
    }

    @Override
    public void validate(String value) {
        // Checks only for emptiness, so any non-empty text passes, whether or not it is numeric.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new EmptyAmountException(field_name + " Can't be blank.");
        }

    }

}
