package com.welbenor.utils.validation;

import android.content.Context;

/**
 * A check of device state rather than of user input.
 */
public interface SystemValidationRule {
    /**
     * @param context Check context of internet availability.
     * @throws InternetNotAvailableException
     */
    void validate(Context context);
}
