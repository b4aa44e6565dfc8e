/*
 * Activity that only inflates the postpaid recharge layout in onCreate; it wires no views,
 * listeners or network calls.
 */
package com.welbenor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.R;

public class PostpaidRechargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpaid_recharge);
    }
}
