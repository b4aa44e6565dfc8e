/*
 * Hosts one report screen picked by the caller. onCreate reads the user id and balance from the
 * local profile database, shows the balance with a rupee sign, and picks a fragment from the
 * REPORT extra. That fragment is then placed in fragment_container_report, while the back layout
 * closes the screen.
 */
package com.welbenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.fragment.AEPSFragment;
import com.welbenor.fragment.AllBillPaymentFragment;
import com.welbenor.fragment.AllTransactionFragment;
import com.welbenor.fragment.MTransactionFragment;
import com.welbenor.fragment.PaidTransactionFragment;
import com.welbenor.fragment.ReceivedTransactionFragment;
import com.welbenor.fragment.RefundMoneyFragment;
import com.welbenor.fragment.TransferLogFragment;
import com.welbenor.model.ProfileModel;

public class RootActivity extends BaseActivity {

    Fragment fragment = null;
    String report;
    CustomTextView input_balance, title;
    LinearLayout bck_ly;
    CoordinatorLayout coordinatorLayout;
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    String balance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (CustomTextView) findViewById(R.id.title);
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        db = new DBHandler(RootActivity.this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        balance = profileDB.getBalance();
        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        input_balance = (CustomTextView) findViewById(R.id.input_balance);
        // The stored balance string is shown unchanged after the rupee sign, so "500" is displayed
        // as "₹ 500".
        input_balance.setText("\u20B9 " + balance);
        Bundle extras = getIntent().getExtras();
        // Without any extras the title keeps its layout text and report falls back to the recharge
        // key, which selects AllTransactionFragment below.
        if (extras != null) {
            report = extras.getString("REPORT");
            title.setText(report);
        } else {
            report = "Recharege";
        }


        // Labels are matched whole but without regard to case, so "dmt report" still selects
        // MTransactionFragment; any label not listed falls back to AllTransactionFragment.
        if (report.equalsIgnoreCase("Recharege")) {
            fragment = new AllTransactionFragment();
        } else if (report.equalsIgnoreCase("DMT Report")) {
            fragment = new MTransactionFragment();
        } else if (report.equalsIgnoreCase("AEPS Report")) {
            fragment = new AEPSFragment();
        } else if (report.equalsIgnoreCase("Bill Payment")) {
            fragment = new AllBillPaymentFragment();
        } else if (report.equalsIgnoreCase("Transaction Log")) {
            fragment = new TransferLogFragment();
        } else if (report.equalsIgnoreCase("Fund Transfer")) {
            fragment = new PaidTransactionFragment();
        } else if (report.equalsIgnoreCase("Receive Fund")) {
            fragment = new ReceivedTransactionFragment();
        } else if (report.equalsIgnoreCase("Refund Report")) {
            fragment = new RefundMoneyFragment();
        } else {
            fragment = new AllTransactionFragment();
        }
        FragmentTransaction transaction;
        transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container before adding the chosen one, and
        // commit schedules the change rather than running it at once.
        transaction.replace(R.id.fragment_container_report, fragment);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
