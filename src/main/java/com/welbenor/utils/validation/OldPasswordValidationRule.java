/*
 * Rejects a blank old password by throwing OldPasswordException with the fixed message "Password
 * Can't be blank."; it has no label to set.
 */
package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.OldPasswordException;

public class OldPasswordValidationRule implements ValidationRule {

    @Override
    public void validate(String value) {
        // Checks only for emptiness; no length or content rule applies.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new OldPasswordException("Password Can't be blank.");
        }

    }

}
