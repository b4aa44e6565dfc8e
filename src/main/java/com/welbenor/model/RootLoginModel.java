package com.welbenor.model;

/**
 * Reply envelope of the login, signup and account-change calls: a top-level status and message,
 * and json_data.
 */
public class RootLoginModel {
    public String status;
    public String message;
    /**
     * The profile of the reply. It is null when json_data is absent, so check status first.
     */
    public ProfileModel json_data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ProfileModel getJson_data() {
        return json_data;
    }
}
