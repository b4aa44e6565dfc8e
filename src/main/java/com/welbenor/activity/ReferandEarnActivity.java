/*
 * Shows a refer-and-earn screen: its submit button shares a fixed referral message as plain text,
 * and its back area closes the screen. onCreate loads the stored profile for the user id and gets
 * the encryption manager instance, then init binds the views and wires both clicks.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;

public class ReferandEarnActivity extends BaseActivity {
    // Main Objects
    EditText edt_old_pin, edt_new_pin, edt_confirm_pin;
    String getNewpin, getOldpin, getConfirmpin;
    LinearLayout bck_ly;
    FileEncryptionManager fm;
    ProfileModel profileDB;
    DBHandler db;
    Button btn_submit;
    protected boolean isStart = false;
    private CoordinatorLayout coordinatorLayout;
    int userid;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referand_earn);

        db = new DBHandler(ReferandEarnActivity.this);
        profileDB = db.getAllData();
        // Requires a stored profile; the user id is read from it.
        userid = profileDB.getUserid();

        fm = FileEncryptionManager.getInstance();
        init();
    }

    public void init() {
        title = findViewById(R.id.title);
        // The title is set in code, so the layout's own text is replaced.
        title.setText("Refer & Earn Money");
        bck_ly = findViewById(R.id.bck_ly);
        edt_old_pin = findViewById(R.id.edt_old_pin);
        edt_new_pin = findViewById(R.id.edt_new_pin);
        edt_confirm_pin = findViewById(R.id.edt_confirm_pin);
        btn_submit = findViewById(R.id.btn_submit);
        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_MAIN);
                    // The action becomes ACTION_SEND, so apps that accept plain text receive the
                    // referral message.
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,"Use Rechargely for instant mobile recharge, money transfers & more! Get ₹10");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    // Any failure while starting the share is shown as a toast instead of crashing
                    // the screen.
                    Toast.makeText(ReferandEarnActivity.this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
