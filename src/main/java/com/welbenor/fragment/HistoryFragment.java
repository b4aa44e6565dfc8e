/*
 * Shows a filterable list of the user's past transactions fetched from a remote endpoint.
 * onActivityCreated reads the stored user id and sets up the date pickers, the type spinner, the
 * search button and swipe-to-refresh, and onResume fills any unset date bound before it starts a
 * load. Each AllRechargeListAsyncTask posts the user id, the chosen type and both dates, then
 * rebuilds the shared rechargeList and binds it through AdapterList. Pending rows get a refresh
 * arrow that runs getRefeshAsyncTask, which reloads the list when the server reports success, and
 * tapping any row opens a details screen with that row's fields.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class HistoryFragment extends BaseFragment implements View.OnClickListener {

    ImageView no_data;

    NonScrollListView gridView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * One map per transaction, keyed as onPostExecute builds it. The load task clears and refills
     * it on the main thread, and AdapterList reads it by position, so both must agree on its size
     * at bind time.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    MobileRechargeAdapter mAdapter;
    /**
     * Set true only by the swipe listener and false in onActivityCreated; onPostExecute reads it.
     */
    private boolean isPullRefresh = false;
    ProfileModel profileDB;
    DBHandler db;
    Context context;

    //***************** Filtering Task ******************************
    LinearLayout search;
    TextView to_date, from_date;
    ImageView calendar;
    /**
     * yyyy-MM-dd strings sent as fromdate and todate. They stay null until getDate or getDate1
     * runs, and onResume makes sure both are set before the first load.
     */
    String FromDate, ToDate;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog calendarDatePickerDialog, calendarDatePickerDialog1;
    /**
     * One Calendar shared by both pickers. Picking either date moves it, and onResume passes it to
     * whichever bound is still null, so a resumed screen can seed a missing bound from the last
     * picked date rather than today.
     */
    Calendar c;
    String formatedDate;
    String todate;

    EditText mobileno;
    Spinner TransactionType;
    /**
     * Empty until the spinner reports a selection. The load task substitutes "recharge" while it
     * still holds this initial empty value.
     */
    String TranType = "";
    /**
     * Spinner entries; the chosen string is sent unchanged as the request's action value.
     */
    String[] arraytran = {"recharge", "transferlog", "aeps", "receivedmoney", "Refund_Money"};

    String getTranid, getReselwerTranid, getSearch;

    //************* CoordinatorLayout *****************
    CoordinatorLayout coordinatorLayout;
    FileEncryptionManager fm;
    int userid;

    AdapterList adapterList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = FileEncryptionManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        // Reads the locally stored profile once; the user id taken from it is reused by every load
        // and status check.
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        rechargeList = new ArrayList<>();
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        no_data = rootView.findViewById(R.id.no_data);
        gridView = rootView.findViewById(R.id.gridView);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        search = rootView.findViewById(R.id.search);
        from_date = rootView.findViewById(R.id.from_date);
        to_date = rootView.findViewById(R.id.to_date);
        TransactionType = rootView.findViewById(R.id.spinner_type_pay);


        from_date.setOnClickListener(this);
        to_date.setOnClickListener(this);
        search.setOnClickListener(this);
        // Starts at the current time, so the first getDate and getDate1 calls in onResume give
        // today for both bounds.
        c = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device locale is, which matters because
        // the same strings go to the server.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Both pickers open on the date this view was created, not on an earlier pick. Confirming
        // writes the date into c and formats it into FromDate through getDate.
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Same as the from-date picker, but the result goes to ToDate through getDate1.
        calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arraytran);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TransactionType.setAdapter(dataAdapter);
        // Only stores the chosen label. Nothing reloads here, so a new type takes effect on the
        // next search, swipe or resume.
        TransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TranType = TransactionType.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        isPullRefresh = false;
        if (rechargeList.size() > 0) {
            rechargeList.clear();
        }

        // A swipe reloads only when the network is available and marks the load as a pull refresh;
        // otherwise it shows a message in the activity's coordinator layout.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid)).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The indicator is stopped at once, not when the response arrives, so it never
                // reflects the load in progress.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both bounds start as today on the first load, so it asks for a single day; a range the
        // user picked is kept when the screen resumes.
        if (FromDate == null) {
            getDate(c);
        }
        if (ToDate == null) {
            getDate1(c);
        }
        // Without a network this load is skipped with no message, unlike the swipe path.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid)).execute();
        }
    }

    @Override
    public void onClick(View view) {
        // Either date field opens its picker. Search starts a load with the current TranType,
        // FromDate and ToDate and does not check the network first.
        switch (view.getId()) {
            case R.id.from_date:
                calendarDatePickerDialog.show();

                break;

            case R.id.to_date:
                calendarDatePickerDialog1.show();
                break;

            case R.id.search:
                new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid)).execute();
                break;

        }
    }

    /**
     * Posts the current filter in the background and, on the main thread, replaces rechargeList
     * and rebinds the list. It reads TranType, FromDate and ToDate from the fragment when
     * doInBackground runs, so it sees any picker change made before that point.
     */
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        /**
         * Shadows the fragment's int userid with its string form, which is what goes into the
         * request.
         */
        String userid;

        public AllRechargeListAsyncTask(Context context, String getuserid) {
            this.context = context;
            userid = getuserid;
        }

        @Override
        protected String doInBackground(String... s) {
            HashMap<String, String> param = new HashMap<>();

            if (TranType == "") {
                TranType = "recharge";
            }
            param.put("userid", String.valueOf(userid));
            param.put("action", TranType);
            param.put("fromdate", FromDate);
            param.put("todate", ToDate);
            param.put("mobile_search", "");
            param.put("auth_token", auth_token);
            JSONParser jsonParser = new JSONParser();
            // The blocking request runs on the background thread; the response body string is
            // handed to onPostExecute as s.
            String json = jsonParser.makeHttpRequest("https://api.payments.example/ws/dg_customerinfo.php", "POST", param);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", "Recharge History: " + s);
            try {
                // A body that is not a JSON object throws JSONException and goes to the catch
                // below, leaving the list as it was before this load.
                JSONObject json = new JSONObject(s);
                 json  = json.getJSONObject("json_data");
                // The comparison ignores case, so "true" and "TRUE" both pass. Any other status
                // leaves the list and the no-data image untouched.
                if (json.getString("status").equalsIgnoreCase("TRUE")) {

                    if (isPullRefresh && rechargeList.size() > 0) {
                        rechargeList.clear();
                    }
                    // Every successful response replaces the rows rather than adding to them,
                    // whether it came from a pull refresh, a search or a resume.
                    rechargeList.clear();
                    // A missing recharge_list key throws after the clear above, so the catch's
                    // notify shows the now empty list.
                    JSONArray jsonArray = json.getJSONArray("recharge_list");
                    if (jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Server keys are renamed for the row map, for example transactionid
                            // becomes transaction_id and mobileno becomes mobile. AdapterList and
                            // the details intent read the renamed keys.
                            HashMap<String, String> entity = new HashMap<>();
                            // getString throws JSONException when a key is missing, which ends the
                            // loop; rows added before that stay in the list and an existing adapter
                            // is told of the change.
                            entity.put("transaction_id", jsonArray.getJSONObject(i).getString("transactionid"));
                            entity.put("Resellertransactionid", jsonArray.getJSONObject(i).getString("resellertransactionid"));
                            entity.put("mobile", jsonArray.getJSONObject(i).getString("mobileno"));
                            entity.put("amount", jsonArray.getJSONObject(i).getString("amount"));
                            entity.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                            entity.put("profitcharge", jsonArray.getJSONObject(i).getString("profitcharge"));
                            entity.put("totalamount", jsonArray.getJSONObject(i).getString("totalamount"));
                            entity.put("rechargedate", jsonArray.getJSONObject(i).getString("rechargedate"));
                            entity.put("rechargestatus", jsonArray.getJSONObject(i).getString("rechargestatus"));
                            entity.put("icon", jsonArray.getJSONObject(i).getString("icon"));
                            entity.put("paymentstatus", jsonArray.getJSONObject(i).getString("paymentstatus"));
                            rechargeList.add(entity);
                        }

                        // A fresh adapter is set on each load that returns rows. adapterList keeps
                        // it for the empty-result and error paths, which can only notify an
                        // adapter that was already set.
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
                // Redraws rows when the list was cleared before the failure, for example when
                // recharge_list is missing.
                if (adapterList != null) {
                    adapterList.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reads rechargeList directly, so getCount follows the list's current size. getItem and
     * getItemId return fixed values, so row data is reached only through the position.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view argument is ignored. The
            // holder lives only for this call.
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.recharge_row, viewGroup, false);
            // The holder type comes from AllTransactionFragment and serves only as a local bag of
            // view references for this row.
            AllTransactionFragment.ViewHolder holder = new AllTransactionFragment.ViewHolder();
            holder.phone_number = rowView.findViewById(R.id.phone_number);
            holder.tran_id = rowView.findViewById(R.id.tran_id);
            holder.order_id = rowView.findViewById(R.id.order_id);
            holder.amount = rowView.findViewById(R.id.amount);
            holder.date = rowView.findViewById(R.id.date);
            holder.payment_status = rowView.findViewById(R.id.status);
            holder.rechrge = rowView.findViewById(R.id.rechrge);

            holder.img = rowView.findViewById(R.id.img);
            holder.imv_arrow = rowView.findViewById(R.id.imv_arrow);

            holder.phone_number.setText("Number: " + rechargeList.get(i).get("mobile"));
            holder.tran_id.setText("Live Id: " + rechargeList.get(i).get("transaction_id"));
            holder.order_id.setText("Order id: " + rechargeList.get(i).get("transaction_id"));
            holder.amount.setText("₹ " + rechargeList.get(i).get("amount"));
            holder.date.setText("Tran Date: " + rechargeList.get(i).get("rechargedate"));
            holder.rechrge.setText(rechargeList.get(i).get("operator"));
            // The status decides the row style, case-insensitively. "SUCCESS" keeps the default
            // colour, "Pending" turns orange-red and gets a refresh arrow, and anything else, for
            // example "FAILED", turns red. Every branch loads the operator icon.
            final String name = rechargeList.get(i).get("rechargestatus");


            getTranid = rechargeList.get(i).get("transaction_id");
            getReselwerTranid = rechargeList.get(i).get("Resellertransactionid");
            if (name.equalsIgnoreCase("SUCCESS")) {
                holder.payment_status.setText(name);
                DrawableManager.getInstance().fetchDrawableOnThread(rechargeList.get(i).get("icon"), holder.img);
            } else if (name.equalsIgnoreCase("Pending")) {
                DrawableManager.getInstance().fetchDrawableOnThread(rechargeList.get(i).get("icon"), holder.img);
                holder.payment_status.setText(name);
                holder.payment_status.setTextColor(getResources().getColor(R.color.OrangeRed));

                holder.imv_arrow.setImageResource(R.drawable.refresh_transaction);
                // The arrow checks this row's status through its transaction and reseller ids.
                // Position i is read from rechargeList when the arrow is tapped, so a reload
                // between binding and tapping can change the row that is read.
                holder.imv_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new getRefeshAsyncTask(getActivity(), auth_token, rechargeList.get(i).get("transaction_id"),
                                rechargeList.get(i).get("Resellertransactionid")).execute();
                    }
                });
            } else {
                DrawableManager.getInstance().fetchDrawableOnThread(rechargeList.get(i).get("icon"), holder.img);
                holder.payment_status.setTextColor(getResources().getColor(R.color.red));
                holder.payment_status.setText(name);
            }

            holder.viewpage = rowView.findViewById(R.id.viewpage);
            // Tapping the card opens the details screen with this row's fields; rechargestatus is
            // sent under both PAMENT_STATUS and Recharge_status.
            holder.viewpage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), RechargeDetailsActivity.class);
                    intent.putExtra("PAMENT_STATUS", rechargeList.get(i).get("rechargestatus"));
                    intent.putExtra("MOBILE", rechargeList.get(i).get("mobile"));
                    intent.putExtra("AMOUNT", rechargeList.get(i).get("amount"));
                    intent.putExtra("PROFIT_CHARGE", rechargeList.get(i).get("profitcharge"));
                    intent.putExtra("TOTAL_AMOUNT", rechargeList.get(i).get("totalamount"));
                    intent.putExtra("TRAN_ID", rechargeList.get(i).get("transaction_id"));
                    intent.putExtra("DATE", rechargeList.get(i).get("rechargedate"));
                    intent.putExtra("ICON", rechargeList.get(i).get("icon"));
                    intent.putExtra("Recharge_status", rechargeList.get(i).get("rechargestatus"));
                    intent.putExtra("Operator", rechargeList.get(i).get("operator"));
                    startActivity(intent);
                }
            });

            return rowView;
        }
    }

    static class ViewHolder {
        public CustomTextView phone_number;
        public CustomTextView tran_id;
        public CustomTextView order_id;
        public CustomTextView amount;
        public CustomTextView date;
        public CustomTextView payment_status;
        public CustomTextView rechrge;
        public CustomTextView profit, deducamount;
        ImageView download_pdf, imv_arrow, img;
        RelativeLayout relativeLayout;
        CardView viewpage;
    }

    //******************* getFromdate Method ****************************
    private void getDate(Calendar c) {
        // Formats, parses back and formats again; the round trip drops the time of day, so
        // FromDate equals formatedDate. The field text is updated to match.
        formatedDate = dateFormatter.format(c.getTime());
        Date date;
        try {
            date = dateFormatter.parse(formatedDate);
            // Swaps the shared formatter for a new US-locale one, which getDate1 then uses
            // too.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(date);
            from_date.setText(FromDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //******************* getTodate Method ****************************
    private void getDate1(Calendar c1) {
        // Mirrors getDate for the upper bound, writing todate, ToDate and the to_date field.
        todate = dateFormatter.format(c1.getTime());
        Date date;
        try {
            date = dateFormatter.parse(todate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(date);
            to_date.setText(ToDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //************* Refesh Status  ***********************

    public class getRefeshAsyncTask extends AsyncTask<String, Void, String> {

        Context context;
        String auth_token, tranId, resellertranId;

        /**
         * The progress dialog is shown in the constructor, on the caller's thread, before execute
         * runs; onPostExecute closes it.
         */
        public getRefeshAsyncTask(Context context, String token, String id, String resellerid) {
            this.context = context;
            this.auth_token = token;
            this.tranId = id;
            this.resellertranId = resellerid;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", String.valueOf(userid));
            params.put("auth_token", auth_token);
            params.put("txnid", tranId);
            params.put("resellertxnid", resellertranId);

            JSONParser jsonParser = new JSONParser();
            String response = jsonParser.makeHttpRequest("https://api.payments.example/ws/dg_checkrechargestatus.php", "POST", params);

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so it also closes when the response is not
            // valid JSON.
            Utilities.exitdialog(dialog);
            try {
                JSONObject json = new JSONObject(s);
                json = json.getJSONObject("json_data");
                // optString returns "" for a missing key, so a missing status shows the message
                // toast. On success the whole list is reloaded with the current filters, which
                // picks up the row's new status.
                if (json.optString("status").equalsIgnoreCase("true")) {
                    new AllRechargeListAsyncTask(getActivity(), String.valueOf(userid)).execute();
                } else
                    Toast.makeText(context, json.optString("message"), Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
