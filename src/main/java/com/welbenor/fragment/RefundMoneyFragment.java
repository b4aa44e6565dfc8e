/*
 * Lists refund money records for the stored user within a date range and optional mobile number.
 * Every fetch posts the Refund_Money action through AllRechargeListAsyncTask with the current
 * FromDate, ToDate and getNumber. Fetches run on each resume, on swipe-to-refresh and when the
 * filter sheet is applied. The task parses the JSON reply by hand into rechargeList, a list of
 * string maps that AdapterList reads by position to fill the NonScrollListView. The filter sheet
 * opened by the fab rebinds the date and mobile fields. Its pickers update FromDate and ToDate
 * through the shared Calendar c.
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

public class RefundMoneyFragment extends BaseFragment implements View.OnClickListener {
    NonScrollListView gridView;
    FloatingActionButton fab;
    String FromDate;
    String ToDate;
    /**
     * Both start null. getFilterdata points them at the bottom sheet's fields, and getDate and
     * getDate1 then write picked dates into those fields.
     */
    TextView from_date;
    TextView to_date;
    ImageView calendar;
    AdapterList adapterList;
    /**
     * A single Calendar serves both pickers. onResume rebuilds a date from it only while that
     * date is still unset.
     */
    Calendar c;
    private SwipeRefreshLayout refreshLayout;
    String getSearch;
    /**
     * Set to true by a swipe and not reset anywhere in this class.
     */
    private boolean isPullRefresh = false;
    ProfileModel profileDB;
    DBHandler db;
    int userid;
    String getTranid;

    private SimpleDateFormat dateFormatter;
    private DatePickerDialog calendarDatePickerDialog;
    private DatePickerDialog calendarDatePickerDialog1;
    String formatedDate;
    Context context;
    /**
     * Starts empty, so fetches sent before any filter post an empty mobile_search. It is set only
     * when a filter is applied and is then reused by later resumes and swipes.
     */
    String getNumber = "";
    String todate;
    String getReselwerTranid;
    LinearLayout search;
    CoordinatorLayout coordinatorLayout;
    FileEncryptionManager fm;
    EditText mobileno;
    /**
     * Rows are maps with the keys Comment, amount, processdate and transactionid. onPostExecute
     * fills it, and AdapterList reads it by position.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    ImageView no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_rechargelist, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        // A new list is made here, so the size check further down finds it empty on this path.
        rechargeList = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        gridView = (NonScrollListView) view.findViewById(R.id.gridView);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        fab.setOnClickListener(this);
        c = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        isPullRefresh = false;
        if (rechargeList.size() > 0) {
            rechargeList.clear();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    // A swipe fetches with the dates and number already stored. It does not reread
                    // the sheet's fields.
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // Called right after the task starts, so the swipe spinner hides at once while the
                // progress dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dates are filled from c only while unset. A fetch then runs on every resume when the
        // network is up; when it is down, nothing is sent and no message is shown.
        if (FromDate == null) {
            getDate(c);
        }
        if (ToDate == null) {
            getDate1(c);
        }
        if (Utilities.isNetworkAvailable(getActivity())) {
            new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the fab is handled here. The date fields and apply button get their own listeners
        // inside getFilterdata.
        switch (v.getId()) {
            case R.id.fab:
                getFilterdata();
                break;
        }
    }

    /**
     * Round-trips through the formatter so only the day is kept. FromDate is assigned before the
     * label is written.
     */
    private void getDate(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date mDate = dateFormatter.parse(formatedDate);
            // The formatter is replaced with a US-locale one here. getDate1 and later calls
            // share this replacement.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(mDate);
            from_date.setText(FromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses its own todate field rather than formatedDate. Otherwise it does the same round trip as
     * getDate, writing ToDate and the to_date field.
     */
    private void getDate1(Calendar c) {
        todate = dateFormatter.format(c.getTime());
        try {
            Date mDate = dateFormatter.parse(todate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(mDate);
            to_date.setText(ToDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call inflates a new sheet and rebinds from_date, to_date and mobileno to its views, so
     * later picker callbacks write into the latest sheet.
     */
    private void getFilterdata() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        final View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);
        from_date = (EditText) sheetView.findViewById(R.id.from_date);
        to_date = (EditText) sheetView.findViewById(R.id.to_date);
        mobileno = (EditText) sheetView.findViewById(R.id.mobileno);
        Button resent_filter = (Button) sheetView.findViewById(R.id.resent_filter);
        ImageView img_close = (ImageView) sheetView.findViewById(R.id.img_close);
        // Prefilled from FromDate and ToDate, so once onResume has set them both fields start
        // filled.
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
                // The checks read the field text, but the request posts FromDate and ToDate, which
                // only the pickers change.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select To date");
                } else {
                    // Kept in getNumber so later resumes and swipes send the same number.
                    getNumber = mobileno.getText().toString().trim();
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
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
     * Its inputs are fixed at construction, so a task sends the dates and number as they were when
     * it was created.
     */
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {
        String userid;
        String fromdate;
        String todate;
        String numberserch;
        Context context;

        public AllRechargeListAsyncTask(Context context, String userid, String fromdate, String todate, String numberserch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            // The progress dialog is shown from the constructor, as soon as the task is created.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... urls) {
            HashMap<String, String> postData = new HashMap();
            postData.put("userid", String.valueOf(userid));
            postData.put("action", "Refund_Money");
            postData.put("fromdate", fromdate);
            postData.put("todate", todate);
            postData.put("mobile_search", numberserch);
            postData.put("auth_token", auth_token);
            // makeHttpRequest posts the map and returns the raw reply text. The text is returned
            // unparsed, so parsing happens on the main thread.
            String jsonStr = new JSONParser().makeHttpRequest("https://payments.example/ws/dg_customerinfo.php", "POST", postData);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before parsing, so it closes even when parsing throws a JSONException.
            Utilities.exitdialog(dialog);
            try {
                JSONObject object = new JSONObject(result);
                JSONObject json_data = object.getJSONObject("json_data");
                // Compared without regard to case. Any status other than true leaves the list and
                // views as they were.
                if (json_data.getString("status").equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh && rechargeList.size() > 0) {
                        rechargeList.clear();
                    }
                    // Cleared on every true response, so a reply replaces the rows instead of
                    // appending to them.
                    rechargeList.clear();
                    // getJSONArray throws if refundmoney is missing, and the catch below prints
                    // the error.
                    JSONArray jsonArray = json_data.getJSONArray("refundmoney");
                    if (jsonArray.length() > 0 && jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hash = new HashMap<>();
                            // Every row must have comment, amount, date and transactionid. If any one
                            // is missing, getString throws and the remaining rows are dropped.
                            hash.put("Comment", jsonArray.getJSONObject(i).getString("comment"));
                            hash.put("amount", jsonArray.getJSONObject(i).getString("amount"));
                            hash.put("processdate", jsonArray.getJSONObject(i).getString("date"));
                            hash.put("transactionid", jsonArray.getJSONObject(i).getString("transactionid"));
                            rechargeList.add(hash);
                        }
                        // A new adapter reads rechargeList directly, so it shows the rows just
                        // added.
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
                e.printStackTrace();
            }
        }
    }

    /**
     * getView looks up only name, amount, mobile, trans_id and date. Of these, mobile is found but
     * given no text.
     */
    static class ViewHolder {
        public CustomTextView name;
        public CustomTextView amount;
        public CustomTextView mobile;
        public CustomTextView trans_id;
        public CustomTextView date;
        LinearLayout back_status;
        public CustomTextView status;
        public CustomTextView number;
        public CustomTextView afteramount;
        public CustomTextView comment;
        CardView viewpage;
        ImageView img;
        ImageView download_pdf;
        ImageView imv_arrow;
    }

    /**
     * Reads rows straight from rechargeList, so its count follows the list whenever
     * notifyDataSetChanged is called.
     */
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return rechargeList.size();
        }

        /**
         * getView reads rows by position from rechargeList, so getItem returns null and getItemId
         * returns 0 for every position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new refund_money_row on every call. convertView is replaced rather than
         * reused, and the holder is not stored on the view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.refund_money_row, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.name = (CustomTextView) convertView.findViewById(R.id.name);
            holder.amount = (CustomTextView) convertView.findViewById(R.id.amount);
            holder.mobile = (CustomTextView) convertView.findViewById(R.id.mobile);
            holder.trans_id = (CustomTextView) convertView.findViewById(R.id.trans_id);
            holder.date = (CustomTextView) convertView.findViewById(R.id.date);
            holder.name.setText(rechargeList.get(position).get("Comment"));
            holder.amount.setText("\u20B9" + rechargeList.get(position).get("amount"));
            holder.trans_id.setText("Tran Id: " + rechargeList.get(position).get("transactionid"));
            holder.date.setText("Tran Date: " + rechargeList.get(position).get("processdate"));
            return convertView;
        }
    }
}
