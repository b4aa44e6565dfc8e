/*
 * Opens a screen that only shows the activity_restaurent layout, with no logic or listeners of its
 * own.
 */
package com.welbenor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.R;

public class RestaurentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurent);
    }
}
