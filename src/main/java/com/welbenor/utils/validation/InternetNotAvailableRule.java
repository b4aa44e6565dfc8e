/*
 * Checks connectivity through Utilities.isNetworkAvailable with the given Android Context, and
 * throws unchecked InternetNotAvailableException when no network is reported.
 */
package com.welbenor.utils.validation;

import android.content.Context;

import com.welbenor.utils.Utilities;
import com.welbenor.utils.exception.InternetNotAvailableException;

public class InternetNotAvailableRule implements SystemValidationRule {
    @Override
    public void validate(Context context) {
        // The Context is handed straight to Utilities; this class adds no check of its own.
        if (!Utilities.isNetworkAvailable(context)) {
            throw new InternetNotAvailableException("Error in connection! Please try again..");
        }
    }
}
