/*
 * Loads the signed-in user's notifications from the server and shows them as tappable cards that
 * open a recharge receipt screen. onCreate reads the user id from the locally stored profile and
 * calls init, which wires the back button and pull-to-refresh and, when the network is up, starts
 * the first fetch. Each fetch runs AllNotificationListAsyncTask, which posts the user id and auth
 * token in the background, then rebuilds the shared rechargeList from the reply on the main thread
 * and attaches a fresh AdapterList. The adapter reads rechargeList directly each time it draws,
 * and every change to the list happens on the main thread.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {
    LinearLayout bck_ly;
    TextView title;
    CoordinatorLayout coordinatorLayout;
    ImageView no_data;
    /**
     * Shared between the fetch task, which fills it, and AdapterList, which reads it for the row
     * count and row text; each entry is one notification, keyed by the names onPostExecute writes.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    NonScrollListView gridView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only when a fetch starts from a pull; onPostExecute reads it before clearing the list.
     */
    private boolean isPullRefresh = false;
    /**
     * Numeric id from the local profile, turned into a string for each request.
     */
    int userid;
    ProfileModel profileDB;
    AdapterList adapterList;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        db = new DBHandler(this);
        // The stored profile supplies the user id that both the first fetch and every pull send.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        // Created before init, because init clears the list and the fetch fills it.
        rechargeList = new ArrayList<HashMap<String, String>>();
        init();
    }

    public void init() {
        title = (TextView) findViewById(R.id.title);
        title.setText("Notifiaction");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) findViewById(R.id.no_data);
        gridView = (NonScrollListView) findViewById(R.id.gridView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Set different colors to animate circular progress view
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first load is not a pull, so the flag starts false, and the list is emptied so init
        // always starts from no rows.
        isPullRefresh = false;
        if (rechargeList.size() > 0)
            rechargeList.clear();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull with no network shows a message and starts no task; either way the
                // spinner is stopped at once below, without waiting for the reply, while the
                // dialog opened by the task's constructor covers the wait.
                if (Utilities.isNetworkAvailable(NotificationActivity.this)) {
                    isPullRefresh = true;
                    String userId = String.valueOf(userid);
                    AllNotificationListAsyncTask rechargeTask = new AllNotificationListAsyncTask(NotificationActivity.this, userId);
                    rechargeTask.execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                refreshLayout.setRefreshing(false);
            }
        });
        // Without network no first fetch runs, and the list stays empty until a pull succeeds.
        if (Utilities.isNetworkAvailable(NotificationActivity.this)) {
            AllNotificationListAsyncTask rechargeTask = new AllNotificationListAsyncTask(NotificationActivity.this, String.valueOf(userid));
            rechargeTask.execute();
        }

    }

    /**
     * Posts the request off the main thread and rebuilds the list and adapter on it; the
     * constructor calls Utilities.showdialog, so the dialog appears as soon as the task is
     * created, before execute.
     */
    private class AllNotificationListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String userid;

        public AllNotificationListAsyncTask(Context context, String userid) {
            this.context = context;
            this.userid = userid;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> paramsList = new HashMap<String, String>();
            // The task's own userid string shadows the activity's int field here, so
            // String.valueOf leaves it unchanged.
            paramsList.put("userid", String.valueOf(userid));
            paramsList.put("auth_token", Auth_token);
            return new JSONParser().makeHttpRequest("https://api.rechargehub.example/ws/dg_notification.php", "POST", paramsList);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e("response", "Recharge History: " + response);
            // The dialog is closed before parsing, so a JSONException later still leaves it
            // closed.
            Utilities.exitdialog(dialog);

            try {
                // The reply must look like {"json_data": {"status": ..., "notification_list":
                // [...]}}; a missing json_data or status, or a body that is not JSON, throws
                // before the list is touched, so the screen keeps its old rows.
                JSONObject jsonObject1 = new JSONObject(response);
                JSONObject JsonObject = jsonObject1.getJSONObject("json_data");
                // A status other than true, in any letter case, changes nothing on screen: the
                // list, adapter and placeholder stay as they were.
                if (JsonObject.getString("status").equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh) {
                        if (rechargeList.size() > 0)
                            rechargeList.clear();
                    }
                    // Each successful reply replaces the whole list, so a pull shows only the
                    // latest server data and never duplicates rows.
                    rechargeList.clear();
                    JSONArray jsonResponse = JsonObject.getJSONArray("notification_list");
                    // With an empty array the list is already cleared, so the notify in the
                    // finally block leaves an existing adapter showing zero rows beside the
                    // placeholder image.
                    if (jsonResponse.length() > 0) {
                        if (jsonResponse != null) {
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                // The first five fields are read with getString, so a notification
                                // missing any of them throws and ends the loop, keeping only the
                                // rows added before it; the four below use optString and become
                                // empty strings when absent.
                                HashMap<String, String> map = new HashMap<>();
                                // Notification fields go under the key names the adapter reads.
                                // For example, "message" is stored as "mobile" and "date" as
                                // "rechargedate". Renaming a key here means renaming it in getView
                                // and the click handler too.
                                map.put("transaction_id", jsonResponse.getJSONObject(i).getString("notification_id"));
                                map.put("Resellertransactionid", jsonResponse.getJSONObject(i).getString("notification_subject"));
                                map.put("mobile", jsonResponse.getJSONObject(i).getString("message"));
                                map.put("amount", jsonResponse.getJSONObject(i).getString("attachment"));
                                map.put("rechargedate", jsonResponse.getJSONObject(i).getString("date"));
                                // The recharge that the notification tells of, for its receipt.
                                map.put("operator", jsonResponse.getJSONObject(i).optString("operator"));
                                map.put("rechargestatus", jsonResponse.getJSONObject(i).optString("rechargestatus"));
                                map.put("profitcharge", jsonResponse.getJSONObject(i).optString("profitcharge"));
                                map.put("totalamount", jsonResponse.getJSONObject(i).optString("totalamount"));

                                rechargeList.add(map);
                            }
                        }
                        // A new adapter is made on each successful non-empty reply; it holds no
                        // data of its own and reads rechargeList, so three notifications give a
                        // getCount of 3.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs after parse failures too, so an existing adapter redraws against whatever
                // rows the list holds at that point.
                if (adapterList != null)
                    adapterList.notifyDataSetChanged();
            }
        }
    }

    /**
     * Groups one row's views for a single getView call; it is not stored on the row, and several
     * of its fields are never filled there.
     */
    static class ViewHolder {
        public CustomTextView phone_number;
        public CustomTextView tran_id;
        public CustomTextView amount;
        public CustomTextView profit;
        public CustomTextView deducamount;
        public CustomTextView date;
        public CustomTextView rechrge;
        public CustomTextView payment_status;
        public CustomTextView live_id;
        ImageView img;
        ImageView imv_arrow;
        RelativeLayout relativeLayout;
        CardView viewpage;
    }

    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            // The row count follows the shared list directly, so it changes as soon as
            // onPostExecute clears or fills the list.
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
            // Each call inflates a fresh row and ignores convertView, so no view state carries
            // over between rows.
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridViews = inflater.inflate(R.layout.notification_row_list, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.phone_number = (CustomTextView) gridViews.findViewById(R.id.phone_number);
            holder.tran_id = (CustomTextView) gridViews.findViewById(R.id.tran_id);
            holder.date = (CustomTextView) gridViews.findViewById(R.id.date);
            holder.rechrge = (CustomTextView) gridViews.findViewById(R.id.rechrge);
            holder.img = (ImageView) gridViews.findViewById(R.id.img);
            holder.imv_arrow = (ImageView) gridViews.findViewById(R.id.imv_arrow);
            holder.amount = (CustomTextView) gridViews.findViewById(R.id.amount);

            holder.relativeLayout = (RelativeLayout) gridViews.findViewById(R.id.relativeLayout);

            // Labels come from the renamed keys: the notification message fills the Mobile line,
            // its id the Tran Id line, the attachment the amount and the operator the recharge
            // line.
            holder.phone_number.setText("Mobile: " + rechargeList.get(position).get("mobile"));
            holder.tran_id.setText("Tran Id: " + rechargeList.get(position).get("transaction_id"));
            holder.amount.setText("₹ " + rechargeList.get(position).get("amount"));
            holder.date.setText(rechargeList.get(position).get("rechargedate"));
            holder.rechrge.setText(rechargeList.get(position).get("operator"));

            holder.viewpage = (CardView) gridViews.findViewById(R.id.viewpage);
            holder.viewpage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The values are read from rechargeList at tap time, so the card opens
                    // whatever entry holds its captured position when it is tapped.
                    Intent i = new Intent(NotificationActivity.this, RechargeDetailsActivity.class);
                    // ICON has no key set by onPostExecute and carries null.
                    i.putExtra("PAMENT_STATUS", rechargeList.get(position).get("rechargestatus"));
                    i.putExtra("MOBILE", rechargeList.get(position).get("mobile"));
                    i.putExtra("AMOUNT", rechargeList.get(position).get("amount"));
                    i.putExtra("PROFIT_CHARGE", rechargeList.get(position).get("profitcharge"));
                    i.putExtra("TOTAL_AMOUNT", rechargeList.get(position).get("totalamount"));
                    i.putExtra("TRAN_ID", rechargeList.get(position).get("transaction_id"));
                    i.putExtra("DATE", rechargeList.get(position).get("rechargedate"));
                    i.putExtra("ICON", rechargeList.get(position).get("icon"));
                    // The status goes out under two extra names, PAMENT_STATUS and
                    // Recharge_status, both taken from rechargestatus.
                    i.putExtra("Recharge_status", rechargeList.get(position).get("rechargestatus"));
                    i.putExtra("Operator", rechargeList.get(position).get("operator"));
                    startActivity(i);

                }

            });


            notifyDataSetChanged();
            return gridViews;
        }
    }

}
