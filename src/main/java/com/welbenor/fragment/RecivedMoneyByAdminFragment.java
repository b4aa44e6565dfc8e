/*
 * Shows money received through an admin for the stored user, filtered by a from-date, a to-date
 * and an optional mobile number. onActivityCreated reads the user id from the local DBHandler,
 * wires the list and both date pickers, and starts the first load. onResume fills the date labels,
 * and the search view reloads. Each load runs AllRechargeListAsyncTask, which posts the labels'
 * text and the mobile field and rebuilds the RecyclerView from the RechargeRootModel reply. The
 * Calendar c and dateFormatter are shared by both pickers, and tapping a row opens
 * MobileRechargeActivity.
 */
package com.welbenor.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.activity.MobileRechargeActivity;
import com.welbenor.adapter.ReceivedMoneyAdapter;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.RechargeModel;
import com.welbenor.model.RechargeRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RecivedMoneyByAdminFragment extends BaseFragment implements View.OnClickListener {

    ProfileModel profileDB;
    DBHandler db;
    /**
     * Read from the stored profile. A value of zero stops getRechargeAll from sending, and any
     * other value is posted as userid.
     */
    int userid;
    RecyclerView recycler_view;
    EditText mobileno;
    LinearLayout search;
    TextView from_date;
    TextView to_date;
    ImageView calendar;
    /**
     * Shared by both pickers and by onResume. Each onDateSet writes the picked year, month and day
     * into it before formatting, so it holds whichever date was picked last.
     */
    Calendar c;
    String FromDate;
    String ToDate;
    /**
     * Pattern yyyy-MM-dd. The label text it produces is exactly what the request posts as fromdate
     * and todate.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog calendarDatePickerDialog;
    private DatePickerDialog calendarDatePickerDialog1;
    String formatedDate;
    String getSearch;
    CoordinatorLayout coordinatorLayout;
    FileEncryptionManager fm;
    /**
     * Replaced by a new adapter on each true response that has rows.
     */
    ReceivedMoneyAdapter mAdapter;
    ImageView no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_transaction, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // The profile is loaded first because userid must be known before the getRechargeAll call
        // at the end of this method.
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        // Taken from the hosting activity's layout, not this fragment's view. Every message shown
        // through Utilities.showDialog is anchored to it.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        mobileno = (EditText) view.findViewById(R.id.mobileno);
        search = (LinearLayout) view.findViewById(R.id.search);
        from_date = (TextView) view.findViewById(R.id.from_date);
        to_date = (TextView) view.findViewById(R.id.to_date);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        from_date.setOnClickListener(this);
        to_date.setOnClickListener(this);
        search.setOnClickListener(this);
        c = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both pickers open on the current date read once here.
        Calendar newCalendar = Calendar.getInstance();
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed through
                // unchanged. Picking the third month stores 2, which yyyy-MM-dd formats as 03.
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
        // The first load starts at once and posts whatever the date labels and mobile field hold
        // when doInBackground reads them.
        getRechargeAll(userid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both labels are filled from the shared calendar only while they have not been set yet.
        // Coming back to the fragment keeps the from-date and to-date the user picked.
        if (FromDate == null) {
            getDate(c);
        }
        if (ToDate == null) {
            getDate1(c);
        }
    }

    @Override
    public void onClick(View v) {
        // The two date labels only open their pickers. A new request is sent only from the search
        // view, using the dates and number shown at that moment.
        switch (v.getId()) {
            case R.id.from_date:
                calendarDatePickerDialog.show();
                break;
            case R.id.to_date:
                calendarDatePickerDialog1.show();
                break;
            case R.id.search:
                getRechargeAll(userid);
                break;
        }
    }

    /**
     * The network is checked before the user id. A zero id shows the slow-connection message and
     * sends nothing. The argument only decides whether to run; the posted userid comes from the
     * field.
     */
    public void getRechargeAll(int userid) {
        if (Utilities.isNetworkAvailable(getActivity())) {
            if (userid != 0) {
                // The URL becomes params[0], the request target in doInBackground.
                new AllRechargeListAsyncTask(getContext()).execute("https://payments.example/ws/dg_customerinfo.php", String.valueOf(userid));
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /**
     * Formats the calendar, parses the text back and formats it again. The round trip keeps only
     * the day, so FromDate and the label hold yyyy-MM-dd with a two-digit month and day. If
     * parsing throws, the error is printed and FromDate and the label keep their old values.
     */
    private void getDate(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date mDate = dateFormatter.parse(formatedDate);
            // The formatter is replaced with one using the US locale. Every later format and
            // parse goes through this instance.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(mDate);
            from_date.setText(FromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like getDate but writes ToDate and the to_date label. It also overwrites formatedDate,
     * which getDate writes as well.
     */
    private void getDate1(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date mDate = dateFormatter.parse(formatedDate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(mDate);
            to_date.setText(ToDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking progress dialog, posts the filter form off the main thread, then rebuilds
     * the list on the main thread.
     */
    class AllRechargeListAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {
        private ProgressDialog dialog;

        public AllRechargeListAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            // With both cancel options off, back press and outside touches do not close it. It is
            // closed at the end of onPostExecute.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected RechargeRootModel doInBackground(String... params) {
            // The body holds userid, the fixed action receivedmoneybyadmin, both date labels as
            // shown, the trimmed mobile text (which may be empty) and auth_token.
            HashMap<String, String> postData = new HashMap();
            postData.put("userid", String.valueOf(userid));
            postData.put("action", "receivedmoneybyadmin");
            postData.put("fromdate", from_date.getText().toString());
            postData.put("todate", to_date.getText().toString());
            postData.put("mobile_search", mobileno.getText().toString().trim());
            postData.put("auth_token", auth_token);
            String result = null;

            try {
                // If encoding throws, result stays null and the request below is still made with
                // that null body.
                result = Utilities.getPostDataString(postData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The reply is mapped onto RechargeRootModel. A null reply is returned as null, and
            // onPostExecute reports it as a slow connection.
            RechargeRootModel responseModel = (RechargeRootModel) NetworkManager.requestDataFromServer(params[0], RechargeRootModel.class, result);
            if (responseModel != null) {
                return responseModel;
            }
            return null;
        }

        @Override
        protected void onPostExecute(RechargeRootModel rootModel) {
            super.onPostExecute(rootModel);
            if (rootModel != null) {
                MobileRechargeModel jsonData = rootModel.getJson_data();
                // The list changes only when the status is true, in any letter case. Any other
                // status leaves the current rows and image in place and just closes the dialog.
                if (jsonData.getStatus().equalsIgnoreCase("true")) {
                    ArrayList<RechargeModel> list = jsonData.getReceived_money();
                    // A null or empty list shows the no_data image and detaches the previous
                    // adapter, so old rows are no longer shown.
                    if (list != null && list.size() > 0) {
                        // Tapping a row passes its name, mobile number and amount to
                        // MobileRechargeActivity under the keys Name, MOBILE and AMOUNT.
                        mAdapter = new ReceivedMoneyAdapter(getActivity(), coordinatorLayout, list, new ReceivedMoneyAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RechargeModel item) {
                                Intent intent=new Intent(getContext(), MobileRechargeActivity.class);
                                intent.putExtra("Name",item.getName());
                                intent.putExtra("MOBILE",item.getMobileno());
                                intent.putExtra("AMOUNT",item.getAmount());
                                startActivity(intent);
                            }
                        });
                        no_data.setVisibility(View.GONE);
                        recycler_view.setAdapter(mAdapter);
                    }else{
                        recycler_view.setAdapter(null);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Reached after both the null-reply and the non-null branches, so the progress dialog
            // closes once the reply is handled.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
}
