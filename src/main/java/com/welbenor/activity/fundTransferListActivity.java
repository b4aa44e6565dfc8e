/*
 * Shows the signed-in user's fund transfers for a date range, with an optional filter by mobile
 * number. init reads the user id from the local database and sets up two date pickers and
 * pull-to-refresh. Each resume, swipe refresh or applied filter starts a
 * FundTransferListAsyncTask. The task POSTs the user id, dates, number and token, and on success
 * rebuilds retailerList and attaches a fresh AdapterList. The activity fields FromDate, ToDate and
 * getNumber are read when a request starts and copied into the task, and the calendar c is shared
 * by both pickers and by onResume.
 */
package com.welbenor.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fundTransferListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken once in init from the profile row that DBHandler returns, and sent as the userid
     * parameter.
     */
    int userid;
    DBHandler db;
    ProfileModel profileDB;
    FileEncryptionManager fm;
    Context context;


    CoordinatorLayout coordinatorLayout;
    FloatingActionButton fab;

    LinearLayout bck_ly;

    /**
     * Starts at the current time, and both date pickers move it to the chosen day.
     */
    Calendar c;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog calendarDatePickerDialog, calendarDatePickerDialog1;
    /**
     * Dates as yyyy-MM-dd strings; they stay null until getDate and getDate1 first run in
     * onResume.
     */
    String FromDate, ToDate;
    TextView title;

    NonScrollListView gridView;
    AdapterList adapterList;
    ImageView  no_data;
    /**
     * One map per transfer, with keys phone, creationdate, id and balance, which AdapterList reads
     * by position.
     */
    private ArrayList<HashMap<String, String>> retailerList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Turns true once a swipe refresh has run, and onPostExecute checks it before clearing the
     * list.
     */
    private boolean isPullRefresh = false;
    EditText inputsearch;
    /**
     * Mobile filter sent as mobile_search; it starts empty and changes only when the filter sheet
     * is applied.
     */
    String getNumber="";
    String formatedDate;
    /**
     * Bound only in getFilterdata, from the bottom sheet's views; the date picker callbacks write
     * their text.
     */
    TextView from_date,to_date,mobileno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reatiler_account_list);
        // Must run before onResume, which uses c and dateFormatter to set the first date range.
        init();

    }

    public void init() {
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = findViewById(R.id.title);
        title.setText("Fund Transfer List");

        bck_ly = findViewById(R.id.bck_ly);
        bck_ly.setOnClickListener(this);
        c = Calendar.getInstance();

        // Locale.US keeps the digits ASCII whatever the device locale is, so the server always
        // gets yyyy-MM-dd in Western digits.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Both pickers open on the date of init, taken from newCalendar and not from c.
        Calendar newCalendar = Calendar.getInstance();
        calendarDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Picking a from date overwrites the shared calendar.
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
                from_date.setText(FromDate);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The to-date picker; getDate1 both sets ToDate and writes it into the to_date field.
        calendarDatePickerDialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        retailerList = new ArrayList<>();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        no_data = findViewById(R.id.no_data);
        gridView = findViewById(R.id.gridView);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        isPullRefresh = false;
        if (retailerList.size() > 0) {
            retailerList.clear();
        }
        // A refresh repeats the request with the current range and mobile filter.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(fundTransferListActivity.this)) {
                    isPullRefresh = true;
                    // The values are copied into the task, so later changes to the fields do not
                    // alter a request already running.
                    String FromDate = fundTransferListActivity.this.FromDate;
                    String ToDate = fundTransferListActivity.this.ToDate;
                    String number = getNumber;
                    new FundTransferListAsyncTask(fundTransferListActivity.this, FromDate,ToDate, number).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The swipe spinner is hidden at once; while the request runs, the task's own
                // dialog shows progress.
                refreshLayout.setRefreshing(false);
            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();
        // getDate sets FromDate and getDate1 sets ToDate, both from the same calendar, on the
        // first resume only, so a later resume keeps the chosen range.
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }


        // Runs on every resume, so coming back to the activity reloads the list.
        if (Utilities.isNetworkAvailable(this)) {
            new FundTransferListAsyncTask(this, FromDate,ToDate, getNumber).execute();
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bck_ly) {
            finish();
        }

    }

    /**
     * Derives FromDate from the calendar day; on the first resume onResume takes ToDate from the
     * same day, so that request covers a single day, e.g. 2024-03-05 gives
     * fromdate=todate=2024-03-05.
     */
    private void getDate(Calendar dat) {
        // The format and parse round trip drops the time of day: a calendar at 2024-03-05 14:30
        // formats to "2024-03-05", parses to midnight of that day and formats back to
        // "2024-03-05".
        formatedDate = dateFormatter.format(dat.getTime());
        Date date1 = null;
        try {
            date1 = dateFormatter.parse(formatedDate);
            // After the first call, the Locale.US formatter is replaced by a new Locale.US one,
            // and later calls use that one.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(date1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like getDate but sets ToDate and also puts it in the to_date field.
     */
    private void getDate1(Calendar dat) {
        formatedDate = dateFormatter.format(dat.getTime());
        Date date1 = null;
        try {
            date1 = dateFormatter.parse(formatedDate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(date1);
            to_date.setText(ToDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the filter bottom sheet and binds from_date, to_date and mobileno to its views.
     */
    private void getFilterdata() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);

        from_date = (EditText) sheetView.findViewById(R.id.from_date);
        to_date = (EditText) sheetView.findViewById(R.id.to_date);
        mobileno = (EditText) sheetView.findViewById(R.id.mobileno);
        Button resent_filter = sheetView.findViewById(R.id.resent_filter);
        ImageView img_close = sheetView.findViewById(R.id.img_close);



        // The fields open prefilled with the range now in use.
        from_date.setText(FromDate);
        to_date.setText(ToDate);

        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDatePickerDialog.show();
            }
        });

        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDatePickerDialog1.show();
            }
        });

        resent_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads the field text, but the request sends the FromDate and ToDate
                // fields, which the picker callbacks set together with that text.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(fundTransferListActivity.this, "Please select from date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(fundTransferListActivity.this, "Please select to date");
                } else {
                    // The number is trimmed; an empty value is still sent, as an empty
                    // mobile_search.
                    getNumber = mobileno.getText().toString().trim();

                    String FromDate = fundTransferListActivity.this.FromDate;
                    String ToDate = fundTransferListActivity.this.ToDate;
                    String number = getNumber;
                    new FundTransferListAsyncTask(fundTransferListActivity.this, FromDate,ToDate, number).execute();

                    // The sheet closes only after input passes validation; an error dialog leaves
                    // it open.
                    mBottomSheetDialog.dismiss();

                }


            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });


        mBottomSheetDialog.show();
    }


    /**
     * The constructor runs on the caller's thread and shows the dialog, doInBackground sends the
     * request, and onPostExecute parses the reply on the main thread.
     */
    private class FundTransferListAsyncTask extends AsyncTask<String, Void, String> {

        Context context;
        String FromDate;
        String ToDate;
        String getNumber;

        public FundTransferListAsyncTask(Context context, String FromDate, String ToDate, String getNumber) {
            this.context = context;
            this.FromDate = FromDate;
            this.ToDate = ToDate;
            this.getNumber = getNumber;
            // The dialog is shown as soon as the task is built, before execute is called.
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... strings) {

            // putting data in params
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", String.valueOf(userid));
            params.put("action", "sendmoney");
            params.put("fromdate", FromDate);
            params.put("todate", ToDate);
            params.put("mobile_search", getNumber);
            params.put("auth_token", Auth_token);


            // The raw response body is handed to onPostExecute.
            return new JSONParser().makeHttpRequest("https://payments.example/Jpilatestws/dg_customerinfo.php", "POST", params);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", "Recharge History: " + s);
            // The dialog closes before parsing, so it closes even when the JSON cannot be read.
            Utilities.exitdialog(dialog);
            try {
                // The reply must be an object whose json_data member holds status and
                // sendmoney_list; a JSONException is caught below and leaves the list as it was.
                JSONObject mainObject = new JSONObject(s).getJSONObject("json_data");

                String status = mainObject.getString("status");
                // The status is compared ignoring case; any other value shows a toast and keeps
                // the old rows.
                if (status.equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh && retailerList.size() > 0) {
                        retailerList.clear();
                    }
                    // On success the list is always emptied, so each reply replaces the rows
                    // before it and does not add to them.
                    retailerList.clear();
                    JSONArray jsonArray = mainObject.getJSONArray("sendmoney_list");
                    // An empty array shows the no_data image in place of rows.
                    if(jsonArray.length() > 0 && jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> retailerMap = new HashMap<>();
                            // Server keys map to row keys as follows: tomobile to phone,
                            // processdate to creationdate, transactionid to id and amount to
                            // balance. A missing key throws a JSONException, so the loop stops
                            // there.
                            retailerMap.put("phone", jsonArray.getJSONObject(i).getString("tomobile"));
                            retailerMap.put("creationdate", jsonArray.getJSONObject(i).getString("processdate"));
                            retailerMap.put("id", jsonArray.getJSONObject(i).getString("transactionid"));
                            retailerMap.put("balance", jsonArray.getJSONObject(i).getString("amount"));
                            retailerList.add(retailerMap);
                        }
                        // A new adapter is attached for each successful reply.
                        adapterList = new AdapterList();
                        gridView.setAdapter(adapterList);
                        no_data.setVisibility(View.GONE);
                        adapterList.notifyDataSetChanged();
                    }else {
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No recharge records exists!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads retailerList directly, so the row count follows the list size.
     */
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {

            return retailerList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads rows from retailerList by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView.
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.send_money_row, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.mobile = convertView.findViewById(R.id.mobile);
            viewHolder.trans_id = convertView.findViewById(R.id.trans_id);
            viewHolder.created = convertView.findViewById(R.id.date);
            viewHolder.status = convertView.findViewById(R.id.status);
            viewHolder.btn_update = convertView.findViewById(R.id.amount);


            // The name and status texts are fixed for every row; only the phone, id, date and
            // amount change.
            viewHolder.name.setText("FUND TRNASFER");
            viewHolder.mobile.setText("To Mobile : " + retailerList.get(position).get("phone"));
            viewHolder.trans_id.setText("Tran Id: " + retailerList.get(position).get("id"));
            viewHolder.created.setText("Send Date : " + retailerList.get(position).get("creationdate"));
            // The amount is shown as received, prefixed with the rupee sign.
            viewHolder.btn_update.setText("₹" + retailerList.get(position).get("balance"));
            viewHolder.status.setText("SUCCESS");


            return convertView;
        }
    }

    /**
     * Filled on each getView call and not stored on the row, so every row looks up its views
     * again.
     */
    static class ViewHolder{
        public CustomTextView name,mobile,trans_id,created,status,btn_update;
        CardView viewpage;
    }

}
