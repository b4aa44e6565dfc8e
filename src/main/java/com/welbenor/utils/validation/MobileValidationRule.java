package com.welbenor.utils.validation;

import com.welbenor.utils.UIFieldValidation;
import com.welbenor.utils.exception.InvalidMobileException;

/**
 * Validates a mobile number in two ordered steps, throwing InvalidMobileException at the first
 * step that fails.
 */
public class MobileValidationRule implements ValidationRule {

    @Override
    public void validate(String value) {
        // The blank check runs first, so empty input gets "Mobile Can't be blank." rather than the
        // format message.
        if (UIFieldValidation.isFieldEmpty(value)) {
            throw new InvalidMobileException("Mobile Can't be blank.");
        }
        // Format is judged by UIFieldValidation.isPhoneNumberValid.
        if (!UIFieldValidation.isPhoneNumberValid(value)) {
            throw new InvalidMobileException("Enter valid mobile no.");
        }

    }

}
