/*
 * Checks whether a remitter's mobile number is registered with the server, then either opens a
 * dashboard or transfer screen or asks for an OTP, and also runs a three-step Aadhaar KYC flow:
 * submit details, send an OTP, then submit it. onCreate loads the user id and auth token from the
 * local profile database before init wires the views, so every task started from a click can read
 * them. onClick checks the input and starts one AsyncTask. Each task builds a form map and posts
 * it off the main thread, then updates views in onPostExecute. getCustomer stores the checked
 * number in getPhone, which resend and the OTP verification later read, so a check must run before
 * either. A timer keeps an offer slider moving until onDestroy cancels it.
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
 * Screen state shared by the inner AsyncTasks, which are non-static inner classes and read userid,
 * authToken, fm, getPhone and the views directly.
 */
public class CheckCustomerMoneyTransferActivity extends BaseActivity implements View.OnClickListener {
    private CoordinatorLayout coordinatorLayout;
    /**
     * Local profile row read once in onCreate. userid and authToken are copied from it and sent
     * with every server request.
     */
    ProfileModel profileDB;
    DBHandler db;
    EditText edt_mobile,edt_adhar_dob, edt_remitter, edt_adhar, edt_adhar_name, edt_adhar_pincode, edt_client_code, edt_remitter_mob,edt_adhar_otp;
    int userid;
    String authToken;
    Calendar c;
    SimpleDateFormat df;
    /**
     * getPhone holds the number last accepted by getCustomer. resend and the OTP verification
     * reuse it instead of reading edt_mobile again, so later edits to the field do not affect
     * them.
     */
    String formattedDate, eventDate, phone, getPhone;
    private DatePickerDialog calendarDatePickerDialog;
    LinearLayout bck_ly,kyc_ly,second_otp_rows;
    Button submit,kyc_btn,btn_submit_kyc,btn_submit_kyc_final,btn_send_otp;
    TextView title,edt_message_mob;
    Button title_btn;
    /**
     * Encrypts the customer id, user id, OTP and platform fields of the check, resend and verify
     * requests. The KYC requests send their fields without it.
     */
    FileEncryptionManager fm;
    //For Slider
    OfferPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    /**
     * Runs the slider task on its own thread. It is cancelled only in onDestroy.
     */
    Timer timer;
    /**
     * Reset to false in the finally block of validateUserInput, whether validation passes or
     * fails.
     */
    protected boolean isStart = false;
    /**
     * Index of the next slide to show. The Update runnable increments it after each move.
     */
    int currentPage=0;
    final long DELAY_MS = 200;//delay in milliseconds before task is to be executed
    /**
     * With these values the slider first moves at 200 ms, then at 4200 ms and 8200 ms, so it has
     * advanced three times after ten seconds.
     */
    final long PERIOD_MS = 4000; // time in milliseconds between successive task executions.
    /**
     * Kept in a field so the close icon's listener can dismiss the OTP dialog that verifyOTPDialog
     * opens.
     */
    Dialog dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_customer_money_transfer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = findViewById(R.id.title);
        title_btn = findViewById(R.id.title_btn);
        title.setText("IMPS Money Transfer");
        title_btn.setText("Money Transfer Only For IMPS");
        bck_ly = findViewById(R.id.bck_ly);
        // The profile is read before init, so userid and authToken are set before any button can
        // start a request.
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        authToken = profileDB.getAuth_token();
        // One shared encryption manager instance, reused by every request task.
        fm=FileEncryptionManager.getInstance();
        init();
    }

    /**
     * Looks up every input, button and layout, sends their clicks to this activity, builds the DOB
     * date picker and starts the auto-scrolling slider.
     */
    public void init() {
        edt_mobile =findViewById(R.id.edt_mobile);
        edt_remitter =findViewById(R.id.edt_remitter);
        edt_adhar =findViewById(R.id.edt_adhar);
        edt_adhar_pincode =findViewById(R.id.edt_adhar_pincode);
        edt_adhar_name =findViewById(R.id.edt_adhar_name);
        edt_message_mob =findViewById(R.id.edt_message_mob);
        edt_remitter_mob =findViewById(R.id.edt_remitter_mob);
        edt_client_code =findViewById(R.id.edt_client_code);
        edt_adhar_otp=findViewById(R.id.edt_adhar_otp);
        submit =findViewById(R.id.btn_submit);
        kyc_btn =findViewById(R.id.kyc_btn);
        btn_submit_kyc =findViewById(R.id.btn_submit_kyc);
        btn_send_otp =findViewById(R.id.btn_send_otp);
        btn_submit_kyc_final =findViewById(R.id.btn_submit_kyc_final);
        kyc_ly =findViewById(R.id.kyc_ly);
        second_otp_rows =findViewById(R.id.second_otp_rows);
        edt_adhar_dob =findViewById(R.id.edt_adhar_dob);



        // All clickable views share this activity as their listener, and onClick tells them apart
        // by view id.
        bck_ly.setOnClickListener(this);
        submit.setOnClickListener(this);
        kyc_btn.setOnClickListener(this);
        edt_adhar_dob.setOnClickListener(this);
        btn_submit_kyc.setOnClickListener(this);
        btn_send_otp.setOnClickListener(this);
        btn_submit_kyc_final.setOnClickListener(this);

        // c is reused by every date pick. onDateSet overwrites its year, month and day each time
        // before formatting it.
        c = Calendar.getInstance();

        final Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date. Its callback stores the chosen date in c and lets
        // getDate write it into edt_adhar_dob.
        calendarDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear arrives zero-based, as Calendar.set expects, so it is passed on
                // unchanged.
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        //For Slider
        mCustomPagerAdapter = new OfferPagerAdapter(this);
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        CircleIndicator indicator =  findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        // The page count returned here is discarded.
        mCustomPagerAdapter.getCount();
        mViewPager.setCurrentItem(0,false); // set current item to first slide item
        // Auto start of viewpager
        final Handler handler = new Handler();
        // Runs on the main thread via the handler. currentPage is reset to 0 when it reaches
        // count-1, before that page is shown. With four pages, successive runs show 0, 1, 2, 0, 1,
        // 2.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == mCustomPagerAdapter.getCount()-1) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        // This timer runs until it is cancelled. onDestroy cancels it.
        timer = new Timer(); // This will create a new Thread
        // The TimerTask runs on the timer's background thread, so it only posts Update to the
        // handler. The handler was created on the main thread in onCreate, and that is where the
        // ViewPager is changed.
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);


    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread. Without this it would keep posting slide changes to a
        // pager whose activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Each branch checks its required fields in order, and the first
        // empty one shows its message and stops the branch.
        switch (view.getId()) {
            case R.id.bck_ly:
                finish();
                break;
            case R.id.btn_send_otp:
                // The remitter mobile and client code are normally filled in by SubmitKYCAsync on
                // success, so sending the OTP depends on that step having run.
                if (edt_remitter_mob.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter remitter number");
                } else if (edt_client_code.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter client code");
                } else {
                    if (Utilities.isNetworkAvailable(this)) {
                        new SentotpKYCAsync(this,edt_remitter_mob.getText().toString(),edt_client_code.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout,"Network is not available");
                    }
                }
                break;
            case R.id.btn_submit:
                getCustomer();
                break;

            // Only emptiness is checked here. The Aadhaar number, pincode and name are sent as
            // typed, and the DOB comes from the picker as dd/MM/yyyy.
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
                        new SubmitKYCAsync(this, edt_remitter.getText().toString(), edt_adhar.getText().toString(), edt_adhar_name.getText().toString(),
                                edt_adhar_pincode.getText().toString(), edt_adhar_dob.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout,"Network is not available");
                    }
                }
                break;
            // Also sends edt_message_mob's text. After a successful KYC submit it holds "Sent OTP
            // on: " followed by the server's message.
            case R.id.btn_submit_kyc_final:
                if (edt_remitter_mob.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter remitter number");
                } else if (edt_client_code.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter client code");
                } else if (edt_adhar_otp.getText().toString().isEmpty()) {
                    Utilities.errorDialog(this, "Please enter Aadhar OTP");
                }else {
                    if (Utilities.isNetworkAvailable(this)) {
                        new finalsubmitKYCAsync(this, edt_remitter_mob.getText().toString(), edt_client_code.getText().toString(),
                                edt_adhar_otp.getText().toString(),edt_message_mob.getText().toString()).execute();
                    } else {
                        Utilities.showDialog(coordinatorLayout,"Network is not available");
                    }
                }
                break;
            // The DOB field opens the date picker instead of taking typed text.
            case R.id.edt_adhar_dob:
                calendarDatePickerDialog.show();
                break;
            // Only shows the KYC form. SubmitKYCAsync hides it again after a successful submit.
            case R.id.kyc_btn:
                kyc_ly.setVisibility(View.VISIBLE);
                break;
        }
    }

        /**
         * Formats the picked date as dd/MM/yyyy, parses that string back and formats it again with
         * the same pattern, so eventDate equals formattedDate. For example, 5 March 1990 becomes
         * "05/03/1990". A parse failure is only printed, and the field keeps its old text.
         */
        private void getDate(Calendar c) {
            df = new SimpleDateFormat("dd/MM/yyyy");
            formattedDate = df.format(c.getTime());

            String inputPattern = "dd/MM/yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

            Date date = null;
            try {
                date = inputFormat.parse(formattedDate);
                String outputPattern = "dd/MM/yyyy";
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                eventDate = outputFormat.format(date);

                edt_adhar_dob.setText(eventDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Runs the check only after validateUserInput accepts the number. The number is saved to
     * getPhone before the network check, so resend can reuse it.
     */
    public void getCustomer(){
        if(validateUserInput()){
            getPhone = edt_mobile.getText().toString();
            if (Utilities.isNetworkAvailable(this)) {
                if (getPhone.length() > 0) {
                    String url = "https://api.remitapp.example/Jpilatestws/dg_checkcustomer_tr.php";
                    // The task reads params[0] as the URL and params[1] as the phone, so this
                    // argument order must match doInBackground.
                    new getOTPAsyncTask(this).execute(url,getPhone);
                } else {
                    Utilities.showDialog(coordinatorLayout,"Fields can't be blank");
                }
            } else {
                Utilities.showDialog(coordinatorLayout,"Network is not available");
            }
        }
    }

    /**
     * MobileValidationRule signals a bad number by throwing InvalidMobileException. Its message is
     * shown on the field and false is returned, while the finally block resets isStart on both
     * paths.
     */
    protected boolean validateUserInput() {
        try {
            MobileValidationRule mobileValidationRule = new MobileValidationRule();
            mobileValidationRule.validate(edt_mobile.getText().toString());
        } catch (InvalidMobileException mobileException) {
            setErrorFocusDisableSubmit(edt_mobile, mobileException.getMessage());
            return false;
        } finally {
            isStart = false;
        }
        return true;
    }

    /**
     * Puts the message on the field and moves focus there, so the user sees which input was
     * rejected.
     */
    protected void setErrorFocusDisableSubmit(EditText field, String msg) {
        field.setError(msg);
        field.requestFocus();
    }

    /**
     * Reuses the number stored by the last getCustomer call. It is reached from the OTP dialog's
     * resend button, which that call opens.
     */
    public void resend() {
        if (Utilities.isNetworkAvailable(this)) {
            if (getPhone.length() > 0) {
                String url = "https://api.remitapp.example/Jpilatestws/dg_resendcustomerotp.php";
                new getOTPResendAsyncTask(this).execute(url,getPhone);
            } else {
                Utilities.showDialog(coordinatorLayout,"Fields can't be blank");
            }
        } else {
            Utilities.showDialog(coordinatorLayout,"Network is not available");
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touches, so only the close icon or leaving
     * the screen removes it. Submit starts verification only when the network is available and
     * does nothing otherwise.
     */
    public void verifyOTPDialog(final int userid, final String getPhone) {
        dialog2 = new Dialog(this);

        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.enter_otptr_dialog);
        dialog2.setCancelable(false);

        ImageView dismissDialog =dialog2.findViewById(R.id.img_close);
        Button submit =dialog2.findViewById(R.id.submit);
        Button resend =dialog2.findViewById(R.id.resend);
        final EditText pin_edt =dialog2.findViewById(R.id.otp);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utilities.isNetworkAvailable(getApplicationContext())) {
                    String otp = pin_edt.getText().toString();
                    // Passes the userid and phone captured when the dialog was opened, together
                    // with the OTP typed in the dialog.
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

        dismissDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * Posts the customer check. A null root status counts as a valid reply. The inner action_id
     * then chooses the route: "1" saves the wallet mobile and KYC flag and opens the dashboard,
     * "2" opens the transfer screen with the customer id, and "0" opens the OTP dialog. Any other
     * id does nothing.
     */
    class getOTPAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        public getOTPAsyncTask(Context context) { }

        @Override
        protected void onPreExecute() {
            Utilities.showdialog(dialog);
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            String phoneNumber = params[1];
            // cust_id and cust_id_type use encryptByPublicKey, while userid and the platform use
            // encryptByUniversPublicKey. auth_token is sent as it is stored.
            map.put("cust_id", fm.encryptByPublicKey(phoneNumber));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("cust_id_type", fm.encryptByPublicKey("mobile_number"));
            map.put("auth_token", authToken);
            map.put("form@#plat", fm.encryptByUniversPublicKey(BusData.getUserPlateform(getBaseContext())));

            // If URL-encoding throws, the trace is printed and postData stays null when passed to
            // the request.
            String postData = null;
            try {
                postData = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MoneyTransferRootModel json = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(params[0],
                    MoneyTransferRootModel.class,postData);
            // A null reply from the network layer is returned as null, which onPostExecute reports
            // as a connection error.
            if (json != null) {
                return json;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel json) {
            super.onPostExecute(json);
            Utilities.exitdialog(dialog);
            if (json != null) {
                // A non-null top-level status means the server answered with an envelope-level
                // message, and that message is shown instead of reading json_data.
                if (json.getStatus() == null) {
                    MoneyTransferModel jsonObject = json.getJson_data();
                    // The inner status is compared case-insensitively, so "true" and "TRUE" both
                    // pass.
                    if (jsonObject.getStatus().equalsIgnoreCase("TRUE")) {
                        System.out.print("aaction id---------------------------->"+jsonObject.getAction_id());
                        if (jsonObject.getAction_id().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(CheckCustomerMoneyTransferActivity.this, DashboardMoneyTransferActivity.class);
                            BusData.setUserWalletMobile(getApplicationContext(), getPhone);
                            BusData.setAgentKyc(getApplicationContext(), jsonObject.getKyc());
                            startActivity(intent);
                        } else if (jsonObject.getAction_id().equalsIgnoreCase("2")) {
                            Intent intent = new Intent(CheckCustomerMoneyTransferActivity.this, TransferMoneyActivity.class);
                            intent.putExtra("CUSTOMER_PHONE", jsonObject.getCustomer_id());
                            startActivity(intent);
                        } else if (jsonObject.getAction_id().equalsIgnoreCase("0")) {
                            // getPhone was set non-empty by getCustomer, so this length check only
                            // guards against the field being cleared in between.
                            if (getPhone.length() > 0) {
                                verifyOTPDialog(userid, getPhone);
                            }
                        }
                    } else {
                        Utilities.showDialog(coordinatorLayout,jsonObject.getMessage());
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout,json.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout,"Error in connection! Please try again..");
            }
        }
    }

    /**
     * Resends the customer OTP with the same encrypted fields as the check, minus the platform. It
     * owns its ProgressDialog and shows the server's message whether the inner status is true or
     * not.
     */
    class getOTPResendAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        private ProgressDialog dialog;

        public getOTPResendAsyncTask(Context context) {
            // The ProgressDialog is created from the passed context, which is the activity because
            // resend passes this.
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            // The dialog cannot be dismissed by the user, so it stays until onPostExecute closes
            // it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            String phoneNumber = params[1];
            map.put("cust_id", fm.encryptByPublicKey(phoneNumber));
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("cust_id_type", fm.encryptByPublicKey("mobile_number"));
            map.put("auth_token", authToken);

            String postData = null;
            try {
                postData = Utilities.getPostDataString(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MoneyTransferRootModel json = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(params[0],
                    MoneyTransferRootModel.class,postData);
            if (json != null) {
                return json;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel json) {
            super.onPostExecute(json);
            if (json != null) {
                if (json.getStatus() == null) {
                    MoneyTransferModel jsonObject = json.getJson_data();
                    if (jsonObject.getStatus().equalsIgnoreCase("TRUE")) {
                        Utilities.showDialog(coordinatorLayout,jsonObject.getMessage());
                    } else {
                        Utilities.showDialog(coordinatorLayout,jsonObject.getMessage());
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout,json.getMessage());
                }
            } else {
                Utilities.showDialog(coordinatorLayout,"Error in connection! Please try again..");
            }
            // The dialog is closed after every outcome. The reference is then cleared, since the
            // task is never executed twice.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Posts the customer id and the OTP, both encrypted, and reads json_data from the reply. On a
     * true status it shows the message, saves the wallet mobile, opens the dashboard and finishes
     * this screen so back does not return to it. Otherwise it only shows a toast.
     */
    public class getOtpverify extends AsyncTask<String, Void, String> {
        String phone;
        String otp;
        int userid;
        Context context;

        public getOtpverify(Context c, int userid, String phone, String otp) {
            this.context = c;
            this.userid = userid;
            this.phone = phone;
            this.otp = otp;
            // The loader is shown when the task is constructed, on the main thread inside the
            // dialog's click listener, rather than in onPreExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... arg0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            map.put("cust_id", fm.encryptByPublicKey(phone));
            map.put("otp", fm.encryptByPublicKey(otp));

            String Response;
            Response = new JSONParser().makeHttpRequest("https://api.remitapp.example/Jpilatestws/dg_verifycustomer_tr.php", "POST", map);
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            try {
                // A reply that is not valid JSON, or one without json_data, throws JSONException.
                // The exception is only printed, after the loader has already been closed.
                JSONObject response = new JSONObject(result);
                Log.e("response", "Customer_verify: " + result);
                JSONObject json_data = response.getJSONObject("json_data");
                if (json_data != null) {
                    if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                        Toast.makeText(CheckCustomerMoneyTransferActivity.this, json_data.optString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(CheckCustomerMoneyTransferActivity.this, DashboardMoneyTransferActivity.class);
                        // Saves the activity's getPhone, which is the same number passed into
                        // verifyOTPDialog and then into this task.
                        BusData.setUserWalletMobile(getApplicationContext(), getPhone);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(CheckCustomerMoneyTransferActivity.this, json_data.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(CheckCustomerMoneyTransferActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //============= AsyncTask For Submit KYC ====================

    public class SubmitKYCAsync extends AsyncTask<String, Void, String> {
        /**
         * Submits the remitter's Aadhaar details. On success it fills in and reveals the OTP row
         * (remitter mobile, client code and message), which the send-OTP and final-submit buttons
         * then validate and send.
         */
        String remiterMob;
        String adhar;
        String adhar_name;
        String pincode, dob;
        ProgressDialog progressDialog;
        Context context;

        public SubmitKYCAsync(Context context, String remiterMob, String adhar, String adhar_name,String pincode,String dob) {
            this.context = context;
            this.remiterMob = remiterMob;
            this.adhar = adhar;
            this.pincode = pincode;
            this.adhar_name = adhar_name;
            this.dob = dob;
            // The loader is shown at construction time, on the main thread from onClick.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Unlike the customer check, these fields are sent unencrypted, alongside the user id
            // and token.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("remittermobileno",remiterMob);
            map.put("aadhaarnumber",adhar);
            map.put("fullname", adhar_name);
            map.put("dob", dob);
            map.put("pincode", pincode);
            map.put("auth_token",Auth_token);
            map.put("userid",String.valueOf(userid));
            String Response;
            Response = new JSONParser().makeHttpRequest("https://api.remitapp.example/Jpilatestws/dg_adhaarverification_tr.php", "POST", map);
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + result);
            try {
                // A null or empty reply is reported as a connection error. A malformed reply only
                // prints its JSONException.
                if(result!=null && !result.isEmpty()){
                    JSONObject response = new JSONObject(result);
                    JSONObject json_data = response.getJSONObject("json_data");
                    if (json_data != null) {
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            edt_message_mob.setText("Sent OTP on: "+json_data.optString("message"));
                            // Copies the submitted remitter number into the OTP row, so the later
                            // send and submit steps reuse it without retyping.
                            edt_remitter_mob.setText(remiterMob);
                            // The client code comes from the server reply. The send-OTP and
                            // final-submit requests both need it.
                            edt_client_code.setText(json_data.optString("clientcode"));
                            // Swaps the details form for the OTP row, moving the user to the next
                            // KYC step.
                            kyc_ly.setVisibility(View.GONE);
                            second_otp_rows.setVisibility(View.VISIBLE);
                        } else {
                            Utilities.errorDialog(CheckCustomerMoneyTransferActivity.this,json_data.optString("message"));
                        }
                    }
                }else{
                    Utilities.errorDialog(context,"Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //============= AsyncTask For Sent KYC OTP ====================

    public class SentotpKYCAsync extends AsyncTask<String, Void, String> {
        /**
         * Asks the server to send the Aadhaar OTP for the remitter mobile and client code. The
         * server's message is shown as a toast whether the status is true or not.
         */
        String clientCode;
        ProgressDialog progressDialog;
        Context context;
        String remitermob;

        public SentotpKYCAsync(Context context,String remitermob,String clientCode) {
            this.context = context;
            this.remitermob = remitermob;
            this.clientCode = clientCode;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... arg0) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("remittermobileno",remitermob);
            map.put("clientcode",clientCode);
            map.put("userid", String.valueOf(userid));
            map.put("auth_token", Auth_token);
            String Response;
            Response = new JSONParser().makeHttpRequest("https://api.remitapp.example/Jpilatestws/dg_aadhaarsendotp_tr.php", "POST", map);
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + result);
            try {
                // As in the submit task, a null or empty reply gives a connection-error dialog,
                // and a JSON parse failure is only printed.
                if(result!=null && !result.isEmpty()){
                    JSONObject response = new JSONObject(result);
                    JSONObject json_data = response.getJSONObject("json_data");
                    if (json_data != null) {
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            Toast.makeText(getApplicationContext(),""+json_data.optString("message"),Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(),""+json_data.optString("message"),Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Utilities.errorDialog(context,"Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //============= AsyncTask For Final KYC OTP Submit ====================

    public class finalsubmitKYCAsync extends AsyncTask<String, Void, String> {
        /**
         * Sends the Aadhaar OTP together with the remitter mobile, client code and the message
         * text from the OTP row, to finish KYC.
         */
        String clientcode;
        ProgressDialog progressDialog;
        Context context;
        String remiterMob;
        String adhar_otp;
        String message;

        public finalsubmitKYCAsync(Context context,String remiterMob, String clientcode, String adhar_otp,String message) {
            this.context = context;
            this.remiterMob = remiterMob;
            this.clientcode = clientcode;
            this.adhar_otp = adhar_otp;
            this.message = message;
            // Shows the loader when constructed from onClick, before the background work starts.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... arg0) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("remittermobileno",remiterMob);
            map.put("clientcode",clientcode);
            map.put("aadhaarotp",adhar_otp);
            map.put("auth_token",Auth_token);
            map.put("message", message);
            map.put("userid", String.valueOf(userid));
            String Response;
            Response = new JSONParser().makeHttpRequest("https://api.remitapp.example/Jpilatestws/dg_aadhaarsubmitotp_tr.php", "POST", map);
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + result);
            try {
                if(result!=null && !result.isEmpty()){
                    JSONObject response = new JSONObject(result);
                    JSONObject json_data = response.getJSONObject("json_data");
                    if (json_data != null) {
                        // On success the OTP row is hidden and the server's message is shown in a
                        // dialog. On failure the row stays visible and a toast shows the message,
                        // so the user can retry.
                        if (json_data.optString("status").equalsIgnoreCase("TRUE")) {
                            second_otp_rows.setVisibility(View.GONE);
                            Utilities.errorDialog(CheckCustomerMoneyTransferActivity.this,""+json_data.optString("message"));
                        } else {
                            Toast.makeText(getApplicationContext(),""+json_data.optString("message"),Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    // A null or empty reply gives a connection-error dialog, and the OTP row is
                    // left visible.
                    Utilities.errorDialog(context,"Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
