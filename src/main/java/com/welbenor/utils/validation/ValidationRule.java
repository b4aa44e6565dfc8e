package com.welbenor.utils.validation;

/**
 * Implementations throw a subtype of IllegalArgumentException on failure and return normally on
 * success.
 */
public interface ValidationRule {
    /**
     * @param value Checks when any of the validation condition breaks.
     * @throws IllegalArgumentException
     */
    void validate(String value);
}
