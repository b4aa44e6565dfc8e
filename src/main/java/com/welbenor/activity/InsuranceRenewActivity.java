/*
 * Runs the insurance renewal screen: it loads the operator list, lets the user pick an operator,
 * then either fetches the bill and pays its due amount, or gets a cost quote for a typed amount
 * and pays that after confirmation. Each server call is an AsyncTask inner class whose
 * onPostExecute updates activity fields and views, so later steps depend on what earlier tasks
 * stored. The order is: OperatorListAsync fills operatorArrayList, a pick in showOperatorList sets
 * getOperater and starts fetchDetailsAsync, and fetchDetailsAsync sets getFatchValue, which picks
 * the path onClick takes. BillPaymentPaidAsyncTask is the final step on both paths; it opens
 * SuccessPaymentActivity or FailureActivity and then finishes this screen.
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
 * Handles every click itself through onClick, which switches on the view id, and keeps the state
 * of the whole flow in package-visible fields that the inner tasks read and write.
 */
public class InsuranceRenewActivity extends BaseActivity implements View.OnClickListener {

    EditText edt_customer_id, edt_amount, edt_remark, edt_mobile;
    TextView title, operator, payableamount, surcharge, dueamount_txv, consumer_no, consumer_name, bill_due_date, billno, billdate_period, billdate, operators_txv, latepayment_txv, additionalchargesvalue;
    LinearLayout bck_ly, first_phase, first_second;
    Button subbmit, subbmit_pay, cancel_btn, btn_bill_fatch;
    String getOperater;
    /**
     * Static, so it is shared by every instance; onCreate replaces it with a new list, and entry i
     * holds the "operator_code" and "operator_name" of the i-th operator shown in the picker.
     */
    static ArrayList<HashMap<String, String>> operatorArrayList;
    private CheckBox checkbox_wallet;
    TextInputLayout input_layout_label;
    String getAmount;

    String getWallet;
    String getFatchValue;

    /**
     * Used only by OperatorListAsync, which encrypts the recharge type and user id; the other
     * requests send their values as plain strings.
     */
    FileEncryptionManager fm;
    String getAgentID = "";
    private CoordinatorLayout coordinatorLayout;

    /**
     * Holds the confirm dialog built by rechargeMobileComission so that both of its button
     * listeners can dismiss it.
     */
    Dialog dialog2;

    /**
     * Opened in onCreate and closed in onDestroy; the payment task also writes the updated profile
     * through it.
     */
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    String name, email, getPhone;
    JustpayindiaApplication mPayin;

    /**
     * Sent as "refid" on every payment. It stays empty unless a successful bill fetch has replaced
     * it, so on the typed-amount path it carries whatever an earlier fetch on this screen left
     * behind.
     */
    String RefrenceID = "";
    String RequestID;

    /**
     * getAmount, declared above, is set only by a successful bill fetch and is the amount that the
     * subbmit_pay path sends.
     */
    String getDueamount;
    String getSurcharge;
    String getPayableamount;

    String getAdditionalinfo;
    String getAdditionalcharge;
    String getLatepaymentfee = "";

    String getFixedcharges = "";
    TextView payment_mode;
    protected boolean isStart = false;

    /**
     * Reads the stored profile before init, because init starts the first network task, and every
     * request uses userid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("Insurance Renewal");

        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        // A new list for each created screen, so a picker opened before the operator task returns
        // shows no operators and a "No operator found" toast.
        operatorArrayList = new ArrayList<>();
        fm = FileEncryptionManager.getInstance();
        db = new DBHandler(InsuranceRenewActivity.this);
        mPayin = JustpayindiaApplication.getInstance();
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        name = profileDB.getName();
        email = profileDB.getEmail_id();
        getPhone = profileDB.getPhone();
        init();
    }

    /**
     * Binds the views, routes the operator, back, fetch and pay clicks to onClick, and then
     * requests the operator list.
     */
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
        input_layout_label = (TextInputLayout) findViewById(R.id.input_layout_label);
        checkbox_wallet = findViewById(R.id.checkbox_wallet);
        subbmit_pay = findViewById(R.id.subbmit_pay);
        btn_bill_fatch = findViewById(R.id.btn_bill_fatch);

        bck_ly.setOnClickListener(this);
        subbmit_pay.setOnClickListener(this);
        btn_bill_fatch.setOnClickListener(this);
        operator.setOnClickListener(this);
        // Does nothing when there is no network, which leaves the operator list empty until the
        // screen is opened again.
        getBillOperator();
    }


    /**
     * Each case validates the form in order and shows the first missing field as an error dialog;
     * a request starts only when every check passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operator:
                showOperatorList(InsuranceRenewActivity.this, getOperatorLists());
                break;

            case R.id.bck_ly:
                finish();
                break;

            case R.id.btn_bill_fatch:
                // "1" means the operator supports fetching the bill before payment
                if ("1".equalsIgnoreCase(getFatchValue)) {
                    // The fetched bill supplies the amount, so this branch does not check
                    // edt_amount.
                    if (operator.getText().toString().isEmpty()) {
                        Utilities.errorDialog(InsuranceRenewActivity.this, "Please Select Operator");
                    } else if (edt_customer_id.getText().toString().isEmpty()) {
                        Utilities.errorDialog(InsuranceRenewActivity.this, "Please Enter Insurance Number");
                    } else if (edt_mobile.getText().toString().isEmpty()) {
                        Utilities.errorDialog(InsuranceRenewActivity.this, "Please Enter Mobile Number");
                    } else {
                        // Passes the operator code and the visible operator name separately: the
                        // code is sent to the server, and the name is shown on the bill summary.
                        new BillPaymentfatechAsyncTask(InsuranceRenewActivity.this, getOperater, edt_customer_id.getText().toString(), edt_mobile.getText().toString(), operator.getText().toString()).execute();
                    }
                } // value check condition close here
                else {
                    // Also taken when getFatchValue is still null, for example before
                    // fetchDetailsAsync has returned, because "1".equalsIgnoreCase(null) is false.
                    if (operator.getText().toString().isEmpty()) {
                        Utilities.errorDialog(InsuranceRenewActivity.this, "Please Select Operator");
                    } else if (edt_customer_id.getText().toString().isEmpty()) {
                        Utilities.errorDialog(InsuranceRenewActivity.this, "Please Enter Customer Number");
                    } else if (edt_mobile.getText().toString().isEmpty()) {
                        Utilities.errorDialog(InsuranceRenewActivity.this, "Please Enter Mobile Number");
                    } else if (edt_amount.getText().toString().isEmpty()) {
                        Utilities.errorDialog(InsuranceRenewActivity.this, "Please Enter amount");
                    } else {
                        // Only asks for a cost quote here; the payment starts later, from the
                        // confirm button in rechargeMobileComission.
                        new getMobilecommision(InsuranceRenewActivity.this).execute();
                    }
                }
                break;
            case R.id.subbmit_pay:
                // Pays the fetched bill: getAmount is its "dueamount". The task re-enables subbmit.
                subbmit = subbmit_pay;
                subbmit.setEnabled(false);
                new BillPaymentPaidAsyncTask(InsuranceRenewActivity.this).execute("https://billpay-service.example/latestws/dg_billpay.php",
                        getOperater, edt_customer_id.getText().toString(), getAmount, edt_mobile.getText().toString());
                break;
        }
    }

    /**
     * The only caller of OperatorListAsync, and it runs only from init.
     */
    private void getBillOperator() {
        if (Utilities.isNetworkAvailable(InsuranceRenewActivity.this)) {
            new OperatorListAsync(InsuranceRenewActivity.this).execute();
        }
    }

    /**
     * Builds a full-screen, non-cancelable picker; tapping the root layout or choosing an item is
     * the only way to close it.
     */
    private void showOperatorList(Context context, final ArrayList<String> operator_list) {

        final Dialog dialog1 = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog1.setContentView(R.layout.select_operator_row);
        TextView titleTxv = (TextView) dialog1.findViewById(R.id.title);
        EditText searchInput = (EditText) findViewById(R.id.inputSearch);
        titleTxv.setText("Insurance Operator");
        LinearLayout rootLayout = dialog1.findViewById(R.id.ly);

        final ListView operatorListView = (ListView) dialog1.findViewById(R.id.g_cmts_lv);
        // With an empty list no adapter is set, so the list stays blank and only the toast tells
        // the user why.
        if (operator_list.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.operatorlistitem, operator_list);
            operatorListView.setAdapter(adapter);
        } else {
            Toast.makeText(context, "No operator found", Toast.LENGTH_SHORT).show();
        }
        rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes operator_list and operatorArrayList in the same way,
                // because getOperatorLists adds exactly one name per map, in the same order.
                final String operatorName = operator_list.get(position).toString();

                getOperater = operatorArrayList.get(position).get("operator_code");
                Log.e("operator_code", ": " + getOperater);
                final String id2 = getOperater;
                // Starts the operator detail request before the label is set; its response decides
                // whether the amount field is shown and which fetch path onClick takes.
                new fetchDetailsAsync(InsuranceRenewActivity.this, id2).execute();
                operator.setText(operatorName);

                dialog1.dismiss();

            }
        });
        dialog1.setCancelable(false);
        dialog1.show();
    }

    /**
     * Maps operatorArrayList to display names, one per entry, in the same order, and returns an
     * empty list when nothing has loaded yet.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> operatorList = new ArrayList<>();
        Log.e("operatorArrayList", ": " + operatorArrayList.size());
        if (operatorArrayList.size() > 0) {
            for (int i = 0; i < operatorArrayList.size(); i++) {
                // Removes only the bracketed marker, so "Plan A [ Surcharge ]" becomes "Plan A "
                // with its trailing space kept; names without the marker pass through unchanged.
                if (operatorArrayList.get(i).get("operator_name").contains("[ Surcharge ]")) {
                    operatorList.add(operatorArrayList.get(i).get("operator_name").toString().replaceAll("\\[ Surcharge \\]", ""));
                } else {
                    operatorList.add(operatorArrayList.get(i).get("operator_name").toString());
                }
                Log.e("oper name", operatorArrayList.get(i).get("operator_name").toString());
            }
        }
        Log.e("opertList", ": " + operatorList);
        return operatorList;
    }

    /**
     * Shows the quote returned by getMobilecommision: the cost and surcharge come from the server,
     * while the number, operator and amount are read again from the form fields.
     */
    private void rechargeMobileComission(String yourcost, String surcharge) {
        dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(1);
        dialog2.setContentView(R.layout.payment_confirm_dialog);
        dialog2.getWindow().setLayout(-1, -2);
        // Assigns the shared subbmit field, which BillPaymentPaidAsyncTask re-enables when it
        // finishes; the subbmit_pay path assigns the same field before its own task starts.
        subbmit = (Button) dialog2.findViewById(R.id.subbmit);
        cancel_btn = (Button) dialog2.findViewById(R.id.cancel_btn);

        TextView mobTxv = (TextView) dialog2.findViewById(R.id.mob_num_txv);
        TextView operatorTxv = (TextView) dialog2.findViewById(R.id.operator_txv);
        TextView amtTxv = (TextView) dialog2.findViewById(R.id.amt_txv);
        TextView yourCost = (TextView) dialog2.findViewById(R.id.yourCost);
        TextView yourComm = (TextView) dialog2.findViewById(R.id.yourComm);

        mobTxv.setText("Broadband No: " + edt_customer_id.getText().toString());
        operatorTxv.setText("Operator: " + operator.getText().toString());
        amtTxv.setText("Amount: " + edt_amount.getText().toString());
        yourCost.setText("Your Cost: " + yourcost);
        yourComm.setText("Your Commission: " + surcharge);

        subbmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled before the request so that a second tap cannot send a second payment
                // while this one is running.
                subbmit.setEnabled(false);
                // Pays the amount typed in edt_amount, not getAmount, with the same argument order
                // that the pay button uses: URL, operator code, customer number, amount, mobile.
                new BillPaymentPaidAsyncTask(InsuranceRenewActivity.this).execute("https://billpay-service.example/latestws/dg_billpay.php", getOperater, edt_customer_id.getText().toString(), edt_amount.getText().toString(), edt_mobile.getText().toString());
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

    /**
     * Posts the "insurance" type and the encrypted user id, then fills operatorArrayList from
     * "json_data.operator_list" when "status" is "TRUE".
     */
    public class OperatorListAsync extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progressDialog;


        public OperatorListAsync(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... paramss) {
            HashMap<String, String> params = new HashMap<>();
            // Encrypts the two values with different FileEncryptionManager methods; these are the
            // only encrypted parameters in the class.
            params.put("recharge_type", fm.encryptByPublicKey("insurance"));
            params.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            params.put("auth_token", Auth_token);
            return new JSONParser().makeHttpRequest("https://billpay-service.example/latestws/dg_operatorlist.php", "POST", params);
        }

        @Override
        protected void onPostExecute(String dataMobile) {
            super.onPostExecute(dataMobile);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + dataMobile);
            try {
                // A null or empty body counts as a connection failure; a reply whose status is not
                // "TRUE" changes nothing and shows no message.
                if (dataMobile != null && !dataMobile.isEmpty()) {
                    JSONObject resMainJson = new JSONObject(dataMobile).getJSONObject("json_data");
                    if (resMainJson != null && resMainJson.optString("status").equalsIgnoreCase("TRUE")) {
                        JSONArray jsonArray = resMainJson.optJSONArray("operator_list");
                        if (jsonArray != null) {
                            // Clears the list only after a valid array arrives, so a failed reload
                            // keeps the previous operators.
                            operatorArrayList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> listData = new HashMap<>();
                                // Skips an operator that lacks "str_id" or "name" without adding a
                                // partly filled map, so the remaining entries keep their relative
                                // order.
                                try {
                                    listData.put("operator_code", jsonArray.getJSONObject(i).getString("str_id"));
                                    listData.put("operator_name", jsonArray.getJSONObject(i).getString("name"));
                                    operatorArrayList.add(listData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
     * Looks up one operator by its code and stores its "billfetch" flag, which both controls the
     * visibility of the amount field and chooses the onClick path.
     */
    public class fetchDetailsAsync extends AsyncTask<String, Void, String> {
        Context context;
        String oeratorid;
        ProgressDialog progressDialog;


        public fetchDetailsAsync(Context context, String oeratorid) {
            this.context = context;
            this.oeratorid = oeratorid;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... paramss) {
            HashMap<String, String> params = new HashMap<>();
            // Sends the operator code as "spkey" and the user id in plain text, unlike the
            // operator list request.
            params.put("spkey", oeratorid);
            params.put("userid", String.valueOf(userid));
            params.put("auth_token", Auth_token);
            return new JSONParser().makeHttpRequest("https://billpay-service.example/latestws/dg_serviceproviderdetails_instant.php", "POST", params);
        }

        @Override
        protected void onPostExecute(String dataFetch) {
            super.onPostExecute(dataFetch);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + dataFetch);
            try {
                if (dataFetch != null && !dataFetch.isEmpty()) {
                    JSONObject resMainJson = new JSONObject(dataFetch).getJSONObject("json_data");
                    if (resMainJson != null) {
                        if (resMainJson.optString("status").equalsIgnoreCase("TRUE")) {
                            getFatchValue = resMainJson.optString("billfetch");
                            // A value of "0" shows the amount field for typed amounts; any other
                            // value, including "1" for the bill-fetch path, hides it.
                            if (getFatchValue.equalsIgnoreCase("0")) {
                                input_layout_label.setVisibility(LinearLayout.VISIBLE);
                            } else {
                                input_layout_label.setVisibility(LinearLayout.GONE);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "No operator available" + dataFetch, Toast.LENGTH_LONG).show();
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
     * Asks for the cost and commission of the typed amount for the chosen operator; a "TRUE"
     * status opens the confirm dialog, and any other status shows the server's "msg".
     */
    private class getMobilecommision extends AsyncTask<String, Void, String> {
        String rechargeType = "";
        Context context;

        public getMobilecommision(Context context) {
            this.context = context;
            this.rechargeType = rechargeType;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> params = new HashMap<>();
            params.put("userid", String.valueOf(userid));
            params.put("amount", edt_amount.getText().toString());
            params.put("network", operator.getText().toString());
            params.put("type", "insurance");
            // Sends the operator code together with the visible operator name, which goes in
            // "network".
            params.put("operator", getOperater);
            return new JSONParser().makeHttpRequest("https://billpay-service.example/latestws/dg_billcommission.php", "POST", params);
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("response", "GET_COMMISSION: " + response);
            Utilities.exitdialog(dialog);
            try {
                if (response != null && !response.isEmpty()) {
                    JSONObject dataJson = new JSONObject(response);
                    if (dataJson.optString("status").equalsIgnoreCase("TRUE")) {
                        // Reads "Surcharge" with a capital S; the dialog shows it as the
                        // commission.
                        rechargeMobileComission(dataJson.optString("yourcost"), dataJson.optString("Surcharge"));


                    } else {
                        Utilities.errorDialog(context, dataJson.optString("msg"));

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
     * Posts the payment and, for a parsed reply whose root status is null, opens the success or
     * failure screen from json_data and finishes this activity.
     */
    public class BillPaymentPaidAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {
        private ProgressDialog dialog;

        /**
         * Keeps its own progress dialog in a field that shadows the dialog used by the other
         * tasks.
         */
        public BillPaymentPaidAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }


        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * Expects params as URL, operator code, account number, amount and mobile number; index 0
         * is the endpoint, and the rest become form fields.
         */
        @Override
        protected RechargeRootModel doInBackground(String... params) {
            RechargeRootModel rootModel = null;

            HashMap<String, String> postDataParams = new HashMap<>();
            String spkey = params[1];
            String account = params[2];
            String amount = params[3];
            String cust_id = params[4];

            postDataParams.put("spkey", spkey);
            postDataParams.put("account", account);
            postDataParams.put("amount", amount);
            postDataParams.put("cust_id", cust_id);
            // Sends RefrenceID as it stands when the task runs, so a value left by an earlier bill
            // fetch is still sent.
            postDataParams.put("refid", RefrenceID);
            postDataParams.put("auth_token", Auth_token);
            postDataParams.put("userid", String.valueOf(userid));
            postDataParams.put("rechargetype", "insurance");


            String data = null;
            try {
                data = Utilities.getPostDataString(postDataParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Returns the parsed model or null, and onPostExecute treats null as a slow
            // connection.
            rootModel = (RechargeRootModel) NetworkManager.requestDataFromServer(params[0], RechargeRootModel.class, data);
            if (rootModel != null) {

                return rootModel;
            }

            return null;
        }

        @Override
        protected void onPostExecute(RechargeRootModel prepaidRootModel) {
            super.onPostExecute(prepaidRootModel);
            // Re-enables whichever button was last stored in subbmit, on both success and failure.
            subbmit.setEnabled(true);

            if (prepaidRootModel != null) {
                // A non-null root status means the request failed before the payment result, so
                // only the root message is shown and the screen stays open.
                if (prepaidRootModel.getStatus() == null) {
                    MobileRechargeModel json_data = prepaidRootModel.getJson_data();

                    // The status inside json_data decides success or failure; the profile is
                    // updated only on success.
                    if (json_data.getStatus().equalsIgnoreCase("TRUE")) {

                        // Saves the returned profile data before the success screen opens, so it
                        // is already stored when that screen starts.
                        db.updateProfileData(json_data);
                        Intent i = new Intent(InsuranceRenewActivity.this, SuccessPaymentActivity.class);
                        i.putExtra("RECHARGE_DATE", json_data.getDate());
                        i.putExtra("RECHARGE_NO", json_data.getPhone());
                        i.putExtra("AMOUNT", json_data.getAmount());
                        i.putExtra("FULL_NAME", json_data.getName());
                        i.putExtra("ORDER_ID", String.valueOf(json_data.getOrderid()));
                        i.putExtra("MESSAGE", json_data.getMessage());
                        i.putExtra("RECHARGE_STATUS", json_data.getRecharge_status());
                        i.putExtra("PAYMENT_STATUS", json_data.getPayment_status());
                        i.putExtra("OPERATOR_NAME", json_data.getOperator_name());
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(InsuranceRenewActivity.this, FailureActivity.class);
                        i.putExtra("RECHARGE_DATE", json_data.getDate());
                        i.putExtra("RECHARGE_NO", json_data.getPhone());
                        i.putExtra("AMOUNT", json_data.getAmount());
                        i.putExtra("FULL_NAME", json_data.getName());
                        i.putExtra("ORDER_ID", String.valueOf(json_data.getOrderid()));
                        i.putExtra("MESSAGE", json_data.getMessage());
                        // The failure screen gets the recharge status under the "PAYMENT_STATUS"
                        // key, and neither OPERATOR_NAME nor RECHARGE_STATUS is sent.
                        i.putExtra("PAYMENT_STATUS", json_data.getRecharge_status());
                        startActivity(i);
                        finish();
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, prepaidRootModel.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Closes the progress dialog after any result, including the paths that start another
            // activity.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;


        }
    }

    /**
     * Fetches the bill for an operator, account and mobile number; on success it switches the form
     * to the bill summary and stores the reference and due amount that the pay button sends.
     */
    public class BillPaymentfatechAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String operatorName;
        String operator;
        String consumerid;
        String mobileConsumer;
        String agentid;


        /**
         * Gets the operator code and the visible operator name as separate arguments; only the
         * name is displayed.
         */
        public BillPaymentfatechAsyncTask(Context context, String operator, String consumerid, String mobileconsumer, String operatorName) {
            this.context = context;
            this.operator = operator;
            this.consumerid = consumerid;
            this.mobileConsumer = mobileconsumer;
            this.operatorName = operatorName;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", String.valueOf(userid));
            params.put("spkey", operator);
            params.put("account", consumerid);
            params.put("cust_id", mobileConsumer);
            params.put("type", "insurance");
            // Sends no auth token, unlike the operator, detail and payment requests.
            return new JSONParser().makeHttpRequest("https://billpay-service.example/latestws/dg_billcheck.php", "POST", params);
        }


        @Override
        protected void onPostExecute(String response) {
            Utilities.exitdialog(dialog);
            // Log.d throws on a null message, so the response is logged as part of a string.
            Log.d("responce", ": " + response);
            try {
                if (response != null && !response.isEmpty()) {
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject json_data = mainObject.getJSONObject("json_data");
                    if (json_data != null) {

                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            // This reference and amount are what BillPaymentPaidAsyncTask pays.
                            RefrenceID = json_data.optString("reference_id");
                            getAmount = json_data.optString("dueamount");
                            // Hides the entry section and shows the bill summary in its place;
                            // nothing in this class switches them back.
                            first_phase.setVisibility(LinearLayout.GONE);
                            first_second.setVisibility(LinearLayout.VISIBLE);
                            operators_txv.setText(operatorName);
                            // "billnumber" fills both consumer_no and billno.
                            consumer_no.setText(json_data.optString("billnumber"));
                            consumer_name.setText(json_data.optString("customername"));
                            billdate.setText(json_data.optString("billdate"));
                            // Adds a rupee sign to each money value; the late payment line shows
                            // "billdetails".
                            latepayment_txv.setText("\u20B9" + json_data.optString("billdetails"));
                            billdate_period.setText(json_data.optString("billperiod"));
                            billno.setText(json_data.optString("billnumber"));
                            bill_due_date.setText(json_data.optString("duedate"));
                            dueamount_txv.setText("\u20B9" + json_data.optString("dueamount"));
                            surcharge.setText("\u20B9" + json_data.optString("commission"));
                            payableamount.setText("\u20B9" + json_data.optString("yourcost"));

                        } else {
                            // A status other than "TRUE" leaves the entry form as it is and shows
                            // the server's "message".
                            Utilities.errorDialog(context, json_data.optString("message"));
                        }
                    }
                } else {
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Closes the DBHandler opened in onCreate when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
    }
}
