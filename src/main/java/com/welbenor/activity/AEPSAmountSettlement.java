/*
 * Loads the AEPS balance when the screen opens, then lets the user move an entered amount to the
 * settlement bank or to the main wallet. Both calls go through one AsyncTask: an empty second
 * argument asks for the profile, and any other value is the amount to move. A successful move
 * clears the field and fetches the profile again, so the balance on screen follows the move.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.managers.JSONParser;
import com.welbenor.utils.URLConstants;
import com.welbenor.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Shows the AEPS balance and moves an amount of it to the settlement bank or to the main wallet;
 * its link opens AEPSSettleAccountAddActivity to add the settlement bank.
 */
public class AEPSAmountSettlement extends BaseActivity implements View.OnClickListener {
    CoordinatorLayout coordinatorLayout;
    TextView aeps_balance;
    EditText edt_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_amount_settlement);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        aeps_balance = (TextView) findViewById(R.id.aeps_balance);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        findViewById(R.id.bck_ly).setOnClickListener(this);
        findViewById(R.id.btn_bank).setOnClickListener(this);
        findViewById(R.id.btn_wallet).setOnClickListener(this);
        findViewById(R.id.add_account).setOnClickListener(this);
        // The second argument is empty, so this request reads the profile and fills the balance
        // line.
        new SettlementAsyncTask().execute("https://payments.example/ws/dg_customerinfo.php", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bck_ly:
                finish();
                break;
            case R.id.add_account:
                startActivity(new Intent(this, AEPSSettleAccountAddActivity.class));
                break;
            // Only btn_bank and btn_wallet reach here; the amount is checked only for being empty
            // and is sent as typed.
            default:
                String amount = edt_amount.getText().toString();
                if (amount.isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Please Enter Amount");
                } else {
                    // btn_bank posts to the move-to-bank URL and btn_wallet to the wallet one; for
                    // example, typing 500 and tapping btn_bank sends amount=500 to the bank URL.
                    new SettlementAsyncTask().execute(v.getId() == R.id.btn_bank
                            ? URLConstants.User_aeps_move_to_bank : URLConstants.User_aeps_move_tojpi, amount);
                }
        }
    }

    /** Posts to params[0]: the profile call when params[1] is empty, else a move of that amount. */
    private class SettlementAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute, so each task instance handles the reply
         * to the call it made.
         */
        boolean move;

        SettlementAsyncTask() {
            // The progress dialog opens as soon as a task is created and is closed first thing in
            // onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // A non-empty amount marks a move; the profile call sends action=profile in place of
            // an amount.
            move = !params[1].isEmpty();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", String.valueOf(profileDB.getUserid()));
            hashMap.put("auth_token", Auth_token);
            hashMap.put(move ? "amount" : "action", move ? params[1] : "profile");
            return new JSONParser().makeHttpRequest(params[0], "POST", hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            Utilities.exitdialog(dialog);
            try {
                JSONObject json_data = new JSONObject(result).getJSONObject("json_data");
                // A status other than true, in any letter case, shows the server's message and
                // changes nothing else on screen.
                if (!json_data.optString("status").equalsIgnoreCase("true")) {
                    Utilities.showDialog(coordinatorLayout, json_data.optString("message"));
                } else if (move) {
                    Utilities.showDialog(coordinatorLayout, json_data.optString("message"));
                    edt_amount.setText("");
                    // A new task is needed because an AsyncTask instance can run only once.
                    new SettlementAsyncTask().execute("https://payments.example/ws/dg_customerinfo.php", "");
                } else {
                    aeps_balance.setText("AEPS Balance: ₹ " + json_data.optString("aepsbalance"));
                }
            } catch (JSONException | NullPointerException e) {
                // Reached when the reply is null, is not JSON or has no json_data object.
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
        }
    }
}
