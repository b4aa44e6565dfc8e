/*
 * Loads a sub-account's sales summary and per-service breakdown and shows them on one screen.
 * onCreate reads the user id from the local database, wires the back row and calls inits, which
 * binds the fields, takes the agent id from the intent and starts RetailerListAsyncTask while the
 * network is up. The task posts the user id, agent id and token. onPostExecute fills the five
 * balance fields, rebuilds retailerList from the "servicereport" array and hands it to a new
 * AdapterList, which draws one row per entry.
 */
package com.welbenor.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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

public class ResellerDaybookDetailsActivity extends BaseActivity {
    CustomTextView input_open_bal, input_purchase_bal, input_sell_bal, input_earn_bal, input_close_bal;

    LinearLayout bck_ly;
    AdapterList adapterList;
    NonScrollListView gridView;
    /**
     * Each map holds the keys "name", "amount", "comm" and "surcharge". onPostExecute fills them
     * and AdapterList.getView reads them by position.
     */
    private ArrayList<HashMap<String, String>> retailerList;
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    String getAgentID;
    FileEncryptionManager fm;
    TextView title;
    private CoordinatorLayout coordinatorLayout;
    ImageView no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daybook_details);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("Transaction Info");

        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        retailerList = new ArrayList<>();

        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();

        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // inits comes after userid is set because the task it starts reads userid in
        // doInBackground.
        inits();
    }

    public void inits() {
        input_open_bal = (CustomTextView) findViewById(R.id.input_open_bal);
        input_purchase_bal = (CustomTextView) findViewById(R.id.input_purchase_bal);
        input_sell_bal = (CustomTextView) findViewById(R.id.input_sell_bal);
        input_earn_bal = (CustomTextView) findViewById(R.id.input_earn_bal);
        input_close_bal = (CustomTextView) findViewById(R.id.input_close_bal);
        gridView = (NonScrollListView) findViewById(R.id.gridView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getAgentID = extras.getString("AGENT_ID");
        }
        // Without a network no request is made, and the fields keep their layout defaults.
        if (Utilities.isNetworkAvailable(ResellerDaybookDetailsActivity.this)) {
            new ResellerDaybookDetailsActivity.RetailerListAsyncTask(ResellerDaybookDetailsActivity.this, getAgentID).execute();
        }
    }


    /**
     * The task keeps its own copy of the agent id from the constructor, which hides the activity
     * field of the same name.
     */
    private class RetailerListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String getAgentID;

        public RetailerListAsyncTask(Context context, String id) {
            this.context = context;
            this.getAgentID = id;
            // Shown on the calling thread before execute and closed in onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... urls) {
            HashMap<String, String> param = new HashMap<>();

            param.put("userid", String.valueOf(userid));
            param.put("agentid", getAgentID);
            param.put("auth_token", Auth_token);

            // Unlike the daybook request, no date range is sent, only user, agent and token.
            return new JSONParser().makeHttpRequest("https://reports.example/Jpilatestws/dg_salesreport.php", "POST", param);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("response", "Recharge History: " + result);
            Utilities.exitdialog(dialog);
            try {

                JSONObject obj = new JSONObject(result);
                JSONObject innerobj = obj.getJSONObject("json_data");
                // getString is strict: a missing key throws JSONException, which the catch
                // swallows. Fields set before the failure keep their new values. For example, if
                // "sell_balance" is missing, the open and purchase amounts appear but the rest do
                // not.
                String code = innerobj.getString("status");
                if (code.equalsIgnoreCase("TRUE")) {
                    input_open_bal.setText("\u20B9" + innerobj.getString("openbalance"));
                    input_purchase_bal.setText("\u20B9" + innerobj.getString("purchasebalance"));
                    input_sell_bal.setText("\u20B9" + innerobj.getString("sell_balance"));
                    input_earn_bal.setText("\u20B9" + innerobj.getString("commearned"));
                    input_close_bal.setText("\u20B9" + innerobj.getString("closebalance"));

                    // Cleared before refilling so a repeated load does not add the same services
                    // twice.
                    retailerList.clear();

                    JSONArray jsonarray = innerobj.getJSONArray("servicereport");
                    // An empty array leaves the list and adapter as they were and only makes
                    // no_data visible when that view is set.
                    if (jsonarray.length() > 0 && jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();

                            map.put("name", jsonarray.getJSONObject(i).getString("service"));
                            map.put("amount", jsonarray.getJSONObject(i).getString("amount"));
                            map.put("comm", jsonarray.getJSONObject(i).getString("comm"));
                            map.put("surcharge", jsonarray.getJSONObject(i).getString("surcharge"));

                            retailerList.add(map);
                        }

                        // A fresh adapter is attached on each successful load; it reads
                        // retailerList directly rather than a copy.
                        adapterList = new ResellerDaybookDetailsActivity.AdapterList();
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else if (no_data != null) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any status other than true (compared ignoring case) shows this fixed toast
                    // instead of a server message.
                    Toast.makeText(getApplicationContext(), "No recharge records exists!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Backed by the activity's retailerList, so getCount is its size.
     */
    class AdapterList extends BaseAdapter {

        LayoutInflater inflater;

        @Override
        public int getCount() {
            return retailerList.size();
        }

        @Override
        public Object getItem(int i) {
            // getView looks rows up by position in retailerList, so getItem and getItemId return
            // fixed values.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a new reseller_accountlist_row for each call instead of reusing
            // convertView.
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reseller_accountlist_row, viewGroup, false);
            final ResellerDaybookDetailsActivity.ViewHolder holder = new ResellerDaybookDetailsActivity.ViewHolder();
            holder.name = (CustomTextView) convertView.findViewById(R.id.name);
            holder.amount = (CustomTextView) convertView.findViewById(R.id.amount);
            holder.comm = (CustomTextView) convertView.findViewById(R.id.comm);
            holder.surcharge = (CustomTextView) convertView.findViewById(R.id.surcharge);

            holder.name.setText(retailerList.get(i).get("name"));
            // The amounts get the rupee sign with no space, unlike the daybook screen.
            holder.amount.setText("\u20B9" + retailerList.get(i).get("amount"));
            holder.comm.setText("\u20B9" + retailerList.get(i).get("comm"));
            holder.surcharge.setText("\u20B9" + retailerList.get(i).get("surcharge"));

            return convertView;

        }
    }

    /**
     * Groups one row's four text views while getView fills them.
     */
    static class ViewHolder {
        public CustomTextView name, amount, comm, surcharge;
        CardView viewpage;

    }


}
