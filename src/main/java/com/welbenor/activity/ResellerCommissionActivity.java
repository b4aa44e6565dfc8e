/*
 * Shows one sub-account's daybook totals for a chosen date range and reloads them from a report
 * service. onCreate reads the logged-in user id from the local database and the agent id and
 * display name from the intent, binds the views, and builds two date pickers that share the
 * calendar c. Picking a date runs getDate or getDate1, which store FromDate or ToDate as
 * yyyy-MM-dd and show it in its field. On the first resume onResume seeds both dates from today,
 * and on every resume it starts getBalanceAsyncTask. That task posts the user id, agent id, token
 * and both dates, and onPostExecute writes the returned amounts into the balance fields.
 */
package com.welbenor.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back row and the two date rows; onClick dispatches on the
 * view id.
 */
public class ResellerCommissionActivity extends BaseActivity implements View.OnClickListener {

    CustomTextView openeing_balance, closing_balance, perchase_balance, transfer_balance, recharge_balance,
            commission_balance, surcharge_balance, aeps_balance, aeps_comission_balance, bill_sucharge_balance, dmt_balance, bill_balance;
    ImageView refresh_balance;

    Context mContext;
    LinearLayout bck_ly;
    CustomTextView from_date, to_date;
    LinearLayout from_date_first, to_date_second;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog calendarDatePickerDialog1;
    private DatePickerDialog calendarDatePickerDialog;
    Calendar c;
    /**
     * FromDate and ToDate are the dates getBalanceAsyncTask sends. They stay null until getDate or
     * getDate1 first succeeds, and onResume relies on that null to seed them only once.
     */
    String formatedDate, todate, FromDate, ToDate;
    CoordinatorLayout coordinatorLayout;
    TextView title;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * Filled in onCreate from the profile stored by DBHandler and sent as "userid" with every
     * request.
     */
    int userid;
    /**
     * Read from the intent extras "AGENT_ID" and "Name"; both stay null when the intent carries no
     * extras.
     */
    String getAgentId, getSDName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_commision);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getSDName = extras.getString("Name");
            getAgentId = extras.getString("AGENT_ID");
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getSDName + " Reports");

        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        bck_ly.setOnClickListener(this);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        refresh_balance = (ImageView) findViewById(R.id.refresh_balance);


        from_date = (CustomTextView) findViewById(R.id.from_date);
        to_date = (CustomTextView) findViewById(R.id.to_date);
        openeing_balance = (CustomTextView) findViewById(R.id.openeing_balance);
        closing_balance = (CustomTextView) findViewById(R.id.closing_balance);
        perchase_balance = (CustomTextView) findViewById(R.id.perchase_balance);
        transfer_balance = (CustomTextView) findViewById(R.id.transfer_balance);
        recharge_balance = (CustomTextView) findViewById(R.id.recharge_balance);
        commission_balance = (CustomTextView) findViewById(R.id.commission_balance);
        surcharge_balance = (CustomTextView) findViewById(R.id.surcharge_balance);
        aeps_balance = (CustomTextView) findViewById(R.id.aeps_balance);
        aeps_comission_balance = (CustomTextView) findViewById(R.id.aeps_comission_balance);
        dmt_balance = (CustomTextView) findViewById(R.id.dmt_balance);
        from_date_first = (LinearLayout) findViewById(R.id.from_date_first);
        to_date_second = (LinearLayout) findViewById(R.id.to_date_second);
        from_date_first.setOnClickListener(this);
        to_date_second.setOnClickListener(this);

        refresh_balance.setOnClickListener(this);

        c = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // newCalendar only supplies the starting year, month and day of both dialogs, so each
        // dialog opens on the day the activity was created.
        Calendar newCalendar = Calendar.getInstance();
        // From-date picker: the chosen day goes through c into FromDate.
        calendarDatePickerDialog = new DatePickerDialog(ResellerCommissionActivity.this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Both pickers write into the same calendar c, so picking a to date also moves c;
                // onResume fills each field from c only while it is still empty.
                c.set(year, monthOfYear, dayOfMonth);
                // Only FromDate and its field change here; new totals are fetched on the next
                // refresh tap or resume.
                getDate(c);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // To-date picker: same flow as the from-date picker, but it fills ToDate through getDate1.
        calendarDatePickerDialog1 = new DatePickerDialog(ResellerCommissionActivity.this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // setOnClickListener keeps only the last listener, so this one replaces the activity set
        // above and a refresh tap starts the fetch here.
        refresh_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new getBalanceAsyncTask(ResellerCommissionActivity.this).execute();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume both dates are null and c still holds the creation time, so both
        // fields show today's date. Later resumes keep whatever the user picked.
        if (FromDate == null) getDate(c);
        if (ToDate == null) getDate1(c);
        // A new fetch starts on every resume while the network is up; without it the fields keep
        // their previous values.
        if (Utilities.isNetworkAvailable(ResellerCommissionActivity.this)) {
            new getBalanceAsyncTask(ResellerCommissionActivity.this).execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bck_ly:
                finish();
                break;

            case R.id.refresh_balance:
                new getBalanceAsyncTask(ResellerCommissionActivity.this).execute();
                break;

            case R.id.from_date_first:
                calendarDatePickerDialog.show();
                break;
            case R.id.to_date_second:
                calendarDatePickerDialog1.show();
                break;

        }
    }

    private void getDate(Calendar c) {

        // Calendar months are zero-based while MM is one-based, so a monthOfYear of 2 from the
        // picker is written as "03".
        formatedDate = dateFormatter.format(c.getTime());

        try {
            // Parsing the formatted text and formatting it again gives the same yyyy-MM-dd string.
            // If anything throws, FromDate and the field keep their old values.
            Date strDate = dateFormatter.parse(formatedDate);
            // After the first call, dateFormatter is replaced by a new pattern that keeps
            // Locale.US, so digits stay Latin whatever the device locale.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(strDate);

            from_date.setText(FromDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors getDate for the end of the range, writing todate, ToDate and the to_date field.
     */
    private void getDate1(Calendar c) {

        todate = dateFormatter.format(c.getTime());

        try {
            Date strDate = dateFormatter.parse(todate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(strDate);

            to_date.setText(ToDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor runs on the calling thread, so the progress dialog is up before execute.
     * doInBackground does the network call off the main thread, and onPostExecute runs back on the
     * main thread, where it closes the dialog and updates the views.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        public getBalanceAsyncTask(Context context) {

            this.context = context;
            Utilities.showdialog(dialog);
        }



        @Override
        protected String doInBackground(String... urls) {

            HashMap<String, String> param = new HashMap<>();
            param.put("userid", String.valueOf(userid));
            // the sub-account whose daybook this is
            param.put("agentid", getAgentId);
            param.put("auth_token", Auth_token);
            // Both dates are sent in the yyyy-MM-dd form produced by getDate and getDate1.
            param.put("fromdate", FromDate);
            param.put("todate", ToDate);

            // The raw response text from JSONParser becomes the result handed to onPostExecute.
            return new JSONParser().makeHttpRequest("https://reports.example/Jpilatestws/dg_daybook.php", "POST", param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            Log.e("response", "Wallet Balance: " + result);
            try {
                JSONObject obj = new JSONObject(result);
                // getJSONObject throws JSONException when "json_data" is absent; the catch below
                // then leaves every field as it was.
                JSONObject innerobj = obj.getJSONObject("json_data");
                String code = innerobj.optString("status");
                // The comparison ignores case, so "true", "TRUE" and "True" all count as success.
                if (code.equalsIgnoreCase("true")) {
                    // optString returns an empty string for a missing key, so an absent amount
                    // shows as only the rupee sign and a space.
                    openeing_balance.setText("\u20B9 " + innerobj.optString("openbalance"));
                    closing_balance.setText("\u20B9 " + innerobj.optString("closebalance"));
                    perchase_balance.setText("\u20B9 " + innerobj.optString("purchasebalance"));
                    recharge_balance.setText("\u20B9 " + innerobj.optString("recharge_balance"));
                    commission_balance.setText("\u20B9 " + innerobj.optString("recharge_commission"));
                    dmt_balance.setText("\u20B9 " + innerobj.optString("dmt_balance"));
                    surcharge_balance.setText("\u20B9 " + innerobj.optString("surcharge_balance"));
                    // hide the refresh button for a few seconds to avoid repeated requests
                    refresh_balance.setVisibility(View.GONE);
                    // postDelayed runs the Runnable on the main thread after 6000 ms, bringing the
                    // button back.
                    refresh_balance.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh_balance.setVisibility(View.VISIBLE);
                        }
                    }, 6000);

                } else {
                    // Any status other than true shows the server's "message" text in the
                    // coordinator layout.
                    Utilities.showDialog(coordinatorLayout, innerobj.optString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
