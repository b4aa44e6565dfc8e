/*
 * Runs a DTH recharge screen in three network steps: PIN check, commission quote, then the
 * recharge itself. On start it reads the signed-in profile from the local database and fetches the
 * operator list into a static list of maps. The user picks an operator, enters a customer ID and
 * amount, and can browse plans, which fills in the amount. Pressing recharge checks the fields and
 * balance, then opens a PIN dialog. The PIN check, the quote with its confirm dialog and the
 * recharge are chained through async tasks, each launched from the previous one's onPostExecute,
 * and the flow ends on a success or failure screen.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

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

public class DthRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for BrowsePlanActivity; onActivityResult only reads a returned amount when the
     * result carries this code.
     */
    public static final int REQUEST_CODE = 2;
    private Button btn_recharge;
    /**
     * Assigned only by rechargeMobileComission to the confirm dialog's buttons; DthAsyncTask
     * re-enables subbmit after the recharge call, so that dialog must have been built first. The
     * PIN dialog in onClick uses local variables with the same names instead.
     */
    Button subbmit, cancel_btn;
    private EditText edt_customer_id, edt_amount;
    private CheckBox checkbox_wallet;
    private CoordinatorLayout coordinatorLayout;
    TextView title;
    Dialog dialog2;
    Spinner operater;

    protected boolean isStart = false;
    /**
     * Static, so every instance of this activity shares it. Each map holds "operator_code" and
     * "operator_name" for one operator, in server order, and list positions are matched against
     * getOperatorLists' display names.
     */
    static ArrayList<HashMap<String, String>> operatorArrayList;
    TextView operator,txv_browse_plan;
    LinearLayout bck_ly;

    ProfileModel profileDB;
    DBHandler db;

    int userid;
    /**
     * walletBalance is read again from the profile on each recharge click; if parsing fails it
     * keeps its previous value, which starts at 0.0.
     */
    double RechargeAmt,walletBalance;
    String email,name;
    /**
     * getOperater stays empty until an operator is picked, and both the recharge and browse-plan
     * checks treat empty as "no operator". getWallet is always sent as the payment type.
     */
    String getCustomerId, getAmount, getOperater = "", getWallet = "WALLET";
    FileEncryptionManager fm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_recharge);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.hint_dth_recharge);
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);

        // Loads the single stored profile; userid, name and email are copied once here and reused
        // by every request this screen sends.
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        name = profileDB.getName();
        email = profileDB.getEmail_id();
        fm = FileEncryptionManager.getInstance();

        // The operator fetch starts before init() creates operatorArrayList. That order works
        // because onPostExecute runs on the main thread only after onCreate returns, and by then
        // the list exists. The fetch is skipped with no message when there is no network, which
        // leaves the operator list empty.
        checkOperator();
        init();

    }

    public void init() {
        // Replaces the shared static list with an empty one on every onCreate.
        operatorArrayList = new ArrayList<HashMap<String, String>>();
        operator = (TextView) findViewById(R.id.operator);
        txv_browse_plan = (TextView) findViewById(R.id.txv_browse_plan);

        edt_customer_id = (EditText) findViewById(R.id.edt_customer_id);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        checkbox_wallet = (CheckBox) findViewById(R.id.checkbox_wallet);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);

        operator.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        txv_browse_plan.setOnClickListener(this);
        bck_ly.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result intent or other failure is caught and shown as a toast rather than
        // crashing the screen.
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            if (requestCode == REQUEST_CODE)
                if (resultCode == RESULT_OK) {
                    String amount = intent.getStringExtra("PLAN_AMOUNT");

                    edt_amount.setText(amount);
                }
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT)
                    .show();
        }


    }


    /**
     * Starts OperatorListAsync only when Utilities reports a network connection.
     */
    private void checkOperator() {
        if (Utilities.isNetworkAvailable(DthRechargeActivity.this)) {
            new OperatorListAsync(DthRechargeActivity.this).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_recharge:
                // The balance comes from the locally stored profile, not from the server, so it is
                // only as current as the last updateProfileData call.
                try {
                    walletBalance = Double.parseDouble(profileDB.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Checks run in order and stop at the first failure: customer ID, operator,
                // amount, a fixed minimum balance of 20, then balance against amount. For example,
                // balance 150 with amount 200 fails the last check, while balance 15 fails the
                // minimum check whatever the amount.
                if (edt_customer_id.getText().toString().isEmpty()) {
                    Utilities.errorDialog(DthRechargeActivity.this, "Please Enter Customer ID");
                } else if (getOperater.equalsIgnoreCase("")){
                    Utilities.errorDialog(DthRechargeActivity.this, "Please select Operator");
                }
                else if (edt_amount.getText().toString().isEmpty()) {
                    Utilities.errorDialog(DthRechargeActivity.this, "Please Enter Amount");
                }

                else if (walletBalance < 20) {
                    Utilities.errorDialog(DthRechargeActivity.this, "Balance is low in your Account");
                } else if (walletBalance < (Double.parseDouble(edt_amount.getText().toString()))) {
                    Utilities.errorDialog(DthRechargeActivity.this, "Balance is low in your Account");
                } else {
                    // Assigned to the inherited dialog field, which RechargePin also hands to
                    // Utilities.showdialog and exitdialog.
                    dialog = new Dialog(DthRechargeActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.enter_pin_dialog);
                    dialog.setCancelable(false);
                    // These buttons are local to the PIN dialog and differ from the subbmit and
                    // cancel_btn fields used by the confirm dialog.
                    Button subbmit = (Button) dialog.findViewById(R.id.subbmit);
                    Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
                    final EditText pin_edt = (EditText) dialog.findViewById(R.id.pin_edt);
                    TextView master_pin = (TextView) dialog.findViewById(R.id.master_pin);
                    master_pin.setText("Enter Recharge PIN!");


                    subbmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utilities.isNetworkAvailable(DthRechargeActivity.this)) {
                                String userid1 = String.valueOf(userid);
                                String pins = pin_edt.getText().toString();
                                // The PIN dialog stays open while the PIN is verified. Without a
                                // network, tapping submit does nothing.
                                new RechargePin(DthRechargeActivity.this, userid1, pins).execute();
                            }
                        }
                    });

                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            // Needs a customer number and an operator name. Operator codes "10", "11" and "12" get
            // a toast instead of the plan screen.
            case R.id.txv_browse_plan:
                if (edt_customer_id.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Please Enter Mobile/Customer Number");
                } else if (operator.getText().toString().isEmpty()) {
                    Utilities.showDialog(coordinatorLayout, "Please Select Operator");
                } else if(getOperater.equalsIgnoreCase("10") ||  getOperater.equalsIgnoreCase("11") ||  getOperater.equalsIgnoreCase("12")){
                    Toast.makeText(getApplicationContext(),"Plan not available for this operator",Toast.LENGTH_SHORT).show();
                }
                else {
                    // Passes the operator code and planCircle(); the chosen plan's amount comes
                    // back through onActivityResult under REQUEST_CODE.
                    Intent intent = new Intent(DthRechargeActivity.this, BrowsePlanActivity.class);
                    intent.putExtra("OPERATOR_ID", getOperater);
                    intent.putExtra("CIRCLE_ID", planCircle());
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            case R.id.bck_ly:
                finish();
                break;

            // The list shown is built fresh from operatorArrayList each time, so it is empty until
            // OperatorListAsync has filled that list.
            case R.id.operator:
                showOperatorList(DthRechargeActivity.this, getOperatorLists());

                break;
        }
    }


    /**
     * Called only from getMobilecommision once the quote succeeds. It shows the customer number,
     * operator, amount and the quoted cost and commission, and builds the dialog whose submit
     * starts the actual recharge.
     */
    private void rechargeMobileComission(String yourCost,String yourCommission) {
        dialog2 = new Dialog(DthRechargeActivity.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.payment_confirm_dialog);
        Window window= dialog2.getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // These are fields, not locals, because DthAsyncTask.onPostExecute re-enables subbmit
        // after this dialog has closed.
        subbmit = (Button) dialog2.findViewById(R.id.subbmit);
        cancel_btn = (Button) dialog2.findViewById(R.id.cancel_btn);
        TextView mob_num_txv = (TextView) dialog2.findViewById(R.id.mob_num_txv);
        TextView operator_txv = (TextView) dialog2.findViewById(R.id.operator_txv);
        TextView amt_txv = (TextView) dialog2.findViewById(R.id.amt_txv);
        TextView txv_yourCost = (TextView) dialog2.findViewById(R.id.yourCost);
        TextView txv_yourComm = (TextView) dialog2.findViewById(R.id.yourComm);

        mob_num_txv.setText("Mobile No: "+edt_customer_id.getText().toString());
        operator_txv.setText("Operator: "+operator.getText().toString());
        amt_txv.setText("Amount: "+edt_amount.getText().toString());
        txv_yourCost.setText("Your Cost: "+yourCost);
        txv_yourComm.setText("Your Commission: "+yourCommission);


        subbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled before the request so a second tap cannot send a duplicate recharge;
                // the button stays off until DthAsyncTask finishes.
                subbmit.setEnabled(false);
                DthAsyncTask msyncTask = new DthAsyncTask(DthRechargeActivity.this);
                // Argument order is what DthAsyncTask.doInBackground reads by index: URL, customer
                // ID, operator code, amount, payment type, user ID.
                msyncTask.execute("https://payments.example/latestws/dg_rechargetransaction1.php",edt_customer_id.getText().toString(),
                        getOperater,edt_amount.getText().toString(),getWallet,String.valueOf(userid));
                dialog2.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();

    }




    /**
     * The toolbar home button closes this screen and reports the event as not handled by returning
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * operator_list holds display names in the same order as operatorArrayList, so a tapped row's
     * position also indexes that row's code.
     */
    private void showOperatorList(Context context, final ArrayList<String> operator_list) {


        final Dialog dialog = new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);


        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("DTH Operator");

        LinearLayout l2 = (LinearLayout) dialog.findViewById(R.id.ly);
        ListView show_lv = (ListView) dialog.findViewById(R.id.g_cmts_lv);

        // With an empty list, no adapter is set and a toast is shown, but the full-screen dialog
        // still opens and can only be closed through l2, since it is not cancelable.
        if (operator_list.size() > 0) {

            // create ArrayAdapter from the String Array
            final ArrayAdapter<String> oper_adapter = new ArrayAdapter<String>(context,
                    R.layout.operatorlistitem, operator_list);

            show_lv.setAdapter(oper_adapter);
        }

        else
        {
            Toast.makeText(context,"No operator found",Toast.LENGTH_SHORT).show();
        }


        // The dialog is not cancelable, so tapping this layout or picking a row are the only ways
        // to close it.
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // setting list view item click listener
        show_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String o_name = operator_list.get(position).toString();

                // The visible name comes from operator_list while the code comes from
                // operatorArrayList at the same position. This stays correct only because
                // getOperatorLists adds exactly one name per map, in order.
                getOperater = operatorArrayList.get(position).get("operator_code");
                Log.e("operator_code", ": " + getOperater);
                operator.setText(o_name);

                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Builds one display name per entry in operatorArrayList and keeps the order, so positions
     * line up with the maps.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> opertList = new ArrayList<>();
        Log.e("operatorArrayList", ": " + operatorArrayList.size());

        if (operatorArrayList.size() > 0) {
            for (int i = 0; i < operatorArrayList.size(); i++) {
                // Removes the literal tag "[ Surcharge ]" from a name; for example "Acme[
                // Surcharge ]" becomes "Acme", and names without the tag are copied unchanged.
                if(operatorArrayList.get(i).get("operator_name").contains("[ Surcharge ]")) {
                    String nameNew=(operatorArrayList.get(i).get("operator_name").toString()).replaceAll("\\[ Surcharge \\]","");
                    opertList.add(nameNew);
                }
                else{
                    opertList.add(operatorArrayList.get(i).get("operator_name").toString());
                }

                Log.e("oper name", operatorArrayList.get(i).get("operator_name").toString());
            }
        }
        Log.e("opertList", ": " + opertList);
        return opertList;

    }

    /**
     * First network step after the recharge button: it sends the user ID and the typed PIN, each
     * encrypted with encryptByUniversPublicKey, to the PIN-verify endpoint.
     */
    public class RechargePin extends AsyncTask<String, Void, String> {
        Context context;
        String userid, pin;

        public RechargePin(Context context, String userid, String pin) {
            this.context = context;
            this.userid = userid;
            this.pin = pin;
            // Runs in the constructor, on the calling thread, before execute(), using the
            // inherited dialog field, which here still holds the PIN dialog.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userid",fm.encryptByUniversPublicKey(String.valueOf(userid)));
            hashMap.put("pin", fm.encryptByUniversPublicKey(String.valueOf(pin)));
            JSONParser jParser = new JSONParser();
            String url = "https://payments.example/latestws/dg_verifypin.php";
            String responseJsonStr = jParser.makeHttpRequest(url, "POST", hashMap);
            return responseJsonStr;
        }

        @Override
        protected void onPostExecute(String responseJsonStr) {
            super.onPostExecute(responseJsonStr);


            Utilities.exitdialog(dialog);

            try {
                JSONObject jresponse = new JSONObject(responseJsonStr);
                // The PIN result is read from the nested json_data status when the top-level
                // status check passes; otherwise the top-level message is shown. A JSON parse
                // failure is only printed, so the user sees nothing.
                if (jresponse.optString("status") == "" || jresponse.optString("status") == null) {
                    JSONObject jsonObject = jresponse.getJSONObject("json_data");
                    if (jsonObject != null) {
                        if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {
                            // A verified PIN chains straight into the commission quote, which
                            // sends the operator's display name rather than its code.
                            new getMobilecommision(DthRechargeActivity.this, edt_amount.getText().toString(),
                                    operator.getText().toString()).execute();
                        } else {
                            Toast.makeText(DthRechargeActivity.this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(DthRechargeActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DthRechargeActivity.this, jresponse.optString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the operator list for rechargeType() and fills the shared operatorArrayList; the
     * progressDialog field is declared but this class reads and writes the inherited dialog
     * instead.
     */
    public class OperatorListAsync extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progressDialog;

        public OperatorListAsync(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // recharge_type is encrypted with encryptByPublicKey and userid with
            // encryptByUniversPublicKey, while auth_token, an inherited field, is sent as it is.
            hashMap.put("recharge_type", fm.encryptByPublicKey(rechargeType()));
            hashMap.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));

            hashMap.put("auth_token", Auth_token);
            JSONParser jParser = new JSONParser();
            String url = "https://payments.example/latestws/dg_operatorlist.php";
            String responseJsonStr = jParser.makeHttpRequest(url, "POST", hashMap);

            return responseJsonStr;

        }

        @Override
        protected void onPostExecute(String responseJsonStr) {
            super.onPostExecute(responseJsonStr);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + responseJsonStr);
            // A null response, or one the check treats as empty, shows a connection error. A
            // status other than TRUE, or a missing operator_list, leaves the list unchanged with
            // no message.
            if (responseJsonStr != "" && responseJsonStr != null) {
                try {

                    JSONObject json_response = new JSONObject(responseJsonStr);
                    JSONObject json_data = json_response.getJSONObject("json_data");
                    if (json_data != null) {
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            JSONArray operator_list = json_data.optJSONArray("operator_list");
                            if (operator_list != null) {

                                // Clearing first means a repeat fetch replaces the entries instead
                                // of adding duplicates.
                                operatorArrayList.clear();
                                for (int i = 0; i < operator_list.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    try {

                                        // An entry missing "str_id" or "name" is skipped on its
                                        // own, so the remaining operators still load.
                                        map.put("operator_code", "" + operator_list.getJSONObject(i).getString("str_id"));
                                        map.put("operator_name", "" + operator_list.getJSONObject(i).getString("name"));

                                        operatorArrayList.add(map);

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();

                }
            } else {
                Utilities.errorDialog(context, "Error in connection! Please try again..");
            }
        }
    }

    /**
     * Final step: posts the encrypted recharge request and sends the user to a success or failure
     * screen. Its own ProgressDialog field shadows the activity's inherited dialog.
     */
    class DthAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {

        private ProgressDialog dialog;

        public DthAsyncTask(Context activity) {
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
         * params must arrive in the order used by rechargeMobileComission: index 0 is the URL and
         * indexes 1 to 5 are the form values.
         */
        @Override
        protected RechargeRootModel doInBackground(String... params) {

            HashMap<String, String> inputField = new HashMap<String, String>();
            String contact_no = params[1];
            String operator_id = params[2];
            String amount = params[3];
            String paysource = params[4];
            String userid1 = params[5];

            // Every form value is encrypted with encryptByPublicKey except userid, which uses
            // encryptByUniversPublicKey, and auth_token, which is sent as it is.
            inputField.put("phone", fm.encryptByPublicKey(contact_no));
            inputField.put("operatorid", fm.encryptByPublicKey(operator_id));
            inputField.put("amount", fm.encryptByPublicKey(amount));
            inputField.put("rechargetype", fm.encryptByPublicKey(rechargeType()));
            inputField.put("paymenttype", fm.encryptByPublicKey(paysource));

            inputField.put("name", fm.encryptByPublicKey(name));
            inputField.put("email_id", fm.encryptByPublicKey(email));
            inputField.put("userid", fm.encryptByUniversPublicKey(userid1));
            inputField.put("auth_token", Auth_token);
            String postData = null;
            try {
                postData = Utilities.getPostDataString(inputField);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A null from NetworkManager makes this return null, which onPostExecute reports as a
            // slow connection.
            Object object = NetworkManager.requestDataFromServer(params[0], RechargeRootModel.class, postData);
            RechargeRootModel rootModel = null;
            if (object != null) {
                rootModel = (RechargeRootModel) object;
                return rootModel;
            }

            return null;
        }

        @Override
        protected void onPostExecute(RechargeRootModel rootModel) {
            super.onPostExecute(rootModel);
            // Lets the confirm dialog's submit button work again whatever the outcome.
            subbmit.setEnabled(true);
            if (rootModel != null) {
                // A null top-level status means json_data holds the recharge result; a non-null
                // one means the server returned its message at the top level.
                if (rootModel.getStatus() == null) {
                    MobileRechargeModel mobileRechargeModel = rootModel.getJson_data();
                    if (mobileRechargeModel.getStatus().equalsIgnoreCase("TRUE")) {
                        // On success the profile stored on the device is updated from the response
                        // before leaving, so the next balance check reads the new value.
                        db.updateProfileData(mobileRechargeModel);
                        Intent intent = new Intent(DthRechargeActivity.this, SuccessPaymentActivity.class);
                        intent.putExtra("RECHARGE_DATE", mobileRechargeModel.getDate());
                        intent.putExtra("RECHARGE_NO", mobileRechargeModel.getPhone());
                        intent.putExtra("AMOUNT", mobileRechargeModel.getAmount());
                        intent.putExtra("FULL_NAME", mobileRechargeModel.getName());
                        intent.putExtra("ORDER_ID", String.valueOf(mobileRechargeModel.getOrderid()));
                        intent.putExtra("MESSAGE", mobileRechargeModel.getMessage());
                        intent.putExtra("RECHARGE_STATUS", mobileRechargeModel.getRecharge_status());
                        intent.putExtra("PAYMENT_STATUS", mobileRechargeModel.getPayment_status());
                        intent.putExtra("OPERATOR_NAME", mobileRechargeModel.getOperator_name());
                        startActivity(intent);
                        finish();

                    } else {
                        // On failure the screen shows the values the user typed and the local
                        // profile name, plus the order ID from the response; both branches close
                        // this activity.
                        Intent intent = new Intent(DthRechargeActivity.this, FailureActivity.class);
                        intent.putExtra("RECHARGE_DATE", "");
                        intent.putExtra("RECHARGE_NO", edt_customer_id.getText().toString());
                        intent.putExtra("AMOUNT", edt_amount.getText().toString());
                        intent.putExtra("FULL_NAME", profileDB.getName());
                        intent.putExtra("ORDER_ID", String.valueOf(mobileRechargeModel.getOrderid()));
                        intent.putExtra("MESSAGE", "Failed");
                        intent.putExtra("PAYMENT_STATUS", "Failed");
                        startActivity(intent);
                        finish();

                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, rootModel.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

            // Dismisses and drops the progress dialog after any outcome so this task does not use
            // it again.
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        }
    }

    /**
     * Asks the server for the user's cost and commission for this amount before the recharge is
     * confirmed; the operator and rechargeType field defaults are replaced or unused.
     */
    private class getMobilecommision extends AsyncTask<String, Void, String> {

        String operator = "", amountRecharge, rechargeType = "";
        Context context;

        public getMobilecommision(Context context, String amountRecharge, String operator) {

            this.context = context;
            this.amountRecharge = amountRecharge;
            this.operator = operator;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Unlike the other requests, these values are sent without encryption and without
            // auth_token.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userid", String.valueOf(userid));
            hashMap.put("amount", amountRecharge);
            hashMap.put("network", operator);
            hashMap.put("type", rechargeType());
            JSONParser jParser = new JSONParser();
            String url = "https://payments.example/latestws/dg_getcommission.php";
            String jObject = jParser.makeHttpRequest(url, "POST", hashMap);
            return jObject;
        }

        @Override
        protected void onPostExecute(String responseJsonStr) {
            super.onPostExecute(responseJsonStr);
            Log.e("response", "GET_COMMISSION: " + responseJsonStr);
            Utilities.exitdialog(dialog);
            if (responseJsonStr != "" && responseJsonStr != null) {
                try {

                    JSONObject jsonObject = new JSONObject(responseJsonStr);
                    // The status is read at the top level here, not inside json_data as in the
                    // other responses; a failure shows the server's "msg" text.
                    if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {

                        rechargeMobileComission(jsonObject.optString("yourcost"),jsonObject.optString("commission"));
                    } else {
                        Utilities.errorDialog(context, jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utilities.errorDialog(context, "Error in connection! Please try again..");
            }
        }
    }

    /** The recharge type this screen lists operators, quotes and recharges for. */
    protected String rechargeType() {
        // Used by the operator-list, commission and recharge requests; because it is protected, a
        // subclass can override it to point all three at another recharge type.
        return "dth";
    }

    /** The circle whose plans BrowsePlanActivity shows. */
    protected String planCircle() {
        // Sent only as the CIRCLE_ID extra to BrowsePlanActivity; a subclass can override it.
        return "BR";
    }
}
