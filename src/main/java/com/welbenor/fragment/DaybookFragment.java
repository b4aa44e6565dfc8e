/*
 * Shows a day book of balances for the signed-in user over a chosen date range, fetched from a
 * server. onActivityCreated reads the user id from the local database, binds the views and builds
 * two date pickers that write through one shared Calendar into FromDate and ToDate via getDate and
 * getDate1. onResume fills any unset dates and starts getBalanceAsyncTask when the network is up.
 * The task posts the user id, auth token and both dates, then writes the returned amounts into the
 * text views on the UI thread.
 */
package com.welbenor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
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
 * Handles its own clicks for the two date rows and, through onClick, the refresh icon.
 */
public class DaybookFragment extends BaseFragment implements View.OnClickListener {

    CoordinatorLayout coordinatorLayout;
    ImageView refresh_balance;
    CustomTextView from_date,to_date,openeing_balance,closing_balance
            ,perchase_balance,transfer_balance,recharge_balance,commission_balance,surcharge_balance,dmt_balance,bill_balance,bill_sucharge_balance
            ,aeps_balance,aeps_comission_balance;
    LinearLayout from_date_first,to_date_second;
    /**
     * The first picker sets the start date and the second sets the end date. Both write into the
     * same Calendar c before formatting.
     */
    private DatePickerDialog calendarDatePickerDialog,calendarDatePickerDialog1;
    /**
     * Shared by both pickers, so c always holds the last day picked in either one. onResume
     * formats it only while a date is still unset.
     */
    Calendar c;
    String FromDate,ToDate;
    private SimpleDateFormat dateFormatter;
    /**
     * Intermediate strings from the first format step in getDate and getDate1. FromDate and ToDate
     * hold the values that are actually shown and sent.
     */
    String formatedDate,todate;
    int userid;
    DBHandler db;
    ProfileModel profileDB;
    Context mContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daybook, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db = new DBHandler(getActivity());
        // The profile row is read once here, and every later request reuses this user id.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        refresh_balance = view.findViewById(R.id.refresh_balance);
        from_date= view.findViewById(R.id.from_date);
        to_date= view.findViewById(R.id.to_date);
        openeing_balance= view.findViewById(R.id.openeing_balance);
        closing_balance= view.findViewById(R.id.closing_balance);
        perchase_balance= view.findViewById(R.id.perchase_balance);
        transfer_balance= view.findViewById(R.id.transfer_balance);
        recharge_balance= view.findViewById(R.id.recharge_balance);
        commission_balance= view.findViewById(R.id.commission_balance);
        surcharge_balance= view.findViewById(R.id.surcharge_balance);
        aeps_balance= view.findViewById(R.id.aeps_balance);
        aeps_comission_balance= view.findViewById(R.id.aeps_comission_balance);
        dmt_balance= view.findViewById(R.id.dmt_balance);
        from_date_first=view.findViewById(R.id.from_date_first);
        to_date_second=view.findViewById(R.id.to_date_second);
        from_date_first.setOnClickListener(this);
        to_date_second.setOnClickListener(this);
        refresh_balance.setOnClickListener(this);

        // Starts at the current moment, so the first getDate and getDate1 calls in onResume both
        // show today.
        c = Calendar.getInstance();
        // Formats a day as a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // datepicker for calendar
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.set expects, so it is passed through
                // unchanged.
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        //datepicker for calendar
        calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Replaces the fragment set as this icon's click handler above, so a tap starts the task
        // here rather than through onClick.
        refresh_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getBalanceAsyncTask(getActivity()).execute();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both dates are set from the shared Calendar before the first fetch so the request never
        // carries null dates; on first resume both are today, and a picked range is kept after.
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }
        // Without a network the dates are still filled in, but no request is made until the next
        // resume or tap.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new getBalanceAsyncTask(getActivity()).execute();
        }
    }
    @Override
    public void onClick(View v) {
        // Each case matches one of the three views that had this fragment set as their listener.
        // Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.refresh_balance:
                new getBalanceAsyncTask(getActivity()).execute();
                break;
            case R.id.from_date_first:
                calendarDatePickerDialog.show();
                break;
            case R.id.to_date_second:
                calendarDatePickerDialog1.show();
                break;
        }
    }
    @SuppressLint("SimpleDateFormat")
    private void getDate(Calendar calendar){
        // The date is formatted, parsed back and formatted again, which gives the same yyyy-MM-dd
        // string. If any step throws, FromDate and the label keep their previous values.
        formatedDate = dateFormatter.format(calendar.getTime());
        try {
            final Date date = dateFormatter.parse(formatedDate);
            // This rebuilds the shared formatter with Locale.US, so every later format and parse,
            // including getDate1, keeps ASCII digits.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(date);
            from_date.setText(FromDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @SuppressLint("SimpleDateFormat")
    private void getDate1(Calendar calendar){
        // Works the same as getDate but fills the end date, using whichever formatter getDate last
        // stored.
        todate = dateFormatter.format(calendar.getTime());
        try {
            final Date date = dateFormatter.parse(todate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(date);
            to_date.setText(ToDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The progress dialog opens when the task is constructed. The request runs off the UI thread,
     * and onPostExecute closes the dialog and updates the views on the UI thread.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        public getBalanceAsyncTask(Context context) {
            this.context = context;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", String.valueOf(userid));
            hashMap.put("auth_token", auth_token);
            // The dates are read when the task runs, so the most recently picked range is the one
            // that is sent.
            hashMap.put("fromdate",FromDate);
            hashMap.put("todate",ToDate);
            return new JSONParser().makeHttpRequest("https://payments.example/ws/dg_daybook.php", "POST", hashMap);
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The dialog is closed before parsing, so it also closes when the response is not
            // valid JSON.
            Utilities.exitdialog(dialog);
            Log.e("response","Wallet Balance: "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObject1 = jsonObject.getJSONObject("json_data");
                // The status is compared as a string, ignoring case. Any other value shows the
                // server's message instead of the amounts.
                if (jsonObject1.optString("status").equalsIgnoreCase("true")) {

                    // optString returns an empty string for a missing key, so an absent field
                    // shows only the rupee sign.
                    openeing_balance.setText("₹ "+jsonObject1.optString("openbalance"));
                    closing_balance.setText("₹ "+jsonObject1.optString("closebalance"));
                    perchase_balance.setText("₹ "+jsonObject1.optString("purchasebalance"));
                    recharge_balance.setText("₹ "+jsonObject1.optString("recharge_balance"));
                    commission_balance.setText("₹ "+jsonObject1.optString("recharge_commission"));
                    dmt_balance.setText("₹ "+jsonObject1.optString("dmt_balance"));
                    surcharge_balance.setText("₹ "+jsonObject1.optString("surcharge_balance"));
                    // After a successful load the refresh icon is hidden for 6000 ms, then shown
                    // again, so it cannot be tapped during that time.
                    refresh_balance.setVisibility(View.GONE);
                    refresh_balance.postDelayed(new Runnable() {
                        public void run() {
                            refresh_balance.setVisibility(View.VISIBLE);
                        }
                    }, 6000);
                } else {
                    Utilities.showDialog(coordinatorLayout, jsonObject1.optString("message"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

}
