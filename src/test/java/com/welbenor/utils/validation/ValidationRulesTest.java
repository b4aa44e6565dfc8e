/*
 * Checks the messages the validation rules throw: validate returns normally for good input and
 * throws a RuntimeException whose message must match exactly. refused wraps that pattern for
 * one-value rules; the password rule takes two values and is checked inline.
 */
package com.welbenor.utils.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

    private static void refused(ValidationRule rule, String value, String message) {
        try {
            rule.validate(value);
            // fail throws an AssertionError, which is not a RuntimeException, so an accepted value
            // is not caught below and fails the test.
            fail("accepted " + value);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void mobileNumbersAreTenDigits() {
        new MobileValidationRule().validate("9876543210");
        // A single space counts as blank, so it gets the blank message, not the invalid-number
        // one.
        refused(new MobileValidationRule(), " ", "Mobile Can't be blank.");
        refused(new MobileValidationRule(), "98765", "Enter valid mobile no.");
        // Ten characters are not enough: letters make the number invalid too.
        refused(new MobileValidationRule(), "98765432ab", "Enter valid mobile no.");
    }

    @Test
    public void emailsNeedAnAddressForm() {
        new EmailValidationRule().validate("asha@shop.example");
        refused(new EmailValidationRule(), "", "Email Can't be blank.");
        refused(new EmailValidationRule(), "asha.shop", "Enter valid email.");
    }

    @Test
    public void blankFieldsAreRefusedUnderTheirName() {
        new AmountValidationRule().validate("100");
        // The name given to the constructor starts the message, and null is refused as blank.
        refused(new AmountValidationRule("Recharge amount"), null, "Recharge amount Can't be blank.");
    }

    @Test
    public void aConfirmedPasswordMustMatch() {
        new PasswordNotEqualValidationRule().validate("Secret1", "Secret1");
        try {
            // The two values differ only in case, so the comparison must be case-sensitive.
            new PasswordNotEqualValidationRule().validate("Secret1", "secret1");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Password and confirm password doesn't match", e.getMessage());
        }
    }
}
