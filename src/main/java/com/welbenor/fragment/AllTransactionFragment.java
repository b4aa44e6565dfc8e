/*
 * Shows the signed-in user's recharge transactions for a date range and an optional mobile number,
 * fetched from a backend and drawn as tappable cards. onActivityCreated reads the user id from the
 * local database and builds two date pickers. onResume fills any unset From or To date from
 * selectedDate and starts AllRechargeListAsyncTask. The floating button opens a bottom-sheet
 * filter, and its search button, like pull-to-refresh, starts the same task with FromDate, ToDate
 * and getNumber. On a TRUE status the task refills rechargeList, and AdapterList renders each map
 * as a row that opens RechargeDetailsActivity.
 */
package com.welbenor.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbenor.R;
import com.welbenor.activity.RechargeDetailsActivity;
import com.welbenor.adapter.MobileRechargeAdapter;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.DrawableManager;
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

public class AllTransactionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Taken from the stored profile in onActivityCreated and sent as text in every request.
     */
    int userid;
    Context context;
    CoordinatorLayout coordinatorLayout;
    LinearLayout search;
    DBHandler db;
    ImageView calendar;
    TextView from_date, to_date;
    NonScrollListView gridView;
    FloatingActionButton fab;
    MobileRechargeAdapter mAdapter;
    EditText mobileno;
    String getTranid, getSearch;
    ProfileModel profileDB;
    ImageView no_data;
    AdapterList adapterList;
    FileEncryptionManager fileEncryptionManager;
    /**
     * A single Calendar written by both pickers and read by onResume, so picking a To date also
     * moves the value the From formatter would read next.
     */
    private Calendar selectedDate;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog calendarDatePickerDialog, calendarDatePickerDialog1;
    /**
     * FromDate and ToDate hold the applied range as yyyy-MM-dd text and are what every request
     * sends; formatedDate and todate only hold the intermediate formatted strings.
     */
    String formatedDate, todate, FromDate, ToDate;
    /**
     * Rows from the last successful response, one map per transaction with the keys set in
     * onPostExecute; AdapterList reads this list directly rather than a copy.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    private boolean isPullRefresh = false;
    /**
     * getNumber starts empty, so the first request searches without a number, and it keeps the
     * last value submitted from the filter sheet.
     */
    String getNumber = "", getReselwerTranid;
    private SwipeRefreshLayout refreshLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileEncryptionManager = FileEncryptionManager.getInstance();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_rechargelist, container, false);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        db = new DBHandler(getActivity());
        // This profileDB is this class's own field, separate from the one BaseFragment fills; a
        // stored profile must exist or getUserid below cannot run.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        rechargeList = new ArrayList<>();
        // This coordinatorLayout hides BaseFragment's field of the same name and is used here only
        // to anchor the no-network message.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        gridView = (NonScrollListView) view.findViewById(R.id.gridView);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        fab.setOnClickListener(this);
        // selectedDate and both pickers start at the current day, which onResume then uses for the
        // first range.
        selectedDate = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar1 = Calendar.getInstance();
        // monthOfYear is zero-based as in Calendar, so March arrives as 2 and is formatted back as
        // "03".
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                selectedDate.set(year, monthOfYear, dayOfMonth);
                getDate(selectedDate);
            }
        }, newCalendar1.get(Calendar.YEAR), newCalendar1.get(Calendar.MONTH), newCalendar1.get(Calendar.DAY_OF_MONTH));
        calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                selectedDate.set(year, monthOfYear, dayOfMonth);
                getDate1(selectedDate);
            }
        }, newCalendar1.get(Calendar.YEAR), newCalendar1.get(Calendar.MONTH), newCalendar1.get(Calendar.DAY_OF_MONTH));
        isPullRefresh = false;
        if (rechargeList.size() > 0) {
            rechargeList.clear();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, only a message is shown and the rows already on screen stay.
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The spinner is hidden at once rather than when the task finishes; the task's own
                // progress dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each date is filled from selectedDate only while it is still unset, so a resume keeps the
     * range that was last applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FromDate == null) {
            getDate(selectedDate);
        }
        if (ToDate == null) {
            getDate1(selectedDate);
        }
        // Runs on every resume, so returning from RechargeDetailsActivity refetches with the
        // current filter; offline it silently skips the load.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
        }
    }

    public void onClick(View view) {
        // Only the floating button registers this fragment as its listener.
        switch (view.getId()) {
            case R.id.fab:
                getFilterdata();
                break;
        }
    }

    /**
     * Formats the picked day as the From date. The parse and reformat gives back the same
     * yyyy-MM-dd text, and the formatter is swapped for a new one that keeps Locale.US.
     */
    private void getDate(Calendar selectedDate) {
        formatedDate = dateFormatter.format(selectedDate.getTime());
        try {
            final Date date = dateFormatter.parse(formatedDate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String curFormat = dateFormatter.format(date);
            FromDate = curFormat;
            from_date.setText(curFormat);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getDate for the To date, setting todate and ToDate and writing to_date; to_date is
     * bound only once getFilterdata has opened the sheet.
     */
    private void getDate1(Calendar selectedDate) {
        todate = dateFormatter.format(selectedDate.getTime());
        try {
            final Date date = dateFormatter.parse(todate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String curFormat = dateFormatter.format(date);
            ToDate = curFormat;
            to_date.setText(curFormat);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void getFilterdata() {
        // A new sheet is built on each call and from_date, to_date and mobileno are rebound to its
        // views, so later date picks write into the sheet now shown.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View mView;
        mView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(mView);
        from_date = (EditText) mView.findViewById(R.id.from_date);
        to_date = (EditText) mView.findViewById(R.id.to_date);
        mobileno = (EditText) mView.findViewById(R.id.mobileno);
        Button resent_filter = (Button) mView.findViewById(R.id.resent_filter);
        ImageView img_close = (ImageView) mView.findViewById(R.id.img_close);
        // The date fields open with the applied range, while the number field starts empty each
        // time even though getNumber keeps the last search.
        from_date.setText(FromDate);
        to_date.setText(ToDate);

        from_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calendarDatePickerDialog.show();
            }
        });
        to_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calendarDatePickerDialog1.show();
            }
        });
        resent_filter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The check reads the visible text, but the request sends FromDate and ToDate,
                // which the pickers set together with that text.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select To date");
                } else {
                    // Submitting an empty field sends an empty mobile_search, which drops the
                    // number filter.
                    getNumber = mobileno.getText().toString().trim();
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                    // The sheet closes as soon as the request starts, before any result arrives.
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Reads rechargeList live, so notifyDataSetChanged picks up a new count; getItem and getItemId
     * return placeholders, so rows are bound by position only.
     */
    class AdapterList extends BaseAdapter {
        public int getCount() {
            return rechargeList.size();
        }

        LayoutInflater inflater;

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the ViewHolder is
            // built fresh for each row rather than reused.
            inflater = (LayoutInflater) getActivity().getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.recharge_row, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.phone_number = (CustomTextView) rowView.findViewById(R.id.phone_number);
            holder.tran_id = (CustomTextView) rowView.findViewById(R.id.tran_id);
            holder.order_id = (CustomTextView) rowView.findViewById(R.id.order_id);
            holder.amount = (CustomTextView) rowView.findViewById(R.id.amount);
            holder.date = (CustomTextView) rowView.findViewById(R.id.date);
            holder.payment_status = (CustomTextView) rowView.findViewById(R.id.status);
            holder.rechrge = (CustomTextView) rowView.findViewById(R.id.rechrge);
            holder.img = (ImageView) rowView.findViewById(R.id.img);
            holder.imv_arrow = (ImageView) rowView.findViewById(R.id.imv_arrow);
            holder.back_status = (LinearLayout) rowView.findViewById(R.id.back_status);
            holder.phone_number.setText("Number: " + rechargeList.get(position).get("mobile"));
            holder.tran_id.setText("Live Id: " + rechargeList.get(position).get("transaction_id"));
            // Both the Live Id and Order id lines show transaction_id.
            holder.order_id.setText("Order id: " + rechargeList.get(position).get("transaction_id"));
            holder.amount.setText("\u20B9 " + rechargeList.get(position).get("amount"));
            holder.date.setText("Tran Date: " + rechargeList.get(position).get("rechargedate"));
            holder.rechrge.setText(rechargeList.get(position).get("operator"));
            String getDat = rechargeList.get(position).get("rechargestatus");
            // These fields are overwritten by each row drawn, so they end up holding the ids of
            // the last row rendered.
            getTranid = rechargeList.get(position).get("transaction_id");
            getReselwerTranid = rechargeList.get(position).get("Resellertransactionid");
            // Matching ignores case: SUCCESS keeps the layout's text color on the gradient
            // background, Pending gets orange-red text and a hidden arrow, and any other status is
            // shown in red.
            if (getDat.equalsIgnoreCase("SUCCESS")) {
                holder.payment_status.setText(getDat);
                DrawableManager.getInstance().fetchDrawableOnThread(rechargeList.get(position).get("icon"), holder.img);
                holder.back_status.setBackgroundResource(R.drawable.master_pin_back_gradiant);
            } else if (getDat.equalsIgnoreCase("Pending")) {
                DrawableManager.getInstance().fetchDrawableOnThread(rechargeList.get(position).get("icon"), holder.img);
                holder.payment_status.setText(getDat);
                holder.back_status.setBackgroundResource(R.drawable.success_status_back);
                holder.payment_status.setTextColor(getResources().getColor(R.color.OrangeRed));
                holder.imv_arrow.setImageResource(R.drawable.refresh_transaction);
                holder.imv_arrow.setVisibility(View.GONE);
            } else {
                DrawableManager.getInstance().fetchDrawableOnThread(rechargeList.get(position).get("icon"), holder.img);
                holder.back_status.setBackgroundResource(R.drawable.success_status_back);
                holder.payment_status.setTextColor(getResources().getColor(R.color.red));
                holder.payment_status.setText(getDat);
            }

            holder.viewpage = (CardView) rowView.findViewById(R.id.viewpage);
            // position is captured per row, so a tap sends that row's values; PAMENT_STATUS and
            // Recharge_status both carry rechargestatus.
            holder.viewpage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RechargeDetailsActivity.class);
                    intent.putExtra("PAMENT_STATUS", rechargeList.get(position).get("rechargestatus"));
                    intent.putExtra("MOBILE", rechargeList.get(position).get("mobile"));
                    intent.putExtra("AMOUNT", rechargeList.get(position).get("amount"));
                    intent.putExtra("PROFIT_CHARGE", rechargeList.get(position).get("profitcharge"));
                    intent.putExtra("TOTAL_AMOUNT", rechargeList.get(position).get("totalamount"));
                    intent.putExtra("TRAN_ID", rechargeList.get(position).get("transaction_id"));
                    intent.putExtra("DATE", rechargeList.get(position).get("rechargedate"));
                    intent.putExtra("ICON", rechargeList.get(position).get("icon"));
                    intent.putExtra("Recharge_status", rechargeList.get(position).get("rechargestatus"));
                    intent.putExtra("Operator", rechargeList.get(position).get("operator"));
                    startActivity(intent);
                }
            });
            return rowView;
        }

    }

    /**
     * Holds one row's views only while getView fills them; it is not attached to the row for
     * reuse.
     */
    static class ViewHolder {
        public CustomTextView phone_number;
        public CustomTextView tran_id;
        public CustomTextView order_id;
        public CustomTextView date;
        public CustomTextView payment_status;
        public CustomTextView amount;
        public CustomTextView profit;
        public CustomTextView deducamount;
        public CustomTextView rechrge;
        LinearLayout back_status;
        CardView viewpage;
        ImageView download_pdf, img, imv_arrow;

    }

    /**
     * Posts the current filter and hands the raw response body to onPostExecute on the main
     * thread; all inputs are fixed when the task is constructed.
     */
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String userid;
        String fromdate;
        String todate;
        String numberserch;

        public AllRechargeListAsyncTask(Context context, String userid, String fromdate, String todate, String numberserch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            // dialog is the single instance owned by BaseFragment, so tasks started close together
            // show and dismiss the same progress dialog.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://backend.example/latestws/dg_customerinfo.php";
            String method = "POST";
            HashMap<String, String> getparm = new HashMap<>();
            getparm.put("userid", String.valueOf(userid));
            getparm.put("action", "recharge");
            getparm.put("fromdate", fromdate);
            getparm.put("todate", todate);
            // An empty numberserch is still sent under this key.
            getparm.put("mobile_search", numberserch);
            getparm.put("auth_token", auth_token);
            JSONParser jsonParser = new JSONParser();
            String json = jsonParser.makeHttpRequest(url, method, getparm);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String response = s;
            Log.e("response", "Recharge History: " + response);
            // The dialog is dismissed before parsing, so it closes even when the body is malformed
            // or the status is not TRUE.
            Utilities.exitdialog(dialog);

            try {
                // Expects an object whose json_data holds status and recharge_list; any other
                // shape throws, which is only printed and leaves the current rows.
                JSONObject j = new JSONObject(response).getJSONObject("json_data");
                // Any status other than TRUE, with case ignored, leaves rechargeList and the
                // screen unchanged.
                if (j.getString("status").equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh) {
                        if (rechargeList.size() > 0) {
                            rechargeList.clear();
                        }
                    }
                    // The list is cleared on every TRUE response, whether or not it came from a
                    // pull-to-refresh.
                    rechargeList.clear();
                    JSONArray jsonArray = j.getJSONArray("recharge_list");
                    if (jsonArray.length() > 0 && jsonArray != null) {
                        // Each item needs all eleven keys; getString throws on a missing one,
                        // which ends the loop with the rows added so far and no new adapter set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("transaction_id", jsonArray.getJSONObject(i).getString("transactionid"));
                            map.put("Resellertransactionid", jsonArray.getJSONObject(i).getString("resellertransactionid"));
                            map.put("mobile", jsonArray.getJSONObject(i).getString("mobileno"));
                            map.put("amount", jsonArray.getJSONObject(i).getString("amount"));
                            map.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                            map.put("profitcharge", jsonArray.getJSONObject(i).getString("profitcharge"));
                            map.put("totalamount", jsonArray.getJSONObject(i).getString("totalamount"));
                            map.put("rechargedate", jsonArray.getJSONObject(i).getString("rechargedate"));
                            map.put("rechargestatus", jsonArray.getJSONObject(i).getString("rechargestatus"));
                            map.put("icon", jsonArray.getJSONObject(i).getString("icon"));
                            map.put("paymentstatus", jsonArray.getJSONObject(i).getString("paymentstatus"));
                            rechargeList.add(map);
                        }
                        // A new adapter is created and set on each load, so the list view redraws
                        // from scratch.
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
}
