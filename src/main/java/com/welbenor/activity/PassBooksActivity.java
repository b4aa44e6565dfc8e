/*
 * Shows the user's wallet balance and a set of report cards, each opening RootActivity with a
 * REPORT extra that names the report. The balance first comes from the locally stored profile in
 * onCreate and is then replaced by the server value each time the screen resumes, through
 * getBalanceAsyncTask. onClick sends every card to the same activity; which reports open depends
 * on the reseller type in the stored profile, and the rest show a Coming Soon toast.
 */
package com.welbenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PassBooksActivity extends BaseActivity implements View.OnClickListener {

    CoordinatorLayout coordinatorLayout;
    LinearLayout bck_ly;
    /**
     * Each card is registered with this activity as its click listener, so onClick tells them
     * apart by view id.
     */
    CardView fund_transfer, Transaction_history, bill_payment, layout_dmt, receive_mon, refund_mon, aeps, recharge_row;
    CustomTextView title, input_balance;
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    /**
     * Balance string from the local profile, shown until a server reply replaces it.
     */
    String balance;
    Fragment fragment = null;
    ScrollView row_report;
    FileEncryptionManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        title = (CustomTextView) findViewById(R.id.title);
        title.setText("Transaction Report");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        db = new DBHandler(this);
        // The stored profile supplies the user id for the balance request and the reseller type
        // that onClick checks on each tap.
        profileDB = db.getAllData();

        userid = profileDB.getUserid();
        balance = profileDB.getBalance();
        fm = FileEncryptionManager.getInstance();

        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        input_balance = (CustomTextView) findViewById(R.id.input_balance);
        // Shows the stored value at once, for example ₹ 250 if the profile holds 250, so the text
        // is filled while the request runs.
        input_balance.setText("₹ " + balance);
        recharge_row = (CardView) findViewById(R.id.recharge_row);
        layout_dmt = (CardView) findViewById(R.id.layout_dmt);
        Transaction_history = (CardView) findViewById(R.id.Transaction_history);
        aeps = (CardView) findViewById(R.id.aeps);
        bill_payment = (CardView) findViewById(R.id.bill_payment);
        fund_transfer = (CardView) findViewById(R.id.fund_transfer);
        receive_mon = (CardView) findViewById(R.id.receive_mon);
        refund_mon = (CardView) findViewById(R.id.refund_mon);

        recharge_row.setOnClickListener(this);
        layout_dmt.setOnClickListener(this);
        Transaction_history.setOnClickListener(this);
        aeps.setOnClickListener(this);
        bill_payment.setOnClickListener(this);
        fund_transfer.setOnClickListener(this);
        receive_mon.setOnClickListener(this);
        refund_mon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // onResume runs after onCreate and on each return from a report, so the balance is fetched
        // again every time; offline, the last shown value stays.
        super.onResume();
        if (Utilities.isNetworkAvailable(PassBooksActivity.this)) {
            getBalanceAsyncTask excuse = new getBalanceAsyncTask(PassBooksActivity.this);
            excuse.execute();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case passes a fixed REPORT string, such as Recharege or DMT Report, to
        // RootActivity; a view id not listed here does nothing.
        switch (view.getId()) {
            case R.id.recharge_row:
                // Only reseller type 3, compared ignoring case, opens this report; any other type
                // gets the Coming Soon toast and no screen change. The same check guards the DMT
                // and bill payment cards.
                if (profileDB.getResellertype().equalsIgnoreCase("3")) {
                    Intent i = new Intent(PassBooksActivity.this, RootActivity.class);
                    i.putExtra("REPORT", "Recharege");
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_dmt:
                if (profileDB.getResellertype().equalsIgnoreCase("3")) {
                    Intent i = new Intent(PassBooksActivity.this, RootActivity.class);
                    i.putExtra("REPORT", "DMT Report");
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bill_payment:
                if (profileDB.getResellertype().equalsIgnoreCase("3")) {
                    Intent i = new Intent(PassBooksActivity.this, RootActivity.class);
                    i.putExtra("REPORT", "Bill Payment");
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
                }
                break;
            // Fund transfer, received funds, refunds and the transaction log open for every
            // reseller type.
            case R.id.fund_transfer:
                Intent j = new Intent(PassBooksActivity.this, RootActivity.class);
                j.putExtra("REPORT", "Fund Transfer");
                startActivity(j);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.receive_mon:
                Intent k = new Intent(PassBooksActivity.this, RootActivity.class);
                k.putExtra("REPORT", "Receive Fund");
                startActivity(k);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.refund_mon:
                Intent l = new Intent(PassBooksActivity.this, RootActivity.class);
                l.putExtra("REPORT", "Refund Report");
                startActivity(l);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.Transaction_history:
                Intent m = new Intent(PassBooksActivity.this, RootActivity.class);
                m.putExtra("REPORT", "Transaction Log");
                startActivity(m);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.aeps:
                // Both branches start the same AEPS report, so the reseller type does not change
                // the result for this card.
                if (profileDB.getResellertype().equalsIgnoreCase("3")) {
                    Intent n = new Intent(PassBooksActivity.this, RootActivity.class);
                    n.putExtra("REPORT", "AEPS Report");
                    startActivity(n);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent n = new Intent(PassBooksActivity.this, RootActivity.class);
                    n.putExtra("REPORT", "AEPS Report");
                    startActivity(n);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
        }

    }


    /**
     * Fetches the profile from the server to refresh the balance; the constructor calls
     * Utilities.showdialog, so the dialog appears when the task is created, before execute.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        public getBalanceAsyncTask(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> paramsList = new HashMap<String, String>();
            paramsList.put("userid", String.valueOf(userid));
            paramsList.put("auth_token", Auth_token);
            // The action value profile, sent with the user id and auth token, asks the customer
            // info endpoint for the profile that carries the balance.
            paramsList.put("action", "profile");
            return new JSONParser().makeHttpRequest("https://api.rechargehub.example/ws/dg_customerinfo.php", "POST", paramsList);

        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The dialog closes before parsing, so a bad reply still leaves it closed.
            Utilities.exitdialog(dialog);
            try {
                // A null response becomes an empty string, which JSONObject rejects with a
                // JSONException; that is only printed, and the balance text stays as it was.
                JSONObject jsonObject1 = new JSONObject(response == null ? "" : response);
                JSONObject JsonObject = jsonObject1.getJSONObject("json_data");
                // optString gives an empty string for a missing status, which counts as failure;
                // on success the balance text is replaced, so a reply balance of 480 shows ₹ 480,
                // and on failure the server's message, empty if absent, is shown instead.
                if (JsonObject.optString("status").equalsIgnoreCase("true")) {
                    input_balance.setText("₹ "+JsonObject.optString("balance"));
                } else {
                    Utilities.showDialog(coordinatorLayout,JsonObject.optString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

}
