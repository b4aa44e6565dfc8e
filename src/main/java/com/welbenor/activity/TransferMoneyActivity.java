/*
 * Collects a name for a customer whose mobile number is passed in by the caller, registers that
 * customer with the server, and then confirms them with an OTP. Tapping submit runs
 * validateUserInput and checkOtp, which post the encrypted fields through getOTPAsyncTask to
 * createCustomerUrl. A TRUE status in that reply opens verifyOTPDialog. The dialog's submit button
 * sends the code through getOtpverify to verifyCustomerUrl; on TRUE it stores the number via
 * BusData and moves on to dashboard(). The dialog's resend button goes through resend and
 * getOTPResendAsyncTask. The fields userid, getPhone and fm, set up in onCreate, are shared by all
 * three tasks.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.BusData;
import com.welbenor.model.MoneyTransferModel;
import com.welbenor.model.MoneyTransferRootModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.SignupRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;
import com.welbenor.utils.exception.EmptyFieldException;
import com.welbenor.utils.exception.InvalidMobileException;
import com.welbenor.utils.validation.EmptyFieldValidationRule;
import com.welbenor.utils.validation.MobileValidationRule;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMoneyActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    EditText edt_mobile,edt_fname,edt_lname;
    /**
     * Reset to false each time validateUserInput finishes, whatever the result.
     */
    protected boolean isStart = false;
    Dialog dialog2;
    Button submit;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * userid comes from the stored profile and is sent, encrypted, with every request made by this
     * screen.
     */
    int userid;
    /**
     * getPhone starts as the CUSTOMER_PHONE extra and is overwritten from the mobile field on
     * submit; resend and the OTP dialog use whatever value it holds at that moment.
     */
    String phone,getfName,getlName,getPhone;
    /**
     * This single encryptor is shared by all the tasks below to encrypt request values before they
     * are posted.
     */
    FileEncryptionManager fm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Create Customer");
        db = new DBHandler(TransferMoneyActivity.this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        phone = profileDB.getPhone();
        fm = FileEncryptionManager.getInstance();
        // The launching Intent must carry extras, otherwise getExtras() returns null here.
        getPhone = getIntent().getExtras().getString("CUSTOMER_PHONE");
        init();
    }
    public void init(){
        edt_mobile = (EditText)findViewById(R.id.edt_mobile);
        edt_fname = (EditText) findViewById(R.id.edt_fname);
        edt_lname = (EditText) findViewById(R.id.edt_lname);
        edt_mobile.setText(getPhone);
        // The field is not focusable, so the user cannot type over the number supplied by the
        // caller; it can only be changed through the extra.
        edt_mobile.setFocusable(false);
        edt_mobile.setClickable(true);
        submit = (Button)findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkOtp();
            }
        });

    }
    /**
     * Does nothing further unless validation passes. The network check comes first so an offline
     * device sends no request, and the blank check comes next. Values are handed to the task in a
     * fixed order (URL, phone, first name, last name), which doInBackground reads back by index 0
     * to 3.
     */
    public void checkOtp(){
        if (validateUserInput()) {
            getPhone = edt_mobile.getText().toString();
            getfName = edt_fname.getText().toString();
            getlName = edt_lname.getText().toString();
            if (!Utilities.isNetworkAvailable(TransferMoneyActivity.this))
                Utilities.showDialog(coordinatorLayout, "Network is not available");
            else if (getPhone.length() <= 0 || getfName == null || getfName == "" || getlName== null || getlName == "") {
                Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
            }
            else {
                new getOTPAsyncTask(TransferMoneyActivity.this).execute(new String[]{createCustomerUrl(),getPhone,getfName,getlName});
            }
        }
    }
    /**
     * Shows the OTP entry dialog for the given user and customer number. setCancelable(false)
     * means Back cannot close it; only the close icon dismisses it. Tapping submit while the
     * network is down does nothing at all. The dialog stays open while verification runs.
     */
    public void verifyOTPDialog(final int userid, final String cust_id){
        dialog2 = new Dialog(TransferMoneyActivity.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.enter_otptr_dialog);
        dialog2.setCancelable(false);
        ImageView img_close = (ImageView)dialog2.findViewById(R.id.img_close);
        Button otp_submit = (Button)dialog2.findViewById(R.id.submit);
        Button resend = (Button)dialog2.findViewById(R.id.resend);
        final EditText pin_edt = (EditText) dialog2.findViewById(R.id.otp);
        otp_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.isNetworkAvailable(getApplicationContext())) {
                 String otp = pin_edt.getText().toString();
                  // Every tap starts a new verification task, and the code is sent exactly as
                  // typed, including an empty string.
                  new getOtpverify(getApplicationContext(), userid, cust_id,otp).execute();
                }
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend reads the getPhone field directly rather than the cust_id passed into
                // this dialog.
                resend();

            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
      dialog2.show();
    }
    /**
     * Posts the encrypted userid, customer number and OTP to verifyCustomerUrl and reads the raw
     * reply as JSON. The constructor runs on the UI thread and passes the activity's dialog to
     * Utilities.showdialog; onPostExecute later passes the same dialog to Utilities.exitdialog.
     */
    public class getOtpverify extends AsyncTask<String, Void, String> {

        Context context;
        int userid;
        String phone,otp;
        public getOtpverify(Context context, int userid, String cust_id, String otp) {
            this.context = context;
            this.userid = userid;
            // The customer number is stored in the field named phone.
            this.phone = cust_id;
            this.otp = otp;
            Utilities.showdialog(dialog);
        }
        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            // userid is encrypted with encryptByUniversPublicKey, while the customer number and
            // OTP use encryptByPublicKey.
            params.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            params.put("cust_id", fm.encryptByPublicKey(phone));
            params.put("otp", fm.encryptByPublicKey(otp));
            JSONParser jsonParser = new JSONParser();
            String myData = jsonParser.makeHttpRequest(verifyCustomerUrl(), "POST", params);
            return myData;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            JSONObject jsonObject ;
            try {
                Log.e("response otp: ",": "+s);
                // A reply that is not a JSON object, or one without json_data, throws
                // JSONException. That case is only printed, so the user sees no message.
                JSONObject obj = new JSONObject(s);
                jsonObject = obj.getJSONObject("json_data");
                if (jsonObject!= null){
                    // The status is compared without regard to case. optString returns an empty
                    // string for a missing key, and that counts as a failure, so the server's
                    // message is shown instead.
                    if (jsonObject.optString("status").equalsIgnoreCase("TRUE")){
                        Toast.makeText(TransferMoneyActivity.this,jsonObject.optString("message"),Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(TransferMoneyActivity.this, dashboard());
                        // The verified number is saved before the dashboard starts, and finish
                        // then removes this screen from the back stack.
                        BusData.setUserWalletMobile(getApplicationContext(), getPhone);
                       startActivity(intent);
                       finish();
                    }
                    else {
                        Toast.makeText(TransferMoneyActivity.this,jsonObject.optString("message"),Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(TransferMoneyActivity.this,"Something wrong",Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Creates the customer by sending the four encrypted values plus Auth_token to urls[0] and
     * mapping the reply onto SignupRootModel. Its own ProgressDialog, which cannot be cancelled,
     * blocks the screen until onPostExecute dismisses it on every branch.
     */
    class getOTPAsyncTask extends AsyncTask<String, Void, SignupRootModel> {
        private ProgressDialog dialog;
        public getOTPAsyncTask(Context activity) {
            this.dialog = new ProgressDialog(activity);
        }
        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected SignupRootModel doInBackground(String... urls) {
            HashMap<String, String> params = new HashMap<>();
            String phoneNo = urls[1];
            String fName = urls[2];
            String lName = urls[3];
            params.put("cust_id", fm.encryptByPublicKey(phoneNo));
            params.put("cust_fname", fm.encryptByPublicKey(fName));
            params.put("cust_lname", fm.encryptByPublicKey(lName));
            params.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            // Auth_token is added as it is, unlike the other values, which are encrypted first.
            params.put("auth_token", Auth_token);
            String query = null;
            try {
                query = Utilities.getPostDataString(params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SignupRootModel signupRootModel = NetworkManager.<SignupRootModel>requestDataFromServer(urls[0], SignupRootModel.class,query);
            if (signupRootModel != null) {
                return signupRootModel;
            } else {
                return null;
            }
        }
        @Override
        protected void onPostExecute(final SignupRootModel rootModel) {
            super.onPostExecute(rootModel);
            if (rootModel != null ) {

                // A non-null top-level status marks a reply whose top-level message is shown
                // directly. Otherwise the result is in json_data, and only a TRUE status there
                // opens the OTP dialog for getPhone.
                if (rootModel.getStatus() == null) {
                    ProfileModel profileModel = rootModel.getJson_data();
                    if (profileModel.getStatus().equalsIgnoreCase("TRUE")) {
                        verifyOTPDialog(userid,getPhone);
                    }
                    else {
                    Utilities.showDialog(coordinatorLayout,profileModel.getMessage());
                    }
                }
                else {
                    Utilities.showDialog(coordinatorLayout,rootModel.getMessage());
                }
            }
            else {
                // A null result from requestDataFromServer is reported to the user as a connection
                // error.
                Utilities.showDialog(coordinatorLayout, "Error in connection! Please try again..");
            }
            // The progress dialog is closed only after the outcome has been shown, and the
            // reference is then cleared.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Validate user input fields (mobile, first name and last name)
     */
    protected boolean validateUserInput() {
        // The rules run in order (mobile, then first name, then last name), and the first one that
        // throws stops the rest. The finally block resets isStart on every return path.
        try {
            //Mobile
            new MobileValidationRule().validate(edt_mobile.getText().toString());
            new EmptyFieldValidationRule().validate(edt_fname.getText().toString());
            new EmptyFieldValidationRule().validate(edt_lname.getText().toString());
        } catch (InvalidMobileException e) {
            setErrorFocusDisableSubmit(edt_mobile, e.getMessage());
            return false;
        } catch (EmptyFieldException e) {
            setErrorFocusDisableSubmit(edt_fname, e.getMessage());
            return false;
        } finally {
            isStart = false;
        }
        return true;
    }
    /**
     * Set error on the field and put focus to that field
     *
     * @param editText
     * @param errorMessage
     */
    protected void setErrorFocusDisableSubmit(EditText editText, String errorMessage) {
        editText.setError(errorMessage);
        editText.requestFocus();
    }
    /**
     * Asks the server to send the OTP again. It posts the encrypted customer number and userid
     * with Auth_token to urls[0] and maps the reply onto MoneyTransferRootModel. Whether
     * json_data's status is TRUE or not, the user sees its message, while the OTP dialog stays
     * open behind it.
     */
    class getOTPResendAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        private ProgressDialog dialog;
        public getOTPResendAsyncTask(Context activity) {
            this.dialog = new ProgressDialog(activity);
        }
        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected MoneyTransferRootModel doInBackground(String... urls) {
            HashMap<String, String> params = new HashMap<>();
            String phoneNo = urls[1];
            params.put("cust_id", fm.encryptByPublicKey(phoneNo));
            params.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            params.put("auth_token", Auth_token);
            String query = null;
            try {
                query = Utilities.getPostDataString(params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MoneyTransferRootModel signupRootModel = NetworkManager.<MoneyTransferRootModel>requestDataFromServer(urls[0], MoneyTransferRootModel.class,query);
            if (signupRootModel != null) {
                return signupRootModel;
            } else {
                return null;
            }
        }
        @Override
        protected void onPostExecute(final MoneyTransferRootModel rootModel) {
            super.onPostExecute(rootModel);
            if (rootModel != null ) {

                // As with creation, a non-null top-level status means the top-level message is
                // shown; otherwise the message comes from json_data.
                if (rootModel.getStatus() == null) {
                    MoneyTransferModel profileModel = rootModel.getJson_data();
                    if (profileModel.getStatus().equalsIgnoreCase("TRUE")) {
                        Utilities.showDialog(coordinatorLayout,profileModel.getMessage());
                    }
                    else {
                        Utilities.showDialog(coordinatorLayout,profileModel.getMessage());
                    }
                }
                else {
                    Utilities.showDialog(coordinatorLayout,rootModel.getMessage());
                }
            }
            else {
                Utilities.showDialog(coordinatorLayout, "Error in connection! Please try again..");
            }
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
    /**
     * Applies the same network and empty-number checks as checkOtp but no name checks. It uses
     * getPhone as last set, so after a submit this is the number taken from the mobile field.
     */
    public void resend(){
        if (!Utilities.isNetworkAvailable(TransferMoneyActivity.this))
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        else if (getPhone.length() <= 0 ) {
            Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
        }
        else {
            // The resend endpoint is written here directly, unlike the create and verify
            // endpoints, which come from overridable methods; index 0 is the URL and index 1 the
            // number.
            new getOTPResendAsyncTask(TransferMoneyActivity.this).execute(new String[]{"https://acmepayments.example/Jpilatestws/dg_resendcustomerotp.php",getPhone});
        }
    }

    /** Where the new customer is created; the reply sends the OTP. */
    protected String createCustomerUrl() {
        return "https://acmepayments.example/Jpilatestws/dg_createcustomer_tr.php";
    }

    /** Where the customer's OTP is checked. */
    protected String verifyCustomerUrl() {
        return "https://acmepayments.example/Jpilatestws/dg_verifycustomer_tr.php";
    }

    /** The dashboard that a verified customer goes on to. */
    protected Class<?> dashboard() {
        return DashboardMoneyTransferActivity.class;
    }
}
