/*
 * Sends wallet money to a sub-account chosen from a server list. onCreate reads the user's profile
 * from the local DBHandler and starts a background fetch of sub-accounts into the static
 * operatorArrayList. The user picks one in a full-screen dialog, which fills the read-only mobile
 * field. The send button checks the fields and wallet balance, then posts the encrypted values to
 * the send-money endpoint. The reply opens either the success or the failure screen with the
 * transaction details and finishes this one.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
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

public class SendMoneyActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_recharge;

    EditText edt_mobile;
    EditText edt_amount;
    TextView operator;
    ImageView scanner;
    private CustomTextView scanner_pay;

    DBHandler db;
    String getSelfMobile, getPhone;
    ProfileModel profileDB;
    /**
     * Parsed again from the stored profile on each send tap; if parsing fails it keeps its last
     * value, which is 0.0 before any successful parse.
     */
    double walletBalance;
    String getAmount, getMobile;
    protected boolean isStart = false;
    ImageView iv_arrowdown1;
    FileEncryptionManager fm;
    int userid;
    private CoordinatorLayout coordinatorLayout;
    /**
     * One row per sub-account, with keys "str_id", "name", "phone" and "balance". Being static, it
     * is shared by all instances, and init() replaces it each time this activity is created.
     */
    static ArrayList<HashMap<String,String>> operatorArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.hint_pay_send_money);

        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        getSelfMobile = profileDB.getPhone();
        // The fetch starts before init() creates operatorArrayList. This works because
        // onPostExecute is posted to the main thread and cannot run until onCreate has returned.
        checkOperator();
        init();

    }

    public void init(){
        operatorArrayList = new ArrayList<>();
        operator = (TextView) findViewById(R.id.operator);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        scanner_pay = (CustomTextView) findViewById(R.id.scanner_pay);
        iv_arrowdown1 = (ImageView)findViewById(R.id.iv_arrowdown1);
        scanner = (ImageView) findViewById(R.id.scanner);

        operator.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        scanner.setOnClickListener(this);
        // With no key listener the field can't be typed into, so its number comes only from a row
        // picked in the dialog.
        edt_mobile.setKeyListener(null);
       edt_mobile.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Toast.makeText(SendMoneyActivity.this, "Cant't change phone number ", Toast.LENGTH_SHORT).show();
           }
       });
    }

    private void checkOperator() {
        if (Utilities.isNetworkAvailable(this)) {
            new OperatorListAsync(this).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operator :
                showOperatorList(SendMoneyActivity.this, getOperatorLists());
                break;
            case R.id.btn_recharge :
                // The wallet balance is read from the profile loaded in onCreate, not from the
                // server.
                try {
                    walletBalance = Double.parseDouble(profileDB.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The checks run in order and stop at the first failure. With a balance of
                // "250.00" and an amount of "300", the amount parses as valid, then 250.0 < 300.0
                // shows the low-balance message.
                if (edt_mobile.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter reseller mobile");
                } else if (edt_amount.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please Enter Amount");
                } else if (!isValidAmount(edt_amount.getText().toString())) {
                    Utilities.errorDialog(this, "Please Enter Valid Amount");
                } else if (walletBalance < Double.parseDouble(edt_amount.getText().toString())) {
                    Utilities.errorDialog(this, "Balance is low in your wallet");
                } else if (getSelfMobile.length() > 0) {
                    if (Utilities.isNetworkAvailable(this)) {
                        // The argument order is endpoint, recipient mobile, amount and the user's
                        // own phone. doInBackground reads them as params[0] to params[3].
                        new SendMoneyAsyncTask(this).execute("https://paygate.example/Jpilatestws/dg_sendmoney.php",
                                edt_mobile.getText().toString(),
                                edt_amount.getText().toString(), getSelfMobile);
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                } else {
                    Utilities.errorDialog(this, "Please Contact to Admin");
                }
                break;

            case R.id.scanner :
                Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Accepts any text Double.parseDouble accepts, such as "12.5" or "1e2". It is called before
     * the balance comparison so that the later parse cannot throw.
     */
    private boolean isValidAmount(String amount) {
        try {
            Double.parseDouble(amount);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void showOperatorList(Context context,ArrayList<String> operator_list ) {
        // The dialog is full screen and not cancelable. It closes only through a tap on the ly
        // area or on a row.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Select Reseller");

        LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        ListView lv = (ListView) dialog.findViewById(R.id.g_cmts_lv);
        // With an empty list no adapter is set, so the dialog opens with empty rows and a toast
        // explains why.
        if (operator_list.size()>0){
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.operatorlistitem, operator_list);
            lv.setAdapter(adapter);
        }else{
            Toast.makeText(context,"No Reseller found",Toast.LENGTH_SHORT).show();
        }
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,int pos,long arg3) {
                String op = operator_list.get(pos).toString();
                // The same pos indexes operatorArrayList because getOperatorLists builds exactly
                // one label per map, in the same order, and nothing filters the dialog list.
                getPhone = operatorArrayList.get(pos).get("phone");
                edt_mobile.setText(getPhone);
                Log.e("operator_code", ": "+getPhone);
                operator.setText(op);
                dialog.dismiss();


            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }
    /**
     * Builds labels of the form name-phone-( balance ) and strips any "[ Surcharge ]" marker. For
     * example, "Shop A [ Surcharge ]", "9000000000" and "120" give "Shop A -9000000000-( 120 )".
     * Every row must have name, phone and balance, or toString() throws.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> operator_list = new ArrayList<String>();
        if(operatorArrayList.size()>0){
            for(int i=0;i<operatorArrayList.size();i++){
                if(operatorArrayList.get(i).get("name").contains("[ Surcharge ]")){
                    operator_list.add((operatorArrayList.get(i).get("name").toString()+"-"+operatorArrayList.get(i).get("phone").toString()+"-( "+operatorArrayList.get(i).get("balance").toString()+" )").replaceAll("\\[ Surcharge \\]","") );
                }else{
                    operator_list.add(operatorArrayList.get(i).get("name").toString()+"-"+operatorArrayList.get(i).get("phone").toString()+"-( "+operatorArrayList.get(i).get("balance").toString()+" )");

                }
            }
        }
        return operator_list;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The activity is finished before returning, so returning false here does not keep
                // it open.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public class OperatorListAsync extends AsyncTask<String, Void, String> {
        Context context;
        public OperatorListAsync(Context context) {
            this.context = context;
            // This runs on the calling thread when the task is created, so the progress dialog is
            // already showing before the request begins. onPostExecute closes it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> arrayParams = new HashMap<String, String>();
            // Only the user id is encrypted, using encryptByUniversPublicKey; the auth token is
            // sent as it is.
            arrayParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            arrayParams.put("auth_token",Auth_token);

            JSONParser jsonParser = new JSONParser();
            String json = jsonParser.makeHttpRequest("https://paygate.example/Jpilatestws/dg_subaccountlist.php","POST",arrayParams);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + s);
            JSONObject jsonObject;
            try {
                if (s != null && !s.isEmpty()) {
                    JSONObject responseObject = new JSONObject(s);
                    // getJSONObject throws if "json_data" is missing. The outer catch then only
                    // logs the error, and the list keeps its earlier contents.
                    jsonObject = responseObject.getJSONObject("json_data");
                    if (jsonObject != null) {
                        // The list is replaced only when the status is "TRUE" (any case) and
                        // "subaccount_list" is present. Otherwise the earlier rows stay in place.
                        if (jsonObject.optString("status").equalsIgnoreCase("TRUE")) {

                            JSONArray jsonArray = jsonObject.optJSONArray("subaccount_list");
                            if (jsonArray !=null){
                                operatorArrayList.clear();
                                // sub-account details
                                for (int i=0;i<jsonArray.length();i++){
                                    HashMap<String,String> map = new HashMap<String,String>();
                                    // Each row is parsed on its own, so a row missing one of the
                                    // four keys is logged and skipped while the rest load.
                                    try {
                                        map.put("str_id",jsonArray.getJSONObject(i).getString("str_id"));
                                        map.put("name",jsonArray.getJSONObject(i).getString("name"));
                                        map.put("phone",jsonArray.getJSONObject(i).getString("phone"));
                                        map.put("balance",jsonArray.getJSONObject(i).getString("balance"));
                                        operatorArrayList.add(map);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A null or empty reply is treated as a connection failure.
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                }
            } catch (JSONException e_) {
                e_.printStackTrace();
            }
        }
    }

    class SendMoneyAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {
        /**
         * This task keeps its own ProgressDialog, separate from the one used by the sub-account
         * fetch.
         */
        private ProgressDialog dialog;
        public SendMoneyAsyncTask(Context context) {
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
        protected RechargeRootModel doInBackground(String... params) {
            HashMap<String, String> arrayParams = new HashMap<String, String>();
            String tomobile = params[1];
            String amount = params[2];
            String phone = params[3];
            // The recipient, amount and own phone use encryptByPublicKey, while the user id uses
            // encryptByUniversPublicKey.
            arrayParams.put("tomobile", fm.encryptByPublicKey(tomobile));
            arrayParams.put("amount", fm.encryptByPublicKey(amount));
            arrayParams.put("phone", fm.encryptByPublicKey(phone));
            arrayParams.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            arrayParams.put("auth_token",Auth_token);

            String url = null;
            try {
                // The map is turned into a form-encoded body. If encoding throws, url stays null
                // and is still passed to the request.
                url = Utilities.getPostDataString(arrayParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null result from NetworkManager is returned as null, and onPostExecute reports it
            // as a slow connection.
            RechargeRootModel root = (RechargeRootModel) NetworkManager.requestDataFromServer(params[0], RechargeRootModel.class, url);
            if (root != null) {
                return root;
            }

            return null;
        }

        @Override
        protected void onPostExecute(RechargeRootModel s) {
            super.onPostExecute(s);

            if (s != null) {
                // A null top-level status means the reply carries json_data with the transaction.
                // A non-null status means an error reply, and its message is shown instead.
                if (s.getStatus() == null) {
                    final MobileRechargeModel recharge = s.getJson_data();
                    if (recharge.getStatus().equalsIgnoreCase("TRUE")) {
                        // On success the returned data is written back into the local profile
                        // before the receipt screen opens.
                        db.updateProfileData(recharge);
                        Intent in = new Intent(SendMoneyActivity.this, SuccessPaymentActivity.class);
                        in.putExtra("RECHARGE_DATE", recharge.getDate());
                        in.putExtra("RECHARGE_NO", recharge.getPhone());
                        in.putExtra("AMOUNT", recharge.getAmount());
                        in.putExtra("FULL_NAME", recharge.getName());
                        in.putExtra("ORDER_ID", String.valueOf(recharge.getOrderid()));
                        in.putExtra("MESSAGE", recharge.getMessage());
                        in.putExtra("RECHARGE_STATUS", recharge.getRecharge_status());
                        in.putExtra("PAYMENT_STATUS", recharge.getPayment_status());
                        in.putExtra("OPERATOR_NAME", recharge.getOperator_name());

                        startActivity(in);
                        finish();
                    } else {
                        // Any json_data status other than "TRUE" goes to the failure screen, which
                        // receives fewer extras than the success screen.
                        Intent in = new Intent(SendMoneyActivity.this, FailureActivity.class);
                        in.putExtra("RECHARGE_DATE", recharge.getDate());
                        in.putExtra("RECHARGE_NO", recharge.getPhone());
                        in.putExtra("AMOUNT", recharge.getAmount());
                        in.putExtra("FULL_NAME", recharge.getName());
                        in.putExtra("ORDER_ID", String.valueOf(recharge.getOrderid()));
                        in.putExtra("MESSAGE", recharge.getMessage());
                        in.putExtra("PAYMENT_STATUS", recharge.getRecharge_status());
                        startActivity(in);
                        finish();
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, s.getMessage());
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // The dialog is closed at the end of every branch, including after finish() has been
            // called.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
}
