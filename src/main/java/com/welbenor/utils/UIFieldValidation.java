/*
 * Static checks on text that trim first, so surrounding spaces never decide a result.
 */
package com.welbenor.utils;

import android.util.Patterns;

/**
 * The field checks that the validation rules build on.
 */
public class UIFieldValidation {

    public static boolean isFieldEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Requires exactly ten digits, so "98765 43210" fails; null throws, so check isFieldEmpty
     * first.
     */
    public static boolean isPhoneNumberValid(String value) {
        return value.trim().matches("[0-9]{10}");
    }

    public static boolean isEmailValid(String value) {
        return Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }
}
