/*
 * Shows the logged-in user's sub-accounts as a list of cards filled from a backend POST request.
 * init reads the user id from the local profile database, wires the back button and
 * pull-to-refresh, and starts RetailerListAsyncTask when the network is up. The task sends the
 * encrypted user id with the auth token, parses the JSON reply into maps in retailerList, and
 * binds a new AdapterList to the list view. The adapter reads retailerList by position, so the
 * list and adapter share that state, and each row's arrow opens a detail screen chosen by the
 * account's user type.
 */
package com.welbenor.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailerAccountListActivity extends BaseActivity implements View.OnClickListener {
    DBHandler db;
    Context context;
    ProfileModel profileDB;
    int userid;
    FileEncryptionManager fm;
    NonScrollListView gridView;
    ImageView no_data;
    LinearLayout bck_ly;
    /**
     * One map per sub-account with the keys name, phone, user_type, email_id, creationdate,
     * status, id, balance and shopname, filled only in onPostExecute and read by
     * AdapterList.getView by position.
     */
    private ArrayList<HashMap<String, String>> retailerList;
    AdapterList adapterList;
    CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set to true only by a swipe refresh. onPostExecute clears retailerList only while it is
     * true, so a refresh replaces the rows instead of appending a second copy; once set, it stays
     * true for later loads.
     */
    private boolean isPullRefresh = false;
    Spinner reseller_type;
    EditText inputsearch;
    String[] superds = {"All", "Retailer", "Distributor"};
    String[] ds = {"Retailer"};
    private String getSellertype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reatiler_account_list);
        init();
    }


    /**
     * The profile is read first so that userid is ready before either load path builds a task from
     * it.
     */
    public void init() {
        db = new DBHandler(RetailerAccountListActivity.this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        bck_ly.setOnClickListener(this);
        retailerList = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) findViewById(R.id.no_data);
        gridView = (NonScrollListView) findViewById(R.id.gridView);
        reseller_type = (Spinner) findViewById(R.id.reseller_type);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        isPullRefresh = false;
        if (retailerList.size() > 0) {
            retailerList.clear();
        }
        // A swipe starts a new load only when the network is available; otherwise a message is
        // shown in the coordinator layout and nothing is fetched.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(RetailerAccountListActivity.this)) {
                    isPullRefresh = true;
                    String userIdText = String.valueOf(userid);
                    new RetailerListAsyncTask(RetailerAccountListActivity.this, userIdText).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The swipe indicator is stopped at once, not when the task ends, because loading
                // progress is shown through the dialog the task opens.
                refreshLayout.setRefreshing(false);
            }
        });

        // The first load runs only with network; without it the list stays empty and no message is
        // shown.
        if (Utilities.isNetworkAvailable(RetailerAccountListActivity.this)) {
            new RetailerListAsyncTask(RetailerAccountListActivity.this, String.valueOf(userid)).execute();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back layout is handled here, and it simply closes the screen.
        switch (view.getId()) {
            case R.id.bck_ly:
                finish();
        }
    }

    /**
     * The constructor runs on the thread that creates the task, so the progress dialog opens
     * before execute is called, and onPostExecute closes it whatever the reply holds.
     * doInBackground ignores its varargs and uses the user id given to the constructor.
     */
    private class RetailerListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String userid;

        public RetailerListAsyncTask(Context context, String userid) {
            this.context = context;
            this.userid = userid;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The user id goes through FileEncryptionManager's public-key encryption before it is
            // posted, while the auth token is sent as it is.
            hashMap.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            hashMap.put("auth_token", Auth_token);
            return new JSONParser().makeHttpRequest("https://backend.example/ws/dg_subaccountlist.php", "POST", hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", "Recharge History: " + s);
            Utilities.exitdialog(dialog);
            try {
                // The reply must be an object holding json_data with a status; a missing key or
                // malformed text throws JSONException, which is only printed, so the list and
                // dialog state stay as they were.
                JSONObject object1 = new JSONObject(s);
                JSONObject object = object1.getJSONObject("json_data");
                String status = object.getString("status");
                // The status check ignores case, so "true" and "TRUE" both count as success.
                if (status.equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh && retailerList.size() > 0) {
                        retailerList.clear();
                    }
                    // Each element must carry all nine fields read below, or the whole parse stops
                    // at that element; str_id is stored under the key "id", which the click
                    // handler later sends as AGENT_ID.
                    JSONArray ja_list = object.getJSONArray("subaccount_list");
                    if (ja_list.length() > 0 && ja_list != null) {
                        for (int i = 0; i < ja_list.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("name", ja_list.getJSONObject(i).getString("name"));
                            hashMap.put("phone", ja_list.getJSONObject(i).getString("phone"));
                            hashMap.put("user_type", ja_list.getJSONObject(i).getString("user_type"));

                            hashMap.put("email_id", ja_list.getJSONObject(i).getString("email_id"));
                            hashMap.put("creationdate", ja_list.getJSONObject(i).getString("creationdate"));
                            hashMap.put("status", ja_list.getJSONObject(i).getString("status"));
                            hashMap.put("id", ja_list.getJSONObject(i).getString("str_id"));
                            hashMap.put("balance", ja_list.getJSONObject(i).getString("balance"));
                            hashMap.put("shopname", ja_list.getJSONObject(i).getString("shopname"));
                            retailerList.add(hashMap);
                        }
                        // A fresh adapter is set after every successful load, and since it reads
                        // retailerList directly its row count is the list size at that moment.
                        adapterList = new AdapterList();
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        // An empty subaccount_list only reveals the no_data image; the adapter is
                        // not reset here.
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any status other than TRUE shows a toast and leaves retailerList untouched.
                    Toast.makeText(getApplicationContext(), "No recharge records exists!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Holds the views of one row; getView builds a new holder on every call and does not store it
     * on the view.
     */
    static class ViewHolder {
        public CustomTextView name, mobile, created, status, img, btn_update, shop_name, email;
        Button change_password;
        ImageView imv_arrow;
        CardView viewpage;
    }

    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            // The row count follows retailerList, so rows appear only after onPostExecute has
            // added maps to it.
            return retailerList.size();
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
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sub_accountlist_row, viewGroup, false);
            final ViewHolder holder = new ViewHolder();
            holder.name = (CustomTextView) view.findViewById(R.id.name);
            holder.mobile = (CustomTextView) view.findViewById(R.id.phone_number);
            holder.email = (CustomTextView) view.findViewById(R.id.email);
            holder.created = (CustomTextView) view.findViewById(R.id.created);
            holder.status = (CustomTextView) view.findViewById(R.id.status);
            holder.btn_update = (CustomTextView) view.findViewById(R.id.balance);
            holder.shop_name = (CustomTextView) view.findViewById(R.id.shop_name);
            holder.change_password = (Button) view.findViewById(R.id.change_password);
            holder.imv_arrow = (ImageView) view.findViewById(R.id.imv_arrow);
            holder.name.setText(retailerList.get(position).get("name").toUpperCase());
            holder.mobile.setText("Mobile: " + retailerList.get(position).get("phone"));
            holder.email.setText("Email: " + retailerList.get(position).get("email_id"));
            holder.created.setText(("Created: " + retailerList.get(position).get("creationdate")));
            holder.btn_update.setText(retailerList.get(position).get("balance"));
            holder.shop_name.setText("Shop Name: " + retailerList.get(position).get("shopname"));
            // A status of "1" shows Approved in purple; any other value, such as "0", shows
            // Pending in orange.
            if (retailerList.get(position).get("status").equalsIgnoreCase("1")) {
                holder.status.setText("Approved");
                holder.status.setTextColor(getResources().getColor(R.color.app_purple));
            } else {
                holder.status.setText("Pending");
                holder.status.setTextColor(getResources().getColor(R.color.orange));
            }
            // user_type "2" opens ResellerDaybookDetailsActivity; any other type opens
            // ResellerCommissionActivity. The icon and click target follow the same test.
            if(retailerList.get(position).get("user_type").equalsIgnoreCase("2")){
                holder.imv_arrow.setImageResource(R.drawable.plus_act);

            }else {
                holder.imv_arrow.setImageResource(R.drawable.ic_directions);

            }
            holder.imv_arrow = (ImageView) view.findViewById(R.id.imv_arrow);
            // The listener reads retailerList at click time using the final position, and both
            // branches pass the account's name and id under the same extra keys.
            holder.imv_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retailerList.get(position).get("user_type").equalsIgnoreCase("2")) {
                        Intent intent = new Intent(RetailerAccountListActivity.this, ResellerDaybookDetailsActivity.class);
                        intent.putExtra("Name", retailerList.get(position).get("name"));
                        intent.putExtra("AGENT_ID", retailerList.get(position).get("id"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(RetailerAccountListActivity.this, ResellerCommissionActivity.class);
                        intent.putExtra("Name", retailerList.get(position).get("name"));
                        intent.putExtra("AGENT_ID", retailerList.get(position).get("id"));
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

    }
}
