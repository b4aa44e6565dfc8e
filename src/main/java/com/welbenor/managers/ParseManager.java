package com.welbenor.managers;

import com.google.gson.Gson;

/**
 * Turns a backend reply into its model with Gson; the JSON keys are the models' field names.
 */
public class ParseManager {

    /**
     * Null or empty text gives null, and malformed JSON throws. Keys that are absent leave fields
     * at their defaults.
     */
    public static <T> T parseServerResponse(String response, Class<T> returnClass) {
        return new Gson().fromJson(response, returnClass);
    }
}
