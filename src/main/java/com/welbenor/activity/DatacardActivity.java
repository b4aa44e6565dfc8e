/*
 * Collects a datacard number, operator, amount, plan type and payment mode, sends them as a
 * recharge request, and on success passes the server's order details to AddMoney. onCreate reads
 * the stored profile for user id, name and email, then starts a background fetch that fills the
 * static operatorArrayList. Tapping the operator field opens a full-screen list built from that
 * list. Picking a row stores its operator_code in getOperater, which the recharge button requires
 * before it sends anything. A displayed row and its map share the same index because
 * getOperatorLists adds exactly one name per map, in order.
 */
package com.welbenor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.adapter.SpinnerDatacardAdapters;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.RechargeModel;
import com.welbenor.model.RechargeRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatacardActivity extends BaseActivity implements View.OnClickListener {

    protected boolean isStart = false;
    RadioGroup plan;
    DBHandler db;
    /**
     * Empty until a row is picked in the operator dialog; the recharge click treats an empty value
     * as "no operator selected".
     */
    private String getOperater = "";
    private EditText mobile, amount;
    /**
     * Declared but not assigned here; the recharge request reads the EditText contents directly at
     * click time.
     */
    private String getMobile, getAmount;
    private Button btn_recharge;
    TextView operator;
    private CheckBox checkbox_wallet;
    /**
     * Holds "WALLET" or "PAYU" from the last recharge click; it is sent as paymenttype and read
     * again in onPostExecute for the WALLET extra.
     */
    private String getWallet;
    private CoordinatorLayout coordinatorLayout;
    Spinner operater;
    ArrayList<RechargeModel> arraylistDatamodel;
    SpinnerDatacardAdapters datacarddapter;

    /**
     * Each map has two keys, operator_code (from str_id) and operator_name (from name), in server
     * order; it is static, so it is shared by every instance of this activity.
     */
    static ArrayList<HashMap<String, String>> operatorArrayList;
    String optname;

    RadioButton radio_male, radio_female;

    ProfileModel profileDB;
    int userid;
    /**
     * Read from the stored profile in onCreate and sent with each recharge request.
     */
    String name, email;
    /**
     * Holds the FileEncryptionManager instance whose methods transform each request value before
     * it is posted.
     */
    FileEncryptionManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.hint_datacard_recharge);

        db = new DBHandler(DatacardActivity.this);
        // userid, name and email are filled here before checkOperator runs, because both
        // background tasks read them.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        name = profileDB.getName();
        email = profileDB.getEmail_id();

        fm = FileEncryptionManager.getInstance();

        // The fetch runs before init creates operatorArrayList; this works because AsyncTask
        // delivers onPostExecute on the UI thread after onCreate returns, so the list exists by
        // the time results are stored.
        checkOperator();
        init();
    }

    public void init() {
        // Replaces the static list on each init, so a new instance starts with no operators until
        // the fetch completes.
        operatorArrayList = new ArrayList<HashMap<String, String>>();
        operator = (TextView) findViewById(R.id.operator);
        radio_male = (RadioButton) findViewById(R.id.radio_male);
        radio_female = (RadioButton) findViewById(R.id.radio_female);
        mobile = (EditText) findViewById(R.id.edt_mobile);
        amount = (EditText) findViewById(R.id.edt_amount);
        checkbox_wallet = (CheckBox) findViewById(R.id.checkbox_wallet);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);

        operator.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_recharge:
                // The checks run in order and stop at the first failure: number, then operator,
                // then amount. Only emptiness is checked, not format.
                if (mobile.getText().toString().isEmpty()) {
                    Utilities.errorDialog(DatacardActivity.this, "Please enter datacard number ");
                } else if (getOperater.equalsIgnoreCase("")) {
                    Utilities.errorDialog(DatacardActivity.this, "Please select Operator");
                } else if (amount.getText().toString().isEmpty()) {
                    Utilities.errorDialog(DatacardActivity.this, "Please Enter Amount");
                } else {
                    String rechargetype = "Prepaid";
                    // radio_male checked gives "Prepaid", and any other state gives "Postpaid".
                    if (radio_male.isChecked()) {
                        rechargetype = "Prepaid";
                    } else {
                        rechargetype = "Postpaid";
                    }
                    // Pay from the wallet when checked, otherwise through PayU
                    boolean checkbox_wallet_val = checkbox_wallet.isChecked();
                    if (checkbox_wallet_val) {
                        getWallet = String.valueOf(checkbox_wallet_val);
                        getWallet = "WALLET";
                    } else {
                        getWallet = "PAYU";
                    }
                    if (Utilities.isNetworkAvailable(DatacardActivity.this)) {
                        // The six arguments are positional; RechargeAsyncTask.doInBackground reads
                        // them as params[0] to params[5] in exactly this order.
                        new RechargeAsyncTask(DatacardActivity.this).execute("https://recharge-service.example/Jpilatestws/dg_recharge.php", rechargetype, mobile.getText().toString(), getOperater, amount.getText().toString(), getWallet);
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;

            case R.id.operator:
                // If the operator fetch has not finished or has failed, the list is empty and the
                // dialog opens with a toast instead of rows.
                showOperatorList(DatacardActivity.this, getOperatorLists());
                break;

        }

    }

    /**
     * Without a network the fetch is skipped entirely, and the operator dialog will later show "No
     * operator found".
     */
    private void checkOperator() {

        if (Utilities.isNetworkAvailable(DatacardActivity.this)) {
            new OperatorListAsync(DatacardActivity.this).execute();
        }
    }

    private void showOperatorList(final Context context, final ArrayList<String> operator_list) {
        final Dialog operatorDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        operatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        operatorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        operatorDialog.setContentView(R.layout.select_operator_row);

        TextView title = (TextView) operatorDialog.findViewById(R.id.title);
        title.setText("Datacard Operator");

        LinearLayout ly = (LinearLayout) operatorDialog.findViewById(R.id.ly);
        ListView lv = (ListView) operatorDialog.findViewById(R.id.g_cmts_lv);

        // When the list is empty, no adapter is set, but the dialog still opens; tapping ly is
        // then the only way to close it.
        if (operator_list.size() > 0) {
            ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.operatorlistitem, operator_list);
            lv.setAdapter(adapter);
        } else {
            Toast.makeText(context, "No operator found", Toast.LENGTH_SHORT).show();
        }

        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatorDialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String operator_name = operator_list.get(i).toString();
                // The picked position i indexes operatorArrayList directly; this relies on
                // operator_list being built from it in the same order with no entries skipped.
                getOperater = operatorArrayList.get(i).get("operator_code");
                Log.e("operator_code", ": " + getOperater);

                operator.setText(operator_name);
                operatorDialog.dismiss();
            }
        });

        // Back is disabled, so the dialog closes only by tapping ly or choosing a row.
        operatorDialog.setCancelable(false);
        operatorDialog.show();
    }

    private ArrayList<String> getOperatorLists() {
        ArrayList<String> opertList = new ArrayList<String>();
        Log.e("operatorArrayList", ": " + operatorArrayList.size());
        if (operatorArrayList.size() > 0) {
            for (int i = 0; i < operatorArrayList.size(); i++) {

                // Removes the surcharge marker from the displayed name only. For example, "Foo [
                // Surcharge ]" becomes "Foo " with the preceding space kept. operator_code is left
                // unchanged.
                if (operatorArrayList.get(i).get("operator_name").contains("[ Surcharge ]")) {
                    opertList.add(operatorArrayList.get(i).get("operator_name").toString()
                            .replaceAll("\\[ Surcharge \\]", ""));
                } else {
                    opertList.add(operatorArrayList.get(i).get("operator_name").toString());
                }
                Log.e("oper name", operatorArrayList.get(i).get("operator_name").toString());

            }
        }

        Log.e("opertList", ": " + opertList);
        return opertList;
    }


    public class OperatorListAsync extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progressDialog;

        public OperatorListAsync(Context maincontext) {
            context = maincontext;
            // The dialog opened here is closed first thing in onPostExecute, so it closes whatever
            // the outcome.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> user_info = new HashMap<String, String>();

            // recharge_type and userid go through two different encrypt methods, while auth_token
            // is sent as is.
            user_info.put("recharge_type", fm.encryptByPublicKey("datacard"));
            user_info.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            user_info.put("auth_token", Auth_token);

            JSONParser jp = new JSONParser();
            String json = jp.makeHttpRequest("https://recharge-service.example/Jpilatestws/dg_operatorlist.php", "POST", user_info);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Utilities.exitdialog(dialog);

            Log.e("response", ": " + result);
            try {
                // A null or empty result shows a connection error. Malformed JSON or a missing
                // json_data object is caught below and leaves the list unchanged.
                if (result != null && !result.isEmpty()) {
                    JSONObject main_jObject = new JSONObject(result);
                    JSONObject jobject = main_jObject.getJSONObject("json_data");
                    if (jobject != null) {
                        // Any status other than TRUE (case-insensitive) is ignored silently and
                        // keeps the previous operators.
                        if (jobject.optString("status").equalsIgnoreCase("TRUE")) {
                            JSONArray jarr = jobject.optJSONArray("operator_list");
                            if (jarr != null) {
                                // The list is cleared only once an operator_list array is present,
                                // so a response without one keeps the old entries.
                                operatorArrayList.clear();
                                for (int i = 0; i < jarr.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // An entry missing str_id or name throws before add, so only
                                    // that entry is dropped and the rest still load.
                                    try {
                                        map.put("operator_code", jarr.getJSONObject(i).getString("str_id"));
                                        map.put("operator_name", jarr.getJSONObject(i).getString("name"));

                                        operatorArrayList.add(map);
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


    class RechargeAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {

        private ProgressDialog dialog;

        public RechargeAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, which blocks further input until onPostExecute
            // dismisses it.
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected RechargeRootModel doInBackground(String... params) {
            String url = params[0];
            String recharge_fore = params[1];
            String member_no = params[2];
            String Operator_code = params[3];
            String get_amount = params[4];
            String wallet_status = params[5];

            // All fields except userid and auth_token go through encryptByPublicKey; userid uses
            // encryptByUniversPublicKey, and auth_token is posted unchanged.
            HashMap<String, String> requestData = new HashMap<String, String>();
            requestData.put("optpayfor", fm.encryptByPublicKey(recharge_fore));
            requestData.put("operatorid", fm.encryptByPublicKey(Operator_code));
            requestData.put("phone", fm.encryptByPublicKey(member_no));
            requestData.put("amount", fm.encryptByPublicKey(get_amount));
            requestData.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            requestData.put("name", fm.encryptByPublicKey(name));
            requestData.put("email_id", fm.encryptByPublicKey(email));
            requestData.put("rechargetype", fm.encryptByPublicKey("datacard"));
            requestData.put("paymenttype", fm.encryptByPublicKey(wallet_status));
            requestData.put("auth_token", Auth_token);


            RechargeRootModel data = null;
            String sendData = null;
            try {
                // The map is turned into a form-encoded body. If encoding throws, sendData stays
                // null and that null is what gets passed to the request.
                sendData = Utilities.getPostDataString(requestData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            data = (RechargeRootModel) NetworkManager.requestDataFromServer(url, RechargeRootModel.class, sendData);
            if (data != null) {
                return data;
            }
            return null;
        }

        @Override
        protected void onPostExecute(RechargeRootModel rechargeRootModel) {
            super.onPostExecute(rechargeRootModel);
            if (rechargeRootModel != null) {
                // A null root status means the reply carries json_data. A non-null root status is
                // treated as an error, and its root message is shown.
                if (rechargeRootModel.getStatus() == null) {
                    MobileRechargeModel json = rechargeRootModel.getJson_data();

                    // A json_data status of TRUE (case-insensitive) opens AddMoney with the order
                    // fields. Any other status shows json_data's message and keeps the form open.
                    if (json.getStatus().equalsIgnoreCase("TRUE")) {

                        Intent i = new Intent(DatacardActivity.this, AddMoney.class);
                        i.putExtra("MOBILE_NUMBER", json.getPhone());
                        i.putExtra("ORDERID", String.valueOf(json.getOrderid()));
                        i.putExtra("OPERATOR", json.getOperator());
                        i.putExtra("WALLET", getWallet);
                        i.putExtra("AMOUNT", json.getAmount());
                        i.putExtra("TRANSACTION_NO", json.getTxnid());
                        i.putExtra("PRODUCTINFO", json.getProductinfo());
                        i.putExtra("NAME", json.getFirstname());
                        i.putExtra("EMAIL", json.getEmail());
                        i.putExtra("RECHARGE_TYPE", json.getRechargetype());
                        i.putExtra("UDF1", json.getUdf1());
                        i.putExtra("UDF2", json.getUdf2());
                        startActivity(i);
                        // Finishing removes this form from the back stack, so leaving AddMoney
                        // does not return here.
                        finish();
                    } else {
                        Utilities.showDialog(coordinatorLayout, json.getMessage());
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, rechargeRootModel.getMessage());
                }
            } else {
                // A null model covers both a failed request and an unparsable reply; both show the
                // same slow-connection message.
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

            // Runs after every branch, including after finish, so the progress dialog never
            // outlives the task.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                // The up arrow closes the activity directly and does not pass the event on to the
                // superclass.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

}
