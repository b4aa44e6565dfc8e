/*
 * Runs a quick electricity bill payment screen. onCreate reads the stored user profile and the
 * consumer number and registered mobile from the launching intent, then init binds the views and
 * routes their clicks to onClick. The fetch button checks six input fields and starts
 * ElectircityPaymentbillAsyncTask, which posts a bill check off the UI thread. When the reply's
 * status is TRUE, the task swaps the first row group for the second and stores the request id and
 * total amount in activity fields. The pay button checks its inputs and records the chosen pay
 * mode in getWallet.
 */
package com.welbenor.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every registered button lands in onClick and is told
 * apart by view id.
 */
public class QuickBillPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the stored profile in onCreate and sent as "userid" in each bill check request.
     */
    int userid;
    String name, email, getPhone;
    /**
     * Written only when a bill check succeeds; it holds the server's "requestid" text, or "" if
     * that key is absent.
     */
    String RequestID;
    Context context;
    /**
     * first_rows holds the entry form and second_rows the next step; a successful bill check hides
     * the first and shows the second.
     */
    LinearLayout bck_ly, second_rows, first_rows;
    DBHandler db;
    JustpayindiaApplication mPayin;
    TextView consumer_name, consumer_mob, payableamount, surcharge, pay_mode, amount, mobile_no;
    Button btn_bill_fatch_quick, subbmit_pay;
    ProfileModel profileDB;
    private CoordinatorLayout coordinatorLayout;
    private CheckBox checkbox_wallet;

    TextView title;
    EditText edt_customer_no, edt_mobile_consumer, edt_amount, edt_customer_name, edt_mobile, edt_email;
    String getConsumerno, getConsumermob;
    /**
     * getAmount takes the reply's "totalamount"; getWallet takes "WALLET" or "PAYU" from the pay
     * button.
     */
    String getAmount, getWallet;
    FileEncryptionManager fm;
    static ArrayList<HashMap<String, String>> operatorArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_bill_payment);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = findViewById(R.id.title);
        title.setText("Quick Electricity Bill Pay");
        bck_ly = findViewById(R.id.bck_ly);
        fm = FileEncryptionManager.getInstance();
        db = new DBHandler(QuickBillPaymentActivity.this);
        mPayin = JustpayindiaApplication.getInstance();
        // The profile must already be stored, because userid, name, email and phone are read from
        // it straight away.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        name = profileDB.getName();
        email = profileDB.getEmail_id();
        getPhone = profileDB.getPhone();

        // The launching intent must carry extras, since getExtras() returns null without them and
        // this call would then throw.
        getConsumermob = getIntent().getExtras().getString("CUSTOMER_REGISTER_MOB");
        getConsumerno = getIntent().getExtras().getString("CONSUMER_NO");
        // Runs after the extras are read, because init writes them into the consumer number and
        // mobile fields.
        init();

    }

    /**
     * Binds every view used later; it must run after setContentView or findViewById returns null.
     */
    public void init() {
        first_rows = findViewById(R.id.first_rows);
        second_rows = findViewById(R.id.second_rows);
        edt_customer_no = findViewById(R.id.edt_customer_no);
        edt_mobile_consumer = findViewById(R.id.edt_mobile_consumer);
        edt_amount = findViewById(R.id.edt_amount);
        edt_customer_name = findViewById(R.id.edt_customer_name);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_email = findViewById(R.id.edt_email);
        edt_mobile_consumer.setText(getConsumermob);
        edt_customer_no.setText(getConsumerno);
        payableamount = findViewById(R.id.payableamount);
        surcharge = findViewById(R.id.surcharge);
        consumer_mob = findViewById(R.id.consumer_mob);
        pay_mode = findViewById(R.id.pay_mode);
        amount = findViewById(R.id.amount);
        mobile_no = findViewById(R.id.mobile_no);
        consumer_mob = findViewById(R.id.consumer_mob);
        subbmit_pay = findViewById(R.id.subbmit_pay);
        checkbox_wallet = findViewById(R.id.checkbox_wallet);
        btn_bill_fatch_quick = findViewById(R.id.btn_bill_fatch_quick);

        // The back layout and both buttons share one listener; the switch in onClick picks the
        // action.
        bck_ly.setOnClickListener(this);
        subbmit_pay.setOnClickListener(this);
        btn_bill_fatch_quick.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bck_ly:
                finish();
                break;
            case R.id.btn_bill_fatch_quick:
                // The checks run in order and stop at the first empty field, so only one error
                // dialog shows per tap.
                if (edt_customer_no.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Please Enter Customer Number");
                } else if (edt_mobile_consumer.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Enter Customer register Number");
                } else if (edt_amount.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Please Enter Amount");
                } else if (edt_customer_name.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Please Enter Customer Name");
                } else if (edt_mobile.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Please Enter Mobile Number");
                } else if (edt_email.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Please Enter Email id");
                } else {
                    // Field text is read here on the UI thread and passed in, because
                    // doInBackground must not touch views.
                    new ElectircityPaymentbillAsyncTask(QuickBillPaymentActivity.this, edt_customer_no.getText().toString(), edt_mobile_consumer.getText().toString(), edt_amount.getText().toString(), edt_customer_name.getText().toString(), edt_mobile.getText().toString(), edt_email.getText().toString()).execute();
                }
                break;
            case R.id.subbmit_pay:
                if (edt_customer_no.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Please Select Operator");
                } else if (edt_customer_no.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Please Enter Customer Number");
                } else if (edt_mobile.getText().toString().isEmpty()) {
                    Utilities.errorDialog(QuickBillPaymentActivity.this, "Please Enter Mobile Number");
                } else {
                    // Only the checkbox decides the mode. Checked gives "WALLET", unchecked gives
                    // "PAYU".
                    boolean ischeck = this.checkbox_wallet.isChecked();
                    if (ischeck) {
                        getWallet = String.valueOf(ischeck);
                        getWallet = "WALLET";
                    } else {
                        getWallet = "PAYU";
                    }
                }
                break;
        }

    }

    /**
     * As a non-static inner class, it reads the outer userid and sets the outer rows, RequestID
     * and getAmount.
     */
    public class ElectircityPaymentbillAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String bilerid, consumer_mob, amount, name, mobile, email;

        public ElectircityPaymentbillAsyncTask(Context context, String bilerid, String consumer_mob, String amount,
                                               String name, String mobile, String email) {
            this.context = context;
            this.bilerid = bilerid;
            this.consumer_mob = consumer_mob;
            this.amount = amount;
            this.name = name;
            this.mobile = mobile;
            this.email = email;
            // The progress dialog opens when the task is built, before execute(), and
            // onPostExecute closes it.
            Utilities.showdialog(dialog);
        }
        @Override
        protected String doInBackground(String... strings) {
            // The consumer number from the form travels under the "billerid" key, and the
            // registered mobile under "customermobile".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", String.valueOf(userid));
            params.put("billerid", bilerid);
            params.put("agentid", "YOUR_AGENT_ID");
            params.put("mac",  "01-23-45-67-89-ab");
            params.put("customermobile", consumer_mob);
            params.put("ip", "203.0.113.10");
            params.put("auth_token", Auth_token);
            JSONParser jsonParser = new JSONParser();
            // The raw reply string goes to onPostExecute, which handles a null or empty result.
            String dataresult = jsonParser.makeHttpRequest("https://billpay.example/ws/dg_billcheck.php", "POST", params);
            return dataresult;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog closes before parsing, so it goes away on every path, even when the JSON
            // is bad.
            Utilities.exitdialog(dialog);
            Log.d("responce", String.valueOf(s));
            try {
                // A null or empty reply counts as a connection failure and shows an error dialog
                // in place of parsing.
                if (s != null && !s.isEmpty()) {
                    JSONObject jSonObject = new JSONObject(s);
                    // getJSONObject throws JSONException when "json_data" is missing; the catch
                    // below only prints it.
                    JSONObject json_data = jSonObject.getJSONObject("json_data");
                    if (json_data != null) {
                        String status = json_data.optString("status");
                        // The test ignores case, so a status of "true" or "True" also moves the
                        // screen to the second rows.
                        if (status.equalsIgnoreCase("TRUE")) {
                            first_rows.setVisibility(View.GONE);
                            second_rows.setVisibility(View.VISIBLE);
                            RequestID = json_data.optString("requestid");
                            getAmount = json_data.optString("totalamount");

                        } else {
                            // Any other status, including a missing one (optString gives ""),
                            // shows the server's message as a short toast.
                            Toast.makeText(context, "" + json_data.optString("message"), Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                }

            } catch (JSONException e) {
                // A parse failure shows nothing to the user, and the rows stay as they were.
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }
}
