package com.welbenor.utility;

/**
 * Helpers for the payment gateway's form fields.
 */
public class ServiceUtility {

    public static Object chkNull(Object data) {
        return data == null ? "" : data;
    }

    /**
     * Each pair ends with "&". ("amount", "10") gives "amount=10&", and a null value gives
     * "amount=&".
     */
    public static String addToPostParams(String name, String value) {
        return name + "=" + (value == null ? "" : value) + "&";
    }
}
