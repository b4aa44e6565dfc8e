/*
 * Shows one tab of recharge plans for the operator and circle given in the fragment arguments, and
 * returns the tapped plan's amount to the host activity as its result. Whenever the fragment
 * resumes with network available, or the user pulls to refresh, PlanListAsyncTask posts the
 * operator code, circle and token to the plan service on a worker thread. Back on the main thread
 * it reads the category array chosen for the operator, fills PlanList and binds a new AdapterList.
 * The adapter renders each plan as a card whose tap finishes the activity. All of this shares
 * fields set in onCreateView and onActivityCreated, which therefore must run before the first
 * fetch.
 */
package com.welbenor.fragment;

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

public class PlanthreeFragment extends BaseFragment {
    /**
     * Read from the OPERATOR and CIRCLE arguments in onCreateView. operator_id picks both the
     * request code and the reply category, and a null OPERATOR fails with a NullPointerException
     * in the task.
     */
    String operator_id,circle_id;
    Context context;
    /**
     * True once a fetch has come from pull-to-refresh; only onActivityCreated sets it back to
     * false.
     */
    private boolean isPullRefresh = false;
    private SwipeRefreshLayout refreshLayout;
    DBHandler db;
    CoordinatorLayout coordinatorLayout;
    ProfileModel profileDB;
    /**
     * User id loaded from the stored profile and passed to each task as a string.
     */
    int userid;
    /**
     * Holds the category array from the last successful reply; each parse replaces it.
     */
    JSONArray studentJsonArray;
    AdapterList adapterList;
    NonScrollListView gridView;
    ImageView no_data;
    /**
     * Backing list for AdapterList, one string map per plan with five keys from the reply. It is
     * null until onActivityCreated creates it.
     */
    private ArrayList<HashMap<String, String>> PlanList;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires non-null arguments. The ids are stored now so that the fetch from onResume,
        // which follows onActivityCreated, can use them.
        this.operator_id=getArguments().getString("OPERATOR");
        this.circle_id=getArguments().getString("CIRCLE");
        return inflater.inflate(R.layout.fragment_plan, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db=new DBHandler(getActivity());
        profileDB=db.getAllData();
        // Calls getUserid directly, so getAllData must return a profile here.
        userid=profileDB.getUserid();

        PlanList=new ArrayList<>();
        studentJsonArray=new JSONArray();
        // Looked up on the activity rather than this fragment's view; it anchors the no-network
        // message.
        coordinatorLayout=(CoordinatorLayout)getActivity().findViewById(R.id.coordinatorLayout);
        no_data=(ImageView)view.findViewById(R.id.no_data);
        gridView=(NonScrollListView)view.findViewById(R.id.gridView);
        refreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        isPullRefresh = false;
        if(PlanList.size()>0)
        {
            PlanList.clear();
        }
        // Fetches only when the network is up, and stops the spinner straight away in every case.
        // The task's progress dialog shows the loading state instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkAvailable(getActivity())) {
                    isPullRefresh = true;
                    new PlanListAsyncTask(getActivity(),String.valueOf(userid)).execute();
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Every resume with network available reloads the plans, so coming back to this tab refreshes
     * it. Without network nothing is shown, unlike on pull-to-refresh.
     */
    public void onResume() {
        super.onResume();
        if (Utilities.isNetworkAvailable(getActivity())) {
            new PlanListAsyncTask(getActivity(),String.valueOf(userid)).execute();
        }
    }

    static class ViewHolder {

        public CustomTextView talktime,validity,discription,amount,comment,date,status,number,input_layout_rupees;

        CardView card_view;

    }
    /**
     * Adapter over PlanList whose count tracks the list size, so notifying it after a clear
     * empties the list view.
     */
    class AdapterList extends BaseAdapter {
        LayoutInflater inflater;


        @Override
        public int getCount() {
            return PlanList.size();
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
            // A fresh row is inflated on every call and convertView is not reused. The holder only
            // collects that row's views.
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.plan_view, parent,
                    false);
            final ViewHolder holder = new ViewHolder();

            holder.talktime=(CustomTextView)row.findViewById(R.id.talktime);
            holder.validity=(CustomTextView)row.findViewById(R.id.validity);
            holder.discription=(CustomTextView)row.findViewById(R.id.discription);
            holder.amount=(CustomTextView)row.findViewById(R.id.amount);

            holder.card_view=(CardView)row.findViewById(R.id.card_view);



            // Display adds a prefix, for example recharge_value 49 becomes "₹: 49". The value
            // returned on tap has no prefix.
            holder.amount.setText("₹: "+PlanList.get(position).get("recharge_value"));
            holder.talktime.setText(PlanList.get(position).get("recharge_talktime"));
            holder.discription.setText(PlanList.get(position).get("recharge_description"));
            holder.validity.setText(PlanList.get(position).get("recharge_validity"));




            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the intent that started the activity, adds PLAN_AMOUNT, and returns
                    // it with code -1, which is Activity.RESULT_OK. Finishing the activity
                    // delivers the amount to the caller's onActivityResult.
                    Intent intent=getActivity().getIntent();
                    intent.putExtra("PLAN_AMOUNT", PlanList.get(position).get("recharge_value"));
                    getActivity().setResult(-1,  intent);
                    getActivity().finish();
                }

            });
            return (row);
        }
    }
    /**
     * A one-shot AsyncTask: the request runs on a worker thread and the list is rebuilt on the
     * main thread. Each fetch creates a new instance because an AsyncTask cannot be executed
     * twice.
     */
    private class PlanListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String userid;

        public PlanListAsyncTask(Context context,String userid) {
            this.context = context;
            this.userid = userid;
            // Shown in the constructor on the caller's thread, so the dialog is visible before
            // execute begins. It is closed in onPostExecute.
            Utilities.showdialog(dialog);
        }

        /**
         * Builds the POST fields on the worker thread. Only operatorcode varies: for example, "3"
         * is sent as "119" and "2" as "8". Any id without a branch, such as "1", is passed through
         * unchanged.
         */
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            // Translate the app's operator id into the plan service's operator code
            if (operator_id.equalsIgnoreCase("14")) {
                params.put("userid", "10181");
                params.put("operatorcode", "123");
                params.put("circle", circle_id);
                params.put("auth_token", auth_token);
            }
            else if (operator_id.equalsIgnoreCase("4")) {
                params.put("userid", "10181");
                params.put("operatorcode", "3");
                params.put("circle", circle_id);
                params.put("auth_token", auth_token);
            }
            else if (operator_id.equalsIgnoreCase("5")) {
                params.put("userid", "10181");
                params.put("operatorcode", "2");
                params.put("circle", circle_id);
                params.put("auth_token", auth_token);
            }
            else if (operator_id.equalsIgnoreCase("6")) {
                params.put("userid", "10181");
                params.put("operatorcode", "5");
                params.put("circle", circle_id);
                params.put("auth_token", auth_token);
            }
            else if (operator_id.equalsIgnoreCase("2")) {
                params.put("userid", "10181");
                params.put("operatorcode", "8");
                params.put("circle", circle_id);
                params.put("auth_token", auth_token);
            }
            else if (operator_id.equalsIgnoreCase("3")) {
                params.put("userid", "10181");
                params.put("operatorcode", "119");
                params.put("circle", circle_id);
                params.put("auth_token", auth_token);
            }

            else {
                params.put("userid", "10181");
                params.put("operatorcode", operator_id);
                params.put("circle", circle_id);
                params.put("auth_token", auth_token);
            }

            // Blocking network call; it is allowed here because doInBackground runs off the main
            // thread. The raw body becomes onPostExecute's argument.
            String json = new JSONParser().makeHttpRequest("https://api.recharge-service.example/app/bp_plan.php", "POST", params);
            return json;
        }

        /**
         * Runs on the main thread. The dialog is closed before parsing so that it disappears even
         * when the reply cannot be read.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utilities.exitdialog(dialog);
            try
            {
                // A malformed body or a missing key throws JSONException, which is only logged;
                // a malformed body keeps the previous list, a missing key leaves it empty.
                JSONObject reader = new JSONObject(result);
                // Expected layout: json_data carries status and plan_list, and plan_list maps
                // category names to arrays of plans.
                JSONObject json_data = reader.getJSONObject("json_data");
                String status= json_data.getString("status");

                // Case-insensitive, so "TRUE" and "true" both pass. Any other status leaves the
                // list and views untouched.
                if (status.equalsIgnoreCase("TRUE")) {
                    if(isPullRefresh&& PlanList.size()>0) {
                        PlanList.clear();
                    }

                    // Emptying the list first means each reply replaces the plans instead of
                    // adding to those from earlier resumes.
                    PlanList.clear();
                    JSONObject transaction_list=json_data.getJSONObject("plan_list");
                    // Plan category shown on this tab depends on the operator
                    if (operator_id.equalsIgnoreCase("14")) {
                        studentJsonArray = transaction_list.getJSONArray("For Jio Phone Customers Only");
                    }
                    else if (operator_id.equalsIgnoreCase("5")) {
                        studentJsonArray = transaction_list.getJSONArray("Special Recharge");
                    }
                    else if (operator_id.equalsIgnoreCase("4")) {
                        studentJsonArray = transaction_list.getJSONArray("Unlimited");
                    }
                    else if (operator_id.equalsIgnoreCase("2")) {
                        // Operators "2" and "3" read the same category, though their requests send
                        // different codes, "8" and "119".
                        studentJsonArray = transaction_list.getJSONArray("3G Data");
                    }
                    else if (operator_id.equalsIgnoreCase("3")) {
                        studentJsonArray = transaction_list.getJSONArray("3G Data");
                    }
                    else if (operator_id.equalsIgnoreCase("1")) {
                        // Operator "1" is sent unchanged as code "1" and read back from this
                        // category.
                        studentJsonArray = transaction_list.getJSONArray("Unlimited Packs");
                    }
                    else {
                        studentJsonArray = transaction_list.getJSONArray("");
                    }

                    if(studentJsonArray.length()>0&&studentJsonArray!=null) {
                        // Each plan object must have all five keys; getString throws JSONException
                        // for a missing one.
                        for (int i = 0; i <studentJsonArray.length(); i++) {
                            HashMap<String, String> maplist = new HashMap<String, String>();
                            maplist.put("recharge_value", studentJsonArray.getJSONObject(i).getString("recharge_value"));
                            maplist.put("recharge_talktime", studentJsonArray.getJSONObject(i).getString("recharge_talktime"));
                            maplist.put("recharge_validity", studentJsonArray.getJSONObject(i).getString("recharge_validity"));
                            maplist.put("recharge_description", studentJsonArray.getJSONObject(i).getString("recharge_description"));
                            maplist.put("last_updated_dt", studentJsonArray.getJSONObject(i).getString("last_updated_dt"));
                            PlanList.add(maplist);
                        }
                        // Every non-empty reply gets a new adapter bound to the list view, and the
                        // no-data image is hidden.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    }
                    else {
                        // An empty category shows the no-data image. Notifying an existing adapter
                        // clears the rows dropped by the clear above.
                        no_data.setVisibility(View.VISIBLE);
                        if (adapterList != null) {
                            adapterList.notifyDataSetChanged();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Keeps the list view in step with PlanList when parsing stops after the list was
                // cleared.
                if (adapterList != null) {
                    adapterList.notifyDataSetChanged();
                }
            }
        }
    }

}
