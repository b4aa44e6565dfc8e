/*
 * Shows a failed-payment screen built from string extras in the launching Intent and offers a way
 * back to MasterActivity. onCreate inflates the layout and calls init, which reads the extras,
 * binds the views and fills them with formatted text. The button opens MasterActivity and closes
 * this screen.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;

public class FailureActivity extends BaseActivity {

    String getAmount,message,getPhone,getReferanceno,fullName,getStatus, getTrandate,getNumber,getTranid,getOperator;
    Button btn_recharge;
    CustomTextView txv_success;
    CustomTextView txv_rupees;
    CustomTextView txv_reference_no,txv_bank;
    CustomTextView txv_acc_no,txv_date;
    CustomTextView  txv_transact;
    private CoordinatorLayout coordinatorLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure);
        init();

    }

    public void init(){

        // The launching Intent must carry extras: getExtras() returns null otherwise and this line
        // throws. A missing key yields null instead.
        getAmount=getIntent().getExtras().getString("AMOUNT");
        getReferanceno=getIntent().getExtras().getString("ORDER_ID");
        message=getIntent().getExtras().getString("MESSAGE");
        getStatus=getIntent().getExtras().getString("PAYMENT_STATUS");
        getTrandate=getIntent().getExtras().getString("RECHARGE_DATE");
        getNumber=getIntent().getExtras().getString("RECHARGE_NO");
        fullName=getIntent().getExtras().getString("FULL_NAME");




        coordinatorLayout = (CoordinatorLayout)findViewById( R.id.coordinatorLayout );
        txv_success = (CustomTextView)findViewById( R.id.txv_success);
        txv_rupees = (CustomTextView)findViewById( R.id.txv_rupees);
        txv_reference_no = (CustomTextView)findViewById( R.id.txv_reference_no);
        btn_recharge = (Button)findViewById( R.id.btn_recharge);
        txv_bank = (CustomTextView)findViewById( R.id.txv_bank);
        txv_acc_no = (CustomTextView)findViewById( R.id.txv_acc_no);
        txv_transact = (CustomTextView)findViewById( R.id.txv_transact);
        txv_date = (CustomTextView)findViewById( R.id.txv_date);

        // Concatenating with an empty string turns a null message into the text "null" rather than
        // passing null to setText.
        txv_success.setText(""+message);
        // For example, fullName "A" and amount "50" give "Hey A Rs.50 is Failed, Amount Refunded."
        txv_rupees.setText("Hey "+fullName+" Rs."+getAmount+" is Failed, Amount Refunded.");
        txv_reference_no.setText("Transaction No. "+getReferanceno );
        txv_bank.setText("Status: "+ getStatus);
        // The same ORDER_ID value appears here and in the transaction number line above.
        txv_transact.setText("Order Id: "+getReferanceno);
        txv_date.setText( getTrandate);

        btn_recharge = (Button)findViewById( R.id.btn_recharge);
        btn_recharge.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FailureActivity.this, MasterActivity.class);
                // Calling finish after starting MasterActivity removes this screen from the back
                // stack, so pressing back does not return to it.
                startActivity(intent);
                finish();
            }
        } );
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the toolbar home (up) item is handled here; every other item goes to the
        // superclass.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return false;
    }


}
