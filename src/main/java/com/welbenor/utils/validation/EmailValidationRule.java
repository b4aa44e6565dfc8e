/*
 * Validates an email in two ordered steps, throwing InvalidMailException at the first step that
 * fails.
 */
package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.InvalidMailException;

public class EmailValidationRule implements ValidationRule {

    @Override
    public void validate(String value) {
        // The blank check comes first, so empty input reports "Email Can't be blank." and never
        // reaches the format check.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new InvalidMailException("Email Can't be blank.");
        }
        // Format is judged by UIFieldValidation.isEmailValid; a non-empty but badly formed value
        // gives "Enter valid email.".
        if (!UIFieldValidation.isEmailValid(value)) {
            throw new InvalidMailException("Enter valid email.");
        }
    }

}
