/*
 * Runs a broadband bill payment screen in three server steps, each an AsyncTask that posts to a
 * web service and then updates shared activity fields on the UI thread. On start it reads the
 * stored profile and loads the operator list. Picking an operator stores its code and asks whether
 * that operator supports bill fetch. With bill fetch, the customer's bill is fetched and shown,
 * and the pay button sends its due amount with the returned reference id. Without it, the user
 * types an amount, confirms a cost and commission quote in a dialog, and that amount is sent.
 * Payment results open a success or failure screen, and billerType and billerName supply the type
 * strings, so a subclass can reuse the flow for another biller.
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

public class BroadbandActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout bck_ly;
    TextView operator;
    EditText edt_customer_id, edt_mobile, edt_amount, edt_remark;
    TextView title, dueamount_txv, additionalchargesvalue, consumer_no, consumer_name, latepayment_txv,
            billdate, billdate_period, billno, bill_due_date ,operators_txv;

    private CheckBox checkbox_wallet;
    Dialog dialog2;
    DBHandler db;
    private CoordinatorLayout coordinatorLayout;
    LinearLayout first_phase, first_second;
    Button subbmit_pay, btn_bill_fatch, subbmit, cancel_btn;
    TextView payableamount, surcharge;
    /**
     * Static, so every instance shares it, but onCreate replaces it with a new empty list each
     * time; each entry maps operator_code and operator_name from the operator list reply, in reply
     * order.
     */
    static ArrayList<HashMap<String, String>> operatorArrayList;
    JustpayindiaApplication mPayin;
    ProfileModel profileDB;
    /**
     * Copied from the stored profile in onCreate and sent as userid with every request.
     */
    int userid;
    /**
     * getAmount holds the fetched bill's due amount and RefrenceID its reference_id; only a
     * successful bill fetch sets them, and the payment request reads them.
     */
    String getAmount, RequestID, name, email, getPhone, getWallet, RefrenceID = "", getAgentID = "",
            getSurcharge, getLatepaymentfee = "", getFixedcharges = "", getAdditionalcharge, getPayableamount, getDueamount;
    /**
     * getOperater is the operator_code of the picked operator; getFatchValue is that operator's
     * billfetch flag, which decides which path the fetch button takes.
     */
    String getAdditionalinfo, getOperater,getFatchValue;
    protected boolean isStart = false;
    TextInputLayout input_layout_label;
    TextView payment_mode;
    FileEncryptionManager fm;

    /**
     * Sets the title, a fresh operator list and the encryption and database helpers, reads the
     * user from the stored profile, then calls init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("Broadband Bill Payment");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        operatorArrayList = new ArrayList<>();
        fm = FileEncryptionManager.getInstance();
        db = new DBHandler(this);
        mPayin = JustpayindiaApplication.getInstance();
        // The profile must be read before init, because init starts the operator list request that
        // sends userid.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        name = profileDB.getName();
        email = profileDB.getEmail_id();
        getPhone = profileDB.getPhone();
        init();

    }

    /**
     * Binds the form and bill views, routes taps on back, pay, fetch and operator to onClick, then
     * starts loading the operator list.
     */
    public void init() {
        first_phase = (LinearLayout) findViewById(R.id.first_phase);
        first_second = (LinearLayout) findViewById(R.id.first_second);
        operator = (TextView) findViewById(R.id.operator);
        edt_customer_id = (EditText) findViewById(R.id.edt_customer_id);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        payableamount = (TextView) findViewById(R.id.payableamount);
        surcharge = (TextView) findViewById(R.id.surcharge);
        dueamount_txv = (TextView) findViewById(R.id.dueamount_txv);
        bill_due_date = (TextView) findViewById(R.id.bill_due_date);
        billno = (TextView) findViewById(R.id.billno);
        billdate_period = (TextView) findViewById(R.id.billdate_period);
        billdate = (TextView) findViewById(R.id.billdate);
        consumer_name = (TextView) findViewById(R.id.consumer_name);
        consumer_no = (TextView) findViewById(R.id.consumer_no);
        operators_txv = (TextView) findViewById(R.id.operators_txv);
        additionalchargesvalue = (TextView) findViewById(R.id.additionalchargesvalue);
        latepayment_txv = (TextView) findViewById(R.id.latepayment_txv);
        input_layout_label = (TextInputLayout) findViewById(R.id.input_layout_label);
        checkbox_wallet = (CheckBox) findViewById(R.id.checkbox_wallet);
        subbmit_pay = (Button) findViewById(R.id.subbmit_pay);
        btn_bill_fatch = (Button) findViewById(R.id.btn_bill_fatch);
        bck_ly.setOnClickListener(this);
        subbmit_pay.setOnClickListener(this);
        btn_bill_fatch.setOnClickListener(this);
        operator.setOnClickListener(this);

        getBillOperator();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bck_ly:
                finish();
                break;
            case R.id.btn_bill_fatch:

                // Only the string "1" chooses the bill-fetch path; while the details request has
                // not answered, getFatchValue is still null, equalsIgnoreCase returns false and
                // the amount path runs instead.
                if ("1".equalsIgnoreCase(getFatchValue)) {
                    if (operator.getText().toString().isEmpty()) {
                        Utilities.errorDialog(BroadbandActivity.this, "Please Select Operator");
                    } else if (edt_customer_id.getText().toString().isEmpty()) {
                        Utilities.errorDialog(BroadbandActivity.this, "Please Enter Broadband Number");
                    } else if (edt_mobile.getText().toString().isEmpty()) {
                        Utilities.errorDialog(BroadbandActivity.this, "Please Enter Mobile Number");
                    } else {
                        // The operator code is sent as spkey; the shown operator name only labels
                        // the bill view afterwards.
                        new BillPaymentfatechAsyncTask(BroadbandActivity.this, getOperater, edt_customer_id.getText().toString(), edt_mobile.getText().toString(), operator.getText().toString()).execute();
                    }
                } else {
                    // Without bill fetch an amount is also required, and a commission quote comes
                    // before any payment.
                    if (operator.getText().toString().isEmpty()) {
                        Utilities.errorDialog(BroadbandActivity.this, "Please Select Operator");
                    }else if (edt_customer_id.getText().toString().isEmpty()) {
                        Utilities.errorDialog(BroadbandActivity.this, "Please Enter Customer Number");
                    }else if (edt_mobile.getText().toString().isEmpty()){
                        Utilities.errorDialog(BroadbandActivity.this,"Please Enter Mobile Number");
                    }else if (edt_amount.getText().toString().isEmpty()){
                        Utilities.errorDialog(BroadbandActivity.this,"Please Enter amount");
                    }else {
                        new getMobilecommision(this).execute();
                    }
                }
                break;
            case R.id.operator:
                // The list is rebuilt from operatorArrayList on each tap, so it stays empty until
                // the operator list request has succeeded.
                showOperatorList(BroadbandActivity.this, getOperatorLists());

                break;
            case R.id.subbmit_pay:
                // Pays the fetched bill: getAmount is its "dueamount".
                subbmit_pay.setEnabled(false);
                // The argument order is url, operator code, account, amount, mobile;
                // BillPaymentPaidAsyncTask reads its arguments by these positions.
                new BillPaymentPaidAsyncTask(this).execute("https://recharge.example/ws/dg_billpay.php", getOperater,
                        edt_customer_id.getText().toString(), getAmount, edt_mobile.getText().toString());
                break;
        }
    }

    private void getBillOperator() {
        // With no network nothing is requested, and the operator list stays empty.
        if (Utilities.isNetworkAvailable(this)) {
            new OperatorListAsync(this).execute();
        }
    }

    /**
     * Builds the display names in the same order as operatorArrayList, one per entry, so a list
     * position maps straight back to the entry holding its operator_code. A name containing the
     * literal marker "[ Surcharge ]" has the marker removed: "Net A [ Surcharge ]" becomes "Net A
     * ", and the space before the marker stays.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> numberList = new ArrayList<>();
        Log.e("operatorArrayList", ": " + operatorArrayList.size());
        if (operatorArrayList.size() > 0) {
            for (int i = 0; i < operatorArrayList.size(); i++) {
                if (operatorArrayList.get(i).get("operator_name").contains("[ Surcharge ]")) {
                    // replaceAll takes a regex, so the brackets are escaped here, while contains
                    // matches them literally.
                    numberList.add(operatorArrayList.get(i).get("operator_name").toString().replaceAll("\\[ Surcharge \\]", ""));
                } else {
                    numberList.add(operatorArrayList.get(i).get("operator_name").toString());
                }
                Log.e("oper name", operatorArrayList.get(i).get("operator_name").toString());
            }
        }
        Log.e("opertList", ": " + numberList);

        return numberList;
    }

    /**
     * Shows the operator names in a full-screen dialog that back cannot cancel; tapping the ly
     * view closes it, and picking a row sets the operator.
     */
    private void showOperatorList(Context context, final ArrayList<String> operator_list) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);
        TextView operator_common_title_txv = (TextView) dialog.findViewById(R.id.title);
        EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
        operator_common_title_txv.setText("Broadband Operator");
        LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        ListView mobile_provider_lv = (ListView) dialog.findViewById(R.id.g_cmts_lv);

        if (operator_list.size() > 0) {
            ArrayAdapter<String> cardType = new ArrayAdapter<String>(context, R.layout.operatorlistitem, operator_list);
            mobile_provider_lv.setAdapter(cardType);

        } else {
            // The dialog is still shown, only with no rows.
            Toast.makeText(context, "No operator found", Toast.LENGTH_SHORT).show();
        }
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        mobile_provider_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String mobile_provider = operator_list.get(position).toString();
                // Relies on operator_list having been built from operatorArrayList in the same
                // order, so the same position gives the matching code.
                getOperater = operatorArrayList.get(position).get("operator_code");
                Log.e("operator_code", ": " +getOperater);

                // Asks whether this operator supports bill fetch; until that answer sets
                // getFatchValue, the fetch button uses the earlier value.
                new fetchDetailsAsync(BroadbandActivity.this,getOperater).execute();

                operator.setText(mobile_provider);
                dialog.dismiss();

            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches the customer's current bill for the picked operator and, on success, swaps the input
     * panel for the bill panel.
     */
    public class BillPaymentfatechAsyncTask extends AsyncTask<String, Void, String> {

        Context context;
        String operator, consumerid, mobileConsumer, operatorName, agentid;

        public BillPaymentfatechAsyncTask(Context ctx, String operator, String consumerid, String mobileConsumer, String operatorName) {
            this.context = ctx;
            this.operator = operator;
            this.consumerid = consumerid;
            this.mobileConsumer = mobileConsumer;
            this.operatorName = operatorName;

            // The shared progress dialog is shown as soon as the task is built, before execute;
            // onPostExecute closes it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("userid", String.valueOf(userid));
            requestParams.put("spkey", this.operator);
            requestParams.put("account", this.consumerid);
            // The mobile number is sent as cust_id, and the broadband number as account.
            requestParams.put("cust_id", this.mobileConsumer);
            // billerType() returns "broadband" here, and a subclass can change it.
            requestParams.put("type", billerType());

            JSONParser jsonParser = new JSONParser();
            String api = "https://recharge.example/ws/dg_billcheck.php";

            String resp = jsonParser.makeHttpRequest(api, "POST", requestParams);

            return resp;
        }

        @Override
        protected void onPostExecute(final String result) {
            Utilities.exitdialog(dialog);
            Log.d("responce", String.valueOf(result));
            try {
                if (result != "" && result != null) {

                    JSONObject object_main = new JSONObject(result);
                    // getJSONObject throws JSONException when json_data is missing or not an
                    // object, and the catch below only logs it.
                    JSONObject obj_json_data = object_main.getJSONObject("json_data");

                    if (obj_json_data != null) {
                        String status = obj_json_data.optString("status");

                        if (status.equalsIgnoreCase("TRUE")) {


                            // These two values feed the later payment: the pay button sends
                            // getAmount as the amount, and the payment task sends RefrenceID as
                            // refid.
                            RefrenceID = obj_json_data.optString("reference_id");
                            getAmount = obj_json_data.optString("dueamount");

                            // Hides the entry fields and shows the bill details together with the
                            // pay button.
                            first_phase.setVisibility(View.GONE);
                            first_second.setVisibility(View.VISIBLE);
                            operators_txv.setText(operatorName);
                            consumer_no.setText(obj_json_data.optString("billnumber"));
                            consumer_name.setText(obj_json_data.optString("customername"));
                            billdate.setText(obj_json_data.optString("billdate"));
                            // Amounts are shown with the rupee sign in front; the billdetails
                            // value goes into the late payment field.
                            latepayment_txv.setText("\u20B9" + obj_json_data.optString("billdetails"));
                            billdate_period.setText(obj_json_data.optString("billperiod"));
                            billno.setText(obj_json_data.optString("billnumber"));
                            bill_due_date.setText(obj_json_data.optString("duedate"));
                            dueamount_txv.setText("\u20B9" + obj_json_data.optString("dueamount"));
                            surcharge.setText("\u20B9" + obj_json_data.optString("commission"));
                            payableamount.setText("\u20B9" + obj_json_data.optString("yourcost"));

                        } else {
                            // When the fetch fails, the input panel stays shown and the server's
                            // message appears.
                            Utilities.errorDialog(context, obj_json_data.optString("message"));
                        }
                    }

                } else {
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Asks the service provider details service about one operator code and keeps its billfetch
     * flag.
     */
    public class fetchDetailsAsync extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Context context;
        String oeratorid;

        public fetchDetailsAsync(Context ctx, String oeratorid) {
            this.context = ctx;
            this.oeratorid = oeratorid;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("spkey", oeratorid);
            requestParams.put("userid", String.valueOf(userid));
            requestParams.put("auth_token", Auth_token);
            JSONParser jsonParser = new JSONParser();
            String api = "https://recharge.example/ws/dg_serviceproviderdetails_instant.php";

            String resp = jsonParser.makeHttpRequest(api, "POST", requestParams);

            return resp;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + result);
            try {
                if (result != "" && result != null) {

                    JSONObject object_main = new JSONObject(result);
                    JSONObject obj_json_data = object_main.getJSONObject("json_data");

                    if (obj_json_data != null) {
                        String status = obj_json_data.optString("status");

                        if (status.equalsIgnoreCase("TRUE")) {

                            // When billfetch is "0", input_layout_label is shown; for any other
                            // value it is hidden. onClick treats only "1" as the bill-fetch path.
                            getFatchValue = obj_json_data.optString("billfetch");

                            if(getFatchValue.equalsIgnoreCase("0")){
                                input_layout_label.setVisibility(View.VISIBLE);
                            }else {
                                input_layout_label.setVisibility(View.GONE);
                            }

                        } else {
                            // The raw response is appended to the toast text.
                            Toast.makeText(getApplicationContext(), "No operator available"+result, Toast.LENGTH_LONG).show();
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
     * Loads the operators for billerType() into operatorArrayList, which the picker dialog reads.
     */
    public class OperatorListAsync extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Context context;

        public OperatorListAsync(Context ctx) {
            this.context = ctx;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> requestParams = new HashMap<>();
            // recharge_type and userid go through two different encryption calls of
            // FileEncryptionManager, while auth_token is sent as is.
            requestParams.put("recharge_type", fm.encryptByPublicKey(billerType()));
            requestParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            requestParams.put("auth_token", Auth_token);
            JSONParser jsonParser = new JSONParser();
            String api = "https://recharge.example/ws/dg_operatorlist.php";

            String resp = jsonParser.makeHttpRequest(api, "POST", requestParams);

            return resp;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + result);
            try {
                if (result != "" && result != null) {

                    JSONObject object_main = new JSONObject(result);
                    JSONObject obj_json_data = object_main.getJSONObject("json_data");

                    if (obj_json_data != null) {
                        String status = obj_json_data.optString("status");

                        if (status.equalsIgnoreCase("TRUE")) {
                            JSONArray array = obj_json_data.optJSONArray("operator_list");

                            if (array != null) {
                                // The list is cleared only once a reply carries operator_list, so
                                // a failed reply, or one with a status other than TRUE, keeps the
                                // previous entries.
                                operatorArrayList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    // getString throws when str_id or name is missing; that entry
                                    // is then skipped, and the loop goes on with the rest.
                                    try {
                                        hashMap.put("operator_code", array.getJSONObject(i).getString("str_id"));
                                        hashMap.put("operator_name", array.getJSONObject(i).getString("name"));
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
     * Shows the payment confirmation for the amount path: broadband number, operator, typed amount
     * and the quoted figures. The first argument is shown as Your Cost and the second as Your
     * Commission; confirming starts the payment, and cancelling only closes the dialog.
     */
    private void rechargeMobileComission(String getCommession, String yurCommession) {

        dialog2 = new Dialog(BroadbandActivity.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.payment_confirm_dialog);
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subbmit = (Button) dialog2.findViewById(R.id.subbmit);
        cancel_btn = (Button) dialog2.findViewById(R.id.cancel_btn);

        TextView mob_num_txv = (TextView) dialog2.findViewById(R.id.mob_num_txv);
        TextView operator_txv = (TextView) dialog2.findViewById(R.id.operator_txv);
        TextView amt_txv = (TextView) dialog2.findViewById(R.id.amt_txv);
        TextView yourCost = (TextView) dialog2.findViewById(R.id.yourCost);
        TextView yourComm = (TextView) dialog2.findViewById(R.id.yourComm);

        mob_num_txv.setText("Broadband No: " + edt_customer_id.getText().toString());
        operator_txv.setText("Operator: " + operator.getText().toString());
        amt_txv.setText("Amount: " + edt_amount.getText().toString());
        yourCost.setText("Your Cost: " + getCommession);
        yourComm.setText("Your Commission: " + yurCommession);

        subbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled before the task starts, so repeated taps cannot send the payment twice
                // before the dialog closes.
                subbmit.setEnabled(false);
                // Same argument order as the pay button, but with the typed amount instead of the
                // fetched due amount.
                new BroadbandActivity.BillPaymentPaidAsyncTask(BroadbandActivity.this).execute("https://recharge.example/ws/dg_billpay.php", getOperater, edt_customer_id.getText().toString(), edt_amount.getText().toString(),edt_mobile.getText().toString());
                dialog2.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });

        dialog2.show();


    }

    /**
     * Posts the payment and opens the success or failure screen; the arguments must be url,
     * operator code, account, amount and mobile number.
     */
    public class BillPaymentPaidAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {/// this ahvnchronous task call rechargepaid api
        /**
         * This class has its own progress dialog; inside it, dialog means this field, not the one
         * the other tasks show.
         */
        private ProgressDialog dialog;

        public BillPaymentPaidAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        protected RechargeRootModel doInBackground(final String... args) {

            HashMap<String, String> requestParams = new HashMap<>();
            String account = args[2];
            String getAmount = args[3];
            String getOperator = args[1];
            String cust_id = args[4];
            requestParams.put("spkey", getOperator);
            requestParams.put("account", account);
            requestParams.put("amount", getAmount);
            requestParams.put("cust_id", cust_id);
            // RefrenceID is set only by a successful bill fetch, so on the amount path it holds
            // whatever an earlier fetch left.
            requestParams.put("refid", RefrenceID);
            requestParams.put("auth_token", Auth_token);
            requestParams.put("userid", String.valueOf(userid));
            // billerName() returns "Broadband" here, capitalised, unlike the lowercase
            // billerType().
            requestParams.put("rechargetype", billerName());
            String urlParameters = null;

            try {

                // If encoding fails, urlParameters stays null and is still passed on.
                urlParameters = Utilities.getPostDataString(requestParams);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = args[0];

            // NetworkManager maps the reply onto RechargeRootModel; a null model reaches
            // onPostExecute as the slow-connection case.
            RechargeRootModel model = NetworkManager.requestDataFromServer(url, RechargeRootModel.class, urlParameters);

            if (model != null) {
                return model;
            } else {
                return null;
            }

        }


        @Override
        protected void onPostExecute(RechargeRootModel root) {
            super.onPostExecute(root);
            // Enabled again whatever the outcome, so the user can retry after an error message.
            subbmit_pay.setEnabled(true);

            if (root != null) {

                // A null top-level status means the reply carries the real result in json_data; a
                // non-null one means it carries an error message, which is shown instead.
                if (root.getStatus() == null) {

                    MobileRechargeModel model = root.getJson_data();

                    // The status is compared to "TRUE" without regard to case; any other non-null
                    // value opens FailureActivity.
                    if (model.getStatus().equalsIgnoreCase("TRUE")) {

                        // Updates the stored profile from the payment reply before leaving the
                        // screen.
                        db.updateProfileData(model);
                        Intent intent = new Intent(BroadbandActivity.this, SuccessPaymentActivity.class);
                        intent.putExtra("RECHARGE_DATE", model.getDate());
                        intent.putExtra("RECHARGE_NO", model.getPhone());
                        intent.putExtra("AMOUNT", model.getAmount());
                        intent.putExtra("FULL_NAME", model.getName());
                        intent.putExtra("ORDER_ID", String.valueOf(model.getOrderid()));
                        intent.putExtra("MESSAGE", model.getMessage());
                        intent.putExtra("RECHARGE_STATUS", model.getRecharge_status());
                        intent.putExtra("PAYMENT_STATUS", model.getPayment_status());
                        intent.putExtra("OPERATOR_NAME", model.getOperator_name());
                        startActivity(intent);
                        // finish ends this screen on both outcomes, so back does not return to the
                        // submitted form.
                        finish();
                    } else {

                        // The failure screen gets fewer extras than the success screen: no
                        // operator name and no separate recharge status key.
                        Intent intent = new Intent(BroadbandActivity.this, FailureActivity.class);
                        intent.putExtra("RECHARGE_DATE", model.getDate());
                        intent.putExtra("RECHARGE_NO", model.getPhone());
                        intent.putExtra("AMOUNT", model.getAmount());
                        intent.putExtra("FULL_NAME", model.getName());
                        intent.putExtra("ORDER_ID", String.valueOf(model.getOrderid()));
                        intent.putExtra("MESSAGE", model.getMessage());
                        intent.putExtra("PAYMENT_STATUS", model.getRecharge_status());
                        startActivity(intent);
                        finish();
                    }

                } else {

                    Utilities.showDialog(coordinatorLayout, root.getMessage());

                }
            } else {

                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");


            }
            // Closes this task's own progress dialog after the result has been handled.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Quotes cost and surcharge for the typed amount before a payment on the amount path.
     */
    private class getMobilecommision extends AsyncTask<String, Void, String> {

        Context context;
        String rechargeType = "";

        public getMobilecommision(Context ctx) {
            this.context = ctx;
            this.rechargeType = rechargeType;
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("userid", String.valueOf(userid));
            // The amount and network are read from the views in doInBackground, on the worker
            // thread, not when the task was built.
            requestParams.put("amount", edt_amount.getText().toString());
            requestParams.put("network", operator.getText().toString());
            requestParams.put("type", billerType());
            requestParams.put("operator", getOperater);

            JSONParser jsonParser = new JSONParser();

            String api = "https://recharge.example/ws/dg_billcommission.php";

            String resp = jsonParser.makeHttpRequest(api, "POST", requestParams);

            return resp;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.e("response", "GET_COMMISSION: " + result);
            Utilities.exitdialog(dialog);
            try {
                if (result != "" && result != null) {
                    JSONObject object_main = new JSONObject(result);
                    if (object_main != null) {
                        // Unlike the other replies, this one carries status, yourcost, Surcharge
                        // and msg at the top level, not inside json_data.
                        String status = object_main.optString("status");
                        if (status.equalsIgnoreCase("TRUE")) {
                            rechargeMobileComission(object_main.optString("yourcost"), object_main.optString("Surcharge"));
                        } else {
                            Utilities.errorDialog(context, object_main.optString("msg"));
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
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Closes the database handler that onCreate opened.
        if (db != null) {

            db.close();
        }

    }

    /** The biller type this screen lists, fetches and quotes for. */
    protected String billerType() {
        return "broadband";
    }

    /** The recharge type sent with the payment. */
    protected String billerName() {
        return "Broadband";
    }
}
