package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.PasswordException;

/**
 * Rejects a blank password by throwing PasswordException with the fixed message "Password Can't be
 * blank.".
 */
public class PasswordValidationRule implements ValidationRule {

    @Override
    public void validate(String value) {
        // Checks only for emptiness; no strength or length rule applies.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new PasswordException("Password Can't be blank.");
        }

    }

}
