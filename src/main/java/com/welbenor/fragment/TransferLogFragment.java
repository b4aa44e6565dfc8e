/*
 * Shows a user's transfer log for a chosen date range, fetched from a remote service and listed as
 * rows. Setup reads the user id from the local profile database and builds two date pickers that
 * share one Calendar. Every resume, pull-to-refresh or filter submit starts an
 * AllRechargeListAsyncTask with the current FromDate, ToDate and getNumber fields. That task posts
 * the request off the main thread, then on the main thread refills the shared rechargeList and
 * sets a new AdapterList, which reads that list directly by position.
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

/**
 * The progress dialog and auth_token used by the inner task are not declared here and come from
 * the superclass chain.
 */
public class TransferLogFragment extends BaseFragment implements View.OnClickListener {
    FloatingActionButton fab;

    EditText mobileno;


    private SwipeRefreshLayout refreshLayout;


    NonScrollListView gridView;

    private boolean isPullRefresh = false;

    String getSearch,getTranid,getReselwerTranid;
    TextView from_date, to_date;
    ImageView calendar;
    CoordinatorLayout coordinatorLayout;

    Context context;
    String formatedDate, todate;
    private DatePickerDialog calendarDatePickerDialog, calendarDatePickerDialog1;
    private SimpleDateFormat dateFormatter;
    /**
     * A single calendar written by both date pickers and read on the first resume, so it holds
     * whichever date was picked last.
     */
    Calendar c;
    int userid;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * FromDate and ToDate hold yyyy-MM-dd strings sent as the request range and stay null until
     * the first resume fills them. getNumber is the mobile filter: it starts empty and, once the
     * filter sheet is submitted, is kept and resent by later resumes and pull refreshes.
     */
    String FromDate, ToDate, getNumber = "";

    FileEncryptionManager fm;

    LinearLayout search;
    /**
     * Rows from the latest successful response, one map per entry. The adapter reads this list
     * live, so changes appear only after notifyDataSetChanged or when a new adapter is set.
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

        return inflater.inflate(R.layout.fragment_transaction_log, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // The stored profile supplies the user id sent with every request, so a profile row must
        // exist before this fragment opens.
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        rechargeList = new ArrayList<>();
        // Looked up in the activity's layout rather than the fragment's; it anchors the network
        // error message.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);

        no_data = (ImageView) v.findViewById(R.id.no_data);


        gridView = (NonScrollListView) v.findViewById(R.id.gridView);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);


        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);

        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        fab.setOnClickListener(this);
        c = Calendar.getInstance();
        // A fixed US locale keeps the formatted digits ASCII on any device locale, which matters
        // because the string is sent to the server.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


        Calendar newCalendar = Calendar.getInstance();

        // Both dialogs open on the day they were built. DatePicker months are zero-based, as
        // Calendar.set expects, so no adjustment is made.
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The to-date picker writes the same calendar as the from-date picker before formatting it
        // into ToDate.
        calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        isPullRefresh = false;
        if (rechargeList.size() > 0) {
            rechargeList.clear();

        }


        // Pull refresh Code
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reuses the range and number filter already stored in fields, not anything
                // typed into a filter sheet that was not submitted.
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid),FromDate, ToDate,getNumber).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }

                // The swipe spinner stops at once, even while the task is still running; the
                // task's progress dialog shows the wait instead.
                refreshLayout.setRefreshing(false);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both dates are filled from the same calendar only on the first resume, so the initial
        // range is today. A chosen range is kept. The list is then refetched on every
        // resume.
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }
        // Without a network, a resume leaves the previous rows in place and shows no message,
        // unlike a pull refresh.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate,getNumber).execute();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fab) {
            getFilterdata();
        }

    }

    /**
     * Formats the calendar, parses that text back and formats it again, so FromDate keeps only the
     * calendar's day: any hour of the same day gives the same yyyy-MM-dd string. FromDate is
     * assigned before the text view is touched, so an exception from the view update, which is
     * caught below, still leaves FromDate set.
     */
    private void getDate(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date new_date = dateFormatter.parse(formatedDate);
            // From here on, dateFormatter keeps the US locale for every later format and parse,
            // including the ones in getDate1.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            FromDate = dateFormatter.format(new_date); //date for server
            from_date.setText(FromDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as getDate, but for the end of the range: it fills todate, ToDate and the to-date
     * view.
     */
    private void getDate1(Calendar c) {
        todate = dateFormatter.format(c.getTime());
        try {
            Date new_date = dateFormatter.parse(todate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            ToDate = dateFormatter.format(new_date); //date for server
            to_date.setText(ToDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a fresh bottom sheet on each FAB tap and rebinds from_date, to_date and mobileno to
     * its views, so the date listeners write into the sheet that is currently open. The number box
     * starts empty each time, even though getNumber keeps the last filter.
     */
    private void getFilterdata() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);

        from_date = (EditText) sheetView.findViewById(R.id.from_date);
        to_date = (EditText) sheetView.findViewById(R.id.to_date);
        mobileno = (EditText) sheetView.findViewById(R.id.mobileno);
        Button btn = (Button) sheetView.findViewById(R.id.resent_filter);

        ImageView img_close = (ImageView) sheetView.findViewById(R.id.img_close);
        // Pre-filled with the current range, so submitting without touching the dates refetches
        // that same range.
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


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; a From date later than the To date is sent unchanged.
                if (from_date.getText().toString().isEmpty()) {

                    Utilities.errorDialog(getActivity(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select To date");

                } else {
                    // The request takes FromDate and ToDate from the fields, not from these boxes,
                    // which only mirror the fields through the pickers.
                    getNumber = mobileno.getText().toString().trim();
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate,getNumber).execute();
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
     * A one-shot request: it captures the range and number at construction, posts them with the
     * action name and token on a background thread, then rebuilds the list on the main thread.
     * Each call site creates a new instance because an AsyncTask can execute only once.
     */
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {

        String userid, fromdate, todate,numberserch;
        Context context;


        public AllRechargeListAsyncTask(Context context, String userid, String fromdate, String todate,String numberserch) {

            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            // The progress dialog opens here, on the caller's thread, and is closed in
            // onPostExecute. Each construction site executes the task straight away, so every open
            // is matched by a close.
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> map = new HashMap<>();


            map.put("userid", String.valueOf(userid));
            map.put("action", "transferlog");
            map.put("fromdate", fromdate);
            map.put("todate", todate);
            map.put("mobile_search", numberserch);
            map.put("auth_token", auth_token);
            // A blocking network call whose raw response string is handed to onPostExecute for
            // parsing on the main thread.
            String json = jsonParser.makeHttpRequest("https://api.paymentsapp.example/ws/dg_customerinfo.php", "POST", map);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is closed before parsing, so a malformed response still removes it.
            Utilities.exitdialog(dialog);
            try {
                JSONObject jObject = new JSONObject(s);

                JSONObject json = jObject.getJSONObject("json_data");
                String status = json.getString("status");

                // Any status other than TRUE (case ignored) changes nothing, so the previous rows
                // and no-data state remain.
                if (status.equalsIgnoreCase("TRUE")) {

                    if (isPullRefresh && rechargeList.size() > 0) {
                        rechargeList.clear();
                    }
                    // Each successful response replaces the list rather than adding to it.
                    rechargeList.clear();

                    JSONArray jsonArray = json.getJSONArray("received_list");

                    // Each row copies nine string fields; getString throws JSONException when a
                    // key is absent, which ends the loop early.
                    if (jsonArray.length() > 0 && jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> item = new HashMap<>();
                            item.put("beforebalance", jsonArray.getJSONObject(i).getString("beforebalance"));
                            item.put("afterbalance", jsonArray.getJSONObject(i).getString("afterbalance"));
                            item.put("amount", jsonArray.getJSONObject(i).getString("amount"));
                            item.put("comment", jsonArray.getJSONObject(i).getString("comment"));
                            item.put("number", jsonArray.getJSONObject(i).getString("number"));
                            item.put("surcharge", jsonArray.getJSONObject(i).getString("surcharge"));
                            item.put("transtatus", jsonArray.getJSONObject(i).getString("transtatus"));
                            item.put("date", jsonArray.getJSONObject(i).getString("date"));
                            // The response spells this key comission; it is stored as commission,
                            // the key the adapter reads.
                            item.put("commission", jsonArray.getJSONObject(i).getString("comission"));
                            rechargeList.add(item);
                        }

                        // A new adapter is created and set for every non-empty result, so earlier
                        // adapters are simply replaced.
                        adapterList = new AdapterList();

                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {

                        // the list was cleared above, so the shown rows must be refreshed
                        if (adapterList != null) {
                            adapterList.notifyDataSetChanged();
                        }
                        // With an empty result the cleared list shows no rows and the placeholder
                        // image appears; a later non-empty result hides it again.
                        no_data.setVisibility(View.VISIBLE);

                    }

                }
            } catch (JSONException e) {
                // After a parse error the list stays as far as it was filled, and the list view is
                // not notified of the change.
                e.printStackTrace();
            }
        }
    }

    AdapterList adapterList;

    static class ViewHolder {
        public CustomTextView beforeamount, amount, surchaege, commision, date, afteramount, number, comment, status;
        CardView viewpage;
        ImageView download_pdf;
        LinearLayout back_status;
        ImageView img,imv_arrow;
    }

    /**
     * Reads rechargeList live by position; getItem returns null and getItemId returns 0 for every
     * row.
     */
    class AdapterList extends BaseAdapter {

        LayoutInflater inflater;

        @Override
        public int getCount() {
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and does not reuse the recycled view passed in, so
            // every row shown is built from scratch.
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.transaction_log_row, viewGroup, false);
            final TransferLogFragment.ViewHolder holder = new TransferLogFragment.ViewHolder();


            holder.beforeamount = (CustomTextView) view.findViewById(R.id.beforeamount);
            holder.amount = (CustomTextView) view.findViewById(R.id.amount);
            holder.surchaege = (CustomTextView) view.findViewById(R.id.surchaege);
            holder.commision = (CustomTextView) view.findViewById(R.id.commision);
            holder.date = (CustomTextView) view.findViewById(R.id.date);
            holder.afteramount = (CustomTextView) view.findViewById(R.id.afteramount);
            holder.number = (CustomTextView) view.findViewById(R.id.number);
            holder.comment = (CustomTextView) view.findViewById(R.id.comment);
            holder.status = (CustomTextView) view.findViewById(R.id.status);
            // Amounts are shown as a rupee sign followed by the server's raw string, so an amount
            // of 150.00 reads ₹150.00; no number formatting is applied.
            holder.beforeamount.setText("₹" + rechargeList.get(position).get("beforebalance"));
            holder.amount.setText("₹" + rechargeList.get(position).get("amount"));
            holder.surchaege.setText("₹" + rechargeList.get(position).get("surcharge"));
            holder.commision.setText("₹" + rechargeList.get(position).get("commission"));
            // The date and number get text labels instead of a currency sign, and the comment is
            // shown as received.
            holder.date.setText("Tran Date: " + rechargeList.get(position).get("date"));
            holder.afteramount.setText("₹" + rechargeList.get(position).get("afterbalance"));
            holder.number.setText("Account/Mob: " + rechargeList.get(position).get("number"));
            holder.comment.setText(rechargeList.get(position).get("comment"));

            return view;
        }
    }


}
