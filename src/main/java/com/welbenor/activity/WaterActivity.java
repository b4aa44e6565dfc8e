/*
 * Runs a water bill payment screen. It loads the user's profile from the local database, downloads
 * the list of water operators, lets the user pick one, and then pays either a fetched bill or an
 * amount typed by hand. Picking an operator starts a details request whose "billfetch" flag
 * decides which branch the fetch button follows. With flag "1" the bill is checked on the server,
 * its summary and reference id are shown, and the pay button sends the fetched due amount;
 * otherwise a cost quote is requested and a confirm dialog sends the typed amount. Both branches
 * end in one payment task that opens a success or failure screen, and they share the selected
 * operator code, the flag, the reference id and the fetched amount through activity fields.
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
 * Acts as the click listener for the back row, the operator field, the fetch button and the pay
 * button, and onClick routes each of them by view id.
 */
public class WaterActivity extends BaseActivity implements View.OnClickListener {
    TextView title;
    private CoordinatorLayout coordinatorLayout;
    LinearLayout bck_ly,first_phase,first_second;
    TextInputLayout input_layout_label;
    Button subbmit,cancel_btn,subbmit_pay,btn_bill_fatch;
    EditText edt_amount,edt_mobile,edt_remark,edt_customer_id;
    TextView operator,additionalchargesvalue,operators_txv;
    TextView consumer_name,consumer_no,billno,billdate_period,bill_due_date,billdate,dueamount_txv,payment_mode,surcharge,payableamount,latepayment_txv;
    private CheckBox checkbox_wallet;
    FileEncryptionManager fm;
    DBHandler db;
    String getPhone, name, email;
    ProfileModel profileDB;
    Dialog dialog2;
    JustpayindiaApplication mPayin;
    int userid;
    /**
     * Holds one map per operator, with keys operator_code and operator_name, in the order the
     * server returned them. It is static, so all instances share it, and onCreate replaces it with
     * a new empty list. Positions in this list must match positions in the name list shown by
     * showOperatorList, because an item click indexes both lists.
     */
    static ArrayList<HashMap<String, String>> operatorArrayList;
    /**
     * RefrenceID starts empty and is only filled by a successful bill check, so a payment of a
     * typed amount sends an empty refid. getFatchValue stays null until operator details arrive.
     * getOperater is set when an operator is picked, and getAmount is set by the bill check.
     */
    String RefrenceID = "",RequestID,getFatchValue,getOperater,getAmount,getAdditionalcharge,getAdditionalinfo,getDueamount,getPayableamount,getSurcharge,getWallet;
    String getAgentID = "";
    String getLatepaymentfee = "";
    String getFixedcharges = "";
    protected boolean isStart = false;

    /**
     * Reads the stored profile before init runs, because the operator request that init starts
     * sends userid and needs it to be set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = findViewById(R.id.title);
        title.setText("Water Bill Payment");
        bck_ly = findViewById(R.id.bck_ly);
        operatorArrayList = new ArrayList<HashMap<String, String>>();
        fm = FileEncryptionManager.getInstance();
        db = new DBHandler(this);
        mPayin = JustpayindiaApplication.getInstance();
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        name = profileDB.getName();
        email = profileDB.getEmail_id();
        getPhone = profileDB.getPhone();
        init();
    }
    /**
     * Binds the form and bill-summary views and wires the buttons and the operator field to
     * onClick. It then requests the operator list so the list is ready when the operator field is
     * tapped.
     */
    public void init() {
        first_phase=findViewById(R.id.first_phase);
        first_second=findViewById(R.id.first_second);
        operator = findViewById(R.id.operator);
        edt_customer_id = findViewById(R.id.edt_customer_id);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_amount = findViewById(R.id.edt_amount);
        payableamount =findViewById(R.id.payableamount);
        surcharge =findViewById(R.id.surcharge);
        dueamount_txv =findViewById(R.id.dueamount_txv);
        bill_due_date =findViewById(R.id.bill_due_date);
        billno =findViewById(R.id.billno);
        billdate_period =findViewById(R.id.billdate_period);
        billdate =findViewById(R.id.billdate);
        consumer_name =findViewById(R.id.consumer_name);
        consumer_no =findViewById(R.id.consumer_no);
        operators_txv=findViewById(R.id.operators_txv);
        additionalchargesvalue=findViewById(R.id.additionalchargesvalue);
        latepayment_txv=findViewById(R.id.latepayment_txv);

        input_layout_label = findViewById(R.id.input_layout_label);
        checkbox_wallet = findViewById(R.id.checkbox_wallet);
        subbmit_pay = findViewById(R.id.subbmit_pay);
        btn_bill_fatch = findViewById(R.id.btn_bill_fatch);

        bck_ly.setOnClickListener(this);
        subbmit_pay.setOnClickListener(this);
        btn_bill_fatch.setOnClickListener(this);

        operator.setOnClickListener(this);
        getBillOperator();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bck_ly:
                finish();
                break;

            // The name list is built from operatorArrayList at the moment of the tap, so a tap
            // before the operator request finishes opens an empty list along with a toast.
            case R.id.operator:
                showOperatorList(this, getOperatorLists());
                break;

            case R.id.btn_bill_fatch:
                // "1" means the operator supports fetching the bill; otherwise the amount is entered by hand
                if ("1".equalsIgnoreCase(getFatchValue)){
                    if (operator.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Select Operator");
                    } else if (edt_customer_id.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter Broadband Number");
                    } else if (edt_mobile.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter Mobile Number");
                    } else {
                        // Passes the selected operator code, the customer number, the mobile
                        // number and the operator's display name for the summary view. On success
                        // the task fills RefrenceID and getAmount.
                        new BillPaymentfatechAsyncTask(this,getOperater,edt_customer_id.getText().toString(),edt_mobile.getText().toString(),operator.getText().toString()).execute();
                    }
                }else {
                    // This branch also runs while getFatchValue is still null, that is before any
                    // operator details have arrived, because the equals check above is then false.
                    if (operator.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Select Operator");
                    } else if (edt_customer_id.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter Customer Number");
                    } else if (edt_mobile.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter Mobile Number");
                    } else if (edt_amount.getText().toString().isEmpty()) {
                        Utilities.errorDialog(this, "Please Enter amount");
                    } else {
                        // Asks the server for the cost and surcharge of the typed amount. Payment
                        // starts only after the user confirms in the dialog opened from that
                        // reply.
                        new getMobilecommision(this).execute();
                    }
                }

                break;
            case R.id.subbmit_pay:
                    // The button stays disabled until the payment task finishes, so a second tap
                    // cannot send another payment. The arguments follow the order the task reads:
                    // url, operator code, account, amount, mobile number. The amount here is the
                    // due amount stored by the bill check.
                    subbmit_pay.setEnabled(false);
                    new BillPaymentPaidAsyncTask(this).execute("https://billpay.example/api/dg_billpay.php", getOperater,edt_customer_id.getText().toString(), getAmount, edt_mobile.getText().toString());
                break;
        }

    }

    /**
     * Starts the operator download only when a network is available. With no network the list
     * stays empty and nothing is reported to the user.
     */
    private void getBillOperator(){
        if (Utilities.isNetworkAvailable(this))
        {
            OperatorListAsync rchAsyncTask = new OperatorListAsync(this);
            rchAsyncTask.execute();
        }
    }

    /**
     * Downloads the operators for the water type and stores them in operatorArrayList for the
     * selection dialog.
     */
    public class OperatorListAsync extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Context context;

        public OperatorListAsync(Context context) {
            this.context=context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<String, String>();
            // The recharge type and user id are encrypted with the key manager's public keys
            // before sending. The other requests on this screen send userid as plain text.
            data.put("recharge_type", fm.encryptByPublicKey("water"));
            data.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            data.put("auth_token", Auth_token);
            JSONParser jsonParser = new JSONParser();
            String url = "https://billpay.example/api/dg_operatorlist.php";
            return jsonParser.makeHttpRequest(url,"POST",data);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            Log.e("response",": "+s);
            try {
                // A null or empty response is reported as a connection error. getJSONObject throws
                // when json_data is missing, and the outer catch then only logs it, leaving the
                // list unchanged.
                if (s != null && !s.isEmpty()){
                    JSONObject object = new JSONObject(s);
                    JSONObject json_data= object.getJSONObject("json_data");
                    if (json_data != null) {
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            JSONArray operator_list = json_data.optJSONArray("operator_list");
                            if (operator_list != null) {
                                // The old list is cleared only when the response carries an
                                // operator array, so a reply without one keeps the earlier
                                // entries.
                                operatorArrayList.clear();
                                for (int i = 0; i < operator_list.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    // An entry that lacks str_id or name is logged and skipped.
                                    // The name list is built later from operatorArrayList itself,
                                    // so positions still line up.
                                    try {
                                        map.put("operator_code", operator_list.getJSONObject(i).getString("str_id"));
                                        map.put("operator_name", operator_list.getJSONObject(i).getString("name"));
                                        operatorArrayList.add(map);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }
                }else {
                    Utilities.errorDialog(context,"Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the operator names in a full-screen dialog. The dialog is not cancelable, so it closes
     * only through the close row or by picking an operator.
     */
    private void showOperatorList(Context context, ArrayList<String> operator_list) {
        final Dialog dialog1 = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog1.setContentView(R.layout.select_operator_row);

        TextView titleView = dialog1.findViewById(R.id.title);
        EditText search = findViewById(R.id.inputSearch);
        titleView.setText("Electricity Operator");
        LinearLayout linearLayout = dialog1.findViewById(R.id.ly);
        ListView listView = dialog1.findViewById(R.id.g_cmts_lv);

        // With an empty list no adapter is set and only a toast appears, but the dialog still
        // opens.
        if (operator_list.size()>0) {
            listView.setAdapter(new ArrayAdapter(context, R.layout.operatorlistitem, operator_list));
        }else {
            Toast.makeText(context, "No operator found", Toast.LENGTH_SHORT).show();
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        // Position i indexes both operator_list and operatorArrayList. This works because
        // getOperatorLists adds exactly one name per map, in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = operator_list.get(i).toString();
                getOperater=operatorArrayList.get(i).get("operator_code");
                Log.e("operator_code",": "+getOperater);
                String oper=getOperater;
                // Each selection fetches that operator's details. These set getFatchValue and
                // decide whether the amount field is shown.
                fetchDetailsAsync fetchDetailsAsync = new fetchDetailsAsync(WaterActivity.this,oper);
                fetchDetailsAsync.execute();
                operator.setText(s);
                dialog1.dismiss();
            }
        });
        dialog1.setCancelable(false);
        dialog1.show();
    }

    /**
     * Requests one operator's service details and reads its billfetch flag, which steers the fetch
     * button in onClick.
     */
    public class fetchDetailsAsync extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Context context;
        String oeratorid;

        public fetchDetailsAsync(Context context, String oeratorid) {
            this.context=context;
            this.oeratorid=oeratorid;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("spkey", oeratorid);
            data.put("userid",String.valueOf(userid));
            data.put("auth_token",Auth_token);
            JSONParser jsonParser = new JSONParser();
            String url = "https://billpay.example/api/dg_serviceproviderdetails_instant.php";
            return jsonParser.makeHttpRequest(url,"POST",data);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            Log.e("response",": "+s);
            try {
                if (s != null && !s.isEmpty()){
                    JSONObject object = new JSONObject(s);
                    JSONObject json_data= object.getJSONObject("json_data");
                    if (json_data != null) {
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            // A billfetch value of "0" shows the amount field for manual entry,
                            // and any other value hides it. The value is kept in getFatchValue for
                            // the fetch button.
                            getFatchValue = json_data.optString("billfetch");
                            if (getFatchValue.equalsIgnoreCase("0")) {
                                input_layout_label.setVisibility(View.VISIBLE);
                            } else {
                                input_layout_label.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "No operator available" + s, Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    Utilities.errorDialog(context,"Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the display names from operatorArrayList, one per entry in the same order, and
     * removes the surcharge marker. For example, "City Water [ Surcharge ]" becomes "City Water "
     * with the trailing space kept.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> opertList = new ArrayList<>();
        Log.e("operatorArrayList",": "+operatorArrayList.size());
        if (operatorArrayList.size()>0) {
            for (int i = 0; i < operatorArrayList.size(); i++) {
                if (operatorArrayList.get(i).get("operator_name").contains("[ Surcharge ]")){
                    opertList.add(operatorArrayList.get(i).get("operator_name").toString().replaceAll("\\[ Surcharge \\]", ""));
                }else {
                    opertList.add(operatorArrayList.get(i).get("operator_name").toString());
                }
                Log.e("oper name", operatorArrayList.get(i).get("operator_name").toString());
            }
        }
        Log.e("opertList",": "+opertList);
        return opertList;
    }

    /**
     * Requests the total cost and surcharge for an amount typed by hand, and opens the confirm
     * dialog when the status is TRUE.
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

            // Reads the amount and the operator name straight from the form views on the
            // background thread. The operator code comes from the last list selection.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("userid", String.valueOf(userid));
            data.put("amount", edt_amount.getText().toString());
            data.put("network", operator.getText().toString());
            data.put("type", "water");
            data.put("operator", getOperater);


            JSONParser sd = new JSONParser();
            String GET_COMMISSION = "https://billpay.example/api/dg_billcommission.php";

            return sd.makeHttpRequest(GET_COMMISSION, "POST", data);


        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.e("response", "GET_COMMISSION: " + result);
            Utilities.exitdialog(dialog);
            try {
                if (result != null && !result.isEmpty()) {
                    JSONObject object = new JSONObject(result);
                    // Here status sits at the top level of the reply, not inside json_data as in
                    // the other responses. yourcost is shown as the total and Surcharge as the
                    // user's surcharge.
                    if (object.optString("status").equalsIgnoreCase("TRUE")) {
                        rechargeMobileComission(object.optString("yourcost"), object.optString("Surcharge"));

                    } else {
                        Utilities.errorDialog(context, object.optString("msg"));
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
     * Builds a new confirm dialog on each call and stores it in dialog2. It shows the customer
     * number, operator and typed amount next to the quoted total and surcharge.
     */
    private void rechargeMobileComission(String amount, String commission) {

        dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.payment_confirm_dialog);
        dialog2.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


        subbmit = dialog2.findViewById(R.id.subbmit);
        cancel_btn = dialog2.findViewById(R.id.cancel_btn);
        TextView mob_num_txv = dialog2.findViewById(R.id.mob_num_txv);
        TextView operator_txv = dialog2.findViewById(R.id.operator_txv);
        TextView amt_txv = dialog2.findViewById(R.id.amt_txv);
        TextView yourCost = dialog2.findViewById(R.id.yourCost);
        TextView yourComm = dialog2.findViewById(R.id.yourComm);
        mob_num_txv.setText("Water No: " + edt_customer_id.getText().toString());
        operator_txv.setText("Operator: " + operator.getText().toString());
        amt_txv.setText("Amount: " + edt_amount.getText().toString());
        yourCost.setText("Total Amount: "+amount);
        yourComm.setText("Your Surcharge: " + commission);

        subbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the confirm button so that one dialog starts at most one payment. The
                // dialog is dismissed right after the task starts.
                subbmit.setEnabled(false);
                new BillPaymentPaidAsyncTask(WaterActivity.this).execute("https://billpay.example/api/dg_billpay.php",getOperater, edt_customer_id.getText().toString(), edt_amount.getText().toString(), edt_mobile.getText().toString());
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
     * Checks the bill for the chosen operator and customer number. On success it switches the
     * screen from the entry form to the bill summary.
     */
    public class BillPaymentfatechAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String operator,consumerid,mobileConsumer,operatorName,agentid;

        public BillPaymentfatechAsyncTask(Context context, String operator, String consumerid, String mobileConsumer, String operatorName) {
            this.context=context;
            this.operator=operator;
            this.consumerid=consumerid;
            this.mobileConsumer=mobileConsumer;
            this.operatorName=operatorName;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("userid", String.valueOf(userid));
            // account carries the customer number, and cust_id carries the mobile number typed by
            // the user.
            data.put("spkey", operator);
            data.put("account", consumerid);
            data.put("cust_id", mobileConsumer);
            data.put("type", "water");

            JSONParser jsonParser = new JSONParser();
            String url = "https://billpay.example/api/dg_billcheck.php";
            return jsonParser.makeHttpRequest(url,"POST",data);

        }

        @Override
        protected void onPostExecute(String s) {
            Utilities.exitdialog(dialog);
            Log.d("responce",": "+s);
            try {
                if (s != null && !s.isEmpty()){
                    JSONObject jsnObjec = new JSONObject(s);
                    JSONObject json_data = jsnObjec.getJSONObject("json_data");
                    if (json_data != null) {
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            // The reference id and due amount saved here are what the pay button
                            // sends later. The summary shows yourcost as the payable amount, while
                            // the payment itself uses dueamount.
                            RefrenceID = json_data.optString("reference_id");
                            getAmount = json_data.optString("dueamount");
                            // Hiding first_phase and showing first_second is the only switch to
                            // the summary view. When the status is not TRUE, the form stays
                            // visible and the server's message is shown.
                            first_phase.setVisibility(View.GONE);
                            first_second.setVisibility(View.VISIBLE);
                            operators_txv.setText(operatorName);
                            consumer_no.setText(json_data.optString("billnumber"));
                            consumer_name.setText(json_data.optString("customername"));
                            billdate.setText(json_data.optString("billdate"));
                            latepayment_txv.setText("₹"+json_data.optString("billdetails"));
                            billdate_period.setText(json_data.optString("billperiod"));
                            billno.setText(json_data.optString("billnumber"));
                            bill_due_date.setText(json_data.optString("duedate"));
                            dueamount_txv.setText("₹"+json_data.optString("dueamount"));
                            surcharge.setText("₹"+json_data.optString("commission"));
                            payableamount.setText("₹"+json_data.optString("yourcost"));

                        }else {
                            Utilities.errorDialog(context, json_data.optString("message"));
                        }
                    }
                }else {
                    Utilities.errorDialog(context,"Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }


    /**
     * Sends the payment and opens the result screen. Inside this class, its own progress dialog
     * field hides the activity's dialog.
     */
    public class BillPaymentPaidAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {

        private ProgressDialog dialog;

        /**
         * Creates the progress dialog with the given context. The dialog is shown in onPreExecute
         * and released at the end of onPostExecute.
         */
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

        @Override
        protected RechargeRootModel doInBackground(String... args) {
            HashMap<String, String> param = new HashMap();
            String spkey, account, amount, cust_id;
            // args must hold five values in this order: url, operator code, account, amount,
            // mobile number. Fewer values throw ArrayIndexOutOfBoundsException on the background
            // thread.
            spkey = args[1];
            account = args[2];
            amount = args[3];
            cust_id = args[4];
            param.put("spkey", spkey);
            param.put("account", account);
            param.put("amount", amount);
            param.put("cust_id", cust_id);
            // refid is the reference id from the bill check, or empty when the payment comes from
            // the typed-amount path.
            param.put("refid", RefrenceID);
            param.put("auth_token",Auth_token);
            param.put("userid",String.valueOf(userid));
            param.put("rechargetype", "water");
            param.put("rechargetype", "water");
            String agentJson = null;
            try {
                // Form-encodes the parameters, and an encoding failure is only logged.
                agentJson = Utilities.getPostDataString(param);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Posts to the url in args[0] and maps the reply to RechargeRootModel. onPostExecute
            // treats a null result as a slow connection.
            RechargeRootModel rootData = (RechargeRootModel) NetworkManager.requestDataFromServer(args[0], RechargeRootModel.class, agentJson);

            if (rootData != null) {
                return rootData;
            }
            return null;
        }

        @Override
        protected void onPostExecute(RechargeRootModel rootData) {
            super.onPostExecute(rootData);
            // Re-enables the pay button whatever the outcome, so the user can try again after an
            // error message.
            subbmit_pay.setEnabled(true);
            if (rootData != null) {
                // A null top-level status means the reply carries json_data with the payment
                // result. A non-null status means its message is shown as an error instead.
                if (rootData.getStatus() == null) {
                    MobileRechargeModel jsonData = rootData.getJson_data();
                    if (jsonData.getStatus().equalsIgnoreCase("TRUE")){
                        // On success the returned data is written to the local profile before the
                        // success screen opens. The activity then finishes, so going back does not
                        // return to the form.
                        db.updateProfileData(jsonData);
                        Intent intent=new Intent(WaterActivity.this,SuccessPaymentActivity.class);
                        intent.putExtra("RECHARGE_DATE",jsonData.getDate());
                        intent.putExtra("RECHARGE_NO",jsonData.getPhone());
                        intent.putExtra("AMOUNT",jsonData.getAmount());
                        intent.putExtra("FULL_NAME",jsonData.getName());
                        intent.putExtra("ORDER_ID",String.valueOf(jsonData.getOrderid()));
                        intent.putExtra("MESSAGE",jsonData.getMessage());
                        intent.putExtra("RECHARGE_STATUS",jsonData.getRecharge_status());
                        intent.putExtra("PAYMENT_STATUS",jsonData.getPayment_status());
                        intent.putExtra("OPERATOR_NAME",jsonData.getOperator_name());
                        startActivity(intent);
                        finish();
                    }else {
                        // The failure screen gets the recharge status under the PAYMENT_STATUS key
                        // and no operator name.
                        Intent intent=new Intent(WaterActivity.this,FailureActivity.class);
                        intent.putExtra("RECHARGE_DATE",jsonData.getDate());
                        intent.putExtra("RECHARGE_NO",jsonData.getPhone());
                        intent.putExtra("AMOUNT",jsonData.getAmount());
                        intent.putExtra("FULL_NAME",jsonData.getName());
                        intent.putExtra("ORDER_ID",String.valueOf(jsonData.getOrderid()));
                        intent.putExtra("MESSAGE",jsonData.getMessage());
                        intent.putExtra("PAYMENT_STATUS",jsonData.getRecharge_status());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, rootData.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // The progress dialog is dismissed after startActivity and finish have been called,
            // and the reference is then cleared.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Closes the database helper opened in onCreate once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {db.close();
        }
    }

}
