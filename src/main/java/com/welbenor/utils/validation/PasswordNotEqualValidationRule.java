package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.PasswordException;
import com.welbenor.utils.exception.PasswordNotEqualException;

/**
 * Checks a password confirmation in two ordered steps, stopping at the first step that fails.
 */
public class PasswordNotEqualValidationRule implements FieldNotEqualRule {

    @Override
    public void validate(String password, String confirmPassword) {
        // Only the confirmation is tested for emptiness here, and this runs before the comparison,
        // so a blank confirmation raises PasswordException instead of a mismatch.
        if (UIFieldValidation.isFieldEmpty(confirmPassword)) {
            throw new PasswordException("Confirm Password Can't be blank.");
        }
        // String.equals is exact and case-sensitive: "abc" against "ABC" throws
        // PasswordNotEqualException.
        if (!password.equals(confirmPassword)) {
            throw new PasswordNotEqualException("Password and confirm password doesn't match");
        }
    }
}
