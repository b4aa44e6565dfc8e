/*
 * Runs the gas bill payment screen, from choosing an operator through to paying. On start it reads
 * the local profile and loads the operator list into a static list of code and name maps. Picking
 * an operator from a full-screen dialog sets the operator code and asks the server whether that
 * operator supports bill fetch, which shows or hides the amount field. The bill button then
 * follows one of two paths. One fetches the bill, keeps its reference ID and payable amount, and
 * swaps to the bill panel. The other gets a cost and commission quote and opens a confirmation
 * dialog. Either path ends in a payment request that opens the success or failure screen, with
 * these steps sharing state through the activity's fields.
 */
package com.welbenor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.RechargeRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen-level state lives in fields that the async tasks read and write. The protected billerType
 * method lets a subclass reuse the whole flow for another biller type.
 */
public class GasActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout first_phase, bck_ly, first_second;
    TextView title, operator, bill_due_date, dueamount_txv, operators_txv, latepayment_txv;
    TextView billno, billdate_period, billdate, consumer_name, consumer_no,
            surcharge, payableamount, additionalchargesvalue, payment_mode;
    EditText edt_mobile, edt_amount, edt_customer_id, edt_remark;
    Button subbmit, subbmit_pay, cancel_btn, btn_bill_fatch;
    private CoordinatorLayout coordinatorLayout;
    Dialog dialog2;
    JustpayindiaApplication mPayin;
    TextInputLayout input_layout_label;
    ProfileModel profileDB;
    private CheckBox checkbox_wallet;
    DBHandler db;
    /**
     * getFatchValue stays null until an operator's details arrive, and "1".equalsIgnoreCase(null)
     * is false, so until then the bill button takes the manual-amount path. RefrenceID starts as
     * "" and getAmount is filled only by a successful bill fetch.
     */
    String getFatchValue, getPhone, getAmount, getOperater, RefrenceID = "", RequestID,
            getSurcharge, getPayableamount, getDueamount, getAdditionalcharge,
            getAdditionalinfo, getWallet, getAgentID = "", getLatepaymentfee = "",
            getFixedcharges = "";
    int userid;
    String name, email;
    protected boolean isStart = false;
    /**
     * The list is static, so it is shared by every instance of this screen. Entry i holds the keys
     * "operator_code" and "operator_name", and its index must match position i in the picker list.
     */
    static ArrayList<HashMap<String, String>> operatorArrayList;
    FileEncryptionManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = findViewById(R.id.title);
        title.setText("Gas Booking");
        bck_ly = findViewById(R.id.bck_ly);

        // Each new screen replaces the static list, so operators loaded by an earlier instance are
        // never shown here.
        operatorArrayList = new ArrayList<>();

        fm = FileEncryptionManager.getInstance();
        db = new DBHandler(this);
        mPayin = JustpayindiaApplication.getInstance();
        // The profile is read before init, because userid is sent with every request that init can
        // start.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        name = profileDB.getName();
        email = profileDB.getEmail_id();
        getPhone = profileDB.getPhone();
        init();
    }

    public void init() {
        first_phase = findViewById(R.id.first_phase);
        first_second = findViewById(R.id.first_second);
        operator = findViewById(R.id.operator);
        edt_customer_id = findViewById(R.id.edt_customer_id);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_amount = findViewById(R.id.edt_amount);
        payableamount = findViewById(R.id.payableamount);
        surcharge = findViewById(R.id.surcharge);
        dueamount_txv = findViewById(R.id.dueamount_txv);
        bill_due_date = findViewById(R.id.bill_due_date);
        billno = findViewById(R.id.billno);
        billdate_period = findViewById(R.id.billdate_period);
        billdate = findViewById(R.id.billdate);
        consumer_name = findViewById(R.id.consumer_name);

        consumer_no = findViewById(R.id.consumer_no);
        operators_txv = findViewById(R.id.operators_txv);
        additionalchargesvalue = findViewById(R.id.additionalchargesvalue);

        latepayment_txv = findViewById(R.id.latepayment_txv);
        input_layout_label = findViewById(R.id.input_layout_label);
        checkbox_wallet = findViewById(R.id.checkbox_wallet);

        subbmit_pay = findViewById(R.id.subbmit_pay);
        btn_bill_fatch = findViewById(R.id.btn_bill_fatch);

        bck_ly.setOnClickListener(this);
        subbmit_pay.setOnClickListener(this);
        btn_bill_fatch.setOnClickListener(this);
        operator.setOnClickListener(this);
        // The list is requested only when a network is available. Otherwise the list stays empty
        // and the picker only shows "No operator found".
        getBillOperator();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bck_ly:
                finish();
                break;
            case R.id.operator:
                showOperatorList(this, getOperatorLists());
                break;
            case R.id.btn_bill_fatch:
                // "1": the operator supports fetching the bill, otherwise the amount is entered by hand
                if ("1".equalsIgnoreCase(getFatchValue)) {
                    if (operator.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Select Operator");
                    } else if (edt_customer_id.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter Broadband Number");
                    } else if (edt_mobile.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter Mobile Number");
                    } else {
                        // The operator name is captured at tap time, and the bill panel later
                        // displays it as the operator.
                        new BillPaymentfatechAsyncTask(this, getOperater,
                                edt_customer_id.getText().toString(),
                                edt_mobile.getText().toString(),
                                operator.getText().toString()).execute();
                    }
                } else {
                    if (operator.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Select Operator");
                    } else if (edt_customer_id.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter Customer Number");
                    } else if (edt_mobile.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter Mobile Number");
                    } else if (edt_amount.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter amount");
                    } else {
                        // In the manual path the server first quotes cost and commission, and
                        // payment can only start from the confirmation dialog it opens.
                        new getMobilecommision(this).execute();
                    }
                }
                break;
            case R.id.subbmit_pay:
                // The button stays disabled until the payment task's onPostExecute enables it
                // again, so repeated taps cannot start a second payment while one is running.
                subbmit_pay.setEnabled(false);
                // This pays getAmount, the server's "yourcost" from the bill fetch, and ignores
                // edt_amount. The arguments go in the order url, operator code, account, amount,
                // mobile.
                new BillPaymentPaidAsyncTask(this).execute("https://payments.example/ws/dg_billpay.php",
                        getOperater,
                        edt_customer_id.getText().toString(),
                        getAmount,
                        edt_mobile.getText().toString());
                break;
        }
    }

    private void getBillOperator() {
        if (Utilities.isNetworkAvailable(this)) {
            new OperatorListAsync(this).execute();
        }
    }


    /**
     * The dialog is full screen and not cancelable. It closes only when the ly area is tapped or
     * an operator is chosen.
     */
    private void showOperatorList(final Context context, final ArrayList<String> operator_list) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);
        TextView title = dialog.findViewById(R.id.title);
        EditText etSearch = findViewById(R.id.inputSearch);
        title.setText("Broadband Operator");
        LinearLayout ly = dialog.findViewById(R.id.ly);
        ListView g_cmts_lv = dialog.findViewById(R.id.g_cmts_lv);
        // With an empty list no adapter is set, so the dialog opens with an empty list and a
        // toast.
        if (operator_list.size() > 0) {
            g_cmts_lv.setAdapter(new ArrayAdapter<String>(context, R.layout.operatorlistitem, operator_list));
        } else {
            Toast.makeText(context, "No operator found", Toast.LENGTH_SHORT).show();
        }

        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        g_cmts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Position indexes both lists, which works because getOperatorLists adds exactly
                // one name per map, in the same order.
                String item = operator_list.get(position).toString();
                getOperater = operatorArrayList.get(position).get("operator_code");
                Log.e("operator_code", ": " + getOperater);
                // Details are requested as soon as an operator is picked, so that getFatchValue
                // and the amount field match the new operator before the bill button is used.
                new fetchDetailsAsync(GasActivity.this, getOperater).execute();
                operator.setText(item);
                dialog.dismiss();
            }
        });

        // Setting it not cancelable means the back key does not close the picker.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds the display names from the shared list by removing the "[ Surcharge ]" marker. For
     * example, "City Gas [ Surcharge ]" becomes "City Gas ", keeping the trailing space.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> opertList = new ArrayList<>();
        Log.e("operatorArrayList", ": " + operatorArrayList.size());
        if (operatorArrayList.size() > 0) {
            for (int i = 0; i < operatorArrayList.size(); i++) {
                if (operatorArrayList.get(i).get("operator_name").contains("[ Surcharge ]")) {
                    // replaceAll takes a regex, so the square brackets are escaped to match them
                    // literally.
                    String operatorName = operatorArrayList.get(i).get("operator_name").toString().replaceAll("\\[ Surcharge \\]", "");
                    opertList.add(operatorName);
                } else {
                    opertList.add(operatorArrayList.get(i).get("operator_name").toString());
                }
                Log.e("oper name", operatorArrayList.get(i).get("operator_name").toString());
            }
        }
        Log.e("opertList", ": " + opertList);
        return opertList;
    }

    /**
     * Shows the quoted cost and commission next to the typed account, operator and amount.
     * Confirming pays the typed amount, together with whatever RefrenceID currently holds.
     */
    private void rechargeMobileComission(String yourCost, String yourComm) {
        dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.payment_confirm_dialog);
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // subbmit is stored in a field so that the payment task's onPostExecute can enable it
        // again after the request finishes.
        subbmit = dialog2.findViewById(R.id.subbmit);
        cancel_btn = dialog2.findViewById(R.id.cancel_btn);
        TextView tv_m = (TextView) dialog2.findViewById(R.id.mob_num_txv);
        TextView tv_o = (TextView) dialog2.findViewById(R.id.operator_txv);
        TextView tv_a = (TextView) dialog2.findViewById(R.id.amt_txv);
        TextView tv_s = (TextView) dialog2.findViewById(R.id.yourCost);
        TextView tv_sc = (TextView) dialog2.findViewById(R.id.yourComm);
        tv_m.setText("Broadband No: " + edt_customer_id.getText().toString());
        tv_o.setText("Operator: " + operator.getText().toString());
        tv_a.setText("Amount: " + edt_amount.getText().toString());
        tv_s.setText("Your Cost: " + yourCost);
        tv_sc.setText("Your Commission: " + yourComm);
        subbmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                subbmit.setEnabled(false);
                new BillPaymentPaidAsyncTask(GasActivity.this).execute("https://payments.example/ws/dg_billpay.php",
                        getOperater,
                        edt_customer_id.getText().toString(),
                        edt_amount.getText().toString(),
                        edt_mobile.getText().toString());
                // The confirmation dialog closes right away, and the payment task's own progress
                // dialog covers the wait.
                dialog2.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog2.dismiss();
            }
        });

        dialog2.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
    }

    /**
     * Posts a payment and routes to the success or failure screen. It expects args in the order
     * url, operator code, account, amount, mobile.
     */
    public class BillPaymentPaidAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {

        private ProgressDialog dialog;

        public BillPaymentPaidAsyncTask(Context applicationContext) {

            this.dialog = new ProgressDialog(applicationContext);
        }

        @Override
        protected void onPreExecute() {

            // The progress dialog cannot be dismissed by the user, so the screen stays blocked
            // until onPostExecute closes it.
            this.dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected RechargeRootModel doInBackground(String... args) {

            // The server receives the operator under "spkey", the account under "account" and the
            // mobile number under "cust_id".
            HashMap<String, String> params = new HashMap<>();
            String operater = args[1];
            String customerid = args[2];
            String amount = args[3];
            String mobileno = args[4];
            params.put("spkey", operater);
            params.put("account", customerid);
            params.put("amount", amount);
            params.put("cust_id", mobileno);
            // RefrenceID is set only by a successful bill fetch; the manual-amount path sends "".
            params.put("refid", RefrenceID);
            params.put("auth_token", Auth_token);
            params.put("userid", String.valueOf(userid));
            // The recharge type is this screen's biller type ("gas" here).
            params.put("rechargetype", billerType());
            // If encoding fails, the exception is only printed and query stays null when it is
            // passed on.
            String query = null;
            try {
                query = Utilities.getPostDataString(params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // NetworkManager maps the reply onto RechargeRootModel. Null comes back here and is
            // later shown as a slow connection.
            RechargeRootModel response = NetworkManager.requestDataFromServer(args[0],
                    RechargeRootModel.class, query);
            if (response != null) {
                return response;
            }
            return null;
        }

        @Override
        protected void onPostExecute(RechargeRootModel result) {

            super.onPostExecute(result);
            // subbmit only exists once the confirmation dialog has been shown
            if (subbmit != null) {
                subbmit.setEnabled(true);
            }
            subbmit_pay.setEnabled(true);
            if (result != null) {
                // A null top-level status means the outcome is in json_data. A non-null status
                // means the top-level message is shown instead and the user stays on this screen.
                if (result.getStatus() == null) {
                    MobileRechargeModel mobileRechargeObj = result.getJson_data();
                    // Only "TRUE", in any case, counts as success. In that case the returned model
                    // is stored in the local profile before the receipt screen opens.
                    if (mobileRechargeObj.getStatus().equalsIgnoreCase("TRUE")) {
                        db.updateProfileData(mobileRechargeObj);
                        Intent in = new Intent(GasActivity.this, SuccessPaymentActivity.class);
                        in.putExtra("RECHARGE_DATE", mobileRechargeObj.getDate());
                        in.putExtra("RECHARGE_NO", mobileRechargeObj.getPhone());
                        in.putExtra("AMOUNT", mobileRechargeObj.getAmount());
                        in.putExtra("FULL_NAME", mobileRechargeObj.getName());
                        in.putExtra("ORDER_ID", String.valueOf(mobileRechargeObj.getOrderid()));
                        in.putExtra("MESSAGE", mobileRechargeObj.getMessage());
                        in.putExtra("RECHARGE_STATUS", mobileRechargeObj.getRecharge_status());
                        in.putExtra("PAYMENT_STATUS", mobileRechargeObj.getPayment_status());
                        in.putExtra("OPERATOR_NAME", mobileRechargeObj.getOperator_name());
                        startActivity(in);
                        finish();
                    } else {
                        // The failure screen gets no operator name, and its PAYMENT_STATUS extra
                        // carries the recharge status value.
                        Intent in = new Intent(GasActivity.this, FailureActivity.class);
                        in.putExtra("RECHARGE_DATE", mobileRechargeObj.getDate());
                        in.putExtra("RECHARGE_NO", mobileRechargeObj.getPhone());
                        in.putExtra("AMOUNT", mobileRechargeObj.getAmount());
                        in.putExtra("FULL_NAME", mobileRechargeObj.getName());
                        in.putExtra("ORDER_ID", String.valueOf(mobileRechargeObj.getOrderid()));
                        in.putExtra("MESSAGE", mobileRechargeObj.getMessage());
                        in.putExtra("PAYMENT_STATUS", mobileRechargeObj.getRecharge_status());
                        startActivity(in);
                        finish();
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, result.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // The progress dialog is closed after all handling, including after startActivity and
            // finish.
            this.dialog.dismiss();
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    /**
     * Loads the operators for this biller type into the shared list. The constructor shows the
     * inherited progress dialog, and onPostExecute closes it.
     */
    public class OperatorListAsync extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Context context;

        public OperatorListAsync(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The recharge type and the user ID are encrypted with two different public keys of
            // FileEncryptionManager, while the auth token is sent as it is.
            hashMap.put("recharge_type", fm.encryptByPublicKey(billerType()));
            hashMap.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            hashMap.put("auth_token", Auth_token);
            JSONParser jsonParser = new JSONParser();
            String jsonStr = jsonParser.makeHttpRequest("https://payments.example/ws/dg_operatorlist.php", "POST", hashMap);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + result);
            try {
                // The reply is expected as json_data holding status "TRUE" and an operator_list of
                // objects with "str_id" and "name".
                if (result != "" && result != null) {
                    JSONObject jSON_OBJECT = new JSONObject(result);
                    JSONObject jsonArray = jSON_OBJECT.getJSONObject("json_data");
                    if (jsonArray != null) {
                        if (jsonArray.optString("status").equalsIgnoreCase("TRUE")) {
                            JSONArray jsonString = jsonArray.optJSONArray("operator_list");
                            if (jsonString != null) {
                                // The list is cleared only once a successful reply with an
                                // operator_list has arrived. Any other reply leaves the earlier
                                // contents in place.
                                operatorArrayList.clear();
                                for (int i = 0; i < jsonString.length(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    // An item without "str_id" or "name" is skipped, and the rest
                                    // of the list is still loaded.
                                    try {
                                        hashMap.put("operator_code", jsonString.getJSONObject(i).getString("str_id"));
                                        hashMap.put("operator_name", jsonString.getJSONObject(i).getString("name"));
                                        operatorArrayList.add(hashMap);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Asks whether the chosen operator supports bill fetch. It sends the operator code, user ID
     * and auth token without encryption.
     */
    public class fetchDetailsAsync extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Context context;
        String oeratorid;

        public fetchDetailsAsync(Context context, String oeratorid) {
            this.context = context;
            this.oeratorid = oeratorid;
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("spkey", oeratorid);
            hashMap.put("userid", String.valueOf(userid));
            hashMap.put("auth_token", Auth_token);
            JSONParser jsonParser = new JSONParser();
            String jsonStr = jsonParser.makeHttpRequest("https://payments.example/ws/dg_serviceproviderdetails_instant.php", "POST", hashMap);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + result);
            try {
                if (result != "" && result != null) {
                    JSONObject jSON_OBJECT = new JSONObject(result);
                    JSONObject jsonArray = jSON_OBJECT.getJSONObject("json_data");
                    if (jsonArray != null) {
                        if (jsonArray.optString("status").equalsIgnoreCase("TRUE")) {
                            // Example: billfetch "0" shows the amount field for manual entry,
                            // while "1" hides it and sends the bill button down the fetch path. If
                            // the status is not "TRUE", getFatchValue keeps its earlier value.
                            getFatchValue = jsonArray.optString("billfetch");
                            if (getFatchValue.equalsIgnoreCase("0")) {
                                input_layout_label.setVisibility(View.VISIBLE);
                            } else {
                                input_layout_label.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No operator available" + result, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks up the current bill for the account at the chosen operator. Its values are captured in
     * the constructor, so later edits to the fields do not affect this request.
     */
    public class BillPaymentfatechAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String operator, consumerid, mobileConsumer, agentid, operatorName;

        public BillPaymentfatechAsyncTask(Context context, String operator, String consumerid, String mobileConsumer, String operatorName) {
            this.context = context;
            this.operator = operator;
            this.consumerid = consumerid;
            this.mobileConsumer = mobileConsumer;
            this.operatorName = operatorName;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", String.valueOf(userid));
            hashMap.put("spkey", operator);
            hashMap.put("account", consumerid);
            hashMap.put("cust_id", mobileConsumer);
            // The type is this screen's biller type; the account is looked up at the chosen operator.
            hashMap.put("type", billerType());
            JSONParser jsonParser = new JSONParser();
            String jsonStr = jsonParser.makeHttpRequest("https://payments.example/ws/dg_billcheck.php", "POST", hashMap);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String s) {
            Utilities.exitdialog(dialog);
            Log.d("responce", String.valueOf(s));
            try {
                // An empty or null reply produces the connection error, and anything else is
                // parsed as JSON.
                if (s == "" || s == null) {
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                } else {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject json_data = jsonObject.getJSONObject("json_data");
                    if (json_data != null) {
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            // The reference ID becomes the payment's "refid", and "yourcost"
                            // becomes the amount that subbmit_pay will pay.
                            RefrenceID = json_data.optString("reference_id");
                            getAmount = json_data.optString("yourcost");

                            // Hiding the entry panel and showing the bill panel happens only on a
                            // successful fetch. A failure shows the server's message and the user
                            // stays on the entry panel.
                            first_phase.setVisibility(View.GONE);
                            first_second.setVisibility(View.VISIBLE);
                            operators_txv.setText(operatorName);
                            consumer_no.setText(json_data.optString("billnumber"));
                            consumer_name.setText(json_data.optString("customername"));
                            billdate.setText(json_data.optString("billdate"));
                            // The late-payment row shows the reply's "billdetails" value, and the
                            // surcharge row below shows "commission", each with a rupee sign in
                            // front.
                            latepayment_txv.setText("₹" + json_data.optString("billdetails"));
                            billdate_period.setText(json_data.optString("billperiod"));
                            billno.setText(json_data.optString("billnumber"));
                            bill_due_date.setText(json_data.optString("duedate"));
                            dueamount_txv.setText("₹" + json_data.optString("dueamount"));
                            surcharge.setText("₹" + json_data.optString("commission"));
                            payableamount.setText("₹" + json_data.optString("yourcost"));
                        } else {
                            Utilities.errorDialog(context, json_data.optString("message"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Gets the cost and commission for a manually entered amount. It reads the amount and operator
     * name from the views while doInBackground runs.
     */
    private class getMobilecommision extends AsyncTask<String, Void, String> {
        Context context;
        String rechargeType = "";

        public getMobilecommision(Context context) {
            this.context = context;
            this.rechargeType = rechargeType;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> param = new HashMap<>();
            param.put("userid", String.valueOf(userid));
            param.put("amount", edt_amount.getText().toString());
            param.put("network", operator.getText().toString());
            param.put("type", billerType());
            // Both the operator's display name ("network") and its code ("operator") are sent, so
            // an operator must already be picked.
            param.put("operator", getOperater);
            JSONParser jsonParser = new JSONParser();
            String jsonStr = jsonParser.makeHttpRequest("https://payments.example/ws/dg_billcommission.php", "POST", param);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("response", "GET_COMMISSION: " + result);

            Utilities.exitdialog(dialog);
            try {
                // An empty or null reply produces the connection error before any JSON parsing
                // happens.
                if (result == "" || result == null) {

                    Utilities.errorDialog(context, "Error in connection! Please try again..");

                } else {
                    JSONObject jsonObj = new JSONObject(result);
                    // Unlike the other replies, this one carries "status" at the top level rather
                    // than inside json_data.
                    if (jsonObj.optString("status").equalsIgnoreCase("TRUE")) {
                        // The reply's "Surcharge" value is shown in the dialog as "Your
                        // Commission", and "yourcost" is shown as "Your Cost".
                        rechargeMobileComission(jsonObj.optString("yourcost"), jsonObj.optString("Surcharge"));
                    } else {
                        // On failure the server's text is read from "msg", not from "message".
                        Utilities.errorDialog(context, jsonObj.optString("msg"));
                    }


                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }

    /** The biller type this screen lists, fetches, quotes and pays for. */
    protected String billerType() {
        // Sent as the operator-list recharge type, which is encrypted, and as the type in the bill
        // check, commission quote and payment requests.
        return "gas";
    }
}
