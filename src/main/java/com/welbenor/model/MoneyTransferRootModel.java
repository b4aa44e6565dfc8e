package com.welbenor.model;

/**
 * Reply envelope of the money transfer calls: a top-level status and message, and json_data.
 */
public class MoneyTransferRootModel {
    public String status;
    public String message;
    /**
     * Left null when the reply has no json_data key, so read status first.
     */
    public MoneyTransferModel json_data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public MoneyTransferModel getJson_data() {
        return json_data;
    }
}
