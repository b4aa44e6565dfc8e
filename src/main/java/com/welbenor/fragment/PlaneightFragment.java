/*
 * Loads recharge plans for the operator and circle given in the fragment's arguments and lets the
 * user pick one. onCreateView reads the two arguments, and onActivityCreated looks up the stored
 * profile, binds views and installs the swipe-refresh listener. A PlanListAsyncTask is started
 * from onResume or a swipe. It posts the request on a background thread, then on the UI thread
 * turns the reply's plan array into PlanList, which AdapterList draws as cards. Tapping a card
 * sends its recharge value back to the host activity as PLAN_AMOUNT and finishes it.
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

public class PlaneightFragment extends BaseFragment {
    NonScrollListView gridView;
    ImageView no_data;
    AdapterList adapterList;
    CoordinatorLayout coordinatorLayout;
    /**
     * Holds the plan array taken from the latest reply; each successful parse replaces it.
     */
    JSONArray studentJsonArray;
    /**
     * One map per plan with five string fields. AdapterList reads entries by row position, so the
     * list is changed only on the UI thread, as onPostExecute does.
     */
    private ArrayList<HashMap<String, String>> PlanList;
    Context context;
    DBHandler db;
    int userid;
    ProfileModel profileDB;
    String operator_id,circle_id;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Becomes true after the first swipe that starts a task and stays true for later loads; only
     * onActivityCreated sets it back to false.
     */
    private boolean isPullRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The creator must put both OPERATOR and CIRCLE in the arguments; operator_id is compared
        // later with no null check, so a missing OPERATOR fails in doInBackground.
        operator_id = getArguments().getString("OPERATOR");
        circle_id = getArguments().getString("CIRCLE");

        return inflater.inflate(R.layout.fragment_plan, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Non-null here because onCreateView has already returned the inflated fragment_plan
        // layout.
        final View rootView = getView();

        db = new DBHandler(getActivity());
        // getAllData must return a profile, since getUserid is called on it directly.
        profileDB = db.getAllData();

        userid = profileDB.getUserid();

        PlanList = new ArrayList<HashMap<String, String>>();
        studentJsonArray = new JSONArray();
        // Looked up in the activity rather than the fragment layout, so the host must supply this
        // id; it anchors the offline message.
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
                if (Utilities.isNetworkAvailable(getActivity())) 
                {
                    isPullRefresh = true;
                    // Every swipe starts a new task, and each reply clears and refills PlanList,
                    // so when two tasks overlap the later reply decides what is shown.
                    new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
                } 
                else
                {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                // Runs right after the task is started, so the swipe spinner stops at once and the
                // task's dialog shows the loading state instead.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onActivityCreated, so the first load happens here and plans reload on
        // every return to the fragment; offline, no message is shown, unlike the swipe path.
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
            // The constructor runs on the thread that creates the task, here the UI thread, so the
            // inherited dialog is up before doInBackground starts; onPostExecute dismisses it.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            HashMap<String, String> map = new HashMap<String, String>();
            // Translates the incoming operator id into the code sent as operatorcode: "4" sends
            // "3" and "2" sends "8", while an id with no branch, such as "9", is sent unchanged.
            // Every branch sends the same userid, circle and auth_token.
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
            // Runs off the UI thread; the string it returns reaches onPostExecute as result.
            return jsonParser.makeHttpRequest("https://www.recharge-service.example/mobileapp/bp_plan.php", "POST", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog closes even when the JSON below throws.
            Utilities.exitdialog(dialog);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                JSONObject jsonObject = json.getJSONObject("json_data");
                String status = jsonObject.getString("status");
                // Any status other than TRUE, in any letter case, leaves the list and views as
                // they were.
                if (status.equalsIgnoreCase("TRUE")) {
                    if (isPullRefresh && PlanList.size() > 0) {
                        PlanList.clear();
                    }
                    PlanList.clear();
                    JSONObject jsonObject1 = jsonObject.getJSONObject("plan_list");
                    // Operator 4 reads the "First Recharge" group of plan_list; every other
                    // operator asks for the key "", and when that key is absent getJSONArray
                    // throws and the catch below shows the cleared list.
                    if (operator_id.equalsIgnoreCase("4")) {
                        studentJsonArray = jsonObject1.getJSONArray("First Recharge");
                    } else
                    {
                        studentJsonArray = jsonObject1.getJSONArray("");
                    }
                    // An empty group shows the no_data image and builds no adapter.
                    if ((studentJsonArray.length() > 0) && (studentJsonArray != null))
                    {
                        for (int i = 0; i < studentJsonArray.length(); i++)
                        {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Each plan must carry all five fields; one missing field throws and
                            // drops the rest of the response, leaving the list partly filled; the
                            // catch below refreshes the adapter with it.
                            map.put("recharge_value", studentJsonArray.getJSONObject(i).getString("recharge_value"));
                            map.put("recharge_talktime", studentJsonArray.getJSONObject(i).getString("recharge_talktime"));
                            map.put("recharge_validity", studentJsonArray.getJSONObject(i).getString("recharge_validity"));
                            map.put("recharge_description", studentJsonArray.getJSONObject(i).getString("recharge_description"));
                            map.put("last_updated_dt", studentJsonArray.getJSONObject(i).getString("last_updated_dt"));
                            PlanList.add(map);
                        }
                        // A fresh adapter for each successful load; it holds no data of its own
                        // and reads PlanList directly.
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
                // adapterList stays null until a load succeeds, so a parse failure before then
                // changes nothing on screen.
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
            // Read live from the shared list, so the row count follows PlanList once
            // notifyDataSetChanged is called.
            return PlanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up through getItem or getItemId; getView and the click handler
            // index PlanList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so the holder is
            // never cached on a view.
            convertView = inflater.inflate(R.layout.plan_view, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.talktime = (CustomTextView) convertView.findViewById(R.id.talktime);
            holder.validity = (CustomTextView) convertView.findViewById(R.id.validity);
            holder.discription = (CustomTextView) convertView.findViewById(R.id.discription);
            holder.amount = (CustomTextView) convertView.findViewById(R.id.amount);
            holder.card_view = (CardView) convertView.findViewById(R.id.card_view);
            // The amount gets a rupee-sign prefix, so a recharge_value of "199" shows as "₹: 199".
            holder.amount.setText("\u20B9: " + PlanList.get(position).get("recharge_value"));
            holder.talktime.setText(PlanList.get(position).get("recharge_talktime"));
            holder.discription.setText(PlanList.get(position).get("recharge_description"));
            holder.validity.setText(PlanList.get(position).get("recharge_validity"));
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent that launched the activity is reused as the result, so its
                    // original extras go back along with PLAN_AMOUNT.
                    Intent intent = getActivity().getIntent();
                    // position is captured per row, so each card returns its own plan's value.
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
