/*
 * Lists money the user has received within a date range, optionally filtered by mobile number.
 * onActivityCreated reads the user id from the local database, binds the list views and sets up
 * two date pickers that share one Calendar, plus pull-to-refresh. onResume sets FromDate and
 * ToDate to today when they are unset and requests the list. The floating button opens a bottom
 * sheet that changes the dates and number and requests again. Every request posts FromDate, ToDate
 * and getNumber to the server. On a "TRUE" status it replaces rechargeList and rebinds
 * AdapterList, showing the no_data image when the list comes back empty.
 */
package com.welbenor.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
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

public class ReceivedTransactionFragment extends BaseFragment implements View.OnClickListener {
    DBHandler db;
    /**
     * Each row map holds "frommobile", "transactionid", "amount" and "processdate". Each
     * successful response clears the list and refills it, and AdapterList reads it directly by
     * index.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    CoordinatorLayout coordinatorLayout;
    ProfileModel profileDB;
    FileEncryptionManager fm;
    Context context;
    ImageView no_data;
    NonScrollListView gridView;
    /**
     * These are "yyyy-MM-dd" strings sent as fromdate and todate. getDate and getDate1 set them,
     * and they stay null until the first onResume.
     */
    String FromDate, ToDate;
    AdapterList adapterList;
    /**
     * Set to true by a swipe refresh and to false in onActivityCreated; only onPostExecute reads
     * it.
     */
    private boolean isPullRefresh = false;
    ImageView calendar;
    LinearLayout search;
    private SwipeRefreshLayout refreshLayout;
    private DatePickerDialog calendarDatePickerDialog;
    private DatePickerDialog calendarDatePickerDialog1;
    private SimpleDateFormat dateFormatter;
    /**
     * One Calendar is shared by both pickers and by onResume, so it holds whichever date was
     * picked last.
     */
    Calendar c;
    String formatedDate, todate;
    FloatingActionButton fab;
    /**
     * Only getNumber starts as an empty string, so requests made before the filter is applied send
     * an empty mobile_search.
     */
    String getSearch, getTranid, getReselwerTranid, getNumber = "";
    /**
     * These are bound only when getFilterdata builds the bottom sheet, so they are null until it
     * has been opened.
     */
    TextView from_date;
    TextView to_date;
     EditText mobileno;
    int userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_rechargelist, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();

        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        // The id is read once here and turned into a string for every request.
        userid = profileDB.getUserid();
        rechargeList = new ArrayList<>();
        // The coordinator layout is looked up in the hosting activity's view tree, not in the
        // fragment's, and is used to show message dialogs.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);

        no_data = (ImageView) rootView.findViewById(R.id.no_data);
        gridView = (NonScrollListView) rootView.findViewById(R.id.gridView);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        fab.setOnClickListener(this);

        c = Calendar.getInstance();
        // Locale.US keeps the formatted digits and pattern independent of the device locale.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        // The picker opens on today's date. onDateSet gives a zero-based month, the same as
        // Calendar, so it is passed to c.set unchanged.
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                c.set(year, month, dayOfMonth);
                getDate(c);

            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE));

        calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // The picker writes into the same c as the from-date picker, then formats it into
                // ToDate.
                c.set(year, month, dayOfMonth);
                getDate1(c);

            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE));
        isPullRefresh = false;
        if (rechargeList.size() > 0) {
            rechargeList.clear();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;

                    // The refresh request reuses the current dates and number, so it keeps the
                    // active filter.
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The spinner is stopped at once, and the task's progress dialog shows the load
                // instead.
                refreshLayout.setRefreshing(false);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both dates come from the same Calendar c. On first resume, FromDate and ToDate are equal
        // (today), so the first request covers a single day; a picked range is kept after.
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }


        if (Utilities.isNetworkAvailable(getActivity())) {

            // Every resume fetches the list again with the current filter, including after
            // returning from another screen.
            new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the floating button registers this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.fab:
                getFilterdata();
                break;
        }
    }

    private void getDate(Calendar calendar) {
        // Formatting, parsing and formatting again yields the same "yyyy-MM-dd" string with the
        // time of day dropped.
        formatedDate = dateFormatter.format(calendar.getTime());

        try {

            Date date = dateFormatter.parse(formatedDate);
            // The formatter is replaced with one using the same pattern and Locale.US.
            // getDate1 and later calls then format with that replacement, which matches the
            // one built in onActivityCreated.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // FromDate is set before the text field is touched, so it keeps the new value even if
            // the setText below ends in the catch.
            FromDate = dateFormatter.format(date);

            // from_date is bound only once getFilterdata has run. Until then this call ends in the
            // catch, and FromDate is already set.
            from_date.setText(FromDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDate1(Calendar calendar) {
        // This uses whichever formatter instance getDate last stored; they all share the same
        // pattern and Locale.US.
        todate = dateFormatter.format(calendar.getTime());
        try {
            Date date1 = dateFormatter.parse(todate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(date1);
            to_date.setText(ToDate);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFilterdata() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        // The view is inflated with a null parent because setContentView attaches it to the bottom
        // sheet.
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);

        // Each opening builds new views and rebinds these fields, so later picker callbacks update
        // the sheet currently shown.
        from_date = (EditText) sheetView.findViewById(R.id.from_date);
        to_date = (EditText) sheetView.findViewById(R.id.to_date);
        mobileno = (EditText) sheetView.findViewById(R.id.mobileno);
        Button resent_filter = (Button) sheetView.findViewById(R.id.resent_filter);
        ImageView img_close = (ImageView) sheetView.findViewById(R.id.img_close);

        // The sheet opens prefilled with the current range, so the empty checks below fail only
        // when a date is still null.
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
            public void onClick(View view) {

                if (from_date.getText().toString().isEmpty()) {

                    Utilities.errorDialog(getActivity(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {

                    Utilities.errorDialog(getActivity(), "Please select To date");
                } else {
                    // The number is trimmed, and an empty field sends an empty mobile_search that
                    // is kept for later refreshes.
                    getNumber = mobileno.getText().toString().trim();
                    // The request sends the FromDate and ToDate fields, not the text boxes; the
                    // picker callbacks keep the two in step.
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();


    }


    /**
     * Each row gets its own holder, and it is never stored as a tag. getView sets only five of
     * these fields.
     */
    static class ViewHolder {
        public CustomTextView amount, status, date, name, comment, mobile, number, trans_id, afteramount;
        LinearLayout back_status;
        CardView viewpage;
        ImageView img, imv_arrow;
        ImageView download_pdf;

    }

    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            // The count is read live from rechargeList, so notifyDataSetChanged after a clear
            // shows an empty list.
            return rechargeList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Every call inflates a fresh row and ignores the view passed in for reuse.
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.received_row, viewGroup, false);
            ViewHolder holder = new ViewHolder();

            holder.name = (CustomTextView) rootView.findViewById(R.id.name);
            holder.amount = (CustomTextView) rootView.findViewById(R.id.amount);
            holder.mobile = (CustomTextView) rootView.findViewById(R.id.mobile);
            holder.trans_id = (CustomTextView) rootView.findViewById(R.id.trans_id);
            holder.date = (CustomTextView) rootView.findViewById(R.id.date);


            // The label reads "To Mobile", but the value shown is the row's "frommobile" entry.
            holder.mobile.setText("To Mobile: " + rechargeList.get(i).get("frommobile"));
            // The amount is prefixed with the Indian rupee sign.
            holder.amount.setText("\u20B9" + rechargeList.get(i).get("amount"));
            holder.trans_id.setText("Tran Id: " + rechargeList.get(i).get("transactionid"));
            holder.date.setText("Tran Date: " + rechargeList.get(i).get("processdate"));

            return rootView;
        }
    }

    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String userid, fromdate, todate, numberserch;


        /**
         * The filter values are captured when the task is built, so later changes to the
         * fragment's fields do not affect a request that is already running.
         */
        public AllRechargeListAsyncTask(Context context, String userid, String fromdate, String todate, String numberserch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            // The progress dialog is shown on the calling thread, and onPostExecute closes it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... param) {
            HashMap<String, String> map = new HashMap<>();
            // userid is already a String here, so valueOf returns it unchanged.
            map.put("userid", String.valueOf(userid));
            map.put("action", "receivedmoney");
            map.put("fromdate", fromdate);
            map.put("todate", todate);
             map.put("mobile_search", numberserch);
            map.put("auth_token", auth_token);
             String url = "https://payments.example/ws/dg_customerinfo.php";
            String json = new JSONParser().makeHttpRequest(url, "POST", map);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so it closes even when parsing fails.
            Utilities.exitdialog(dialog);

            try {
                JSONObject jobj = new JSONObject(s);
                JSONObject jsresult = jobj.getJSONObject("json_data");

                // getString throws when "status" is missing, which lands in the catch below. Any
                // status other than "TRUE" leaves the list and views unchanged, with no message
                // shown.
                if (jsresult.getString("status").equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh) {
                        if (rechargeList.size() > 0) {
                            rechargeList.clear();

                        }
                    }

                    // The clear here runs on every successful response, so both pull refresh and a
                    // normal load replace the rows instead of appending to them.
                    rechargeList.clear();
                    JSONArray jsonArray = jsresult.getJSONArray("received_list");
                    // Because of short-circuit evaluation, the null check runs only after the
                    // length check has already passed.
                    if (jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            HashMap<String, String> map = new HashMap<>();
                            // getString throws for a row missing any of the four keys. That ends
                            // the loop in the catch, with the rows added so far left in the list.
                            map.put("frommobile", jsonArray.getJSONObject(i).getString("frommobile"));
                            map.put("transactionid", jsonArray.getJSONObject(i).getString("transactionid"));
                            map.put("amount", jsonArray.getJSONObject(i).getString("amount"));
                            map.put("processdate", jsonArray.getJSONObject(i).getString("processdate"));
                            rechargeList.add(map);
                        }
                        // A new adapter is created and set on each load with rows; the empty case
                        // below reuses the previous adapter if there is one.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        // the list was cleared above, so the shown rows must be refreshed
                        if (adapterList != null) {
                            adapterList.notifyDataSetChanged();
                        }
                        no_data.setVisibility(View.VISIBLE);
                    }

                }
            } catch (JSONException e) {
                // Parse errors are only printed; the dialog has already been closed above.
                e.printStackTrace();
            }
        }
    }

}
