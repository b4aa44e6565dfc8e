/*
 * Shows the user's commission rate for each service category, fetched from a server one category
 * at a time. onCreate reads the user id from the local database. init then wires up seven category
 * headers, each paired with a container and a list, and starts loading prepaid. Tapping a header
 * starts a background request for that category and shows only that category's container. When the
 * response arrives, the task parses json_data, refills rechargeList with the requested category's
 * rows and binds a fresh AdapterList to that category's list. A single no_data image stands for an
 * empty result in any category.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * The activity is the click listener for the back row and all seven category headers, so onClick
 * tells them apart only by view id.
 */
public class CommisionActivity extends BaseActivity implements View.OnClickListener {

    FileEncryptionManager fm;

    /**
     * The seven tappable category headers. Each pairs with the recycler_ container and the list of
     * the same category on the next two lines, e.g. layout_dth with recycler_3 and gridView_dth.
     */
    RelativeLayout layout_prepaid, layout_post, layout_dth, layout_utility, layout_dmt, layout_aeps, layout_datacard;
    /**
     * Containers that onClick shows one at a time: each header tap sets exactly one of them
     * VISIBLE and the other six GONE.
     */
    RelativeLayout recycler_1, recycler_2, recycler_3, recycler_4, recycler_5, recycler_6, recycler_7;
    /**
     * Lists that get an AdapterList only once their category's response has at least one row;
     * gridView holds the prepaid rows.
     */
    NonScrollListView gridView, gridView_postpaid, gridView_dth, gridView_utility, gridView_dmt, gridView_aeps, gridView_datacard;

    ProfileModel profileDB;
    /**
     * Id taken from the ProfileModel that DBHandler.getAllData returns; each task receives it as a
     * string and sends it as the only request parameter.
     */
    int userid;
    DBHandler db;
    LinearLayout bck_ly;
    TextView title;
    private CoordinatorLayout coordinatorLayout;
    /**
     * One image shared by all categories, so whichever response finishes last decides whether it
     * shows, whatever container is open at the time.
     */
    ImageView no_data;

    /**
     * The list for the category being loaded. Each response starts a new list, and each adapter
     * keeps the list it was built with.
     */
    private ArrayList<HashMap<String, String>> rechargeList;
    /**
     * The most recently built adapter. Each non-empty response replaces it, while lists filled
     * earlier keep their own adapter.
     */
    AdapterList adapterList;
    protected boolean isStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the user id is read before init, because init may start the prepaid
        // request with it. getAllData must return a profile, since getUserid is called on the
        // result directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commision);

        db = new DBHandler(CommisionActivity.this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();

        fm = FileEncryptionManager.getInstance();

        init();
    }

    /**
     * Binds the views, registers the listeners and, if the network is available, loads prepaid so
     * the first screen has data. Without a network nothing is requested and every list stays empty
     * until a header is tapped.
     */
    public void init() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        title = (TextView) findViewById(R.id.title);
        title.setText("My Commission & Surcharge");

        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);

        db = new DBHandler(CommisionActivity.this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();

        // rechargeList is non-null from here on. Each response replaces it with a new list rather
        // than clearing the old one, so adapters built earlier keep their rows.
        rechargeList = new ArrayList<HashMap<String, String>>();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        no_data = (ImageView) findViewById(R.id.no_data);

        // prepaid
        gridView = (NonScrollListView) findViewById(R.id.gridView);
        layout_prepaid = (RelativeLayout) findViewById(R.id.layout_prepaid);
        recycler_1 = (RelativeLayout) findViewById(R.id.recycler_1);
        gridView = (NonScrollListView) findViewById(R.id.gridView);

        // postpaid
        layout_post = (RelativeLayout) findViewById(R.id.layout_post);
        recycler_2 = (RelativeLayout) findViewById(R.id.recycler_2);
        gridView_postpaid = (NonScrollListView) findViewById(R.id.gridView_postpaid);

        // dth
        layout_dth = (RelativeLayout) findViewById(R.id.layout_dth);
        recycler_3 = (RelativeLayout) findViewById(R.id.recycler_3);
        gridView_dth = (NonScrollListView) findViewById(R.id.gridView_dth);

        // utility
        layout_utility = (RelativeLayout) findViewById(R.id.layout_utility);
        recycler_4 = (RelativeLayout) findViewById(R.id.recycler_4);
        gridView_utility = (NonScrollListView) findViewById(R.id.gridView_utility);

        // dmt
        layout_dmt = (RelativeLayout) findViewById(R.id.layout_dmt);
        recycler_5 = (RelativeLayout) findViewById(R.id.recycler_5);
        gridView_dmt = (NonScrollListView) findViewById(R.id.gridView_dmt);

        // aeps
        layout_aeps = (RelativeLayout) findViewById(R.id.layout_aeps);
        recycler_6 = (RelativeLayout) findViewById(R.id.recycler_6);
        gridView_aeps = (NonScrollListView) findViewById(R.id.gridView_aeps);

        // datacard
        layout_datacard = (RelativeLayout) findViewById(R.id.layout_datacard);
        recycler_7 = (RelativeLayout) findViewById(R.id.recycler_7);
        gridView_datacard = (NonScrollListView) findViewById(R.id.gridView_datacard);

        // All eight listeners lead to onClick.
        bck_ly.setOnClickListener(this);
        layout_prepaid.setOnClickListener(this);
        layout_post.setOnClickListener(this);
        layout_dth.setOnClickListener(this);
        layout_utility.setOnClickListener(this);
        layout_dmt.setOnClickListener(this);
        layout_aeps.setOnClickListener(this);
        layout_datacard.setOnClickListener(this);

        // This first load changes no container's visibility; recycler_1 keeps whatever state the
        // layout gives it.
        if (Utilities.isNetworkAvailable(this)) {
            new AllRechargeListAsyncTask(this, String.valueOf(userid), "prepaid").execute();
        }

    }

    /**
     * Each header case starts its request first, then toggles visibility at once. The container
     * therefore opens before the data arrives and meanwhile shows whatever adapter its list
     * already had. Tapping the same header again fetches again, and tasks are never cancelled, so
     * overlapping taps each fill their own category's list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bck_ly:
                // The back row just closes the screen; no running task is stopped.
                finish();
                break;

            case R.id.layout_prepaid:
                // Without a network the container still switches, showing any rows left from an
                // earlier load of the same category.
                if (Utilities.isNetworkAvailable(this)) {
                    new AllRechargeListAsyncTask(this, String.valueOf(userid), "prepaid").execute();
                }
                recycler_1.setVisibility(View.VISIBLE);
                recycler_2.setVisibility(View.GONE);
                recycler_3.setVisibility(View.GONE);
                recycler_4.setVisibility(View.GONE);
                recycler_5.setVisibility(View.GONE);
                recycler_6.setVisibility(View.GONE);
                recycler_7.setVisibility(View.GONE);

                break;

            case R.id.layout_post:
                if (Utilities.isNetworkAvailable(this)) {
                    new AllRechargeListAsyncTask(this, String.valueOf(userid), "postpaid").execute();
                }
                recycler_1.setVisibility(View.GONE);
                recycler_2.setVisibility(View.VISIBLE);
                recycler_3.setVisibility(View.GONE);
                recycler_4.setVisibility(View.GONE);
                recycler_5.setVisibility(View.GONE);
                recycler_6.setVisibility(View.GONE);
                recycler_7.setVisibility(View.GONE);
                break;

            case R.id.layout_dth:
                if (Utilities.isNetworkAvailable(this)) {
                    new AllRechargeListAsyncTask(this, String.valueOf(userid), "dth").execute();
                }
                recycler_1.setVisibility(View.GONE);
                recycler_2.setVisibility(View.GONE);
                recycler_3.setVisibility(View.VISIBLE);
                recycler_4.setVisibility(View.GONE);
                recycler_5.setVisibility(View.GONE);
                recycler_6.setVisibility(View.GONE);
                recycler_7.setVisibility(View.GONE);
                break;

            case R.id.layout_utility:
                if (Utilities.isNetworkAvailable(this)) {
                    new AllRechargeListAsyncTask(this, String.valueOf(userid), "utility").execute();
                }
                recycler_1.setVisibility(View.GONE);
                recycler_2.setVisibility(View.GONE);
                recycler_3.setVisibility(View.GONE);
                recycler_4.setVisibility(View.VISIBLE);
                recycler_5.setVisibility(View.GONE);
                recycler_6.setVisibility(View.GONE);
                recycler_7.setVisibility(View.GONE);
                break;

            case R.id.layout_dmt:
                if (Utilities.isNetworkAvailable(this)) {
                    new AllRechargeListAsyncTask(this, String.valueOf(userid), "dmt").execute();
                }
                recycler_1.setVisibility(View.GONE);
                recycler_2.setVisibility(View.GONE);
                recycler_3.setVisibility(View.GONE);
                recycler_4.setVisibility(View.GONE);
                recycler_5.setVisibility(View.VISIBLE);
                recycler_6.setVisibility(View.GONE);
                recycler_7.setVisibility(View.GONE);
                break;

            case R.id.layout_aeps:
                if (Utilities.isNetworkAvailable(this)) {
                    new AllRechargeListAsyncTask(this, String.valueOf(userid), "aeps").execute();
                }
                recycler_1.setVisibility(View.GONE);
                recycler_2.setVisibility(View.GONE);
                recycler_3.setVisibility(View.GONE);
                recycler_4.setVisibility(View.GONE);
                recycler_5.setVisibility(View.GONE);
                recycler_6.setVisibility(View.VISIBLE);
                recycler_7.setVisibility(View.GONE);
                break;

            case R.id.layout_datacard:
                if (Utilities.isNetworkAvailable(this)) {
                    new AllRechargeListAsyncTask(this, String.valueOf(userid), "datacard").execute();
                }
                recycler_1.setVisibility(View.GONE);
                recycler_2.setVisibility(View.GONE);
                recycler_3.setVisibility(View.GONE);
                recycler_4.setVisibility(View.GONE);
                recycler_5.setVisibility(View.GONE);
                recycler_6.setVisibility(View.GONE);
                recycler_7.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * Fetches the whole commission table for one user and keeps only the array named by type. The
     * constructor and onPostExecute run on the UI thread, and doInBackground runs off it.
     */
    private class AllRechargeListAsyncTask extends AsyncTask<String, Void, String> {

        Context context;
        /**
         * type is a category key, compared ignoring case. It selects both the JSON array to read
         * and the list that receives the adapter.
         */
        String userid, type;

        public AllRechargeListAsyncTask(Context context, String userid, String type) {
            this.context = context;
            this.userid = userid;
            this.type = type;
            // The progress dialog opens as soon as the task is created, before execute is called;
            // onPostExecute closes it.
            Utilities.showdialog(dialog);
        }


        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> params = new HashMap<>();
            params.put("userid", String.valueOf(userid));
            JSONParser jsonParser = new JSONParser();


            // Blocking POST through JSONParser on the background thread; the string it returns is
            // passed unchanged to onPostExecute.
            return jsonParser.makeHttpRequest("https://recharge.example/Jpilatestws/dg_margin.php", "POST", params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("response", "COMMISSION: " + result);
            // The dialog is closed before parsing, so a parsing failure still closes it.
            Utilities.exitdialog(dialog);

            try {
                // Any JSONException thrown from here on (non-JSON text, a missing json_data or
                // category array, an element without label, operator or comm) skips building an
                // adapter. Every list and no_data then stay as they were.
                JSONObject obj = new JSONObject(result);
                JSONObject jsonObject = obj.getJSONObject("json_data");
                // A new list is started only after json_data has been found. If the category array
                // is missing after that point, the list stays empty and no_data is not shown.
                rechargeList = new ArrayList<HashMap<String, String>>();

                // Every branch has the same shape: read the array named after type, copy label,
                // operator and comm from each element into a map, then bind a new adapter to that
                // category's list. Example: type dth with two elements gives two maps, an adapter
                // whose getCount is 2 set on gridView_dth, and no_data hidden.
                if (type.equalsIgnoreCase("prepaid")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("prepaid");
                    // An empty array shows no_data but keeps the list's earlier adapter, so rows
                    // from a previous load of this category stay on screen beneath the image.
                    if(jsonArray.length() > 0 && jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();

                                // label is stored, but the row view shows only operator and comm.
                                map.put("label", jsonArray.getJSONObject(i).getString("label"));
                                map.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                                map.put("comm", jsonArray.getJSONObject(i).getString("comm"));

                                rechargeList.add(map);
                        }
                        // Built after rechargeList was replaced, so the adapter captures this
                        // response's list rather than the one from an earlier category.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }

                } else if (type.equalsIgnoreCase("postpaid")) {

                    // Same steps as prepaid, with the rows going to gridView_postpaid.
                    JSONArray jsonArray = jsonObject.getJSONArray("postpaid");
                    if(jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", jsonArray.getJSONObject(i).getString("label"));
                            map.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                            map.put("comm", jsonArray.getJSONObject(i).getString("comm"));

                            rechargeList.add(map);
                        }

                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView_postpaid.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }

                } else if (type.equalsIgnoreCase("dth")) {

                    // Same steps, with the rows going to gridView_dth.
                    JSONArray jsonArray = jsonObject.getJSONArray("dth");
                    if(jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", jsonArray.getJSONObject(i).getString("label"));
                            map.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                            map.put("comm", jsonArray.getJSONObject(i).getString("comm"));

                            rechargeList.add(map);
                        }
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView_dth.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }

                }else if (type.equalsIgnoreCase("datacard")) {

                    // Same steps, with the rows going to gridView_datacard.
                    JSONArray jsonArray = jsonObject.getJSONArray("datacard");
                    if(jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", jsonArray.getJSONObject(i).getString("label"));
                            map.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                            map.put("comm", jsonArray.getJSONObject(i).getString("comm"));

                            rechargeList.add(map);
                        }

                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView_datacard.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();

                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }

                } else if (type.equalsIgnoreCase("aeps")) {

                    // Same steps, with the rows going to gridView_aeps.
                    JSONArray jsonArray = jsonObject.getJSONArray("aeps");
                    if(jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", jsonArray.getJSONObject(i).getString("label"));
                            map.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                            map.put("comm", jsonArray.getJSONObject(i).getString("comm"));

                            rechargeList.add(map);
                        }
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView_aeps.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }

                }else if (type.equalsIgnoreCase("utility")) {

                    // Same steps, with the rows going to gridView_utility.
                    JSONArray jsonArray = jsonObject.getJSONArray("utility");
                    if(jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", jsonArray.getJSONObject(i).getString("label"));
                            map.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                            map.put("comm", jsonArray.getJSONObject(i).getString("comm"));

                            rechargeList.add(map);
                        }
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView_utility.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }


                }else if (type.equalsIgnoreCase("dmt")) {

                    // A type that matches none of the seven branches leaves the new empty list in
                    // rechargeList and changes no view.
                    JSONArray jsonArray = jsonObject.getJSONArray("dmt");
                    if(jsonArray.length() > 0 && jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("label", jsonArray.getJSONObject(i).getString("label"));
                            map.put("operator", jsonArray.getJSONObject(i).getString("operator"));
                            map.put("comm", jsonArray.getJSONObject(i).getString("comm"));

                            rechargeList.add(map);
                        }

                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        gridView_dmt.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                // The failure is only printed. The user sees each list as it was after its last
                // successful load.
                e.printStackTrace();
            }
        }
    }


    /**
     * Adapter over the rechargeList current when it was built. It keeps that category's rows even
     * after another category is loaded.
     */
    class AdapterList extends BaseAdapter {

        LayoutInflater inflater;
        /**
         * Copied from the outer field at construction. getCount and getView read only this
         * reference, so later tasks that reassign rechargeList do not affect it.
         */
        ArrayList<HashMap<String, String>> rows = rechargeList;


        public int getCount() {

            // Always at least 1, because an adapter is built only when the category array has
            // elements.
            return rows.size();
        }

        /**
         * Items are read straight from rows by position, so getItem and getItemId are not
         * used for lookup.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh row on each call and fills it from rows by position; the holder is
         * local to the call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.commission_list_row, parent, false);

            final ViewHolder holder = new ViewHolder();

            holder.operator_name = (CustomTextView) vi.findViewById(R.id.operator_name);
            holder.my_commission = (CustomTextView) vi.findViewById(R.id.my_commission);

            holder.operator_name.setText(rows.get(position).get("operator"));
            // comm is shown as received with a percent sign appended, e.g. a comm of 2.5 appears
            // as 2.5%. No rounding or number parsing takes place.
            holder.my_commission.setText(rows.get(position).get("comm")+"%");

            return vi;

        }
    }


    /**
     * Holds a row's two text views; getView creates one per inflated row and uses it only while
     * filling that row.
     */
    static class ViewHolder {
        public CustomTextView operator_name, my_commission;
    }
}
