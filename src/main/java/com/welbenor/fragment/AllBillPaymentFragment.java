/*
 * Loads the logged-in user's bill-payment history from a web service for a date range and an
 * optional number search, and lists it with a status icon per row. onActivityCreated reads the
 * user id from the local database, binds the views and builds the two date pickers. onResume fills
 * a today-only range if none is set yet, then starts AllRechargeListAsyncTask. That task posts the
 * range, the search number and the token, parses json_data.bbps_list into rechargeList, and binds
 * AdapterList to it. The filter sheet opened by the floating button and the pull-to-refresh
 * gesture rerun the same task with the shared FromDate, ToDate and getNumber fields.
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

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbenor.R;
import com.welbenor.activity.BbpsDetailsActivity;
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

public class AllBillPaymentFragment extends BaseFragment implements View.OnClickListener{


    /**
     * One map per payment row, keyed by this class's own names rather than the server's; the task
     * fills it and AdapterList reads it directly by index.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    int userid;
    String formatedDate;
    Calendar c;
    private DatePickerDialog calendarDatePickerDialog, calendarDatePickerDialog1;
    String getTranid, getReselwerTranid;
    FileEncryptionManager fm;
    NonScrollListView gridView;
    CoordinatorLayout coordinatorLayout;
    ImageView no_data;
    LinearLayout search;
    MobileRechargeAdapter mAdapter;
    TextView to_date,from_date;
    Context context;
    FloatingActionButton fab;
    private SimpleDateFormat dateFormatter;
    private boolean isPullRefresh = false;
    private SwipeRefreshLayout refreshLayout;
    EditText mobileno,search_items;
    /**
     * FromDate and ToDate are yyyy-MM-dd strings sent as the request range; they stay null until
     * onResume or a picker first formats c.
     */
    String FromDate, ToDate, todate;
    /**
     * Starts empty, so the first loads send an empty mobile_search; once the filter sheet sets it,
     * later refreshes and resumes keep using that value.
     */
    String getNumber = "";
    String getSearch;
    DBHandler db;
    ProfileModel profileDB;
    AdapterList adapterList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = FileEncryptionManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_rechargelist, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        // The id is read once from the stored profile and later sent as a string in every request.
        userid = profileDB.getUserid();
        rechargeList = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout)getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        gridView = (NonScrollListView) view.findViewById(R.id.gridView);
        fab = (FloatingActionButton)view.findViewById(R.id.fab);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        fab.setOnClickListener(this);
        // c starts at the current moment; each picker callback overwrites only its year, month and
        // day.
        c = Calendar.getInstance();
        // Locale.US keeps the formatted digits independent of the device locale, so the server
        // always gets the same yyyy-MM-dd form.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Both pickers write into the same Calendar c; onResume formats it for both From and To
        // only while no range has been set yet.
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's monthOfYear is zero-based, like Calendar.MONTH, so it can be passed
                // to set without adjustment.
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
        // A pull refresh reuses the current range and search number; it does not reopen the
        // filter.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    new AllRechargeListAsyncTask(getActivity(),String.valueOf(userid), FromDate, ToDate,getNumber).execute();
                }else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The spinner is stopped right away, not when the reply arrives; the task's own
                // dialog shows progress instead.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * FromDate and ToDate are built from c here only when no range is set yet. Before any pick
     * they both equal today, so the first load asks for a single-day range.
     */
    public void onResume() {
        super.onResume();
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }
        // Without a network, onResume loads nothing and shows no message, unlike the pull-refresh
        // path.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new AllRechargeListAsyncTask(getActivity(),String.valueOf(userid), FromDate, ToDate,getNumber).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is handled; any other view id falls through to the empty
        // default.
        switch (v.getId())
        {
            case R.id.fab:
                getFilterdata();
                break;



            default:


        }
    }

    static class ViewHolder {
        public CustomTextView  phone_number, amount, tran_id,date, payment_status, rechrge, available_bal, aadharno, bank_ref_no,
               profit, deducamount,  comm, share_transaction, client_ref_no,  pdf_download, servicetype,live_id;
        ImageView download_pdf;
        ImageView img;
        RelativeLayout relativeLayout;
        CardView   viewpage;
        ImageView imv_arrow;
    }

    /**
     * getCount reads rechargeList live, so clearing or refilling that list changes what the next
     * layout pass shows; getItem and getItemId return placeholders and are not used here.
     */
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        public AdapterList() {
        }
        public int getCount() {
            return rechargeList.size();
        }
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each call inflates a fresh row and ignores the passed view, so nothing from an earlier
         * row, such as a background tint, carries over into this one.
         */
        public View getView(final int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.bbps_list_row, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.phone_number = (CustomTextView) view.findViewById(R.id.phone_number);
            viewHolder.tran_id = (CustomTextView) view.findViewById(R.id.tran_id);
            viewHolder.amount = (CustomTextView) view.findViewById(R.id.amount);
            viewHolder.date = (CustomTextView) view.findViewById(R.id.date);
            viewHolder.payment_status = (CustomTextView) view.findViewById(R.id.status);
            viewHolder.rechrge = (CustomTextView) view.findViewById(R.id.rechrge);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.imv_arrow = (ImageView)view.findViewById(R.id.imv_arrow);
            viewHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);


            // Keys here are the local names set in onPostExecute; for example, billnamber holds
            // the server's bill_number.
            viewHolder.phone_number.setText("Bill No: "+rechargeList.get(i).get("billnamber"));
            viewHolder.tran_id.setText("Tran Id: "+ rechargeList.get(i).get("transaction_id"));
            viewHolder.amount.setText("₹ " + rechargeList.get(i).get("amount"));
            viewHolder.date.setText(rechargeList.get(i).get("payment_date"));
            viewHolder.rechrge.setText(rechargeList.get(i).get("biller_cat"));


            String getStatus = rechargeList.get(i).get("paymentstatus");
            getTranid = rechargeList.get(i).get("transaction_id");
            getReselwerTranid = rechargeList.get(i).get("Resellertransactionid");

            // Only Successful and Pending are matched, ignoring case; any other status string,
            // including an unknown one, gets the failed icon and tint.
            if (getStatus.equalsIgnoreCase("Successful")) {
                viewHolder.payment_status.setText(getStatus);
                viewHolder.img.setImageResource(R.drawable.checked);
            }
            else if (getStatus.equalsIgnoreCase("Pending")){
                viewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#f2c80e"));
                viewHolder.payment_status.setText(getStatus);
                viewHolder.img.setImageResource(R.drawable.pendingss);
            }
            else
            {
                viewHolder.img.setImageResource(R.drawable.failed);
                viewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#E4643C"));

                viewHolder.payment_status.setText(getStatus);

            }

            viewHolder.viewpage = (CardView)view.findViewById(R.id.viewpage);
            // The listener keeps the position i and reads rechargeList only when tapped, so it
            // uses whatever row sits at that index at tap time.
            viewHolder.viewpage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BbpsDetailsActivity.class);
                    intent.putExtra("customer_id", rechargeList.get(i).get("customer_id"));
                    intent.putExtra("AMOUNT", rechargeList.get(i).get("amount"));
                    // surcharge holds the server's ccf field and totalamount holds
                    // collectable_amount, as mapped in onPostExecute.
                    intent.putExtra("PROFIT_CCF", rechargeList.get(i).get("surcharge"));
                    intent.putExtra("TOTAL_AMOUNT", rechargeList.get(i).get("totalamount"));
                    intent.putExtra("bill_number", rechargeList.get(i).get("billnamber"));
                    intent.putExtra("bill_date", rechargeList.get(i).get("bill_date"));
                    intent.putExtra("biller_name", rechargeList.get(i).get("biller_name"));
                    intent.putExtra("TRAN_ID", rechargeList.get(i).get("transaction_id"));
                    intent.putExtra("DATE", rechargeList.get(i).get("payment_date"));
                    intent.putExtra("customer_name", rechargeList.get(i).get("customer_name"));
                    intent.putExtra("Recharge_status", rechargeList.get(i).get("paymentstatus"));
                    intent.putExtra("due_date", rechargeList.get(i).get("due_date"));
                    intent.putExtra("biller_cat", rechargeList.get(i).get("biller_cat"));


                    startActivity(intent);
                }
            });
            return view;
        }
    }

    private void getDate(Calendar newDate) {
        // Formatting and then parsing drops the time of day, so date is midnight of the picked day
        // and FromDate ends up equal to formatedDate.
        formatedDate = dateFormatter.format(newDate.getTime());
        try {
            Date date = dateFormatter.parse(formatedDate);
            // dateFormatter is replaced here with another Locale.US formatter of the same pattern.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // FromDate is assigned before the text view is touched, so the field keeps the new
            // date even if setText throws; the catch only prints the exception.
            FromDate = dateFormatter.format(date);
            from_date.setText(FromDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getDate1(Calendar newDate) {
        // Same steps as getDate, but the result goes to ToDate and the to_date view.
        formatedDate = dateFormatter.format(newDate.getTime());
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
     * Each call builds a new sheet and rebinds from_date, to_date and mobileno to its views, so
     * later picker callbacks write into the most recently opened sheet.
     */
    private void getFilterdata() {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);
        from_date = (EditText) sheetView.findViewById(R.id.from_date);
        to_date = (EditText) sheetView.findViewById(R.id.to_date);
        mobileno = (EditText) sheetView.findViewById(R.id.mobileno);
        Button resent_filter = (Button) sheetView.findViewById(R.id.resent_filter);
        ImageView img_close = (ImageView) sheetView.findViewById(R.id.img_close);
        // The fields are shown as they stand, so reopening the sheet shows the range of the last
        // request.
        from_date.setText(FromDate);
        to_date.setText(ToDate);

        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDatePickerDialog.show();
            }
        });
        //  Open To Date Calender...........................................

        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDatePickerDialog1.show();
            }
        });

        resent_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks read the view text, while the request below uses the FromDate and
                // ToDate fields, which the pickers keep in step with that text.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select From date");

                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getActivity(), "Please select To date");

                } else {

                    // The trimmed number is stored in the field so that later resumes and pull
                    // refreshes search with it too; an empty box sends an empty search.
                    getNumber = mobileno.getText().toString().trim();

                    new AllRechargeListAsyncTask(getActivity(),String.valueOf(userid), FromDate, ToDate,getNumber).execute();
                    // The sheet closes only when both dates are present; on a validation error it
                    // stays open.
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
     * Runs one history request: the constructor captures the parameters and shows the progress
     * dialog, doInBackground does the POST, and onPostExecute rebuilds the list on the main
     * thread.
     */
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String numberserch;
        String fromdate;
        String todate;
        String userid;

        public AllRechargeListAsyncTask(Context context, String userid, String fromdate, String todate, String numberserch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            // The progress dialog is shown as soon as the task is built, before execute is called.
            Utilities.showdialog(dialog);
        }

        /**
         * The varargs are ignored; all request values come from the fields set in the constructor.
         */
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userid", String.valueOf(userid));
            map.put("action", "bbps");
            map.put("fromdate", fromdate);
            map.put("todate", todate);
            map.put("mobile_search", numberserch);
            // auth_token is not assigned in this class; it is inherited along with dialog.
            map.put("auth_token", auth_token);
            return new JSONParser().makeHttpRequest
                    ("https://billpay.example/latestws/dg_customerinfo.php","POST", map);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("response", "Recharge History: " + result);

            // The dialog is closed before parsing, so it goes away even when the reply cannot be
            // parsed.
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObject1 = jsonObject.getJSONObject("json_data");
                String status = jsonObject1.getString("status");
                // If the status is anything but TRUE, ignoring case, the list and the screen are
                // left as they were.
                if (status.equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh) {
                        if (rechargeList.size() > 0) {
                            rechargeList.clear();
                        }
                    }
                    // Each successful reply replaces the rows, whether or not this is a pull refresh.
                    rechargeList.clear();
                    // getJSONArray throws if bbps_list is missing, which ends in the catch below
                    // with the list already cleared.
                    JSONArray jsonArray = jsonObject1.getJSONArray("bbps_list");
                    if(jsonArray.length()>0) {
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> hm = new HashMap<>();
                                // Each row needs all twelve fields; getString throws on the first
                                // missing one, leaving only the rows added before it in the list.
                                hm.put("transaction_id", jsonArray.getJSONObject(i).getString("transaction_id"));
                                hm.put("customer_id", jsonArray.getJSONObject(i).getString("customer_id"));
                                hm.put("billnamber", jsonArray.getJSONObject(i).getString("bill_number"));
                                hm.put("amount", jsonArray.getJSONObject(i).getString("amount"));
                                hm.put("customer_name", jsonArray.getJSONObject(i).getString("customer_name"));
                                hm.put("surcharge", jsonArray.getJSONObject(i).getString("ccf"));
                                hm.put("totalamount", jsonArray.getJSONObject(i).getString("collectable_amount"));
                                hm.put("payment_date", jsonArray.getJSONObject(i).getString("payment_date"));
                                hm.put("due_date", jsonArray.getJSONObject(i).getString("due_date"));
                                hm.put("paymentstatus", jsonArray.getJSONObject(i).getString("status"));
                                hm.put("biller_name", jsonArray.getJSONObject(i).getString("biller_name"));
                                hm.put("biller_cat", jsonArray.getJSONObject(i).getString("biller_cat"));
                                rechargeList.add(hm);
                            }
                            // A new adapter replaces the old one on each non-empty reply, and the
                            // no-data image is hidden.
                            adapterList = new AdapterList();
                            no_data.setVisibility(View.GONE);
                            gridView.setAdapter(adapterList);
                            adapterList.notifyDataSetChanged();
                        }
                    }else {
                        // the list was cleared above, so the shown rows must be refreshed
                        if (adapterList != null) {
                            adapterList.notifyDataSetChanged();
                        }
                        // An empty bbps_list shows the no-data image; before any adapter exists,
                        // nothing else is refreshed.
                        no_data.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e){
                e.printStackTrace();
            }

        }
    }

}
