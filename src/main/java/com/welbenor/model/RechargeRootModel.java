package com.welbenor.model;

/**
 * Reply envelope of the recharge, bill and wallet calls: a top-level status and message, and json_data.
 */
public class RechargeRootModel {
    public String status;
    public String message;
    /**
     * Left null when the reply carries no json_data key, so check status first.
     */
    public MobileRechargeModel json_data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public MobileRechargeModel getJson_data() {
        return json_data;
    }
}
