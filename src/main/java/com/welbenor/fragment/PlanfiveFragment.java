/*
 * Fetches one group of recharge plans, chosen by operator, for the operator and circle passed in
 * the arguments, and returns the picked plan's amount to the caller. Arguments are read in
 * onCreateView; onActivityCreated binds views, reads the stored profile and hooks up
 * swipe-to-refresh. onResume and each swipe start a PlanListAsyncTask. The task posts the request
 * in the background, then fills PlanList on the UI thread and hands it to AdapterList. A tap on a
 * card sets PLAN_AMOUNT on the result and closes the activity.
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

public class PlanfiveFragment extends BaseFragment {
    NonScrollListView gridView;
    ImageView no_data;
    AdapterList adapterList;
    CoordinatorLayout coordinatorLayout;
    /**
     * Replaced by the plan array of each reply that parses.
     */
    JSONArray studentJsonArray;
    /**
     * Shared between the task, which fills it in onPostExecute, and AdapterList, which reads it by
     * position; both run on the UI thread.
     */
    private ArrayList<HashMap<String, String>> PlanList;
    Context context;
    DBHandler db;
    int userid;
    ProfileModel profileDB;
    String operator_id,circle_id;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set once a swipe starts a load and kept afterwards; onActivityCreated is the only place that
     * clears it.
     */
    private boolean isPullRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both keys must be present in the arguments; a null operator_id makes the comparisons in
        // doInBackground throw.
        operator_id = getArguments().getString("OPERATOR");
        circle_id = getArguments().getString("CIRCLE");

        return inflater.inflate(R.layout.fragment_plan, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Available here since onCreateView already returned the fragment_plan view.
        final View rootView = getView();

        db = new DBHandler(getActivity());
        // A profile must exist, because its user id is read without a null check.
        profileDB = db.getAllData();

        userid = profileDB.getUserid();

        PlanList = new ArrayList<HashMap<String, String>>();
        studentJsonArray = new JSONArray();

        // Taken from the host activity's layout; the offline message is shown against it.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) rootView.findViewById(R.id.no_data);
        gridView = (NonScrollListView) rootView.findViewById(R.id.gridView);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        isPullRefresh = false;
        if (PlanList.size() > 0)
            PlanList.clear();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    // A new task per swipe; because each reply clears PlanList before adding, the
                    // last reply to arrive wins.
                    new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // Stops the spinner immediately after launching the task; progress is shown by the
                // task's dialog.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs after onActivityCreated, it performs the first load and repeats it on
        // every resume; when offline it silently skips.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
        }
    }

    private class PlanListAsyncTask extends AsyncTask<String, Void, String> {
        String userid;
        Context context;

        public PlanListAsyncTask(Context context, String userid) {
            this.context = context;
            this.userid = userid;
            // Created on the UI thread, so the inherited dialog appears before the background work
            // and is closed in onPostExecute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> map = new HashMap<String, String>();
            // Maps the operator id to the operatorcode sent: "14" sends "123" and "6" sends "5",
            // and an id outside these branches goes out as it is. userid, circle and auth_token
            // are the same in every branch.
            if (operator_id.equalsIgnoreCase("14")) {
                map.put("userid", "10181");
                map.put("operatorcode", "123");
                map.put("circle", circle_id);
                map.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("4")) {
                map.put("userid", "10181");
                map.put("operatorcode", "3");
                map.put("circle", circle_id);
                map.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("5")) {
                map.put("userid", "10181");
                map.put("operatorcode", "2");
                map.put("circle", circle_id);
                map.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("6")) {
                map.put("userid", "10181");
                map.put("operatorcode", "5");
                map.put("circle", circle_id);
                map.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("2")) {
                map.put("userid", "10181");
                map.put("operatorcode", "8");
                map.put("circle", circle_id);
                map.put("auth_token", auth_token);
            } else {
                map.put("userid", "10181");
                map.put("operatorcode", operator_id);
                map.put("circle", circle_id);
                map.put("auth_token", auth_token);
            }
            // Background call; its return value is passed to onPostExecute.
            return jsonParser.makeHttpRequest("https://www.recharge-service.example/mobileapp/bp_plan.php", "POST", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closed first so a JSONException below cannot leave the dialog showing.
            Utilities.exitdialog(dialog);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                JSONObject jsonObject = json.getJSONObject("json_data");
                String status = jsonObject.getString("status");
                // For any other status the screen keeps whatever it showed before.
                if (status.equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh && PlanList.size() > 0) {
                        PlanList.clear();
                    }
                    PlanList.clear();
                    JSONObject jsonObject1 = jsonObject.getJSONObject("plan_list");
                    // Operator 4 reads the "SMS" group and operator 1 the "ISD Pack" group; all
                    // others ask for key "", and when that key is absent getJSONArray throws and
                    // the list is left empty.
                    if (operator_id.equalsIgnoreCase("4")) {
                        studentJsonArray = jsonObject1.getJSONArray("SMS");
                    } else if (operator_id.equalsIgnoreCase("1")) {
                        studentJsonArray = jsonObject1.getJSONArray("ISD Pack");
                    } else {
                        studentJsonArray = jsonObject1.getJSONArray("");
                    }
                    // With no plans the no_data image becomes visible and the adapter is not
                    // rebuilt.
                    if ((studentJsonArray.length() > 0) && (studentJsonArray != null)) {
                        for (int i = 0; i < studentJsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // All five fields are required on every plan; a missing one throws,
                            // skips the remaining plans and leaves PlanList partly filled, which
                            // the catch then refreshes.
                            map.put("recharge_value", studentJsonArray.getJSONObject(i).getString("recharge_value"));
                            map.put("recharge_talktime", studentJsonArray.getJSONObject(i).getString("recharge_talktime"));
                            map.put("recharge_validity", studentJsonArray.getJSONObject(i).getString("recharge_validity"));
                            map.put("recharge_description", studentJsonArray.getJSONObject(i).getString("recharge_description"));
                            map.put("last_updated_dt", studentJsonArray.getJSONObject(i).getString("last_updated_dt"));
                            PlanList.add(map);
                        }
                        // Each successful load installs a new adapter that draws straight from
                        // PlanList.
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
                // Before any load has succeeded there is no adapter, so nothing is refreshed.
                if (adapterList != null) {
                    adapterList.notifyDataSetChanged();
                }
            }
        }
    }

    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            // Counts PlanList directly, so changes show after notifyDataSetChanged.
            return PlanList.size();
        }

        @Override
        public Object getItem(int position) {
            // The list relies on position into PlanList rather than getItem or item ids.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new plan_view row instead of reusing convertView.
            convertView = inflater.inflate(R.layout.plan_view, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.talktime = (CustomTextView) convertView.findViewById(R.id.talktime);
            holder.validity = (CustomTextView) convertView.findViewById(R.id.validity);
            holder.discription = (CustomTextView) convertView.findViewById(R.id.discription);
            holder.amount = (CustomTextView) convertView.findViewById(R.id.amount);
            holder.card_view = (CardView) convertView.findViewById(R.id.card_view);
            // Prefixes the value with a rupee sign, e.g. "49" becomes "₹: 49".
            holder.amount.setText("\u20B9: " + PlanList.get(position).get("recharge_value"));
            holder.talktime.setText(PlanList.get(position).get("recharge_talktime"));
            holder.discription.setText(PlanList.get(position).get("recharge_description"));
            holder.validity.setText(PlanList.get(position).get("recharge_validity"));
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity's own launching intent carries the result back, keeping its
                    // extras and adding PLAN_AMOUNT.
                    Intent intent = getActivity().getIntent();
                    // The captured position ties each card's click to its own plan.
                    intent.putExtra("PLAN_AMOUNT",PlanList.get(position).get("recharge_value"));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
            return convertView;
        }

        class ViewHolder {
            public CustomTextView number, comment,date;
            public CustomTextView validity, discription, talktime, amount, input_layout_rupees, status;
            CardView card_view;

        }
    }
}
