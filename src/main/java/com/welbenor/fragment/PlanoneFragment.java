/*
 * Fetches recharge plans for one operator and circle from a remote plan service, lists them as
 * cards, and hands the amount of a tapped plan back to the hosting activity as its result. The
 * operator and circle come from the fragment arguments in onCreateView, and the user record is
 * loaded from DBHandler in onActivityCreated. After that, onResume or a pull to refresh starts a
 * PlanListAsyncTask. The task posts the request off the main thread, then parses the reply on the
 * main thread into PlanList, which AdapterList reads for every row. PlanList, studentJsonArray and
 * isPullRefresh are fragment fields shared by the task and the adapter.
 */
package com.welbenor.fragment;

import android.app.Activity;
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

public class PlanoneFragment extends BaseFragment {
    CoordinatorLayout coordinatorLayout;
    NonScrollListView gridView;
    AdapterList adapterList;
    /**
     * Rows shown by AdapterList, one map per plan with the keys recharge_value, recharge_talktime,
     * recharge_validity, recharge_description and last_updated_dt. Only onPostExecute fills it, on
     * the main thread, and last_updated_dt is kept but never displayed.
     */
    private ArrayList<HashMap<String, String>> PlanList;
    /**
     * Set to true when a pull to refresh starts a fetch, and reset to false only in
     * onActivityCreated.
     */
    private boolean isPullRefresh = false;
    ImageView no_data;
    String operator_id, circle_id;
    Context context;
    int userid;
    DBHandler db;
    ProfileModel profileDB;
    JSONArray studentJsonArray;

    private SwipeRefreshLayout refreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whoever creates the fragment must supply both arguments. operator_id must be non-null by
        // the time doInBackground and onPostExecute call equalsIgnoreCase on it.
        operator_id = getArguments().getString("OPERATOR");
        circle_id = getArguments().getString("CIRCLE");


        return inflater.inflate(R.layout.fragment_plan, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view;
        view = getView();
        // Runs after onCreateView, so operator_id and circle_id are already set here; userid is
        // taken from the ProfileModel that getAllData returns.
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        PlanList = new ArrayList<>();
        studentJsonArray = new JSONArray();
        // Looked up in the hosting activity's layout, not in this fragment's view, and used only
        // as the anchor for the offline message.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) view.findViewById(R.id.no_data);
        gridView = (NonScrollListView) view.findViewById(R.id.gridView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        isPullRefresh = false;
        if (PlanList.size() > 0) {
            PlanList.clear();
        }
        // A pull to refresh starts a new fetch only when the network is available. The swipe
        // spinner is stopped at once in both cases, so during a fetch only the progress dialog
        // opened by the task constructor shows activity.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isNetworkAvalable = Utilities.isNetworkAvailable(getActivity());
                if (isNetworkAvalable) {
                    isPullRefresh = true;
                    new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();

                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * onResume runs after onActivityCreated, so userid and the views exist before the first task
     * starts. A fetch starts on every resume while online; offline, nothing is fetched and no
     * message appears, so the list keeps whatever it last held.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isNetworkAvalable = Utilities.isNetworkAvailable(getActivity());
        if (isNetworkAvalable) {
            new PlanListAsyncTask(getActivity(), String.valueOf(userid)).execute();
        }
    }

    /**
     * Reads rows straight from PlanList by position. getItem and getItemId return null and 0, so
     * the ListView gets no item objects or ids from it.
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
        public View getView(final int i, View view, ViewGroup parent) {
            // Each call inflates a new plan_view row and ignores the passed-in view, so the
            // ViewHolder is only a local grouping of the widgets looked up below.
            inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.plan_view, parent, false);
            final ViewHolder viewholder = new ViewHolder();
            viewholder.talktime = (CustomTextView) view.findViewById(R.id.talktime);
            viewholder.validity = (CustomTextView) view.findViewById(R.id.validity);
            viewholder.discription = (CustomTextView) view.findViewById(R.id.discription);
            viewholder.amount = (CustomTextView) view.findViewById(R.id.amount);
            viewholder.card_view=(CardView)view.findViewById(R.id.card_view);
            // The amount gets a rupee-sign prefix; for example, a recharge_value of "199" is shown
            // as "₹: 199".
            viewholder.amount.setText("\u20B9: " +PlanList.get(i).get("recharge_value"));
            viewholder.talktime.setText(PlanList.get(i).get("recharge_talktime") );
            viewholder.discription.setText(PlanList.get(i).get("recharge_description") );
            viewholder.validity.setText( PlanList.get(i).get("recharge_validity"));

            // Return the chosen plan amount to the calling activity
            viewholder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity's own launching Intent is reused as the result, so any extras
                    // it already carries go back along with PLAN_AMOUNT. The value sent is the raw
                    // recharge_value string, not the prefixed text shown on the card.
                    Intent intent=getActivity().getIntent();
                    intent.putExtra("PLAN_AMOUNT",PlanList.get(i).get("recharge_value"));
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            });
            return view;
        }
    }

    /**
     * getView assigns only validity, discription, amount, talktime and card_view.
     */
    static class ViewHolder {
        public CustomTextView validity, discription, amount, talktime, input_layout_rupees, date, comment, status, number;
        ImageView img;
        LinearLayout  back_status;
        CardView card_view;
        ImageView imv_arrow,download_pdf;
    }

    /**
     * Both callers build this task on the main thread. Its constructor opens the inherited
     * progress dialog, and onPostExecute closes that dialog before it parses the reply.
     */
    private class PlanListAsyncTask extends AsyncTask<String, Void, String> {
        Context context;

        String userid;

        public PlanListAsyncTask(Context context, String userid) {
            this.context = context;
            this.userid = userid;
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            // Map the app's operator id to the plan service's operator code
            HashMap<String, String> arraylist = new HashMap<>();
            // Every branch sends the same four keys, and only operatorcode differs. For example,
            // operator_id "5" sends operatorcode "2", while an id with no branch of its own, such
            // as "1", is sent unchanged as "1".
            if (operator_id.equalsIgnoreCase("14")) {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "123");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("4")) {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "3");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("5")) {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "2");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("6")) {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "5");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("2")) {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "8");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            } else if (operator_id.equalsIgnoreCase("3")) {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", "119");
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            } else {
                arraylist.put("userid", "10181");
                arraylist.put("operatorcode", operator_id);
                arraylist.put("circle", circle_id);
                arraylist.put("auth_token", auth_token);
            }

            // makeHttpRequest runs here on the background thread, and the string it returns goes
            // to onPostExecute unchanged.
            JSONParser parser = new JSONParser();


            String json = parser.makeHttpRequest("https://api.rechargeplans.example/app/bp_plan.php", "POST", arraylist);
             return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The raw reply is logged at error level under the tag "response" before any parsing.
            Log.e("response", "Recharge History: " +result);
            Utilities.exitdialog(dialog);
            try {

                // A reply is used only if it has the shape json_data.status equal to "TRUE" (any
                // case) and json_data.plan_list. Any other shape throws JSONException, which is
                // only logged; a list already cleared below is then shown empty.
                JSONObject object = new JSONObject(result);
                JSONObject object1 = object.getJSONObject("json_data");
                String s1 = object1.getString("status");
                // With any other status, PlanList, the adapter and no_data are all left as they
                // were.
                if (s1.equalsIgnoreCase("TRUE")) {

                    if (isPullRefresh) {
                        if (PlanList.size() > 0) {
                            PlanList.clear();
                        }
                    }
                    // The list is cleared on every accepted reply, whether or not it came from a
                    // pull to refresh, so plans never pile up across fetches.
                    PlanList.clear();
                    JSONObject object2 = object1.getJSONObject("plan_list");
                    // Each operator's plans come from a different category key inside plan_list,
                    // e.g. "TALKTIME" for "14" and "Top up" for both "2" and "3". If the key is
                    // absent, a JSONException leaves the list empty.
                    if (operator_id.equalsIgnoreCase("14")) {
                        studentJsonArray = object2.getJSONArray("TALKTIME");
                    } else if (operator_id.equalsIgnoreCase("5")) {
                        studentJsonArray = object2.getJSONArray("Top-up");
                    } else if (operator_id.equalsIgnoreCase("4")) {
                        studentJsonArray = object2.getJSONArray("Internet");
                    } else if (operator_id.equalsIgnoreCase("2")) {
                        studentJsonArray = object2.getJSONArray("Top up");
                    } else if (operator_id.equalsIgnoreCase("3")) {
                        studentJsonArray = object2.getJSONArray("Top up");
                    } else if (operator_id.equalsIgnoreCase("1")) {
                        // Pairs with the request side: operator "1" is sent unchanged as its own
                        // code, and its plans are read from "Smart Recharge".
                        studentJsonArray = object2.getJSONArray("Smart Recharge");
                    } else {
                        studentJsonArray = object2.getJSONArray("");
                    }


                    // Each plan object must carry all five string fields. A missing one throws
                    // JSONException partway through and leaves the rows added so far in PlanList.
                    // A new AdapterList set on gridView redraws the list from PlanList.
                    if (studentJsonArray.length() > 0 && studentJsonArray != null) {
                        for (int i = 0; i < studentJsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("recharge_value", studentJsonArray.getJSONObject(i).getString("recharge_value"));
                            hashMap.put("recharge_talktime", studentJsonArray.getJSONObject(i).getString("recharge_talktime"));
                            hashMap.put("recharge_validity", studentJsonArray.getJSONObject(i).getString("recharge_validity"));
                            hashMap.put("recharge_description", studentJsonArray.getJSONObject(i).getString("recharge_description"));
                            hashMap.put("last_updated_dt", studentJsonArray.getJSONObject(i).getString("last_updated_dt"));
                            PlanList.add(hashMap);
                        }
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        // An empty category array shows the no_data image, but gridView's adapter
                        // is neither replaced nor notified here.
                        no_data.setVisibility(View.VISIBLE);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
                // After a parse error, an adapter set by an earlier fetch is notified, so the list
                // matches whatever PlanList now holds. A failure inside the row loop leaves it
                // partly filled.
                if (adapterList != null) {
                    adapterList.notifyDataSetChanged();
                }
            }
        }
    }
}
