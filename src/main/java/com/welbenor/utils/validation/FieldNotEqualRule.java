/*
 * Contract for validating two inputs together, such as a password and its confirmation.
 */
package com.welbenor.utils.validation;

public interface FieldNotEqualRule {

    void validate(String password, String confirmPassword);

}
