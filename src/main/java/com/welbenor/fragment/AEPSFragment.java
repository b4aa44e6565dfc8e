/*
 * Shows a date-filtered list of the signed-in user's AEPS transactions, fetched from a web service
 * and drawn as cards in a list that does not scroll. The user id is read once from the local
 * profile database, and onResume fills in the From and To dates and starts a fetch. Pulling down
 * to refresh, or confirming the filter sheet, starts another fetch with the current dates and
 * optional mobile number. Each fetch runs in an AsyncTask that posts the parameters in the
 * background, then parses json_data.aeps_list into rechargeList on the UI thread. AdapterList
 * reads those rows by position. The shared state is rechargeList, FromDate, ToDate, getNumber and
 * calendar c, and onActivityCreated must create the formatter and calendar before onResume uses
 * them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbenor.R;
import com.welbenor.adapter.MobileRechargeAdapter;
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

public class AEPSFragment extends BaseFragment implements View.OnClickListener {


    Context context;
    CoordinatorLayout coordinatorLayout;
    MobileRechargeAdapter mAdapter;
    /**
     * Rows of the current result, one string map per transaction with keys such as amount,
     * aadharno and servicetype. Only onPostExecute fills it, and AdapterList reads it.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    NonScrollListView gridView;
    ImageView no_data;
    AdapterList adapterList;
    /**
     * Set to true by a swipe refresh and to false when the view is set up; onPostExecute checks it
     * before clearing rows.
     */
    private boolean isPullRefresh = false;
    private SwipeRefreshLayout refreshLayout;
    DBHandler db;
    int userid;
    ProfileModel profileDB;
    LinearLayout search;

    /**
     * getNumber starts empty, so fetches before any filter is submitted send an empty
     * mobile_search value.
     */
    String getTranid, getReselwerTranid, getNumber="";
    String todate, getSearch;
    EditText search_items, mobileno;
    FloatingActionButton fab;
    TextView from_date, to_date;
    /**
     * FromDate and ToDate hold yyyy-MM-dd text sent as fromdate and todate; both stay null until
     * getDate and getDate1 first run.
     */
    String FromDate, ToDate, formatedDate;
    private SimpleDateFormat dateFormatter;
    /**
     * One calendar is shared by both pickers and by onResume, so picking a To date also moves the
     * value a later From pick starts from.
     */
    Calendar c;
    private DatePickerDialog calendarDatePickerDialog, calendarDatePickerDialog1;
    FileEncryptionManager fm;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = FileEncryptionManager.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_rechargelist, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        db = new DBHandler(getActivity());
        // The stored profile supplies the user id sent with every request and the name used in
        // shared messages.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        rechargeList = new ArrayList<HashMap<String, String>>();
        // Taken from the hosting activity rather than this fragment's view, and used as the anchor
        // for the network message.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) v.findViewById(R.id.no_data);

        gridView = (NonScrollListView) v.findViewById(R.id.gridView);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        fab.setOnClickListener(this);

        c = Calendar.getInstance();
        // Pinned to the US locale so the year, month and day digits do not depend on the device
        // language.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Both pickers open at the date the view was created; confirming one copies the pick into
        // c and then into FromDate or ToDate.
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker reports months from zero, the same base Calendar.set expects, so no
                // adjustment is needed.
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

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
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    // Reuses the current FromDate, ToDate and getNumber, so a refresh keeps
                    // whatever filter is active.
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The spinner stops at once rather than when data arrives; the task's own dialog
                // shows progress instead.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both dates are taken from the same calendar c on the first resume, so the From and To
        // dates start equal, at today's date; a later resume keeps the chosen range.
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }
        // Without a network no fetch starts and no message is shown, so the rows from the last
        // fetch stay on screen.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the floating button is handled here; it opens the filter sheet.
        switch (v.getId()) {
            case R.id.fab:
                getFilterdata();
                break;
            default:
                break;

        }
    }

    static class ViewHolder {
        public CustomTextView phone_number;
        public CustomTextView live_id;
        public CustomTextView tran_id;
        public CustomTextView rechrge;
        public CustomTextView amount;
        public CustomTextView deducamount;
        public CustomTextView profit;
        public CustomTextView payment_status;
        ImageView img, imv_arrow, download_pdf;
        public CustomTextView date;
        RelativeLayout relativeLayout;
        CardView viewpage;
    }


    /**
     * Formats c as yyyy-MM-dd, parses that text back to a Date at midnight, and formats it again
     * into FromDate, so the time of day is dropped. FromDate is assigned before the field is
     * updated, so it keeps its value even if setText throws and the exception is caught.
     */
    private void getDate(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date date = dateFormatter.parse(formatedDate);
            // The formatter is replaced with one that uses the same pattern and the US
            // locale. Later calls to getDate and getDate1 use the replacement.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(date);
            from_date.setText(FromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip as getDate, but the result goes into ToDate and the to_date field.
     */
    private void getDate1(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date date = dateFormatter.parse(formatedDate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(date);
            to_date.setText(ToDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap builds a new sheet and rebinds from_date, to_date and mobileno to its fields, so
     * later picker callbacks write into the most recent sheet.
     */
    private void getFilterdata() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);


        from_date = (EditText) sheetView.findViewById(R.id.from_date);
        to_date = (EditText) sheetView.findViewById(R.id.to_date);
        mobileno = (EditText) sheetView.findViewById(R.id.mobileno);
        Button btnfilter = (Button) sheetView.findViewById(R.id.resent_filter);
        ImageView closeImage = (ImageView) sheetView.findViewById(R.id.img_close);


        // Prefills the fields with the current range so the user can change just one end.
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

        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The checks read the field text, not FromDate or ToDate; after the first resume
                // both fields are prefilled, so these errors appear only if the text is empty.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select To date");
                } else {
                    // Kept in the field so later refreshes and resumes filter by the same number;
                    // blank input sends an empty filter.
                    getNumber = mobileno.getText().toString().trim();
                    // Sends the stored FromDate and ToDate, which the pickers keep in step with
                    // the field text.
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                    // The sheet closes only after a request has started; failed checks leave it
                    // open.
                    mBottomSheetDialog.dismiss();
                }

            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();


    }

    /**
     * Builds one row per entry in rechargeList. getItem and getItemId return constants, so rows
     * are looked up only by position.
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
        public View getView(final int i, View view, ViewGroup parent) {
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call; the recycled view passed in is not reused.
            View rowView = inflater.inflate(R.layout.aeps_list_row, parent, false);
            // The holder type comes from AllBillPaymentFragment, and its fields are bound to the
            // ids of the aeps_list_row layout.
            AllBillPaymentFragment.ViewHolder holder = new AllBillPaymentFragment.ViewHolder();
            holder.phone_number = (CustomTextView) rowView.findViewById(R.id.phone_number);
            holder.client_ref_no = (CustomTextView) rowView.findViewById(R.id.client_ref_no);
            holder.bank_ref_no = (CustomTextView) rowView.findViewById(R.id.bank_ref_no);
            holder.aadharno = (CustomTextView) rowView.findViewById(R.id.aadharno );
            holder.servicetype = (CustomTextView) rowView.findViewById(R.id.servicetype);
            holder.payment_status = (CustomTextView) rowView.findViewById(R.id.status);
            holder.comm = (CustomTextView) rowView.findViewById(R.id.comm);
            holder.available_bal = (CustomTextView) rowView.findViewById(R.id.available_bal);
            holder.amount = (CustomTextView) rowView.findViewById(R.id.amount);
            holder.date = (CustomTextView) rowView.findViewById(R.id.date);
            holder.share_transaction = (CustomTextView) rowView.findViewById(R.id.share_transaction);
            holder.pdf_download = (CustomTextView) rowView.findViewById(R.id.pdf_download);
            // The phone number field shows customer_id, and the client reference field shows
            // transaction_id.
            holder.phone_number.setText(rechargeList.get(i).get("customer_id"));
            holder.client_ref_no.setText(rechargeList.get(i).get("transaction_id"));

            holder.amount.setText("₹ " + rechargeList.get(i).get("amount"));
            holder.available_bal.setText("₹ " + rechargeList.get(i).get("available_bal"));
            holder.date.setText(rechargeList.get(i).get("payment_date"));
            holder.payment_status.setText(rechargeList.get(i).get("paymentstatus"));
            holder.bank_ref_no.setText(rechargeList.get(i).get("bank_ref_no"));
            holder.aadharno.setText(rechargeList.get(i).get("aadharno"));

            // commission shown by amount slab
            double commision = Double.parseDouble(rechargeList.get(i).get("amount"));
            // Each slab excludes its lower bound and includes its upper one. For example, 700
            // gives ₹ 0.00, 700.5 and 1000 give ₹ 1.00, 1500 gives ₹ 3.00, and anything above
            // 10000 gives ₹ 0.00. The amount must parse as a number, and the server's own
            // commission value stored in the row is not shown here.
            if(commision > 700 && commision <=1000){
                holder.comm.setText("₹ 1.00");
            }else if(commision > 1000 && commision <=2000){
                holder.comm.setText("₹ 3.00");
            }else if(commision > 2000  && commision <=3000){
                holder.comm.setText("₹ 4.00");
            }else if(commision > 3000  && commision <=5000){
                holder.comm.setText("₹ 6.00");
            }else if(commision >5000   && commision <=10000){
                holder.comm.setText("₹ 7.00");
            }else {
                holder.comm .setText("₹ 0.00");
            }

            // Codes are compared without regard to case; any code other than CW or BE leaves the
            // field blank.
            if (rechargeList.get(i).get("servicetype").equalsIgnoreCase("CW")) {
                holder.servicetype.setText("Cash Withdrawal");
            } else if (rechargeList.get(i).get("servicetype").equalsIgnoreCase("BE")) {
                holder.servicetype.setText("balance Enquiry");
            } else {
              holder.servicetype.setText("");
            }

            // The listener captures position i and reads rechargeList when it is clicked, so it
            // shows whatever row sits at that position then.
            holder.share_transaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_MAIN is replaced by ACTION_SEND on the next line, so the system
                        // offers apps that accept plain text.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The message labels bank_ref_no as the transaction ID and customer_id as
                        // the mobile number.
                        intent.putExtra(Intent.EXTRA_TEXT,
                                "Hey " + profileDB.getName() + "\n" +"Aadhar no "+ rechargeList.get(i).get("aadharno") + ",\n"
                                        + "Tran Status: " + rechargeList.get(i).get("paymentstatus") + "\n"
                                        +"Amount: ₹ " + rechargeList.get(i).get("amount") + "\n"
                                        + "Transaction ID: " + rechargeList.get(i).get("bank_ref_no") + "\n"
                                        + "Mobile Number: " + rechargeList.get(i).get("customer_id") + "\n"
                                        + "Transaction date: " + rechargeList.get(i).get("payment_date") + "\n"
                                        + "Thanks Sample Pay");

                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Error\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }
            });


            holder.pdf_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                }
            });

            return rowView;
        }
    }

    /**
     * Runs one history request. The constructor stores the inputs, doInBackground posts them, and
     * onPostExecute rebuilds rechargeList and the list view on the UI thread.
     */
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        /**
         * This String userid hides the fragment's int field of the same name inside the task.
         */
        String userid, fromdate, todate, numberserch;

        public AllRechargeListAsyncTask(Context context, String userid, String fromdate, String todate, String numberserch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            // The constructor runs on the caller's thread, so the progress dialog shows before the
            // background work starts; onPostExecute closes it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            // execute() is called with no arguments, so every input comes from the fields set in
            // the constructor.
            HashMap<String, String> param = new HashMap<>();

            param.put("userid", String.valueOf(userid));
            param.put("action", "aeps");
            param.put("fromdate", fromdate);
            param.put("todate", todate);
            param.put("mobile_search", numberserch);
            param.put("auth_token", auth_token);
            JSONParser parser = new JSONParser();
            // A blocking POST made on the background thread; the reply body text becomes the
            // argument of onPostExecute.
            String response = parser.makeHttpRequest("https://payments.example/Jpilatestws/dg_customerinfo.php", "POST", param);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("response", "Recharge History: " + response);
            // The dialog closes before parsing, so it closes even when the reply cannot be parsed.
            Utilities.exitdialog(dialog);
            try {
                JSONObject jobj = new JSONObject(response);
                JSONObject json_data = jobj.getJSONObject("json_data");
                // The status is matched to TRUE without regard to case; any other status leaves
                // the rows and the list unchanged.
                if (json_data.getString("status").equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh) {
                        if (rechargeList.size() > 0) {
                            rechargeList.clear();
                        }
                    }
                    // Each successful reply replaces the rows, whether or not this is a pull refresh.
                    rechargeList.clear();
                    JSONArray jsonArray = json_data.getJSONArray("aeps_list");
                    if (jsonArray.length() > 0 && jsonArray != null) {
                        // Each element must have every key read below; a missing key throws
                        // JSONException, which ends the loop and skips the adapter update, but
                        // rows added before it stay in rechargeList.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("transaction_id", jsonArray.getJSONObject(i).getString("transaction_id"));
                            map.put("customer_id", jsonArray.getJSONObject(i).getString("customer_id"));
                            map.put("agent_id", jsonArray.getJSONObject(i).getString("agent_id"));
                            map.put("amount", jsonArray.getJSONObject(i).getString("amount"));
                            map.put("commission", jsonArray.getJSONObject(i).getString("commission"));
                            map.put("payment_date", jsonArray.getJSONObject(i).getString("txn_date"));
                            map.put("paymentstatus", jsonArray.getJSONObject(i).getString("status"));
                            map.put("available_bal", jsonArray.getJSONObject(i).getString("available_bal"));
                            map.put("bank_ref_no", jsonArray.getJSONObject(i).getString("bank_ref_no"));
                            map.put("aadharno", jsonArray.getJSONObject(i).getString("aadharno"));
                            map.put("payment_date", jsonArray.getJSONObject(i).getString("txn_date"));
                            map.put("servicetype", jsonArray.getJSONObject(i).getString("servicetype"));
                            rechargeList.add(map);
                        }
                        // A new adapter is set after every successful fetch. It reads rechargeList
                        // directly.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        // the list was cleared above, so the shown rows must be refreshed
                        if (adapterList != null) {
                            adapterList.notifyDataSetChanged();
                        }
                        // An empty array shows the no-data image; the emptied list behind it is
                        // redrawn only if an adapter already exists.
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; the rows and the view stay as they were.
                e.printStackTrace();

            }
        }
    }

}
