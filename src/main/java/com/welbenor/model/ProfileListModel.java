package com.welbenor.model;

/**
 * A bank of the payment-request bank list.
 */
public class ProfileListModel {
    /**
     * Gson fills both fields from the "id" and "name" keys. id has no getter and is read from the
     * field.
     */
    public String id;
    public String name;

    public String getName() {
        return name;
    }
}
