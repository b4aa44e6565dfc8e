/*
 * Reads the user id and mobile number from the starting intent and sets up a pin entry whose code
 * is checked for length when the forward button is tapped. The forward button gets its click
 * handler only once the pin view reports entered data, so taps before that do nothing.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.goodiebag.pinview.Pinview;
import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.utils.Utilities;

public class OTPVerificationActivity extends BaseActivity {

    private static final String TAG = "OTPVerificationActivity";
    CoordinatorLayout coordinatorLayout;
    ImageView forward_otp;
    Pinview pinview1;
    String otp, mobile, userid;
    DBHandler db;
    TextView btn_resend_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        Intent intent = getIntent();
        // Both extras are null if the caller did not set them; nothing here checks them.
        userid = intent.getStringExtra("USERID");
        mobile = intent.getStringExtra("MOBILE");

        init();
    }

    public void init() {
        db = new DBHandler(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        forward_otp = (ImageView) findViewById(R.id.forward_otp);
        btn_resend_otp = (TextView) findViewById(R.id.btn_resend_otp);
        pinview1 = (Pinview) findViewById(R.id.pinview);

        pinview1.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Each entry event replaces the handler, and the handler reads the otp field when
                // tapped, so it always checks the latest entered value.
                otp = pinview.getValue();
                forward_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input asks for a code; a code of five or fewer characters, such as
                        // 12345, gets the invalid toast, while 123456 passes on to the network
                        // check.
                        if (!otp.equals("")) {
                            if (otp.length() > 5) {
                                if (Utilities.isNetworkAvailable(OTPVerificationActivity.this)) {

                                } else {
                                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                                }
                            } else {
                                Toast.makeText(OTPVerificationActivity.this, "Enter valid OTP", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(OTPVerificationActivity.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        btn_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.isNetworkAvailable(OTPVerificationActivity.this)) {

                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
            }
        });
    }
}
