/*
 * Runs the instant money transfer entry screen, which has two separate flows that share the
 * loading dialog and the user id. In the customer check flow, a validated mobile number is posted
 * with encrypted fields, and the reply's action id either opens the transfer dashboard, opens
 * customer creation, or shows an OTP dialog whose verification leads to the dashboard. In the KYC
 * flow, Aadhaar details are posted in plain fields, and a successful reply fills in the remitter
 * number and client code. Those values then drive the send OTP and final submit requests. An offer
 * pager in the header advances on a timer that is started in init and stopped in onDestroy.
 */
package com.welbenor.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.viewpager.widget.ViewPager;

import com.welbenor.R;
import com.welbenor.adapter.OfferPagerAdapter;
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
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling for every button is routed through this activity's onClick, so each listener
 * registered in init must have a matching case there.
 */
public class CheckCustomerInstaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * edt_remitter_mob and edt_client_code are filled from the first KYC reply. The later send OTP
     * and final submit steps read them back, so those steps depend on the first KYC call
     * succeeding or on the user typing the values in.
     */
    EditText edt_mobile, edt_remitter, edt_adhar, edt_adhar_pincode, edt_adhar_name, edt_remitter_mob, edt_client_code, edt_adhar_otp, edt_adhar_dob;
    Button submit, kyc_btn, btn_submit_kyc, btn_submit_kyc_final, btn_send_otp;
    String authToken;
    TextView edt_message_mob, title;
    Button title_btn;
    /**
     * Set only by getCustomer after validation passes. It is read later by resend, by the action
     * id handling in getOTPAsyncTask and by getOtpverify, so those paths use whatever number was
     * last submitted.
     */
    String getPhone;
    String phone;
    private CoordinatorLayout coordinatorLayout;
    ProfileModel profileDB;
    DBHandler db;
    LinearLayout bck_ly, kyc_ly, second_otp_rows;
    /**
     * Taken from the stored profile in onCreate. Every request built here sends it, either
     * encrypted or as plain text.
     */
    int userid;
    /**
     * Holds the OTP dialog from verifyOTPDialog so that the close icon's listener can dismiss it.
     */
    Dialog dialog2;
    FileEncryptionManager fm;

    /**
     * Date fields used only by getDate; c also keeps the last date picked in the calendar.
     */
    SimpleDateFormat df;
    Calendar c;
    String eventDate;
    String formattedDate;
    private DatePickerDialog calendarDatePickerDialog;

    Timer timer;
    OfferPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    /**
     * Only ever reset to false, in validateUserInput's finally block.
     */
    protected boolean isStart = false;
    /**
     * The next pager index for the auto scroll. It is incremented after each page change and wraps
     * back to 0 when it equals the last index.
     */
    int currentPage = 0;
    final long DELAY_MS = 200;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 4000; // time in milliseconds between successive task executions.

    /**
     * Reads the stored profile once to cache the user id and the authToken field that the customer
     * check requests use, then calls init to wire up the views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_customer_money_transfer);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title_btn = (Button) findViewById(R.id.title_btn);
        title.setText("Instant Money Transfer");
        title_btn.setText("Money Transfer For Instant");
        bck_ly = findViewById(R.id.bck_ly);

        // db.getAllData is expected to return a profile. The two getters after it run on that
        // result with no null check.
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        authToken = profileDB.getAuth_token();
        fm = FileEncryptionManager.getInstance();
        init();
    }

    /**
     * Must run after setContentView and after bck_ly is bound in onCreate, because it adds a click
     * listener to bck_ly.
     */
    public void init() {
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_remitter = (EditText) findViewById(R.id.edt_remitter);
        edt_adhar = (EditText) findViewById(R.id.edt_adhar);
        edt_adhar_pincode = (EditText) findViewById(R.id.edt_adhar_pincode);
        edt_adhar_name = (EditText) findViewById(R.id.edt_adhar_name);
        edt_message_mob = findViewById(R.id.edt_message_mob);
        edt_remitter_mob = (EditText) findViewById(R.id.edt_remitter_mob);
        edt_client_code = (EditText) findViewById(R.id.edt_client_code);
        edt_adhar_otp = (EditText) findViewById(R.id.edt_adhar_otp);

        submit = findViewById(R.id.btn_submit);
        kyc_btn = findViewById(R.id.kyc_btn);
        btn_submit_kyc = findViewById(R.id.btn_submit_kyc);
        btn_send_otp = findViewById(R.id.btn_send_otp);
        btn_submit_kyc_final = findViewById(R.id.btn_submit_kyc_final);

        kyc_ly = findViewById(R.id.kyc_ly);
        second_otp_rows = findViewById(R.id.second_otp_rows);
        edt_adhar_dob = findViewById(R.id.edt_adhar_dob);

        bck_ly.setOnClickListener(this);
        submit.setOnClickListener(this);
        kyc_btn.setOnClickListener(this);
        edt_adhar_dob.setOnClickListener(this);
        btn_submit_kyc.setOnClickListener(this);
        btn_send_otp.setOnClickListener(this);
        btn_submit_kyc_final.setOnClickListener(this);

        // The picker opens on today's date, taken from newCalendar. The chosen date is written
        // into the separate Calendar c.
        c = Calendar.getInstance();
        Calendar newCalendar = Calendar.getInstance();
        calendarDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker and Calendar both count months from zero, so monthOfYear can be
                // passed straight in. For example, March arrives as 2 and stays March.
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The indicator is bound after the adapter is set, so the number of dots it shows matches
        // the adapter's page count.
        mCustomPagerAdapter = new OfferPagerAdapter(CheckCustomerInstaActivity.this);
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        CircleIndicator defaultIndicator = findViewById(R.id.indicator);
        defaultIndicator.setViewPager(mViewPager);

        mCustomPagerAdapter.getCount();
        mViewPager.setCurrentItem(0, false);
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The check runs before the increment. Once the counter reaches count minus 1, it
                // is reset, and that call scrolls back to page 0.
                if (currentPage == mCustomPagerAdapter.getCount() - 1) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        timer = new Timer();
        // TimerTask runs on a background thread, so the page change is posted to the Handler
        // created on the UI thread. The timer starts 200 ms after init and repeats every 4000 ms,
        // and it is cancelled in onDestroy.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further posts of the Update runnable to a pager that belongs to a
        // destroyed activity. Setting the field to null makes a second call harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // kyc_btn only reveals the KYC form, and btn_submit starts the customer check. The three
        // KYC buttons each check their own fields before any network call.
        switch (v.getId()) {
            case R.id.kyc_btn:
                kyc_ly.setVisibility(View.VISIBLE);
                break;
            case R.id.bck_ly:
                this.finish();
                break;
            case R.id.btn_submit:
                getCustomer();
                break;
            case R.id.btn_submit_kyc:
                // Fields are checked in order: remitter, Aadhaar, name, pincode, DOB. Only the
                // first empty one is reported, and none is checked for format or length.
                if (edt_remitter.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please enter remitter number");
                } else if (edt_adhar.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please enter 12 Digit Adhar no");
                } else if (edt_adhar_name.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please enter adhar holder name");
                } else if (edt_adhar_pincode.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Pincode of Addaar Card Number");
                }else if (edt_adhar_dob.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please Select DOB(dd/mm/yyyy)");
                } else {
                    if (Utilities.isNetworkAvailable(CheckCustomerInstaActivity.this)) {
                        // The constructor takes name before pincode, which matches the order of
                        // the arguments passed here.
                        new CheckCustomerInstaActivity.SubmitKYCAsync(CheckCustomerInstaActivity.this, edt_remitter.getText().toString(), edt_adhar.getText().toString(), edt_adhar_name.getText().toString(), edt_adhar_pincode.getText().toString(),edt_adhar_dob.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }
                }
                break;
            case R.id.btn_send_otp:
                // Sending the OTP needs the remitter number and client code that the first KYC
                // reply placed in these fields.
                if (edt_remitter_mob.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please enter remitter number");
                } else if (edt_client_code.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please enter client code");
                } else {
                    if (Utilities.isNetworkAvailable(CheckCustomerInstaActivity.this)) {
                        new CheckCustomerInstaActivity.SentotpKYCAsync(CheckCustomerInstaActivity.this, edt_remitter_mob.getText().toString(), edt_client_code.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }

                }
                break;
            case R.id.btn_submit_kyc_final:
                if (edt_remitter_mob.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please enter remitter number");
                } else if (edt_client_code.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please enter client code");
                } else if (edt_adhar_otp.getText().toString().isEmpty()) {
                    Utilities.errorDialog(CheckCustomerInstaActivity.this, "Please enter Aadhar OTP");
                } else {
                    if (Utilities.isNetworkAvailable(CheckCustomerInstaActivity.this)) {
                        // The text from edt_message_mob goes to the server as the message
                        // parameter. After a successful first KYC step, that text begins with the
                        // "Sent OTP on: " prefix.
                        new CheckCustomerInstaActivity.finalsubmitKYCAsync(CheckCustomerInstaActivity.this, edt_remitter_mob.getText().toString(), edt_client_code.getText().toString(), edt_adhar_otp.getText().toString(), edt_message_mob.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout, "Network is not available");
                    }

                }
                break;
            // The DOB field opens the picker instead of taking typed input. getDate writes the
            // chosen date back into it.
            case R.id.edt_adhar_dob:
                calendarDatePickerDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * Posts the Aadhaar details for the first KYC step. On success it moves the screen from the
     * KYC form to the OTP rows.
     */
    public class SubmitKYCAsync extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progressDialog;
        String remiterMob, adhar, pincode, adhar_name,dob;

        /**
         * Shows the shared loading dialog as soon as the task is built, which is before execute is
         * called. onPostExecute hides it again.
         */
        public SubmitKYCAsync(Context context, String remitermob, String adhar, String adhar_name, String pincode,String dob) {
            this.context = context;
            this.remiterMob = remitermob;
            this.adhar = adhar;
            this.pincode = pincode;
            this.adhar_name = adhar_name;
            this.dob = dob;
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("remittermobileno", remiterMob);
            params.put("aadhaarnumber", adhar);
            params.put("fullname", adhar_name);
            params.put("dob",dob);
            params.put("pincode", pincode);
            // This request sends Auth_token, not the authToken field that onCreate loads from the
            // profile. All values here go as plain text.
            params.put("auth_token", Auth_token);
            params.put("userid", String.valueOf(userid));
            JSONParser jsonParser = new JSONParser();
            return jsonParser.makeHttpRequest("https://transfer.example/latestws/dg_adhaarverification_tr.php", "POST", params);
        }


        @Override
        protected void onPostExecute(String post_Response) {
            super.onPostExecute(post_Response);

            Utilities.exitdialog(dialog);
            Log.e("response", ": " + post_Response);
            try {
                // A null or empty reply is treated as a connection failure. A reply that is not
                // valid JSON ends in the catch block, which only logs it.
                if (post_Response != null && !post_Response.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(post_Response);
                    JSONObject json_data = jsonObject.getJSONObject("json_data");
                    if (json_data != null) {
                        // The status is compared without regard to case, so "true" and "TRUE" both
                        // count as success. A missing status becomes an empty string and falls to
                        // the error branch.
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            String message = json_data.optString("message");
                            edt_message_mob.setText("Sent OTP on: " + message);
                            // Copies the submitted number and the client code from the server into
                            // the second form, which the send OTP and final submit buttons read.
                            edt_remitter_mob.setText(remiterMob);
                            edt_client_code.setText(json_data.optString("clientcode"));
                            kyc_ly.setVisibility(View.GONE);
                            second_otp_rows.setVisibility(View.VISIBLE);
                        } else {
                            Utilities.errorDialog(CheckCustomerInstaActivity.this, "" + json_data.optString("message"));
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
     * Asks the server to send the Aadhaar OTP for the remitter number and client code. It changes
     * no views and only reports the server's message.
     */
    public class SentotpKYCAsync extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progressDialog;
        String remitermob, clientCode;

        public SentotpKYCAsync(Context context, String remitermob, String clientCode) {
            this.context = context;
            this.remitermob = remitermob;

            this.clientCode = clientCode;
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("remittermobileno", remitermob);
            params.put("clientcode", clientCode);
            params.put("userid", String.valueOf(userid));
            params.put("auth_token", Auth_token);
            JSONParser jsonParser = new JSONParser();
            return jsonParser.makeHttpRequest("https://transfer.example/latestws/dg_aadhaarsendotp_tr.php", "POST", params);
        }


        @Override
        protected void onPostExecute(String post_Response) {
            super.onPostExecute(post_Response);
            Utilities.exitdialog(dialog);

            Log.e("response", ": " + post_Response);
            try {
                if (post_Response != null && !post_Response.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(post_Response);
                    JSONObject json_data = jsonObject.getJSONObject("json_data");
                    if (json_data != null) {
                        // Both results show the server message in a long toast, so success and
                        // failure look the same to the user.
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            Toast.makeText(getApplicationContext(), "" + json_data.optString("message"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "" + json_data.optString("message"), Toast.LENGTH_LONG).show();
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
     * Sends the Aadhaar OTP with the remitter number, client code and displayed message for the
     * last KYC step.
     */
    public class finalsubmitKYCAsync extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progressDialog;
        String remiterMob, clientcode, adhar_otp, message;

        public finalsubmitKYCAsync(Context context, String remitermob, String clientcode, String adhar_otp, String message) {
            this.context = context;
            this.remiterMob = remitermob;
            this.clientcode = clientcode;
            this.adhar_otp = adhar_otp;
            this.message = message;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("remittermobileno", remiterMob);
            params.put("clientcode", clientcode);
            params.put("aadhaarotp", adhar_otp);
            params.put("auth_token", Auth_token);
            // message is the text copied from edt_message_mob, so the server gets back what the
            // first step displayed.
            params.put("message", message);
            params.put("userid", String.valueOf(userid));
            JSONParser jsonParser = new JSONParser();
            return jsonParser.makeHttpRequest("https://transfer.example/latestws/dg_aadhaarsubmitotp_tr.php", "POST", params);
        }


        @Override
        protected void onPostExecute(String post_Response) {
            super.onPostExecute(post_Response);
            Utilities.exitdialog(dialog);

            Log.e("response", ": " + post_Response);
            try {
                if (post_Response != null && !post_Response.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(post_Response);
                    JSONObject json_data = jsonObject.getJSONObject("json_data");
                    if (json_data != null) {
                        // On success the OTP rows are hidden and the server message is shown in an
                        // error-style dialog. On failure the message is shown in a toast, and the
                        // rows stay open for another try.
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            second_otp_rows.setVisibility(View.GONE);
                            Utilities.errorDialog(CheckCustomerInstaActivity.this, "" + json_data.optString("message"));
                        } else {
                            Toast.makeText(getApplicationContext(), "" + json_data.optString("message"), Toast.LENGTH_LONG).show();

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
     * Turns the picked Calendar into the dd/MM/yyyy text shown in the DOB field. For 5 March 1990,
     * the text is "05/03/1990".
     */
    private void getDate(Calendar c)
    {
        df = new SimpleDateFormat("dd/MM/yyyy");
        // The formatted string is parsed back and formatted again with the same pattern, so
        // eventDate ends up equal to formattedDate.
        formattedDate = df.format(c.getTime());
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date mDate = fmt.parse(formattedDate);
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy");
            eventDate = fmtOut.format(mDate);
            edt_adhar_dob.setText(eventDate);
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Validation runs first. getPhone is set only after it passes, so an invalid number leaves the
     * previous value in place.
     */
    public void getCustomer() {
        // When Submit Button is clicked
        // Get Entered Phone Number from editText
        if (validateUserInput()) {
            getPhone = edt_mobile.getText().toString();
            // Initiate Async Task
            if (Utilities.isNetworkAvailable(this)) {
                // The length check runs after validation and applies only if the validation rule
                // accepts an empty string.
                if (getPhone.length() > 0) {
                    // The task expects two arguments: the endpoint first in params[0], and the
                    // phone number second in params[1].
                    new getOTPAsyncTask(this).execute("https://transfer.example/latestws/dg_checkcustomer_tr.php", getPhone);
                } else {
                    Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "Network is not available");
            }
        }
    }

    /**
     * MobileValidationRule reports a bad number by throwing InvalidMobileException. Its message is
     * then attached to the field, and the method returns false.
     */
    protected boolean validateUserInput() {
        boolean returnvalue = true;
        try {
            new MobileValidationRule().validate(edt_mobile.getText().toString());
        } catch (InvalidMobileException ife) {
            returnvalue = false;
            setErrorFocusDisableSubmit(edt_mobile, ife.getMessage());
            return returnvalue;
        } finally {
            // The finally block runs on both paths, so isStart is false whenever this returns.
            isStart = false;
        }
        return returnvalue;
    }

    /**
     * Shows the message as the field's inline error and moves focus to the field. The submit
     * button is not disabled.
     */
    protected void setErrorFocusDisableSubmit(final EditText field, final String strMessage) {
        field.setError(strMessage);
        field.requestFocus();

    }

    /**
     * Depends on getCustomer having set getPhone. It resends using the phone number from the last
     * customer check.
     */
    public void resend() {
        if (Utilities.isNetworkAvailable(CheckCustomerInstaActivity.this)) {
            if (getPhone.length() > 0) {
                new getOTPResendAsyncTask(this).execute("https://transfer.example/latestws/dg_resendcustomerotp.php", getPhone);
            } else {
                Utilities.showDialog(coordinatorLayout, "Fields can't be blank");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }

    }

    // OTP verify Dialog
    public void verifyOTPDialog(int userid, String getPhone) {
        // A new dialog is built on each call and stored in dialog2, replacing the reference to any
        // earlier one.
        dialog2 = new Dialog(CheckCustomerInstaActivity.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.enter_otptr_dialog);
        // The dialog cannot be closed with back or by an outside tap. It closes only through
        // img_close, or when a successful verification finishes the activity.
        dialog2.setCancelable(false);
        ImageView img_close = dialog2.findViewById(R.id.img_close);
        Button submit = dialog2.findViewById(R.id.submit);
        final Button resend = dialog2.findViewById(R.id.resend);
        final EditText pin_edt = dialog2.findViewById(R.id.otp);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send the OTP and phone to the server for verification
                if (Utilities.isNetworkAvailable(getApplicationContext())) {
                    String sendotp = pin_edt.getText().toString();
                    // Uses the userid and getPhone passed to this method, which the caller takes
                    // from the activity fields. If the network is off, the click does nothing and
                    // shows no message.
                    new CheckCustomerInstaActivity.getOtpverify(getApplicationContext(), userid, getPhone, sendotp).execute();
                }
            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend the code
                resend();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog does not cancel a verification that is already running. Its
                // reply can still open the dashboard.
                dialog2.dismiss();
                // Close the dialog
            }
        });
        dialog2.show();
    }

    /**
     * Posts the customer's OTP with encrypted fields. On success it opens the transfer dashboard
     * and finishes this screen.
     */
    public class getOtpverify extends AsyncTask<String, Void, String> {
        String phone, otp;
        int userid;
        Context context;

        public getOtpverify(Context context, int userid, String phone, String otp) {
            this.context = context;
            this.userid = userid;
            this.phone = phone;
            this.otp = otp;
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... arg0) {
            HashMap<String, String> params = new HashMap<>();
            // The user id is encrypted with encryptByUniversPublicKey, while the phone and OTP use
            // encryptByPublicKey, the same split used by the customer check request.
            params.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            params.put("cust_id", fm.encryptByPublicKey(phone));
            params.put("otp", fm.encryptByPublicKey(otp));
            JSONParser jsonParser = new JSONParser();
            return jsonParser.makeHttpRequest("https://transfer.example/latestws/dg_verifycustomer_tr.php", "POST", params);
        }

        @Override
        protected void onPostExecute(String post_Response) {
            super.onPostExecute(post_Response);
            Utilities.exitdialog(dialog);

            try {
                // The reply is parsed without a null check. Parse errors only reach
                // printStackTrace, and then the user sees no message.
                JSONObject jsonObject = new JSONObject(post_Response);
                Log.e("response", "Customer_verify: " + post_Response);
                JSONObject insideJsonObject = jsonObject.getJSONObject("json_data");
                if (insideJsonObject != null) {
                    // On success the activity field getPhone is stored as the wallet mobile before
                    // the dashboard starts. finish then removes this screen from the back stack.
                    if (insideJsonObject.optString("status").equalsIgnoreCase("TRUE")) {
                        Toast.makeText(CheckCustomerInstaActivity.this, insideJsonObject.optString("message"), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(CheckCustomerInstaActivity.this, DashboardInstaMontransferActivity.class);
                        BusData.setUserWalletMobile(getApplicationContext(), getPhone);
                        startActivity(i);
                        finish();

                    } else {
                        Toast.makeText(CheckCustomerInstaActivity.this, insideJsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(CheckCustomerInstaActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Checks the customer on the server and routes by the returned action id.
    class getOTPAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        /**
         * The context argument is not used. The task relies on the activity's shared dialog and
         * fields.
         */
        public getOTPAsyncTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            // Unlike the KYC tasks, this one shows the loading dialog in onPreExecute, which runs
            // on the UI thread when execute is called.
            Utilities.showdialog(dialog);

        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {
            HashMap<String, String> maps = new HashMap<>();
            // This local variable hides the activity field of the same name. Both hold the same
            // number because getCustomer sets the field before starting the task.
            String getPhone = params[1];
            // Customer id and id type use encryptByPublicKey, while the user id and platform use
            // encryptByUniversPublicKey. The auth token is sent as plain text.
            maps.put("cust_id", fm.encryptByPublicKey(getPhone));
            maps.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            maps.put("cust_id_type", fm.encryptByPublicKey("mobile_number"));
            maps.put("auth_token", authToken);
            maps.put("form@#plat", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getBaseContext())));
            // If encoding fails, postData stays null and that null is passed on to NetworkManager.
            String postData = null;
            try {
                postData = Utilities.getPostDataString(maps);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The null check below returns the same value on both branches, so the result is
            // simply whatever NetworkManager produced.
            MoneyTransferRootModel overDueDetailRootModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(params[0], MoneyTransferRootModel.class, postData);
            if (overDueDetailRootModel != null) {
                return overDueDetailRootModel;
            } else {
                return null;
            }

        }
        @Override
        protected void onPostExecute(final MoneyTransferRootModel overDueDetailRootModel) {
            super.onPostExecute(overDueDetailRootModel);
            Utilities.exitdialog(dialog);

            if (overDueDetailRootModel != null) {
                // Only a root object whose status is null goes on to json_data. A non-null root
                // status means the root message is shown instead.
                if (overDueDetailRootModel.getStatus() == null) {

                    final MoneyTransferModel overDueDetailModel = overDueDetailRootModel.getJson_data();
                    if (overDueDetailModel.getStatus().equalsIgnoreCase("TRUE")) {
                        System.out.print("aaction id---------------------------->" + overDueDetailModel.getAction_id());
                        // Action id "1" stores the wallet mobile and KYC flag and opens the
                        // dashboard. It does not finish this screen, so pressing back returns
                        // here.
                        if (overDueDetailModel.getAction_id().equalsIgnoreCase("1")) {
                            Intent i = new Intent(CheckCustomerInstaActivity.this, DashboardInstaMontransferActivity.class);
                            BusData.setUserWalletMobile(getApplicationContext(), getPhone);
                            BusData.setAgentKyc(getApplicationContext(), overDueDetailModel.getKyc());
                            startActivity(i);
                        } else if (overDueDetailModel.getAction_id().equalsIgnoreCase("2")) {
                            // Action id "2" opens customer creation with the customer id from the
                            // server. Any value other than "0", "1" or "2" does nothing.
                            Intent i = new Intent(CheckCustomerInstaActivity.this, CreatCustomerInstaActivity.class);
                            i.putExtra("CUSTOMER_PHONE", overDueDetailModel.getCustomer_id());
                            startActivity(i);
                        } else if (overDueDetailModel.getAction_id().equalsIgnoreCase("0")) {
                            // Action id "0" means the customer must confirm an OTP first, so the
                            // verify dialog opens with the current user id and phone number.
                            if (getPhone.length() > 0) {
                                verifyOTPDialog(userid, getPhone);
                            }
                        }


                    } else {
                        // The inner status was not "TRUE", so the inner message is shown in the
                        // snackbar-style dialog on the coordinator layout.
                        Utilities.showDialog(coordinatorLayout, overDueDetailModel.getMessage());

                    }
                }
                else {
                    Utilities.showDialog(coordinatorLayout, overDueDetailRootModel.getMessage());

                }

            }
            else
            {
                // A null result from NetworkManager is reported as a connection error.
                Utilities.showDialog(coordinatorLayout, "Error in connection! Please try again..");

            }


        }

    }
    /**
     * Repeats the customer check request for the resend endpoint. It reports only the server's
     * message and does not change the screen.
     */
    class getOTPResendAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        /**
         * This private ProgressDialog hides the activity's shared dialog inside this task, so
         * resending never touches the loading dialog that other requests use.
         */
        private ProgressDialog dialog;
        public getOTPResendAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {
            // These are the same encrypted fields as the customer check but without the platform
            // entry.
            HashMap<String, String> maps = new HashMap<>();
            String getPhone = params[1];
            maps.put("cust_id", fm.encryptByPublicKey(getPhone));
            maps.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            maps.put("cust_id_type", fm.encryptByPublicKey("mobile_number"));
            maps.put("auth_token", authToken);
            String postData = null;
            try {
                postData = Utilities.getPostDataString(maps);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MoneyTransferRootModel overDueDetailRootModel = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(params[0], MoneyTransferRootModel.class, postData);
            if (overDueDetailRootModel != null) {
                return overDueDetailRootModel;
            } else {
                return null;
            }

        }
        @Override
        protected void onPostExecute(final MoneyTransferRootModel overDueDetailRootModel) {
            super.onPostExecute(overDueDetailRootModel);
            if (overDueDetailRootModel != null) {
                if (overDueDetailRootModel.getStatus() == null) {

                    final MoneyTransferModel overDueDetailModel = overDueDetailRootModel.getJson_data();
                    // Both branches show the inner message, so success and failure look the same
                    // here.
                    if (overDueDetailModel.getStatus().equalsIgnoreCase("TRUE")) {

                        Utilities.showDialog(coordinatorLayout, overDueDetailModel.getMessage());

                    } else {
                        Utilities.showDialog(coordinatorLayout, overDueDetailModel.getMessage());

                    }
                }
                else {
                    Utilities.showDialog(coordinatorLayout, overDueDetailRootModel.getMessage());

                }

            }
            else
            {
                Utilities.showDialog(coordinatorLayout, "Error in connection! Please try again..");

            }
            // Runs after any of the three outcomes. The field is then set to null, so this task
            // instance cannot show its dialog again.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }

    }
}
