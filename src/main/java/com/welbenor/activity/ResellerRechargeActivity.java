/*
 * Shows a reseller's recharge report for one service. On resume, and whenever the spinner
 * selection changes, a background request loads the sub-accounts of the chosen type into
 * operatorArrayList and stores the matching type code in getReseller. Tapping the reseller field
 * lists those accounts; picking one stores its str_id in getResellerID and requests the report, as
 * does applying the bottom-sheet filter. That report request reads getReseller, getResellerID,
 * FromDate, ToDate and getNumber, so it sends whatever the last load, pick and date choice left
 * there. Report rows land in rechargeList, which AdapterList reads directly.
 */
package com.welbenor.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

public class ResellerRechargeActivity extends BaseActivity implements View.OnClickListener {
    DBHandler db;
    ProfileModel profileDB;
    /**
     * Service title and type come from the launching intent. getReseller is set by each reseller
     * load and getResellerID by a pick in the reseller list, so both stay null until then.
     */
    String getSerivicetitle, getSerivicetype, getSellertype, getReseller, getResellerID;
    CoordinatorLayout coordinatorLayout;
    TextView title;
    Spinner reseller_type;
    EditText reseller, from_date, to_date, mobileno;
    LinearLayout bck_ly;
    private SwipeRefreshLayout refreshLayout;
    private boolean isPullRefresh = false;
    NonScrollListView gridView;
    private ArrayList<HashMap<String, String>> retailerList;
    /**
     * Report rows shown in gridView, each keyed account, amount, comm, selfcomm and retailer. The
     * list is replaced only when the server answers with a TRUE status.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    /**
     * Sub-accounts from the last reseller load, each with str_id, name, phone and balance.
     * Positions in the reseller picker index straight into this list.
     */
    ArrayList<HashMap<String, String>> operatorArrayList;
    AdapterList adapterList;
    private SimpleDateFormat dateFormatter;
    /**
     * One Calendar shared by both date pickers and by onResume, so it holds the last day picked
     * for either end of the range.
     */
    Calendar c;
    FileEncryptionManager fm;
    /**
     * getNumber starts empty, so report requests send an empty mobile_search until a filter with a
     * number is applied.
     */
    String FromDate, ToDate, formatedDate, todate, getNumber = "";
    private DatePickerDialog calendarDatePickerDialog, calendarDatePickerDialog1;
    FloatingActionButton fab;
    ImageView no_data;
    Context context;
    /**
     * Spinner choices. Reseller type "1" gets both entries, types "2" and "7" get only Retailer.
     */
    String[] superds = {"Retailer", "Distributor"};
    String[] ds = {"Retailer"};
    int userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller_recharge);
        init();
    }

    /**
     * Reads the stored profile and the intent extras, wires the views and listeners, and builds
     * the two date pickers. The date text fields are not looked up here; they belong to the filter
     * sheet.
     */
    public void init() {
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        rechargeList = new ArrayList<>();
        operatorArrayList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getSerivicetitle = extras.getString("SERVICE_TITLE");
            getSerivicetype = extras.getString("SERVICE_TYPE");
        }
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = findViewById(R.id.title);
        reseller_type = findViewById(R.id.reseller_type);
        reseller = findViewById(R.id.reseller);
        fab = findViewById(R.id.fab);
        title.setText(getSerivicetitle);
        bck_ly = findViewById(R.id.bck_ly);
        bck_ly.setOnClickListener(this);
        retailerList = new ArrayList<>();
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        no_data = findViewById(R.id.no_data);
        gridView = findViewById(R.id.gridView);
        refreshLayout = findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // Any other reseller type leaves the spinner without an adapter after the toast, so
        // nothing can be selected and onResume falls back to Retailer.
        if (profileDB.getResellertype().equalsIgnoreCase("1")) {
            ArrayAdapter arrayAdapter = new ArrayAdapter(ResellerRechargeActivity.this, android.R.layout.simple_spinner_item, superds);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reseller_type.setAdapter(arrayAdapter);
        } else if (profileDB.getResellertype().equalsIgnoreCase("2") || profileDB.getResellertype().equalsIgnoreCase("7")) {
            ArrayAdapter arrayAdapter = new ArrayAdapter(ResellerRechargeActivity.this, android.R.layout.simple_spinner_item, ds);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reseller_type.setAdapter(arrayAdapter);
        } else {
            Toast.makeText(getApplicationContext(), "Sorry you are not authorize user!", Toast.LENGTH_SHORT).show();
        }
        reseller_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection reloads the sub-account list for that type, but only when the
                // network is up; otherwise operatorArrayList keeps the entries of the previous
                // load.
                getSellertype = reseller_type.getSelectedItem().toString();
                if (Utilities.isNetworkAvailable(ResellerRechargeActivity.this)) {
                    new getResellerListAsync(ResellerRechargeActivity.this, getSellertype).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fab.setOnClickListener(this);
        reseller.setOnClickListener(this);
        c = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both pickers open on today's date, and their callbacks write the chosen day into the
        // shared c before formatting it.
        final Calendar calendar = Calendar.getInstance();
        calendarDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        calendarDatePickerDialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onResume() {
        // Both dates are set from the calendar on the first resume only, so a picked range is
        // kept. from_date and to_date are only assigned once the filter sheet has been built, so
        // they are null until then.
        super.onResume();
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }
        // The list for the spinner's current selection is reloaded here. Without a spinner
        // adapter, retailers are loaded.
        if (reseller_type.getSelectedItem() != null) {
            getSellertype = reseller_type.getSelectedItem().toString();
            new getResellerListAsync(ResellerRechargeActivity.this, getSellertype).execute();
        } else {
            getSellertype = "Retailer";
            new getResellerListAsync(ResellerRechargeActivity.this, getSellertype).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // The fab opens the filter sheet, the reseller field opens the picker built from the last
        // loaded list, and bck_ly closes the screen.
        switch (v.getId()) {
            case R.id.fab:
                getFilterdata();
                break;
            case R.id.reseller:
                showOperatorList(ResellerRechargeActivity.this, getOperatorLists());
                break;
            case R.id.bck_ly:
                finish();
                break;
        }
    }

    /**
     * Formats the calendar to yyyy-MM-dd and parses it back. It then replaces dateFormatter with a
     * new Locale.US formatter, which both date methods share afterwards.
     */
    private void getDate(Calendar calendar) {
        formatedDate = dateFormatter.format(calendar.getTime());
        try {
            Date date1 = dateFormatter.parse(formatedDate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // FromDate is stored before the view is touched, so the date is kept even while
            // from_date is still null; the exception from setText is then caught below.
            FromDate = dateFormatter.format(date1);
            from_date.setText(FromDate);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Mirrors getDate for the end of the range, setting todate and ToDate. As there, ToDate is
     * assigned before to_date is used, so it keeps its value even when to_date is still null.
     */
    private void getDate1(Calendar calendar) {
        todate = dateFormatter.format(calendar.getTime());
        try {
            Date date1 = dateFormatter.parse(todate);
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(date1);
            to_date.setText(ToDate);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds a fresh bottom sheet on each tap and points from_date, to_date and mobileno at its
     * views, so later picker callbacks write into the newest sheet.
     */
    private void getFilterdata() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);
        from_date = sheetView.findViewById(R.id.from_date);
        to_date = sheetView.findViewById(R.id.to_date);
        mobileno = sheetView.findViewById(R.id.mobileno);
        Button resent_filter = sheetView.findViewById(R.id.resent_filter);
        ImageView img_close = sheetView.findViewById(R.id.img_close);
        // Pre-fills the current range, which is today's date unless a day was picked earlier.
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
                // The checks read the text fields, while the request sends FromDate and ToDate,
                // which the picker callbacks keep equal to those fields.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getApplicationContext(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getApplicationContext(), "Please select To date");
                } else {
                    // The trimmed number replaces getNumber, so later picks from the reseller list
                    // reuse this search as well.
                    getNumber = mobileno.getText().toString().trim();
                    new AllRechargeListAsyncTask(getApplicationContext(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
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
     * Opens a full-screen list of the labels from getOperatorLists and, on a pick, loads the
     * report for that reseller.
     */
    private void showOperatorList(Context activity, final ArrayList<String> operator_list) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);
        TextView title = dialog.findViewById(R.id.title);
        title.setText("Select Reseller");
        LinearLayout cross = dialog.findViewById(R.id.ly);
        ListView listView = dialog.findViewById(R.id.g_cmts_lv);
        if (operator_list.size() > 0) {
            listView.setAdapter(new ArrayAdapter(activity, R.layout.operatorlistitem, operator_list));
        } else {
            Toast.makeText(activity, "No Reseller found", Toast.LENGTH_SHORT).show();
        }
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position also indexes operatorArrayList, because getOperatorLists emits one
                // label per entry in the same order.
                String s = operator_list.get(position).toString();
                getResellerID = operatorArrayList.get(position).get("str_id");
                reseller.setText(s);
                // Uses the date range and number left by the last filter, or today's date and an
                // empty number if none was applied.
                new AllRechargeListAsyncTask(getApplicationContext(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the ly close view or a pick dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds one label per sub-account as name-phone-( balance ). For name "Shop A [ Surcharge ]",
     * phone "12345" and balance "50", the label is "Shop A -12345-( 50 )": the tag is removed from
     * the whole label and the space before it is kept.
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> operatorArrays = new ArrayList<String>();
        if (operatorArrayList.size() > 0) {
            for (int i = 0; i < operatorArrayList.size(); i++) {
                if (operatorArrayList.get(i).get("name").contains("[ Surcharge ]")) {
                    operatorArrays.add((operatorArrayList.get(i).get("name").toString() + "-" + operatorArrayList.get(i).get("phone").toString() + "-( " + operatorArrayList.get(i).get("balance").toString() + " )")
                            .replaceAll("\\[ Surcharge \\]", ""));
                } else {
                    operatorArrays.add(operatorArrayList.get(i).get("name").toString() + "-" + operatorArrayList.get(i).get("phone").toString() + "-( " + operatorArrayList.get(i).get("balance").toString() + " )");
                }
            }
        }
        return operatorArrays;
    }

    /**
     * Fetches the sub-accounts of one reseller type. The progress dialog opens when the task is
     * built on the UI thread and closes in onPostExecute.
     */
    public class getResellerListAsync extends AsyncTask<String, Void, String> {
        Context context;
        String reseller;

        public getResellerListAsync(Context context, String reseller) {
            this.context = context;
            this.reseller = reseller;
            Utilities.showdialog(dialog);
        }


        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> rewardHistoryHasMap = new HashMap<>();
            // Server code for the selected reseller type
            if (reseller.equalsIgnoreCase("Retailer")) {
                getReseller = "3";
            } else if (reseller.equalsIgnoreCase("Distributor")) {
                getReseller = "2";
            } else {
                getReseller = "0";
            }

            // This request encrypts userid with the public key, while the report request sends it
            // as a plain decimal string.
            rewardHistoryHasMap.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            rewardHistoryHasMap.put("auth_token", Auth_token);
            // Setting getReseller here also decides the usertype of every later report request.
            rewardHistoryHasMap.put("resellertype", getReseller);
            JSONParser jParser = new JSONParser();
            String jsonParams = jParser.makeHttpRequest("https://api.example/ws/dg_subaccountlist.php", "POST", rewardHistoryHasMap);
            return jsonParams;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + s);
            JSONObject jo;
            try {
                // A null or empty body shows a connection error. A non-TRUE status changes nothing
                // and shows no message.
                if (s != null && !s.isEmpty()) {
                    jo = new JSONObject(s);
                    jo = jo.getJSONObject("json_data");
                    if (jo != null) {
                        if (jo.optString("status").equalsIgnoreCase("TRUE")) {
                            JSONArray rec = jo.optJSONArray("subaccount_list");
                            if (rec != null) {
                                // Cleared only when subaccount_list is present, so a response
                                // without it keeps the old entries.
                                operatorArrayList.clear();
                                for (int i = 0; i < rec.length(); i++) {
                                    HashMap<String, String> rewardHistoryHasMap = new HashMap<>();
                                    // An entry missing any of the four keys is skipped on its own,
                                    // and the remaining entries still load.
                                    try {
                                        rewardHistoryHasMap.put("str_id", rec.getJSONObject(i).getString("str_id"));
                                        rewardHistoryHasMap.put("name", rec.getJSONObject(i).getString("name"));
                                        rewardHistoryHasMap.put("phone", rec.getJSONObject(i).getString("phone"));
                                        rewardHistoryHasMap.put("balance", rec.getJSONObject(i).getString("balance"));
                                        operatorArrayList.add(rewardHistoryHasMap);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Utilities.errorDialog(context, "Error in connection! Please try again..");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the report for a date range and an optional mobile number, together with the shared
     * getReseller, getSerivicetype and getResellerID, then fills rechargeList from the reply.
     */
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String userid, fromdate, todate, numberserch;

        public AllRechargeListAsyncTask(Context context, String userid, String fromdate, String todate, String numberserch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = fromdate;
            this.todate = todate;
            this.numberserch = numberserch;
            Utilities.showdialog(dialog);
        }

        protected String doInBackground(String... param) {
            HashMap<String, String> rewardHistoryHasMap = new HashMap<>();
            // This userid is the constructor's string, which shadows the activity's int field.
            rewardHistoryHasMap.put("userid", String.valueOf(userid));
            rewardHistoryHasMap.put("fromdate", fromdate);
            rewardHistoryHasMap.put("todate", todate);
            rewardHistoryHasMap.put("mobile_search", numberserch);
            rewardHistoryHasMap.put("auth_token", Auth_token);
            rewardHistoryHasMap.put("usertype", getReseller);
            rewardHistoryHasMap.put("service", getSerivicetype);
            // getResellerID is null until a reseller is picked from the list.
            rewardHistoryHasMap.put("agentid", getResellerID);
            JSONParser jParser = new JSONParser();
            String jsonParams = jParser.makeHttpRequest("https://api.example/ws/dg_membersreport.php", "POST", rewardHistoryHasMap);
            return jsonParams;

        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("response", "Recharge History: " + response);
            Utilities.exitdialog(dialog);
            try {
                // A null response is raised as a JSONException. The exception is caught
                // and logged, so the old list stays on screen.
                if (response == null) {
                    throw new JSONException("No response");
                }
                JSONObject json = new JSONObject(response);
                JSONObject jo = json.getJSONObject("json_data");
                if (jo.getString("status").equalsIgnoreCase("TRUE")) {
                    // Emptied on every TRUE status, before transaction_list is read.
                    rechargeList.clear();
                    JSONArray rec = jo.getJSONArray("transaction_list");
                    if (rec.length() > 0 && rec != null) {
                        for (int i = 0; i < rec.length(); i++) {
                            HashMap<String, String> rewardHistoryHasMap = new HashMap<>();
                            rewardHistoryHasMap.put("account", rec.getJSONObject(i).getString("account"));
                            rewardHistoryHasMap.put("amount", rec.getJSONObject(i).getString("amount"));
                            rewardHistoryHasMap.put("comm", rec.getJSONObject(i).getString("comm"));
                            rewardHistoryHasMap.put("selfcomm", rec.getJSONObject(i).getString("selfcomm"));
                            rewardHistoryHasMap.put("retailer", rec.getJSONObject(i).getString("retailer"));
                            rechargeList.add(rewardHistoryHasMap);
                        }
                        // A new adapter is attached each time rows arrive, and the empty-list
                        // image is hidden.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        // With no rows, the old adapter, if any, redraws from the now empty
                        // rechargeList and the placeholder image shows.
                        if (adapterList != null) {
                            adapterList.notifyDataSetChanged();
                        }
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other status shows the server's message and keeps the current rows.
                    Toast.makeText(getApplicationContext(), "" + jo.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Draws the rows of rechargeList. The count and the contents come straight from the shared
     * list, so clearing it empties the view on the next redraw.
     */
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;


        @Override
        public int getCount() {
            return rechargeList.size();
        }


        @Override
        public Object getItem(int posi) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call, and the recycled view passed in is not reused.
            inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflate = inflater.inflate(R.layout.reseller_recharge_list_row, parent,
                    false);
            ViewHolder holder = new ViewHolder();
            holder.name = inflate.findViewById(R.id.name);
            holder.amount = inflate.findViewById(R.id.amount);
            holder.comm = inflate.findViewById(R.id.comm);
            holder.surcharge = inflate.findViewById(R.id.surcharge);
            holder.name.setText(rechargeList.get(position).get("account"));
            // Amounts get a rupee sign, and selfcomm fills the surcharge column.
            holder.amount.setText("\u20b9" + rechargeList.get(position).get("amount"));
            holder.comm.setText("\u20b9" + rechargeList.get(position).get("comm"));
            holder.surcharge.setText("\u20b9" + rechargeList.get(position).get("selfcomm"));

            notifyDataSetChanged();
            return inflate;
        }

    }

    /**
     * Holds the text views of one report row. getView builds a new holder for each row and does
     * not keep it.
     */
    static class ViewHolder {
        public CustomTextView name, amount, comm, surcharge;
        CardView viewpage;
    }
}
