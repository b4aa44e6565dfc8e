/*
 * Shows the result of a failed add-money attempt using values passed in the launching Intent's
 * extras, and lets the user go back to MasterActivity. onCreate sets up the toolbar with an up
 * arrow and then calls init. init reads the extras, binds the text views, fills them in and wires
 * the button. Both the button and the up arrow finish this screen, but only the button first
 * starts MasterActivity.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;

public class PaymentAddFailureActivity extends BaseActivity {
    private CoordinatorLayout coordinatorLayout;
    String getAmount, getNumber, getTrandate, getReferanceno, getTranid, getStatus, getOperator, getPhone, message, fullName;
    CustomTextView txv_success, txv_rupees, txv_bank, txv_date, txv_reference_no, txv_acc_no, txv_transact;
    Button btn_recharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.hint_success);
        init();
    }

    public void init() {

        // Each extra is read with Bundle.getString, so a key missing from the bundle gives null,
        // and the concatenations below then show the text "null".
        getAmount = getIntent().getExtras().getString("AMOUNT");
        getReferanceno = getIntent().getExtras().getString("ORDER_ID");
        message = getIntent().getExtras().getString("MESSAGE");
        getStatus = getIntent().getExtras().getString("PAYMENT_STATUS");
        getTrandate = getIntent().getExtras().getString("RECHARGE_DATE");
        getNumber = getIntent().getExtras().getString("RECHARGE_NO");
        fullName = getIntent().getExtras().getString("FULL_NAME");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        //----- Custom Text View
        txv_success = (CustomTextView) findViewById(R.id.txv_success);
        txv_rupees = (CustomTextView) findViewById(R.id.txv_rupees);
        txv_reference_no = (CustomTextView) findViewById(R.id.txv_reference_no);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        txv_bank = (CustomTextView) findViewById(R.id.txv_bank);
        txv_acc_no = (CustomTextView) findViewById(R.id.txv_acc_no);
        txv_transact = (CustomTextView) findViewById(R.id.txv_transact);
        txv_date = (CustomTextView) findViewById(R.id.txv_date);

        // Prefixing "" turns a null message into the text "null" instead of passing null to
        // setText.
        txv_success.setText("" + message);
        // For example, with AMOUNT "500" this reads "Sorry <name> Rs.500 is not Added!".
        txv_rupees.setText("Sorry " + fullName + " Rs." + getAmount + " is not Added!");
        // The same ORDER_ID value is shown twice: here as the transaction number and again below
        // as the order id.
        txv_reference_no.setText("Transaction No. " + getReferanceno);
        txv_bank.setText("Status: " + message);
        txv_transact.setText("Order Id: " + getReferanceno);
        txv_date.setText("Tran Date: " + getTrandate);

        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting MasterActivity and then finishing removes this result screen from the
                // back stack, so Back does not return to it.
                Intent intent = new Intent(PaymentAddFailureActivity.this, MasterActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow only closes this screen, without opening MasterActivity; other
        // menu items go to the base class.
        if (id == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
