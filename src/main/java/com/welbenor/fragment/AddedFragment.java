/*
 * Lists the user's add-money transactions, filtered by a from date, a to date and an optional
 * mobile number. onActivityCreated reads the user id from the local database, wires the views,
 * builds one date picker per date label and starts a first load. onResume fills both labels from
 * their calendars, and the search button reloads. AllRechargeListAsyncTask posts the label and
 * search-box values, then fills the list with an AddedAdapter or shows the no-data image. Tapping
 * a row opens MobileRechargeActivity with that row's name, mobile number and amount.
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
import com.welbenor.adapter.AddedAdapter;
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

public class AddedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * c holds the from date and c1 the to date. Both start at the current moment and change only
     * when their dialog reports a picked date.
     */
    Calendar c, c1;
    private DatePickerDialog calendarDatePickerDialog;
    private DatePickerDialog calendarDatePickerDialog1;
    private SimpleDateFormat dateFormatter;
    String formatedDate;
    /**
     * These hold the last yyyy-MM-dd strings written to the labels. The request reads the label
     * text, not these fields.
     */
    String FromDate, ToDate;
    RecyclerView recycler_view;
    AddedAdapter mAdapter;
    TextView from_date, to_date;
    LinearLayout search;
    EditText mobileno;
    ImageView calendar, no_data;
    CoordinatorLayout coordinatorLayout;
    FileEncryptionManager fm;
    DBHandler db;
    ProfileModel profileDB;
    /**
     * The id is read once from the stored profile. A value of 0 stops getRechargeAll from sending
     * anything.
     */
    int userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = FileEncryptionManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_transaction, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();

        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        no_data = view.findViewById(R.id.no_data);
        recycler_view = view.findViewById(R.id.recycler_view);
        mobileno = view.findViewById(R.id.mobileno);
        search = view.findViewById(R.id.search);
        from_date = view.findViewById(R.id.from_date);
        to_date = view.findViewById(R.id.to_date);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        from_date.setOnClickListener(this);
        to_date.setOnClickListener(this);
        search.setOnClickListener(this);

        // Both calendars start at now, so before any pick both labels show today's date. c, c1 and
        // dateFormatter must exist before onResume calls getDate and getDate1, which this method
        // ensures because it runs first.
        c = Calendar.getInstance();
        c1 = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // newCalendar only seeds the starting date of both dialogs. Each dialog is built once here
        // and shown again on every tap of its label.
        final Calendar newCalendar = Calendar.getInstance();
        calendarDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The from dialog writes into calendar c and the to dialog into calendar c1, so
                // onResume restores each field from its own calendar.
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        calendarDatePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c1.set(year, monthOfYear, dayOfMonth);
                getDate1(c1);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The first load runs as soon as the views are wired, without a click.
        getRechargeAll(userid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each field is set from its own calendar, so on every resume the from and to dates
        // keep the last date picked in their own dialog, or today if none was picked.
        getDate(c);
        getDate1(c1);
    }

    @Override
    public void onClick(View v) {
        // Only search fetches data. The date labels just open their dialogs, whose listeners
        // rewrite the label text used by the next search.
        switch (v.getId()) {
            case R.id.search:
                getRechargeAll(userid);
                break;

            case R.id.from_date:
                calendarDatePickerDialog.show();
                break;
            case R.id.to_date:
                calendarDatePickerDialog1.show();
                break;
        }
    }

    /**
     * Network availability is checked first, then the user id. For example, with the network up
     * and userid 0, the slow-connection message is shown and no task starts.
     */
    public void getRechargeAll(int userid) {
        if (Utilities.isNetworkAvailable(getActivity())) {

            if (userid != 0) {
                new AllRechargeListAsyncTask(getContext()).execute("https://recharge.example/Jpilatestws/dg_customerinfo.php", String.valueOf(userid));
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /**
     * Runs one request: a blocking progress dialog in onPreExecute, the POST in doInBackground and
     * the screen update in onPostExecute.
     */
    class AllRechargeListAsyncTask extends AsyncTask<String, Void, RechargeRootModel> {
        private ProgressDialog dialog;

        public AllRechargeListAsyncTask(Context mContext) {
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by back or outside taps, so the screen stays blocked
            // until onPostExecute dismisses it.
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected RechargeRootModel doInBackground(String... params) {
            // The form body has a fixed action of addmoney plus the user id, both label dates, the
            // trimmed mobile search (empty when the box is blank) and auth_token.
            HashMap<String, String> maps = new HashMap<>();
            maps.put("userid", String.valueOf(userid));
            maps.put("action", "addmoney");
            maps.put("fromdate", from_date.getText().toString());
            maps.put("todate", to_date.getText().toString());
            maps.put("mobile_search", mobileno.getText().toString().trim());
            maps.put("auth_token", auth_token);

            // If encoding fails, data stays null and the request is still sent with it.
            String data = null;
            try {
                data = Utilities.getPostDataString(maps);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The response is mapped onto RechargeRootModel. A null result reaches onPostExecute,
            // which reports it as a slow connection.
            RechargeRootModel rootModel = (RechargeRootModel) NetworkManager.requestDataFromServer(params[0], RechargeRootModel.class, data);
            if (rootModel != null) {
                return rootModel;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(RechargeRootModel rootModel) {
            super.onPostExecute(rootModel);
            // There are three outcomes: null shows a message, a status of "true" in any letter
            // case refreshes the list, and any other status leaves the current list and image as
            // they were. The dialog is dismissed in every case.
            if (rootModel != null) {
                MobileRechargeModel rechargeModel = rootModel.getJson_data();
                if (rechargeModel.getStatus().equalsIgnoreCase("true")) {
                    ArrayList<RechargeModel> rechargeModels = rechargeModel.getAddmoney_list();
                    // An empty or missing list shows the no-data image and clears the previous
                    // adapter.
                    if (rechargeModels != null && rechargeModels.size() > 0) {
                        // A new adapter is built on every successful load and replaces the old
                        // one. Its click handler passes the row's values under the keys Name,
                        // MOBILE and AMOUNT.
                        mAdapter = new AddedAdapter(getActivity(), coordinatorLayout, rechargeModels, new AddedAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RechargeModel model) {
                                Intent intent = new Intent(getContext(), MobileRechargeActivity.class);
                                intent.putExtra("Name", model.getName());
                                intent.putExtra("MOBILE", model.getMobileno());
                                intent.putExtra("AMOUNT", model.getAmount());
                                startActivity(intent);
                            }
                        });
                        no_data.setVisibility(View.GONE);
                        recycler_view.setAdapter(mAdapter);
                    } else {
                        recycler_view.setAdapter(null);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // The dialog field is cleared once the dialog is closed, so this task object's dialog
            // cannot be shown again.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Formats the calendar, parses the text back to a Date and formats it again, which gives the
     * same yyyy-MM-dd text as the first format. For example, the picker's zero-based month 0 with
     * day 5 becomes a label ending in -01-05.
     */
    private void getDate(Calendar c) {
        formatedDate = dateFormatter.format(c.getTime());
        try {
            Date mDate = dateFormatter.parse(formatedDate);
            // After the first call the formatter is replaced by a new one, also using Locale.US,
            // and every later format and parse uses that one.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(mDate);
            from_date.setText(FromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getDate for the to label and ToDate, and shares the same dateFormatter field with
     * it.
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

}
