/*
 * Shows a report of money-transfer transactions done by one sub-account (reseller) that the
 * logged-in user picks. A spinner offers reseller types based on the stored profile, and each
 * selection, plus every resume, runs getResellerListAsync, which fills operatorArrayList and sets
 * the getReseller type code. Tapping the reseller box turns that list into labels through
 * getOperatorLists and shows them in showOperatorList. Picking one stores its id in getResellerID
 * and runs AllRechargeListAsyncTask, as does submitting the date and mobile filter sheet from the
 * FAB. The report request reads the shared fields FromDate, ToDate, getNumber, getReseller and
 * getResellerID, and its rows go into rechargeList, which AdapterList renders.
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

public class ResellerMTReportActivity extends BaseActivity implements View.OnClickListener {
    private boolean isPullRefresh = false;

    /**
     * Only getNumber starts as an empty string, so the first report has no mobile filter;
     * getReseller and getSellertype start null until a reseller-list task or selection sets them.
     */
    String getReseller, getSellertype, getNumber = "";

    /**
     * from_date, to_date and mobileno are bound to views of the filter sheet, and each opening of
     * the sheet rebinds them; reseller is the box in the main layout that opens the reseller
     * picker.
     */
    EditText from_date, to_date, mobileno, reseller;


    /**
     * These hold "yyyy-MM-dd" strings and are what the report request sends as fromdate and
     * todate; they stay null until onResume first fills them.
     */
    String FromDate, ToDate;

    Context context;

    CoordinatorLayout coordinatorLayout;
    AdapterList adapterList;
    FloatingActionButton fab;
    Spinner reseller_type;
    /**
     * Each map holds str_id, name, phone and balance for one sub-account. Its order must match the
     * labels from getOperatorLists, because the picker looks up the id by position.
     */
    ArrayList<HashMap<String, String>> operatorArrayList;
    LinearLayout bck_ly;
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    /**
     * getResellerID holds the str_id of the picked reseller and is sent as agentid; it stays null
     * until a reseller is picked.
     */
    String formatedDate, todate, getResellerID;
    /**
     * One Calendar is shared by both date pickers and onResume, so picking either date moves it.
     */
    Calendar c;
    private ArrayList<HashMap<String, String>> retailerList;
    /**
     * Report rows keyed account, amount, comm, selfcomm and retailer, replaced on each successful
     * report response.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    private SwipeRefreshLayout refreshLayout;
    ImageView no_data;
    NonScrollListView gridView;
    FileEncryptionManager fm;
    TextView title;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog calendarDatePickerDialog;
    private DatePickerDialog calendarDatePickerDialog1;
    /**
     * superds is offered to profile reseller type "1" and ds to type "2".
     */
    String[] superds = {"Retailer", "Distributor"};
    String[] ds = {"Retailer"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller_recharge);
        init();
    }

    public void init() {
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        rechargeList = new ArrayList<>();
        operatorArrayList = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        reseller_type = (Spinner) findViewById(R.id.reseller_type);
        reseller = (EditText) findViewById(R.id.reseller);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        title.setText("Reseller DMT Report");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        bck_ly.setOnClickListener(this);
        retailerList = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) findViewById(R.id.no_data);
        gridView = (NonScrollListView) findViewById(R.id.gridView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        // For any reseller type other than "1" or "2", only the toast is shown and the spinner
        // gets no adapter, so getSelectedItem stays null and onResume falls back to loading
        // retailers.
        if (profileDB.getResellertype().equalsIgnoreCase("1")) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, superds);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reseller_type.setAdapter(adapter);
        } else if (profileDB.getResellertype().equalsIgnoreCase("2")) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ds);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reseller_type.setAdapter(adapter);
        } else {
            Toast.makeText(getApplicationContext(), "Sorry you are not authorize user!", Toast.LENGTH_SHORT).show();
        }
        reseller_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new selection reloads the reseller list, but only when a network is
                // available; onResume reloads with no such check.
                getSellertype = reseller_type.getSelectedItem().toString();
                if (Utilities.isNetworkAvailable(ResellerMTReportActivity.this)) {
                    String getSellerType1 = getSellertype;
                    new getResellerListAsync(ResellerMTReportActivity.this, getSellerType1).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        fab.setOnClickListener(this);
        reseller.setOnClickListener(this);
        c = Calendar.getInstance();
        // The fixed pattern with Locale.US gives ASCII digits whatever the device locale is.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar1 = Calendar.getInstance();
        // Both pickers open on the date that init ran, not on the last date picked.
        calendarDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePickerDialog gives a zero-based month, which Calendar.set also expects, so
                // (2023, 11, 31) is 31 December.
                c.set(year, monthOfYear, dayOfMonth);
                getDate(c);
            }

        }, newCalendar1.get(Calendar.YEAR), newCalendar1.get(Calendar.MONTH), newCalendar1.get(Calendar.DAY_OF_MONTH));


        calendarDatePickerDialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                getDate1(c);
            }

        }, newCalendar1.get(Calendar.YEAR), newCalendar1.get(Calendar.MONTH), newCalendar1.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both dates start as today on the first resume; a range picked before the activity went
        // to the background is kept.
        if (FromDate == null || ToDate == null) {
            getDate(c);
            getDate1(c);
        }
        // The list for the spinner's current selection is reloaded here. Without a spinner
        // adapter, retailers are loaded.
        if (reseller_type.getSelectedItem() != null) {
            getSellertype = reseller_type.getSelectedItem().toString();
            new getResellerListAsync(this, getSellertype).execute();
        }else {
            getSellertype = "Retailer";
            new getResellerListAsync(this, getSellertype).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // FAB opens the filter sheet, bck_ly closes the screen, and the reseller box opens the
        // reseller picker.
        switch (v.getId()) {
            case R.id.fab:
                getFilterdata();
                break;
            case R.id.bck_ly:
                finish();
                break;
            case R.id.reseller:
                showOperatorList(this, this.getOperatorLists());
                break;
        }
    }

    /**
     * Formats the calendar, parses the text back and formats it again, so the result equals the
     * first text: a calendar at 2023, 11, 31 gives FromDate "2023-12-31", which is also written
     * into the from box.
     */
    private void getDate(Calendar newDate) {
        formatedDate = dateFormatter.format(newDate.getTime());
        try {
            Date date1 = dateFormatter.parse(formatedDate);

            // After the first call, dateFormatter is replaced by a new Locale.US one. The
            // same pattern still gives "yyyy-MM-dd", for example 2024-03-09.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            FromDate = dateFormatter.format(date1);
            from_date.setText(FromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip as getDate, but for the end of the range: it sets ToDate and the to box.
     */
    private void getDate1(Calendar newDate) {
        todate = dateFormatter.format(newDate.getTime());
        try {
            Date date1 = dateFormatter.parse(todate);

            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ToDate = dateFormatter.format(date1);
            to_date.setText(ToDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bottom sheet on each call; the report only runs when its apply button passes
     * the date checks.
     */
    private void getFilterdata() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.filter_layout, null);
        mBottomSheetDialog.setContentView(sheetView);

        // Rebinding these fields lets the picker callbacks, through getDate and getDate1, write
        // into the sheet that is open now.
        from_date = (EditText) sheetView.findViewById(R.id.from_date);
        to_date = (EditText) sheetView.findViewById(R.id.to_date);
        mobileno = (EditText) sheetView.findViewById(R.id.mobileno);
        Button resent_filter = (Button) sheetView.findViewById(R.id.resent_filter);
        ImageView img_close = (ImageView) sheetView.findViewById(R.id.img_close);

        // Prefilled from the stored range, so the boxes are only empty if FromDate or ToDate is
        // still null.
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

                // From is checked before To, so only one error shows at a time.
                if (from_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getApplicationContext(), "Please select From date");
                } else if (to_date.getText().toString().isEmpty()) {
                    Utilities.errorDialog(getApplicationContext(), "Please select To date");
                } else {
                    // The search number is trimmed and kept in getNumber, so a later reseller pick
                    // reuses it.
                    getNumber = mobileno.getText().toString().trim();
                    // The request sends the FromDate and ToDate fields set by the pickers, not the
                    // text read from the boxes.
                    new AllRechargeListAsyncTask(getApplicationContext(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                    // The sheet stays open when validation fails, and closes only after a report
                    // task has started.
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

    // Async Task to get all recharge list
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Copies of the query values taken when the task is built, so changes to the activity's
         * fields after construction do not alter this request.
         */
        String userid, fromdate, todate, numberserch;
        Context context;

        public AllRechargeListAsyncTask(Context context, String userid, String from, String to, String numbersearch) {
            this.context = context;
            this.userid = userid;
            this.fromdate = from;
            this.todate = to;
            this.numberserch = numbersearch;
            // The progress dialog is started in the constructor, which runs on the calling UI
            // thread, and closed in onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... arg0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", String.valueOf(userid));
            params.put("fromdate", fromdate);
            params.put("todate", todate);
            params.put("mobile_search", numberserch);
            params.put("auth_token", Auth_token);
            // usertype is the code set by the last reseller-list task ("3" Retailer, "2"
            // Distributor, "0" otherwise), or null if none has run its background step yet.
            params.put("usertype", getReseller);
            params.put("service", "2");
            // agentid is null until a reseller is picked in showOperatorList.
            params.put("agentid", getResellerID);
            String jsonStr = new JSONParser().makeHttpRequest("https://api.payments.example/ws/dg_membersreport.php", "POST", params);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("response", "Recharge History: " + result);
            Utilities.exitdialog(dialog);
            // A null response only closes the progress dialog; the list on screen is left as it
            // was.
            if (result == null) {
                return;
            }
            try {
                JSONObject json1 = new JSONObject(result);
                JSONObject parentobj = json1.getJSONObject("json_data");
                String getstatus = parentobj.getString("status");
                // Any status other than TRUE, compared case-insensitively, leaves rechargeList and
                // the screen unchanged.
                if (getstatus.equalsIgnoreCase("TRUE")) {
                    // Cleared before refilling so repeated queries replace the rows instead of
                    // adding to them.
                    rechargeList.clear();
                    JSONArray jsonarray = parentobj.getJSONArray("transaction_list");
                    if (jsonarray.length() > 0 && jsonarray != null) {
                        // Each row needs all five keys; a missing one makes getString throw, the
                        // loop ends, and the outer catch only logs it.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("account", jsonarray.getJSONObject(i).getString("account"));
                            map.put("amount", jsonarray.getJSONObject(i).getString("amount"));
                            map.put("comm", jsonarray.getJSONObject(i).getString("comm"));
                            map.put("selfcomm", jsonarray.getJSONObject(i).getString("selfcomm"));
                            map.put("retailer", jsonarray.getJSONObject(i).getString("retailer"));
                            rechargeList.add(map);
                        }
                        no_data.setVisibility(View.GONE);
                        // A new adapter is set after each successful load.
                        adapterList = new AdapterList();
                        gridView.setAdapter(adapterList);
                    } else {
                        // An empty transaction_list shows the no-data image.
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders rechargeList with one row per entry; getItem and getItemId are not used to give row
     * data.
     */
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        public AdapterList() {
        }

        @Override
        public int getCount() {
            return rechargeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and convertView is not reused.
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.reseller_recharge_list_row, parent, false);
            // The holder is ResellerRechargeActivity's nested ViewHolder, and only its name,
            // amount, comm and surcharge fields are used here.
            ResellerRechargeActivity.ViewHolder holder = new ResellerRechargeActivity.ViewHolder();

            holder.name = (CustomTextView) vi.findViewById(R.id.name);
            holder.amount = (CustomTextView) vi.findViewById(R.id.amount);
            holder.comm = (CustomTextView) vi.findViewById(R.id.comm);
            holder.surcharge = (CustomTextView) vi.findViewById(R.id.surcharge);

            holder.name.setText((String) (rechargeList.get(position).get("account")));
            // Amounts are shown as sent by the server with a rupee sign in front, for example
            // "250" becomes "₹250".
            holder.amount.setText("₹" + (String) (rechargeList.get(position).get("amount")));
            holder.comm.setText("₹" + (String) (rechargeList.get(position).get("comm")));
            // The surcharge view shows the selfcomm value.
            holder.surcharge.setText("₹" + (String) (rechargeList.get(position).get("selfcomm")));

            return vi;
        }
    }

    static class ViewHolder {
        public CustomTextView name;
        public CustomTextView amount;
        public CustomTextView comm;
        public CustomTextView surcharge;
        CardView viewpage;
    }


    /**
     * Shows the reseller labels in a fullscreen dialog; choosing one records that reseller and
     * starts its report at once.
     */
    private void showOperatorList(Context context, final ArrayList<String> operator_list) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden while the list is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.select_operator_row);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Select Reseller");
        LinearLayout ly = (LinearLayout) dialog.findViewById(R.id.ly);
        ListView listView = (ListView) dialog.findViewById(R.id.g_cmts_lv);

        // With no resellers the toast shows, but the empty dialog still opens and can be closed
        // through ly.
        if (operator_list.size() > 0) {
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.operatorlistitem, operator_list);
            listView.setAdapter(adapter);
        } else {
            Toast.makeText(context, "No Reseller found", Toast.LENGTH_SHORT).show();
        }
        // The dialog is not cancelable, so tapping ly or picking a row are the only ways to close
        // it.
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = operator_list.get(position).toString();

                // The id is looked up by the same position in operatorArrayList, which works
                // because getOperatorLists builds exactly one label per entry, in the same order.
                getResellerID = operatorArrayList.get(position).get("str_id");
                reseller.setText(item);
                // Uses the current date range and the last search number from the filter sheet.
                new AllRechargeListAsyncTask(getApplicationContext(), String.valueOf(userid), FromDate, ToDate, getNumber).execute();
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Labels are built from name, phone and balance: name "Shop A [ Surcharge ]", phone "111",
     * balance "50" gives "Shop A -111-( 50 )".
     */
    private ArrayList<String> getOperatorLists() {
        ArrayList<String> callList = new ArrayList<String>();
        // Traverse the array and build a "name-phone-( balance )" label per reseller
        if (operatorArrayList.size() > 0) {
            for (int i = 0; i < operatorArrayList.size(); i++) {
                // replaceAll runs on the whole label and removes only the marker, so the space
                // before it stays.
                if (operatorArrayList.get(i).get("name").contains("[ Surcharge ]")) {
                    callList.add((operatorArrayList.get(i).get("name").toString() + "-" + operatorArrayList.get(i).get("phone").toString() + "-( " + operatorArrayList.get(i).get("balance").toString() + " )").replaceAll("\\[ Surcharge \\]", ""));
                } else {
                    callList.add(operatorArrayList.get(i).get("name").toString() + "-" + operatorArrayList.get(i).get("phone").toString() + "-( " + operatorArrayList.get(i).get("balance").toString() + " )");
                }
            }
        }
        // returns the Operator List
        return callList;
    }

    /**
     * Fetches the logged-in user's sub-accounts of the given type into operatorArrayList; the
     * result is used by the reseller picker.
     */
    public class getResellerListAsync extends AsyncTask<String, Void, String> {
        String reseller;
        Context context;

        public getResellerListAsync(Context c, String reseller) {
            this.context = c;
            this.reseller = reseller;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... arg0) {
            HashMap<String, String> queryValues = new HashMap<>();
            // Maps the spinner text to a type code, ignoring case; getReseller is written here on
            // the background thread and read later by the report task.
            if (reseller.equalsIgnoreCase("Retailer")) {
                getReseller = "3";

            } else if (reseller.equalsIgnoreCase("Distributor")) {
                getReseller = "2";

            } else {
                getReseller = "0";
            }


            // The user id is encrypted with fm.encryptByUniversPublicKey for this request, while
            // the report request sends it in plain form.
            queryValues.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            queryValues.put("auth_token", Auth_token);
            queryValues.put("resellertype", getReseller);

            String JsonResponse = new JSONParser().makeHttpRequest("https://api.payments.example/ws/dg_subaccountlist.php", "POST", queryValues);
            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog closes before parsing, so it also closes when the response is
            // bad.
            Utilities.exitdialog(dialog);
            Log.e("response", ": " + result);
            try {
                // A null or empty response shows a connection error; malformed JSON only goes to
                // the catch below.
                if (result != null && !result.isEmpty()) {
                    JSONObject json1 = new JSONObject(result);
                    JSONObject parentObj = json1.getJSONObject("json_data");
                    // optString gives "" for a missing status, so such a response is treated like
                    // a failure and the old list is kept.
                    if (parentObj != null && parentObj.optString("status").equalsIgnoreCase("TRUE")) {
                        JSONArray json2 = parentObj.optJSONArray("subaccount_list");
                        if (json2 != null) {
                            // The old list is cleared only when the new array is present, so a
                            // response without subaccount_list keeps the previous resellers.
                            operatorArrayList.clear();
                            for (int i = 0; i < json2.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                // Each row has its own try, so a row missing a key is skipped and
                                // the other rows are still added.
                                try {
                                    map.put("str_id", json2.getJSONObject(i).getString("str_id"));
                                    map.put("name", json2.getJSONObject(i).getString("name"));
                                    map.put("phone", json2.getJSONObject(i).getString("phone"));
                                    map.put("balance", json2.getJSONObject(i).getString("balance"));
                                    operatorArrayList.add(map);
                                } catch (JSONException e) {
                                    e.printStackTrace();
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

}
