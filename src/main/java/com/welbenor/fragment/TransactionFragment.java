/*
 * Lists the user's money-transfer transactions for a date range, optionally narrowed by a mobile
 * number, and lets the user change those filters in a bottom sheet. onActivityCreated reads the
 * user id from the local database, binds the list views and builds two date pickers whose
 * callbacks write FromDate and ToDate through getDate and getDate1. onResume fills missing dates
 * from the shared calendar and starts MoneyTransferAsyncTask. The swipe-to-refresh gesture and the
 * sheet's filter button start the same task with the current FromDate, ToDate and getNumber. The
 * task posts these to the transaction-list endpoint and, when the status is TRUE, refills histItms
 * and rebinds the adapter.
 */
package com.welbenor.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbenor.R;
import com.welbenor.adapter.MoneyTransferLogAdapter;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.BusData;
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

public class TransactionFragment extends BaseFragment implements View.OnClickListener {
    DBHandler db;
    FileEncryptionManager fm;
    ProfileModel profileDB;
    /**
     * Rows shown by the list, one map per transaction with the keys filled in onPostExecute. The
     * same list instance is handed to every new adapter, so clearing it also empties what the
     * adapter shows.
     */
    private ArrayList<HashMap<String, String>> histItms;
    NonScrollListView gridView;
    private SwipeRefreshLayout refreshLayout;
    CoordinatorLayout coordinatorLayout;
    /**
     * Set when a swipe refresh starts the task, and read by onPostExecute before it clears
     * histItms.
     */
    private boolean isPullRefresh = false;
    ImageView no_data;
    /**
     * Read once from the stored profile and sent as a string with every request.
     */
    int userid;
    MoneyTransferLogAdapter mAdapter;
    FloatingActionButton fab;
    private SimpleDateFormat dateFormatter;
    /**
     * Shared by both date pickers and by onResume. Each use formats it into a string at once, so a
     * later pick does not change a date that is already stored.
     */
    Calendar c;
    TextView from_date, to_date;
    LinearLayout search;
    String formatedDate;
    /**
     * yyyy-MM-dd strings sent as fromdate and todate. They are null until onResume or a picker
     * sets them.
     */
    String FromDate, ToDate;
    EditText mobileno;
    /**
     * Mobile number filter taken from the sheet, trimmed. It defaults to the empty string, so
     * queries before any filtering send mobile_search as empty.
     */
    String getNumber = "";
    Context context;
    String todate;
    private DatePickerDialog calendarDatePickerDialog1;
    private DatePickerDialog calendarDatePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_rechargelist, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        histItms = new ArrayList<>();
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        no_data = view.findViewById(R.id.no_data);
        gridView = view.findViewById(R.id.gridView);
        fab = view.findViewById(R.id.fab);
        refreshLayout = view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        fab.setOnClickListener(this);
        c = Calendar.getInstance();
        // The same pattern and Locale.US are used again in getDate and getDate1, so both request
        // dates share one format.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Used only to give both pickers today's date as their starting selection.
        Calendar newCalendar = Calendar.getInstance();
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dpicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so picking month index 2 and day
                // 5 formats as yyyy-03-05.
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Works like the first picker, but its callback writes the To date through getDate1.
        calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dpicker, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        isPullRefresh = false;

        if (histItms.size() > 0) {
            histItms.clear();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network, only a message is shown and the current list stays as it is.
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    // Passes the current filters, so a refresh repeats the last query rather than
                    // resetting to today.
                    new MoneyTransferAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The swipe spinner stops right after the task starts, and the task's own progress
                // dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both From and To are set from the same calendar on the first resume, so the default
        // query covers a single day, today; a picked range is kept after that.
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }
        // A new request is made on every resume, so returning to the fragment reloads the list
        // with the stored filters.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new MoneyTransferAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                // The fab is the only view this fragment registers with this listener, and it
                // opens the filter sheet.
                getFilterdata();
                break;

        }
    }

    /**
     * Formats the calendar as yyyy-MM-dd, parses that back and formats it again with a fresh
     * formatter, which gives the same string. The result becomes FromDate and the From field's
     * text. Any exception is printed and swallowed.
     */
    private void getDate(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date date = dateFormatter.parse(formatedDate);
            // The shared formatter is replaced by a new one that also uses Locale.US, so the
            // digits stay ASCII.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedDate = dateFormatter.format(date);
            FromDate = formattedDate;
            from_date.setText(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does the same round trip as getDate, but the result becomes ToDate and the To field's text.
     */
    private void getDate1(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date date = dateFormatter.parse(formatedDate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedDate = dateFormatter.format(date);
            ToDate = formattedDate;
            to_date.setText(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new bottom sheet on every call and rebinds from_date, to_date and mobileno to its
     * views. From then on, the date-picker callbacks write into the most recently opened sheet.
     */
    private void getFilterdata() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);
        from_date = sheetView.findViewById(R.id.from_date);
        to_date = sheetView.findViewById(R.id.to_date);
        mobileno = sheetView.findViewById(R.id.mobileno);

        Button resent = sheetView.findViewById(R.id.resent_filter);
        ImageView image = sheetView.findViewById(R.id.img_close);

        // Prefills the sheet with the dates in use. The mobile field starts empty each time, while
        // getNumber keeps its last value until the filter is applied again.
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


        resent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the text on screen rather than FromDate or ToDate, so a date filled in by
                // the prefill counts as selected.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select To date");
                } else {
                    // An empty mobile field clears the number filter, because getNumber is
                    // overwritten with the empty string.
                    getNumber = mobileno.getText().toString().trim();
                    new MoneyTransferAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                    // The sheet closes only once both dates are present. When a date is missing,
                    // it stays open.
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the image leaves every filter unchanged and starts no request.
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    /**
     * Fetches the transactions for the given filters and rebuilds the list. The inputs are copied
     * into fields by the constructor, and execute() is called without arguments, so doInBackground
     * does not use params.
     */
    private class MoneyTransferAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String userid;
        String numberserch;
        String fromdate, todate;

        public MoneyTransferAsyncTask(Context context, String userid, String fromdate, String todate, String numberserch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            // The progress dialog is shown when the task is built, on the caller's UI thread, and
            // closed in onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("userid", userid);
            // cust_id is read from BusData on the background thread rather than passed in through
            // the constructor.
            nameValuePairs.put("cust_id", BusData.getUserWalletMobile(getContext()));
            nameValuePairs.put("fromdate", fromdate);
            nameValuePairs.put("todate", todate);
            nameValuePairs.put("mobile_search", numberserch);
            nameValuePairs.put("auth_token", auth_token);
            // POSTs the map and hands the raw response body to onPostExecute.
            String result = new JSONParser().makeHttpRequest("https://paygateway.example/ws/dg_transactionlist.php", "POST", nameValuePairs);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the length of the response is logged at error level on every call.
            Log.e("response", "Customer_RemitAllHistory: " + (result == null ? 0 : result.length()));
            // The dialog is closed before parsing starts, so it also closes when the body is not
            // valid JSON.
            Utilities.exitdialog(dialog);
            try {
                JSONObject root = new JSONObject(result);
                JSONObject json_data = root.getJSONObject("json_data");
                // The comparison is case-sensitive, so any status other than exactly TRUE leaves
                // the current list and the no-data image unchanged.
                if (json_data.optString("status").equals("TRUE")) {
                    if (isPullRefresh) {
                        if (histItms.size() > 0)
                            histItms.clear();
                    }
                    // Every successful response replaces the list instead of adding to it, whether
                    // or not it came from a pull refresh.
                    histItms.clear();
                    JSONArray customer = json_data.getJSONArray("transaction_list");
                    if (customer.length() > 0 && customer != null) {
                        for (int i = 0; i < customer.length(); i++) {
                            HashMap<String, String> hmap = new HashMap<>();
                            // The server's tid field is stored under the key trid, and the other
                            // keys keep the server's names. A missing field makes getString throw
                            // JSONException, which ends parsing in the catch below.
                            hmap.put("trid", customer.getJSONObject(i).getString("tid"));
                            hmap.put("recipient_id", customer.getJSONObject(i).getString("recipient_id"));
                            hmap.put("amount", customer.getJSONObject(i).getString("amount"));
                            hmap.put("account", customer.getJSONObject(i).getString("account"));
                            hmap.put("transactiondate", customer.getJSONObject(i).getString("transactiondate"));
                            hmap.put("benename", customer.getJSONObject(i).getString("benename"));
                            hmap.put("ifsccode", customer.getJSONObject(i).getString("ifsccode"));
                            hmap.put("bankname", customer.getJSONObject(i).getString("bankname"));
                            hmap.put("channel_desc", customer.getJSONObject(i).getString("channel_desc"));
                            hmap.put("surcharge", customer.getJSONObject(i).getString("surcharge"));
                            hmap.put("balance", customer.getJSONObject(i).getString("balance"));
                            hmap.put("message", customer.getJSONObject(i).getString("message"));
                            hmap.put("status", customer.getJSONObject(i).getString("status"));
                            histItms.add(hmap);
                        }
                        no_data.setVisibility(View.GONE);
                        // A new adapter is made over the same histItms on each success, replacing
                        // the previous adapter.
                        mAdapter = new MoneyTransferLogAdapter(context, histItms);
                        gridView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty array shows the no-data image and tells the adapter that the
                        // cleared list has changed.
                        no_data.setVisibility(View.VISIBLE);
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and no message is shown to the user.
                e.printStackTrace();
            }

        }
    }
}
