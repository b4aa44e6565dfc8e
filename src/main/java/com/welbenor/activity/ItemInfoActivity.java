/*
 * Shows a static item information screen by inflating its layout, with no other logic or state.
 */
package com.welbenor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welbenor.R;

public class ItemInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_info);
    }
}
