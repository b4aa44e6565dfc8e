/*
 * Lets the user pick a KYC document option, accept the terms and then open a terms dialog. init
 * wires the radio buttons, checkbox, back row and continue button to the single onClick handler.
 * That handler records the chosen option in KycType, closes the screen, or opens the dialog only
 * when the terms box is ticked. The dialog's button opens an in-app web page and then dismisses
 * the dialog.
 */
package com.welbenor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.utils.Utilities;

public class WalletKycActivity extends BaseActivity implements View.OnClickListener {


    private CoordinatorLayout coordinatorLayout;
    TextView title, edt_message_mob;
    LinearLayout bck_ly;
    Button btn_uploadadhar, btn_pan, btn_uploadshop, resent, submit_button_kyc, btn_continue;
    RadioButton adhar_upload, adhar_pan;
    CheckBox checkbox_termcond;
    /**
     * Stays null until a radio button is clicked and found checked.
     */
    String KycType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_kyc);
        // init must run after setContentView, because findViewById searches the inflated layout
        // and would return null before it.
        init();
    }

    public void init() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("Upload KYC Document");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        adhar_upload = (RadioButton) findViewById(R.id.adhar_upload);
        adhar_pan = (RadioButton) findViewById(R.id.adhar_pan);
        checkbox_termcond = (CheckBox) findViewById(R.id.checkbox_termcond);
        btn_continue = (Button) findViewById(R.id.btn_continue);

        // All five views share this activity as their listener, so onClick tells them apart by
        // view id.
        adhar_upload.setOnClickListener(this);
        adhar_pan.setOnClickListener(this);
        bck_ly.setOnClickListener(this);
        checkbox_termcond.setOnClickListener(this);
        btn_continue.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adhar_upload:
                // The isChecked guard leaves KycType unchanged unless the button ends up checked,
                // and clicking the other option overwrites it with that option's value.
                if (adhar_upload.isChecked()) {
                    KycType = "Aadhar";
                }

                break;
            case R.id.bck_ly:
                finish();
                break;
            case R.id.adhar_pan:
                if (adhar_pan.isChecked()) {
                    KycType = "Aadharpan";
                }
                break;
            case R.id.btn_continue:
                // Continuing without ticking the terms checkbox only shows a message on the
                // coordinator layout and keeps the user on this screen.
                if (checkbox_termcond.isChecked()) {
                    getDocumentrequaired();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Please Select Term & Condition!");
                }

                break;
        }
    }

    // Shows the KYC terms dialog with a shortcut to generate an e-Aadhaar.
    private void getDocumentrequaired() {
        // A new Dialog is built on every continue press and stored in the inherited dialog field,
        // which both click listeners below dismiss.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.term_condition_kyc);
        // The size is set after setContentView so the dialog spans the screen width while its
        // height fits its content.
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        Button resent = (Button) dialog.findViewById(R.id.resent);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);

        resent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletKycActivity.this, WebvieweServicesActivity.class);
                intent.putExtra("fileUrl", " https://eaadhaar.uidai.gov.in/#/");
                intent.putExtra("Title",  "Generate e-Aadhar");
                // With CLEAR_TOP, activities above an existing instance of the web activity in the
                // task are closed first.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Dismissing after starting the web page means returning here shows this screen
                // without the dialog.
                dialog.dismiss();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
