/*
 * Lists plans fetched from a server for an operator and circle passed in the fragment arguments,
 * and returns the chosen plan's amount to the hosting activity. onActivityCreated reads the user
 * id and binds the list and swipe layout. Both onResume and pull-to-refresh start
 * PlanListAsyncTask. The task maps the operator id to a request code and posts it. On a true
 * status it rebuilds PlanList from the returned array and attaches a new AdapterList, which
 * renders rows from PlanList by position.
 */
package com.welbenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;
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

public class DthPlanFragment extends BaseFragment {
    /**
     * Written only by the task's onPostExecute and read by AdapterList. Each entry maps the five
     * plan field names to the strings the server returned.
     */
    private ArrayList<HashMap<String, String>> PlanList;
    CoordinatorLayout coordinatorLayout;
    DBHandler db;
    ProfileModel profileDB;
    NonScrollListView gridView;
    AdapterList adapterList;
    ImageView no_data;
    int userid;
    Context context;
    String operator_id,circle_id;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set to true once a swipe starts a load. Nothing in this class sets it back to false
     * afterwards.
     */
    private boolean isPullRefresh = false;
    JSONArray studentJsonArray;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs an arguments bundle with OPERATOR set. A missing bundle or a missing
        // operator id makes this read, or the later equalsIgnoreCase calls, throw.
        operator_id = getArguments().getString("OPERATOR");
        circle_id = getArguments().getString("CIRCLE");
        return inflater.inflate(R.layout.fragment_plan, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        // A new list is created each time the activity is created, so rows from an earlier view
        // are not carried over.
        PlanList= new ArrayList<>();
        studentJsonArray = new JSONArray();
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        no_data = view.findViewById(R.id.no_data);
        gridView = view.findViewById(R.id.gridView);
        refreshLayout = view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        isPullRefresh =false;
        if(PlanList.size()>0){
            PlanList.clear();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe without a network shows a message and loads nothing, so the current rows
                // stay on screen.
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh =true;
                    new PlanListAsyncTask(getActivity(),String.valueOf(userid)).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // The swipe spinner stops right away, and the task's progress dialog shows loading
                // instead.
                refreshLayout.setRefreshing(false);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        if (Utilities.isNetworkAvailable(getActivity())) {
            new PlanListAsyncTask(getActivity(),String.valueOf(userid)).execute();
        }
    }

    /**
     * Holds the views of one row. getView creates a new holder on every call and fills only the
     * talktime, validity, description, amount and card fields.
     */
    static class ViewHolder {
        public com.welbenor.customWidgets.CustomTextView date,input_layout_rupees,amount,talktime,validity,discription;
        CardView card_view;
        public CustomTextView status,number,comment;
    }
    /**
     * Reads PlanList directly, so the row count always equals the list size at the time the list
     * asks for it.
     */
    class AdapterList extends BaseAdapter{
        LayoutInflater inflater;
        @Override

        public int getCount() {
            return PlanList.size();
        }
        @Override
        public Object getItem(int position) {
            // Rows are built from PlanList by position in getView, so neither getItem nor
            // getItemId is used to find data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView.
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View rowView = inflater.inflate(R.layout.plan_view, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.talktime = rowView.findViewById(R.id.talktime);
            holder.validity = rowView.findViewById(R.id.validity);
            holder.discription = rowView.findViewById(R.id.discription);
            holder.amount = rowView.findViewById(R.id.amount);
            holder.card_view = rowView.findViewById(R.id.card_view);
            holder.amount.setText("₹: " + PlanList.get(position).get("recharge_value"));
            holder.talktime.setText( PlanList.get(position).get("recharge_talktime"));
            holder.discription.setText( PlanList.get(position).get("recharge_description"));
            holder.validity.setText(PlanList.get(position).get("recharge_validity"));
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result reuses the intent that started the activity, so its existing
                    // extras come back along with PLAN_AMOUNT.
                    Intent returnIntent = getActivity().getIntent();
                    returnIntent.putExtra("PLAN_AMOUNT",PlanList.get(position).get("recharge_value"));
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            });
            return rowView;
        }
    }
    private class PlanListAsyncTask extends AsyncTask<String, Void, String> {

        Context context;
        String userid;
        public PlanListAsyncTask(Context context, String userid) {
            this.context = context;
            this.userid=userid;
            // The progress dialog opens when the task is created, before execute is called.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            // Operator ids 8 through 13 are each sent as a different operator code, and any other
            // id is sent unchanged. For example, "10" sends "16" and "5" sends "5". Every branch
            // sends the same userid, circle and auth_token values.
            if (operator_id.equalsIgnoreCase("8")){
                hashMap.put("userid", "10181");
                hashMap.put("operatorcode", "17");
                hashMap.put("circle", circle_id);
                hashMap.put("auth_token", auth_token);
            }else if (operator_id.equalsIgnoreCase("9")){
                hashMap.put("userid", "10181");
                hashMap.put("operatorcode", "12");
                hashMap.put("circle", circle_id);
                hashMap.put("auth_token", auth_token);
            }else if (operator_id.equalsIgnoreCase("10")){
                hashMap.put("userid", "10181");
                hashMap.put("operatorcode", "16");
                hashMap.put("circle", circle_id);
                hashMap.put("auth_token", auth_token);
            }else if (operator_id.equalsIgnoreCase("11")){
                hashMap.put("userid", "10181");
                hashMap.put("operatorcode", "14");
                hashMap.put("circle", circle_id);
                hashMap.put("auth_token", auth_token);
            }else if (operator_id.equalsIgnoreCase("12")){
                hashMap.put("userid", "10181");
                hashMap.put("operatorcode", "13");
                hashMap.put("circle", circle_id);
                hashMap.put("auth_token", auth_token);
            }else if (operator_id.equalsIgnoreCase("13")){
                hashMap.put("userid", "10181");
                hashMap.put("operatorcode", "15");
                hashMap.put("circle", circle_id);
                hashMap.put("auth_token", auth_token);
            }else {
                hashMap.put("userid", "10181");
                hashMap.put("operatorcode", operator_id);
                hashMap.put("circle", circle_id);
                hashMap.put("auth_token", auth_token);
            }
            return new JSONParser().makeHttpRequest("https://plans.example/mobileapp/bp_plan.php", "POST", hashMap);
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The dialog closes before parsing, so it also closes when parsing throws.
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObject1 = jsonObject.getJSONObject("json_data");
                // getString throws JSONException when status is missing, which is handled by the
                // catch below. Any status other than TRUE, ignoring case, leaves the list and
                // adapter unchanged and shows no message.
                String status = jsonObject1.getString("status");
                if (status.equalsIgnoreCase("TRUE")) {
                    if(isPullRefresh){
                        if(PlanList.size()>0){
                            PlanList.clear();
                        }
                    }
                    // The list is always emptied before it is refilled. The old adapter is
                    // notified at once, so the list view drops stale rows while the response is
                    // parsed.
                    PlanList.clear();
                    if (adapterList != null) {
                        adapterList.notifyDataSetChanged();
                    }
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("plan_list");
                    // The array key includes a space and must match the server response exactly.
                    studentJsonArray = jsonObject2.getJSONArray("DTH Plans");
                    if (studentJsonArray.length() > 0 && studentJsonArray != null) {
                        for (int i = 0; i < studentJsonArray.length(); i++) {
                            HashMap<String, String> datamap = new HashMap<>();
                            // getString throws if a plan lacks any of the five keys. The loop then
                            // stops, the rows added so far stay in PlanList, and the catch
                            // notifies the old adapter if there is one.
                            datamap.put("recharge_value",studentJsonArray.getJSONObject(i).getString("recharge_value"));
                            datamap.put("recharge_talktime",studentJsonArray.getJSONObject(i).getString("recharge_talktime"));
                            datamap.put("recharge_validity",studentJsonArray.getJSONObject(i).getString("recharge_validity"));
                            datamap.put("recharge_description",studentJsonArray.getJSONObject(i).getString("recharge_description"));
                            datamap.put("last_updated_dt",studentJsonArray.getJSONObject(i).getString("last_updated_dt"));
                            PlanList.add(datamap);
                        }
                        // Each successful, non-empty load attaches a new adapter over the shared
                        // list.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    }else {
                        // An empty array leaves PlanList empty after the clear above and shows the
                        // no-data image.
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException ex) {
                if (adapterList != null) {
                    adapterList.notifyDataSetChanged();
                }
                ex.printStackTrace();
            }
        }
    }
}
