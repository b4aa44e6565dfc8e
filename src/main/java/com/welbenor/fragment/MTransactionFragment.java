/*
 * Shows the logged-in user's money transfer history as a list fetched by POST for a date range and
 * an optional mobile number. onActivityCreated reads the user id from the local database, builds
 * two date pickers that share the calendar c, and wires pull-to-refresh. onResume fills the range
 * on its first run and fetches. The floating button opens a bottom-sheet filter that updates
 * FromDate, ToDate and getNumber and fetches again. MoneyTransferAsyncTask posts these fields, and
 * onPostExecute refills histItms and the list or shows the no_data image.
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

public class MTransactionFragment extends BaseFragment implements View.OnClickListener {

    ProfileModel profileDB;
    DBHandler db;
    /**
     * Range bounds as yyyy-MM-dd strings sent as fromdate and todate; null until the first
     * onResume calls getDate and getDate1.
     */
    String FromDate, ToDate;
    int userid;
    LinearLayout search;
    EditText mobileno;
    TextView from_date, to_date;
    /**
     * Mobile number filter, empty at start and kept across fetches, so refreshes and resumes
     * resend the last value entered.
     */
    String getNumber = "";
    Context context;
    MoneyTransferLogAdapter mAdapter;
    CoordinatorLayout coordinatorLayout;
    String formatedDate, todate;
    /**
     * Shared by both pickers and by onResume, so picking a To date overwrites the day a From pick
     * left in it.
     */
    Calendar c;
    private DatePickerDialog calendarDatePickerDialog, calendarDatePickerDialog1;
    private SimpleDateFormat dateFormatter;
    FloatingActionButton fab;
    ImageView no_data;
    FileEncryptionManager fm;
    NonScrollListView rechargeList;
    /**
     * Set true by a pull-to-refresh and not reset anywhere in this class.
     */
    private boolean isPullRefresh = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One map per transaction, keyed by the names onPostExecute fills; cleared and refilled on
     * each accepted reply.
     */
    private ArrayList<HashMap<String, String>> histItms;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_rechargelist, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        db = new DBHandler(getActivity());
        // The stored profile supplies the user id sent as a string with every request.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        histItms = new ArrayList<HashMap<String, String>>();
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        no_data = v.findViewById(R.id.no_data);
        rechargeList = v.findViewById(R.id.gridView);
        fab = v.findViewById(R.id.fab);
        refreshLayout = v.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        fab.setOnClickListener(this);
        c = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Both pickers start on the day this runs, fixed here, not on the last date chosen.
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar's, so monthOfYear 0 becomes
                // January and formats as "01".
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
        if (histItms.size() > 0) {
            histItms.clear();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    // Reuses the current range and number filter, so a pull repeats the last
                    // query.
                    new MoneyTransferAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The spinner is hidden right after the request starts, without waiting for the
                // reply; when offline only the message is shown.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets From and To to the same day held by c, which is today, on the first resume only, so
        // a later resume keeps the chosen range.
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }
        // When offline on resume nothing is fetched and no message is shown.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new MoneyTransferAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                getFilterdata();
                break;
        }
    }
    private void getDate(Calendar c) {
        // Formatting then parsing drops the time of day, so the stored string matches
        // formatedDate; for example day 5 of month index 2 gives a string ending "-03-05".
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date fromDate = dateFormatter.parse(formatedDate);
            // From this call on, the formatter is a new Locale.US instance, and getDate1 uses this
            // same instance.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(fromDate);
            // FromDate is stored before the label is touched, so the range still updates when this
            // line throws and the catch below takes the exception.
            from_date.setText(FromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getDate1(Calendar c) {
        // Same steps as getDate, but the result goes to ToDate and the to_date label.
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date toDate = dateFormatter.parse(formatedDate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(toDate);
            to_date.setText(ToDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getFilterdata() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        // A new sheet is inflated on each open and the label fields are rebound to it, so later
        // picks update the labels of the latest sheet.
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);
        from_date = sheetView.findViewById(R.id.from_date);
        to_date = sheetView.findViewById(R.id.to_date);
        mobileno = sheetView.findViewById(R.id.mobileno);
        Button btn_ok = sheetView.findViewById(R.id.resent_filter);
        ImageView imgClose = sheetView.findViewById(R.id.img_close);

        // Labels start from the current range, so OK resends it unchanged unless a picker updates
        // it.
        from_date.setText(FromDate);
        to_date.setText(ToDate);
        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarDatePickerDialog.show();
            }
        });
        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarDatePickerDialog1.show();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads the label text, not FromDate or ToDate directly.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select To date");
                } else {
                    // Stored so that later resumes and refreshes apply the same number filter.
                    getNumber = mobileno.getText().toString().trim();
                    new MoneyTransferAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                    mBottomSheetDialog.dismiss();
                }

            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();

            }
        });
        mBottomSheetDialog.show();
    }

    private class MoneyTransferAsyncTask extends AsyncTask<String, Void, String> {
        String userid;
        Context context;
        String fromdate, todate, numberserch;

        /**
         * Copies the query values at creation, so changes to the fragment's fields after this do
         * not alter a request already made. The dialog call runs on the thread that builds the
         * task.
         */
        public MoneyTransferAsyncTask(Context context, String userid, String fromdate, String todate, String numberserch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // Form fields of the POST; userid is already a string here.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userid", String.valueOf(userid));
            hashMap.put("fromdate", fromdate);
            hashMap.put("todate", todate);
            hashMap.put("mobile_search", numberserch);
            hashMap.put("auth_token", auth_token);
            return new JSONParser().makeHttpRequest("https://payments.example/Jpilatestws/dg_transactionlist.php", "POST", hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Logs that a reply arrived, without its content, at error level.
            Log.e("response", "Customer_RemitAllHistory received");
            Utilities.exitdialog(dialog);
            try {
                // The reply must be a JSON object holding a json_data object, otherwise the
                // JSONException is caught below and the screen is left as it was.
                JSONObject ResultJsonObject = new JSONObject(s).getJSONObject("json_data");
                // optString yields an empty string when status is missing, so only an exact "TRUE"
                // changes the list; any other value leaves the rows and no_data image untouched.
                if (ResultJsonObject.optString("status").equals("TRUE")) {
                    if (isPullRefresh && histItms.size() > 0) {
                        histItms.clear();
                    }
                    // Cleared on every accepted reply, pulled or not, so new results replace the
                    // old rows instead of being appended.
                    histItms.clear();
                    JSONArray array = ResultJsonObject.getJSONArray("transaction_list");
                    // An empty transaction_list takes the else branch and shows the no_data image.
                    if (array.length() > 0 && array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, String> listdetails = new HashMap<String, String>();
                            // The server's tid is stored under the key "trid". Each getString
                            // throws if its key is missing; the catch below then leaves the rows
                            // added so far in histItms, but no new adapter is set for them.
                            listdetails.put("trid", array.getJSONObject(i).getString("tid"));
                            listdetails.put("recipient_id", array.getJSONObject(i).getString("recipient_id"));
                            listdetails.put("amount", array.getJSONObject(i).getString("amount"));
                            listdetails.put("account", array.getJSONObject(i).getString("account"));
                            listdetails.put("transactiondate", array.getJSONObject(i).getString("transactiondate"));
                            listdetails.put("benename", array.getJSONObject(i).getString("benename"));
                            listdetails.put("ifsccode", array.getJSONObject(i).getString("ifsccode"));
                            listdetails.put("bankname", array.getJSONObject(i).getString("bankname"));
                            listdetails.put("channel_desc", array.getJSONObject(i).getString("channel_desc"));
                            listdetails.put("surcharge", array.getJSONObject(i).getString("surcharge"));
                            listdetails.put("balance", array.getJSONObject(i).getString("balance"));
                            listdetails.put("message", array.getJSONObject(i).getString("message"));
                            listdetails.put("status", array.getJSONObject(i).getString("status"));
                            histItms.add(listdetails);
                        }
                        no_data.setVisibility(View.GONE);
                        // A fresh adapter over histItms is built and bound for each non-empty
                        // result.
                        mAdapter = new MoneyTransferLogAdapter(context, histItms);
                        rechargeList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // the list was cleared above, so the shown rows must be refreshed
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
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
