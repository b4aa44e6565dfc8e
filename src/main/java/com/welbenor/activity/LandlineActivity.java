package com.welbenor.activity;

import android.os.Bundle;

/**
 * Landline bill payment: BroadbandActivity's bill flow (billers, biller details, bill fetch or
 * commission, confirmation, payment) for landline billers.
 */
public class LandlineActivity extends BroadbandActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has bound title, so it replaces the parent's text.
        title.setText("Landline Bill Payment");
    }

    /**
     * Switches the inherited BroadbandActivity flow to landline billers.
     */
    @Override
    protected String billerType() {
        return "landline";
    }

    /**
     * Replaces the parent's biller name for this bill kind.
     */
    @Override
    protected String billerName() {
        return "Landline";
    }
}
