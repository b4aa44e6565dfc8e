package com.welbenor.activity;

import android.os.Bundle;

/**
 * Electricity bill payment: GasActivity's bill flow (billers, biller details, bill fetch or
 * commission, confirmation, payment) for electricity billers.
 */
public class ElectricityActivity extends GasActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has bound title, and replaces the parent's text.
        title.setText("Electricity Bill Payment");
    }

    /**
     * The biller type the inherited GasActivity flow uses for electricity.
     */
    @Override
    protected String billerType() {
        return "electricity";
    }
}
