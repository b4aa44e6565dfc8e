/*
 * Runs the NEFT money-transfer entry screen, where a customer's mobile number is checked with the
 * server and the user is then sent on to a dashboard, to customer creation, or to an OTP check.
 * Clicks go through onClick, which validates the fields and starts one AsyncTask per request; each
 * task posts form parameters in doInBackground and then updates the views or starts another
 * activity in onPostExecute. A separate Aadhaar KYC path runs in three steps: submit details, send
 * an OTP, and submit the OTP. In that path each step's reply fills the fields the next step reads.
 * The tasks share the activity's user id, auth token, encryption manager and loading dialog, all
 * of which onCreate and init must set up before any click.
 */
package com.welbenor.NEFTDMTTransaction;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.activity.BaseActivity;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.BusData;
import com.welbenor.model.MoneyTransferModel;
import com.welbenor.model.MoneyTransferRootModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;
import com.welbenor.utils.exception.InvalidMobileException;
import com.welbenor.utils.validation.MobileValidationRule;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and for the date-of-birth field, so all user input
 * enters through onClick.
 */
public class CheckCustomerNEFTMoneyTransferActivity extends BaseActivity implements View.OnClickListener {
    private CoordinatorLayout coordinatorLayout;
    TextView title;
    Button title_btn;
    LinearLayout bck_ly;
    /**
     * Mobile and KYC input fields. edt_remitter_mob and edt_client_code are filled by the server
     * reply to the KYC details step and then read by the OTP send and final submit steps.
     */
    EditText edt_mobile, edt_remitter, edt_adhar, edt_adhar_name, edt_client_code, edt_adhar_otp, edt_remitter_mob;
    EditText edt_adhar_pincode;
    /**
     * submit starts the customer check. kyc_btn reveals the KYC form, and the other three drive
     * the three KYC requests in order.
     */
    Button submit, kyc_btn, btn_submit_kyc, btn_submit_kyc_final, btn_send_otp;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * The logged-in user's id, read from the local database in onCreate and sent with every
     * request.
     */
    int userid;
    /**
     * getPhone holds the number last submitted by getCustomer. resend and the OTP verification
     * reuse it, so it must be set before the OTP dialog can appear.
     */
    String authToken, getPhone;
    /**
     * dialog is the shared loading dialog handed to the utility show and exit helpers by most
     * tasks. dialog2 is the OTP entry dialog built in verifyOTPDialog.
     */
    Dialog dialog, dialog2;
    /**
     * Reset to false each time validateUserInput runs, whatever the outcome.
     */
    protected boolean isStart = false;
    /**
     * Singleton used to encrypt parameters in the customer check, resend and OTP verify requests.
     */
    FileEncryptionManager fm;
    /**
     * kyc_ly holds the KYC details form. second_otp_rows holds the Aadhaar OTP fields, which are
     * shown only after a successful details submission.
     */
    LinearLayout kyc_ly, second_otp_rows;
    /**
     * Shows the text "Sent OTP on: " plus the server message. Its whole text, prefix included, is
     * later posted as the message parameter of the final KYC submit.
     */
    TextView edt_message_mob;
    /**
     * Calendar that the date picker writes the chosen date of birth into.
     */
    Calendar c;
    SimpleDateFormat df;
    /**
     * Intermediate and final date strings produced by getDate, both in dd/MM/yyyy form.
     */
    String formattedDate;
    String eventDate;
    EditText edt_adhar_dob;
    /**
     * Picker opened by tapping the date-of-birth field; its callback passes the chosen date to
     * getDate.
     */
    private DatePickerDialog calendarDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_customer_money_transfer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title_btn = (Button) findViewById(R.id.title_btn);
        title.setText("NEFT Money Transfer");
        title_btn.setText("Money Transfer Only For NEFT");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        db = new DBHandler(this);
        // The stored profile supplies the user id and auth token that every request below sends.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        authToken = profileDB.getAuth_token();
        // Fetched here so the AsyncTasks can encrypt parameters without creating their own
        // manager.
        fm = FileEncryptionManager.getInstance();
        init();
    }

    /**
     * Binds the views, attaches this activity as their click listener, prepares the shared loading
     * dialog and builds the date picker. It must run before any click, since onClick and the tasks
     * use these fields.
     */
    public void init() {
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_remitter = (EditText) findViewById(R.id.edt_remitter);
        edt_adhar = (EditText) findViewById(R.id.edt_adhar);
        edt_adhar_pincode = (EditText) findViewById(R.id.edt_adhar_pincode);
        edt_adhar_name = (EditText) findViewById(R.id.edt_adhar_name);
        edt_message_mob = (TextView) findViewById(R.id.edt_message_mob);
        edt_remitter_mob = (EditText) findViewById(R.id.edt_remitter_mob);
        edt_client_code = (EditText) findViewById(R.id.edt_client_code);
        edt_adhar_otp = (EditText) findViewById(R.id.edt_adhar_otp);
        submit = (Button) findViewById(R.id.btn_submit);
        kyc_btn = (Button) findViewById(R.id.kyc_btn);
        btn_submit_kyc = (Button) findViewById(R.id.btn_submit_kyc);
        btn_send_otp = (Button) findViewById(R.id.btn_send_otp);
        btn_submit_kyc_final = (Button) findViewById(R.id.btn_submit_kyc_final);
        kyc_ly = (LinearLayout) findViewById(R.id.kyc_ly);
        second_otp_rows = (LinearLayout) findViewById(R.id.second_otp_rows);
        edt_adhar_dob = (EditText) findViewById(R.id.edt_adhar_dob);
        // The loading dialog has no title and a transparent window background; the utility helpers
        // show and dismiss it around requests.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bck_ly.setOnClickListener(this);
        submit.setOnClickListener(this);
        kyc_btn.setOnClickListener(this);
        edt_adhar_dob.setOnClickListener(this);
        btn_submit_kyc.setOnClickListener(this);
        btn_send_otp.setOnClickListener(this);
        btn_submit_kyc_final.setOnClickListener(this);
        c = Calendar.getInstance();
        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date. On selection the date is stored in c and formatted
        // into the DOB field.
        calendarDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero based, as Calendar.set expects, so picking 5 March
                // 1990 arrives as (1990, 2, 5) and is later displayed as 05/03/1990.
                c.set(year, month, day);
                getDate(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Each request branch checks its required fields in
        // order and shows the first missing one as an error before checking the network.
        switch (view.getId()) {
            case R.id.bck_ly:
                finish();
                break;

            case R.id.btn_submit:
                getCustomer();
                break;
            // Only reveals the KYC form. Nothing is sent until its submit button is pressed.
            case R.id.kyc_btn:
                kyc_ly.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_send_otp:
                // Sending the Aadhaar OTP needs the remitter number and client code, which are
                // normally filled in by a successful KYC details submission.
                if (edt_remitter_mob.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter remitter number");
                } else if (edt_client_code.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter client code");
                } else {

                    if (Utilities.isNetworkAvailable(this)) {
                        new SentotpKYCAsync(this, edt_remitter_mob.getText().toString(), edt_client_code.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;
            // The final KYC submit also needs the OTP typed by the user. It posts the current text
            // of the message view along with it.
            case R.id.btn_submit_kyc_final:
                if (edt_remitter_mob.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter remitter number");
                } else if (edt_client_code.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter client code");
                } else if (edt_adhar_otp.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter Aadhar OTP");
                } else {

                    if (Utilities.isNetworkAvailable(this)) {
                        new finalsubmitKYCAsync(this, edt_remitter_mob.getText().toString(),
                                edt_client_code.getText().toString(),
                                edt_adhar_otp.getText().toString(),
                                edt_message_mob.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;
            // The KYC details step requires all five fields. The date of birth can only be set
            // through the picker, because tapping the field opens it.
            case R.id.btn_submit_kyc:

                if (edt_remitter.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter remitter number");
                } else if (edt_adhar.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter 12 Digit Adhar no");
                } else if (edt_adhar_name.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter adhar holder name");
                } else if (edt_adhar_pincode.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Pincode of Addaar Card Number");
                } else if (edt_adhar_dob.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please Select DOB(dd/mm/yyyy)");
                } else {

                    if (Utilities.isNetworkAvailable(this)) {
                        new SubmitKYCAsync(this, edt_remitter.getText().toString(),
                                edt_adhar.getText().toString(),
                                edt_adhar_name.getText().toString(),
                                edt_adhar_pincode.getText().toString(),
                                edt_adhar_dob.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;
            // Tapping the date-of-birth field opens the picker rather than relying on typed input.
            case R.id.edt_adhar_dob:
                calendarDatePickerDialog.show();
                break;
        }
    }

    /**
     * Formats the chosen date as dd/MM/yyyy, parses that string back and formats it again with the
     * same pattern, so the text written to the DOB field equals the first formatted string. A
     * parse failure is only printed, and the field is left unchanged.
     */
    private void getDate(Calendar c) {
        df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date frm = null;
        try {
            frm = inputFormat.parse(formattedDate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
            eventDate = outputFormat.format(frm);
            edt_adhar_dob.setText(eventDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the customer check: the number must pass MobileValidationRule, and getPhone is saved
     * before the network check so that resend and OTP verification can reuse it.
     */
    public void getCustomer() {
        if (validateUserInput()) {
            getPhone = edt_mobile.getText().toString();
            if (Utilities.isNetworkAvailable(this)) {
                // Reached only after validation succeeds, so the length check matters only for
                // input the rule lets through.
                if (getPhone.length() > 0) {
                    new getOTPAsyncTask(this).execute("https://api.example/ws/dg_checkcustomerneft_tr.php", getPhone);
                } else {
                    Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "Network is not available");
            }
        }
    }

    /**
     * Returns false and marks the mobile field with the rule's message when it throws
     * InvalidMobileException; otherwise it returns true. The finally block clears isStart on both
     * paths.
     */
    protected boolean validateUserInput() {

        try {

            new MobileValidationRule().validate(edt_mobile.getText().toString());
        } catch (InvalidMobileException e) {
            setErrorFocusDisableSubmit(edt_mobile, e.getMessage());
            return false;
        } finally {
            isStart = false;
        }
        return true;
    }

    /**
     * Shows the error on the field and moves focus there; the submit button's state is not
     * changed.
     */
    protected void setErrorFocusDisableSubmit(EditText editText, String errorMessage) {
        editText.setError(errorMessage);
        editText.requestFocus();
    }

    /**
     * Repeats the customer check request for the saved number and is called from the OTP dialog's
     * resend button. getPhone is always set by then, because that dialog only opens after
     * getCustomer has run.
     */
    public void resend() {
        if (Utilities.isNetworkAvailable(this)) {
            if (getPhone.length() > 0) {
                new getOTPResendAsyncTask(this).execute("https://api.example/ws/dg_checkcustomerneft_tr.php", getPhone);
            } else {
                Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /**
     * Same request as getOTPAsyncTask, but it only shows the server's message and never navigates,
     * so the OTP dialog stays open for the new code.
     */
    class getOTPResendAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        /**
         * Its own ProgressDialog, which shadows the activity's shared dialog field, so the
         * dismissal at the end of onPostExecute touches only this progress dialog.
         */
        private ProgressDialog dialog;

        public getOTPResendAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the user cannot dismiss it while the request is running.
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... args) {
            MoneyTransferRootModel rootModelData;
            // args[0] is the endpoint and args[1] the mobile number, matching the execute call in
            // resend.
            String httpurl = args[0];
            String mobileno = args[1];
            HashMap<String, String> getOTPparam = new HashMap<>();

            String strMblno = mobileno;
            //Encription
            String enMobileNo = fm.encryptByPublicKey(strMblno);
            getOTPparam.put("cust_id", enMobileNo);

            String enUserid = fm.encryptByUniversPublicKey(String.valueOf(userid));
            getOTPparam.put("userid", enUserid);

            String enCustId_type = fm.encryptByPublicKey("mobile_number");
            getOTPparam.put("cust_id_type", enCustId_type);

            // The auth token is added as it is, without going through the encryption manager.
            getOTPparam.put("auth_token", authToken);
            String enUserplatform = fm.encryptByUniversPublicKey(BusData.getUserPlateform(getBaseContext()));
            getOTPparam.put("form@#plat", enUserplatform);

            // Stays null if URL encoding throws, and in that case null is passed on as the post
            // body.
            String getOTPdata = null;
            try {
                getOTPdata = Utilities.getPostDataString(getOTPparam);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Parses the reply into MoneyTransferRootModel; a null return is treated in
            // onPostExecute as a connection error.
            rootModelData = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(httpurl, MoneyTransferRootModel.class, getOTPdata);

            return (rootModelData != null) ? rootModelData : null;
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel result) {
            super.onPostExecute(result);

            // A top-level status means the server answered outside json_data, so its message is
            // shown directly. Otherwise the json_data message is shown, whether its status is TRUE
            // or not.
            if (result != null) {
                if (result.getStatus() != null) {

                    Utilities.showDialog(coordinatorLayout, result.getMessage());
                } else {


                    MoneyTransferModel data = result.getJson_data();
                    String status = data.getStatus();
                    if (status.equalsIgnoreCase("TRUE")) {
                        Utilities.showDialog(coordinatorLayout, data.getMessage());

                    } else {
                        Utilities.showDialog(coordinatorLayout, data.getMessage());

                    }

                }
            } else {
                Utilities.showDialog(coordinatorLayout, "Error in connection! Please try again..");

            }

            // The dialog is dismissed on every path, after the result has been shown.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Runs the customer check started by getCustomer and routes the user according to the
     * action_id in the reply.
     */
    class getOTPAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        public getOTPAsyncTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            // Reuses the activity's shared loading dialog, so init must already have created it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... args) {
            MoneyTransferRootModel rootModelData;
            String httpurl = args[0];
            String mobileno = args[1];
            HashMap<String, String> getOTPparam = new HashMap<>();

            String strMblno = mobileno;
            //Encription
            String enMobileNo = fm.encryptByPublicKey(strMblno);
            getOTPparam.put("cust_id", enMobileNo);

            String enUserid = fm.encryptByUniversPublicKey(String.valueOf(userid));
            getOTPparam.put("userid", enUserid);

            String enCustId_type = fm.encryptByPublicKey("mobile_number");
            getOTPparam.put("cust_id_type", enCustId_type);

            getOTPparam.put("auth_token", authToken);
            String enUserplatform = fm.encryptByUniversPublicKey(BusData.getUserPlateform(getBaseContext()));
            getOTPparam.put("form@#plat", enUserplatform);

            String getOTPdata = null;
            try {
                getOTPdata = Utilities.getPostDataString(getOTPparam);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            rootModelData = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(httpurl, MoneyTransferRootModel.class, getOTPdata);

            return (rootModelData != null) ? rootModelData : null;
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel result) {
            super.onPostExecute(result);
            // The loading dialog is closed before the result is inspected, so it is closed on the
            // error paths too.
            Utilities.exitdialog(dialog);
            if (result != null) {
                // A top-level status is treated as a server-level message and stops further
                // handling; only replies without it reach the json_data routing.
                if (result.getStatus() != null) {


                    Utilities.showDialog(coordinatorLayout, result.getMessage());
                } else {


                    // json_data.status TRUE means the check succeeded, and action_id then chooses
                    // the next screen.
                    MoneyTransferModel data = result.getJson_data();
                    String status = data.getStatus();
                    if (status.equalsIgnoreCase("TRUE")) {


                        String action_id = data.getAction_id();
                        System.out.print("aaction id---------------------------->" + action_id);
                        // Action 1 means the customer exists: the wallet mobile and KYC flag are
                        // stored in BusData before the dashboard opens, and this screen finishes.
                        if (action_id.equalsIgnoreCase("1")) {
                            Intent i = new Intent(CheckCustomerNEFTMoneyTransferActivity.this, DashboardNEFTMoneyTransferActivity.class);
                            BusData.setUserWalletMobile(getApplicationContext(), getPhone);
                            BusData.setAgentKyc(getApplicationContext(), data.getKyc());
                            startActivity(i);
                            finish();

                        } else if (action_id.equalsIgnoreCase("2")) {
                            // Action 2 sends the user to customer creation, passing the customer
                            // id from the reply as CUSTOMER_PHONE.
                            Intent i = new Intent(CheckCustomerNEFTMoneyTransferActivity.this, CreatecustomerNEFTActivity.class);
                            i.putExtra("CUSTOMER_PHONE", data.getCustomer_id());
                            startActivity(i);
                            finish();

                        } else if (action_id.equalsIgnoreCase("0")) {

                            // Action 0 asks for OTP verification of the saved number. Any other
                            // action_id value does nothing.
                            if (getPhone.length() > 0) {

                                verifyOTPDialog(userid, getPhone);


                            }

                        }


                    } else {

                        // When status is not TRUE, only the server message is shown and the user
                        // stays on this screen.
                        Utilities.showDialog(coordinatorLayout, data.getMessage());
                    }

                }
            } else {
                Utilities.showDialog(coordinatorLayout, "Error in connection! Please try again..");

            }

        }
    }

    /**
     * Builds the OTP entry dialog. Submit posts the OTP with the given user id and phone, resend
     * repeats the customer check, and the close icon only dismisses the dialog.
     */
    public void verifyOTPDialog(final int userid, final String getPhone) {
        dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.enter_otptr_dialog);
        // Not cancelable, so the user can leave only through the close icon or a successful
        // verification.
        dialog2.setCancelable(false);

        ImageView img_close = (ImageView) dialog2.findViewById(R.id.img_close);
        final Button btn_submit = (Button) dialog2.findViewById(R.id.submit);
        Button resend = (Button) dialog2.findViewById(R.id.resend);
        final EditText pin_edt = (EditText) dialog2.findViewById(R.id.otp);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network the click does nothing and shows no message.
                if (Utilities.isNetworkAvailable(getApplicationContext())) {
                    String otp = pin_edt.getText().toString();
                    new getOtpverify(getApplicationContext(), userid, getPhone, otp).execute();
                }
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Posts the entered OTP for verification; on success it stores the wallet mobile and opens the
     * dashboard.
     */
    public class getOtpverify extends AsyncTask<String, Void, String> {
        int userid;
        String phone, otp;
        Context context;

        public getOtpverify(Context context, int userid, String phone, String otp) {
            this.context = context;
            this.userid = userid;
            this.phone = phone;
            this.otp = otp;
            // Shows the shared loading dialog from the constructor, which runs on the UI thread
            // inside the submit click handler.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();


            // The user id uses encryptByUniversPublicKey, while the phone and OTP use
            // encryptByPublicKey, the same split as the customer check request.
            String enUserid = fm.encryptByUniversPublicKey(String.valueOf(userid));
            params.put("userid", enUserid);

            String enPhone = fm.encryptByPublicKey(phone);
            params.put("cust_id", enPhone);

            String enOTP = fm.encryptByPublicKey(otp);
            params.put("otp", enOTP);

            // Returns the raw response body; parsing happens in onPostExecute on the UI thread.
            String jsonStr = new JSONParser().makeHttpRequest("https://api.example/ws/dg_verifycustomerneft_tr.php", "POST", params);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            // The loading dialog is closed before parsing, so a malformed reply still clears it,
            // and the JSON error is then only printed.
            Utilities.exitdialog(dialog);
            try {
                org.json.JSONObject jsonObj = new JSONObject(jsonStr);
                Log.e("response", "Customer_verify: " + jsonStr);
                // getJSONObject throws when json_data is missing, so a reply without it ends in
                // the catch block rather than the "Something wrong" branch.
                JSONObject data = jsonObj.getJSONObject("json_data");

                if (data != null) {
                    // On TRUE the server message is shown and navigation follows. Otherwise only
                    // the message is shown, and the OTP dialog stays open for another try.
                    if (data.optString("status").equalsIgnoreCase("TRUE")) {

                        Toast.makeText(CheckCustomerNEFTMoneyTransferActivity.this, "" + data.optString("message"), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(CheckCustomerNEFTMoneyTransferActivity.this, DashboardNEFTMoneyTransferActivity.class);
                        // Reads the activity's getPhone field, which holds the same number that
                        // was passed to this task.
                        BusData.setUserWalletMobile(getApplicationContext(), getPhone);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(CheckCustomerNEFTMoneyTransferActivity.this, "" + data.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(CheckCustomerNEFTMoneyTransferActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First KYC step: posts the remitter's Aadhaar details. A TRUE reply prepares the OTP step by
     * filling its fields and swapping the visible sections.
     */
    public class SubmitKYCAsync extends AsyncTask<String, Void, String> {

        Context context;
        String remiterMob, adhar, adhar_name, pincode, dob;
        ProgressDialog progressDialog;

        public SubmitKYCAsync(Context context, String remiterMob, String adhar,
                              String adhar_name, String pincode, String dob) {
            this.context = context;
            this.remiterMob = remiterMob;
            this.adhar = adhar;
            this.pincode = pincode;
            this.adhar_name = adhar_name;
            this.dob = dob;
            // Shows the shared loading dialog from the constructor, which runs inside onClick on
            // the UI thread.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            // Unlike the customer-check tasks, these values go into the request without the
            // encryption manager.
            HashMap<String, String> params = new HashMap<>();

            String enRemiterMob = remiterMob;
            params.put("remittermobileno", enRemiterMob);

            String enAdhar = adhar;
            params.put("aadhaarnumber", enAdhar);

            String enAdharName = adhar_name;
            params.put("fullname", enAdharName);

            String enDob = dob;
            params.put("dob", enDob);

            String enPincode = pincode;
            params.put("pincode", enPincode);

            params.put("auth_token", authToken);
            String enUserid = String.valueOf(userid);
            params.put("userid", enUserid);

            String jsonStr = new JSONParser().makeHttpRequest("https://api.example/ws/dg_adhaarverification_tr.php", "POST", params);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + jsonStr);
            try {
                org.json.JSONObject jsonObj = null;

                // A null or empty body is reported as a connection error. Any other body must
                // parse as JSON with a json_data object, or the exception is only printed.
                if (jsonStr != null && !jsonStr.isEmpty()) {
                    jsonObj = new JSONObject(jsonStr);
                    JSONObject data = jsonObj.getJSONObject("json_data");
                    if (data != null) {
                        if (data.optString("status").equalsIgnoreCase("TRUE")) {

                            // The server message is kept with a prefix, and that whole text later
                            // becomes the message parameter of the final submit.
                            edt_message_mob.setText("Sent OTP on: " + data.optString("message"));
                            edt_remitter_mob.setText(remiterMob);
                            // The client code from the reply feeds both the OTP send and final
                            // submit steps, which refuse to run while it is empty.
                            edt_client_code.setText(data.optString("clientcode"));
                            // Hides the details form and shows the OTP rows, moving the user on to
                            // the next KYC step.
                            kyc_ly.setVisibility(View.GONE);
                            second_otp_rows.setVisibility(View.VISIBLE);
                        } else {
                            Utilities.errorDialog(CheckCustomerNEFTMoneyTransferActivity.this, "" + data.optString("message"));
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
     * Final KYC step: posts the Aadhaar OTP with the client code and remitter number, and hides
     * the OTP rows when the server accepts it.
     */
    public class finalsubmitKYCAsync extends AsyncTask<String, Void, String> {

        Context context;
        String remiterMob, adhar_otp, clientcode, message;
        ProgressDialog progressDialog;

        public finalsubmitKYCAsync(Context context, String remiterMob, String clientcode,
                                   String adhar_otp, String message) {
            this.context = context;
            this.remiterMob = remiterMob;
            this.clientcode = clientcode;
            this.adhar_otp = adhar_otp;
            this.message = message;
            // Shows the shared loading dialog when the task is created in onClick; onPostExecute
            // closes it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();

            String enRemiterMob = remiterMob;
            params.put("remittermobileno", enRemiterMob);

            String enClientCode = clientcode;
            params.put("clientcode", enClientCode);

            String enAdharOTP = adhar_otp;
            params.put("aadhaarotp", enAdharOTP);

            params.put("auth_token", authToken);
            // Carries the message view's full text, including the "Sent OTP on: " prefix added by
            // SubmitKYCAsync.
            String enMessage = message;
            params.put("message", enMessage);

            String enUserid = String.valueOf(userid);
            params.put("userid", enUserid);

            String jsonStr = new JSONParser().makeHttpRequest("https://api.example/ws/dg_aadhaarsubmitotp_tr.php", "POST", params);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + jsonStr);
            try {
                org.json.JSONObject jsonObj = null;

                if (jsonStr != null && !jsonStr.isEmpty()) {
                    jsonObj = new JSONObject(jsonStr);
                    JSONObject data = jsonObj.getJSONObject("json_data");
                    if (data != null) {
                        // On success the OTP rows are hidden and the message is shown in a dialog.
                        // On failure it appears in a toast, and the rows stay visible for a retry.
                        if (data.optString("status").equalsIgnoreCase("TRUE")) {

                            second_otp_rows.setVisibility(View.GONE);
                            Utilities.errorDialog(CheckCustomerNEFTMoneyTransferActivity.this, "" + data.optString("message"));
                        } else {
                            Toast.makeText(getApplicationContext(), "" + data.optString("message"), Toast.LENGTH_LONG).show();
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
     * Requests an Aadhaar OTP for the remitter number and client code produced by the KYC details
     * step.
     */
    public class SentotpKYCAsync extends AsyncTask<String, Void, String> {

        Context context;
        String remitermob, clientCode;
        ProgressDialog progressDialog;

        public SentotpKYCAsync(Context context, String remitermob, String clientCode) {
            this.context = context;
            this.remitermob = remitermob;
            this.clientCode = clientCode;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();

            String enRemiterMob = remitermob;
            params.put("remittermobileno", enRemiterMob);

            String enclientCode = clientCode;
            params.put("clientcode", enclientCode);

            String enUserid = String.valueOf(userid);
            params.put("userid", enUserid);

            // The auth token is sent alongside the plain user id, like the other KYC requests.
            params.put("auth_token", authToken);

            String jsonStr = new JSONParser().makeHttpRequest("https://api.example/ws/dg_aadhaarsendotp_tr.php", "POST", params);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + jsonStr);
            try {
                org.json.JSONObject jsonObj = null;

                if (jsonStr != null && !jsonStr.isEmpty()) {
                    jsonObj = new JSONObject(jsonStr);
                    JSONObject data = jsonObj.getJSONObject("json_data");
                    if (data != null) {
                        // Both outcomes only show the server message as a toast; the screen layout
                        // does not change either way.
                        if (data.optString("status").equalsIgnoreCase("TRUE")) {
                            Toast.makeText(getApplicationContext(), "" + data.optString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "" + data.optString("message"), Toast.LENGTH_LONG).show();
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

}
