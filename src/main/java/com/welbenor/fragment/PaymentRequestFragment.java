/*
 * Shows the payment requests of the user stored in the local profile as a list of cards, each with
 * a popup chosen by its status. Inflation calls inIt, which reads the user id from DBHandler and
 * wires the floating button to PaymentRequestQRCodectivity. When the network is available, inIt
 * also starts AllRequestListAsyncTask. That task posts the user id and auth token, then on the
 * main thread refills request_List and binds a fresh AdapterList, or shows the no_data image when
 * the array is empty. AdapterList reads request_List by position, so the list is always filled
 * before an adapter is set on it.
 */
package com.welbenor.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbenor.R;
import com.welbenor.activity.PaymentRequestQRCodectivity;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.customWidgets.NonScrollListView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the current user's payment requests fetched from the server; each row shows a popup
 * matching its status. The floating button opens PaymentRequestQRCodectivity to create a new request.
 */
public class PaymentRequestFragment extends BaseFragment {

    CoordinatorLayout coordinatorLayout;
    RelativeLayout previous, next;
    CustomTextView wallet_amount, used_amount, currentMonth;
    ImageView no_data;
    SimpleDateFormat df;
    String eventDate, formattedDate;
    private DatePickerDialog calendarDatePickerDialog;
    NonScrollListView recycler_view;
    AdapterList adapterList;
    /**
     * Rows shown by AdapterList, one map per request, keyed by the names onPostExecute gives them.
     * It is created in onCreateView and cleared before each successful refill.
     */
    private ArrayList<HashMap<String, String>> request_List;
    Button add_payment_req;
    ProgressDialog progressDialog;
    double amountValue;
    String currentWalletLimit, status;
    int userid;
    private DBHandler db;
    ProfileModel profileDB;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment_request, container, false);

        // Must exist before inIt starts the task, because onPostExecute clears and refills this
        // list.
        request_List = new ArrayList<>();
        inIt(view);

        return view;
    }

    private void inIt(View view) {

        // Looked up in the host activity's layout, not in this fragment's view, so the activity
        // must contain a view with this id.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        db = new DBHandler(getActivity());
        // The stored profile supplies the userid sent with the list request, so a profile must be
        // saved before this screen opens.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();

        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);

        no_data = (ImageView) view.findViewById(R.id.no_data);

        recycler_view = (NonScrollListView) view.findViewById(R.id.recycler_view);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the request-creation screen with a slide-left transition. The list fetch
                // below runs only from inIt, so it happens once each time the view is created.
                Intent in = new Intent(getActivity(), PaymentRequestQRCodectivity.class);
                startActivity(in);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Without a network nothing is fetched and no message appears; no_data keeps the
        // visibility set in the layout.
        if (Utilities.isNetworkAvailable(getActivity())) {
            new AllRequestListAsyncTask(getActivity(), String.valueOf(userid)).execute();
        }

    }

    /**
     * getView makes a new holder and inflates a new row on every call without reusing convertView,
     * so no views are shared between rows.
     */
    static class ViewHolder {

        CustomTextView name;
        CustomTextView mobile, date;
        CustomTextView amount, status;
        CustomTextView emailid;
        Button remit, delete;
        CardView viewpage;

    }

    /**
     * Binds request_List to the list by position. getItem returns null and getItemId returns 0 for
     * every row, so click code reads rows straight from request_List.
     */
    class AdapterList extends BaseAdapter {

        LayoutInflater inflater;
        String cardStatusString = "";

        @Override
        public int getCount() {

            return request_List.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // getActivity must be non-null here, so rows can only be built while the fragment is
            // attached.
            inflater = (LayoutInflater) getActivity()
                    .getBaseContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            final View vi;
            vi = inflater.inflate(R.layout.request_list_adapter, parent,
                    false);
            final ViewHolder holder;

            holder = new ViewHolder();

            holder.name = (CustomTextView) vi
                    .findViewById(R.id.name);

            holder.mobile = (CustomTextView) vi
                    .findViewById(R.id.mobile);

            holder.amount = (CustomTextView) vi
                    .findViewById(R.id.amount);

            holder.emailid = (CustomTextView) vi
                    .findViewById(R.id.trans_id);

            holder.date = (CustomTextView) vi
                    .findViewById(R.id.date);

            holder.status = (CustomTextView) vi
                    .findViewById(R.id.status);

            holder.viewpage = (CardView) vi
                    .findViewById(R.id.viewpage);

            // Each key read here is always present in the row map, because onPostExecute uses
            // getString, which throws rather than store a missing field.
            holder.name.setText(request_List.get(position).get("name").toUpperCase());

            holder.mobile.setText("Phone: " + request_List.get(position).get("phone"));

            // The server's amount string is shown unformatted after a rupee sign, so "500" becomes
            // "₹500".
            holder.amount.setText("₹" + request_List.get(position).get("request_balance"));

            // The view with id trans_id, held as emailid, shows the bank name with a "Bank: "
            // prefix.
            holder.emailid.setText("Bank: " + request_List.get(position).get("bank_name"));

            holder.date.setText(request_List.get(position).get("request_date"));

            // Status is upper-cased and then compared ignoring case, so "approved" and "Approved"
            // both match. Any other value, including an empty one, falls to the PENDING branch.
            String request_status = request_List.get(position).get("request_status").toUpperCase();

            if (request_status.equalsIgnoreCase("APPROVED")) {

                // Approved rows keep the status text colour set in the layout; only the other two
                // branches recolour it.
                holder.status.setText("APPROVED");

                holder.viewpage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A new dialog is built on each tap, and the final position captured here
                        // makes the message name this row's customer.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alertdialogcustom1);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        final TextView msg_txv = (TextView) dialog.findViewById(R.id.msg_txv);
                        msg_txv.setText("Congrats " + request_List.get(position).get("name") + " Your payment request is Approved!");

                        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                        // Only the OK button stays visible; the popup informs the user and changes
                        // no data.
                        btn_cancel.setVisibility(View.GONE);

                        btn_ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                    }
                });
            } else if (request_status.equalsIgnoreCase("REJECTED")) {

                holder.status.setText("REJECTED");
                // Rejected and pending rows share this colour, while approved rows keep the layout
                // default.
                holder.status.setTextColor(Color.parseColor("#E4643C"));

                holder.viewpage.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alertdialogcustom1);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        final TextView msg_txv = (TextView) dialog.findViewById(R.id.msg_txv);
                        msg_txv.setText("Sorry " + request_List.get(position).get("name") + " Your payment request is Rejected! By Admin");

                        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                        btn_cancel.setVisibility(View.GONE);

                        btn_ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });
            } else {
                holder.status.setText("PENDING");
                holder.status.setTextColor(Color.parseColor("#E4643C"));
                // Every status other than APPROVED or REJECTED gets this pending popup asking the
                // user to contact the admin.
                holder.viewpage.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alertdialogcustom1);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        final TextView msg_txv = (TextView) dialog.findViewById(R.id.msg_txv);
                        msg_txv.setText("Sorry " + request_List.get(position).get("name") + " Your payment request is Still Pending! Please Contact to Admin.");

                        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                        btn_cancel.setVisibility(View.GONE);

                        btn_ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });
            }

            return vi;
        }
    }

    private void getDate(Calendar mCalendar) {
        df = new SimpleDateFormat("yyyy-MM-dd");
        formattedDate = df.format(mCalendar.getTime());

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        try {
            date = inputFormat.parse(formattedDate);
            eventDate = outputFormat.format(date);
            currentMonth.setText(eventDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the request list off the main thread and rebuilds the list on it. The progress
     * dialog opens in the constructor, which runs on the caller's thread. onPostExecute closes it
     * before parsing anything.
     */
    private class AllRequestListAsyncTask extends AsyncTask<String, Void, String> {

        String userid;
        Context context;

        public AllRequestListAsyncTask(Context context, String userid) {

            this.context = context;
            this.userid = userid;
            Utilities.showdialog(dialog);

        }

        @Override
        protected String doInBackground(String... args) {

            // The request form sends the profile's user id and auth_token; this class reads
            // auth_token but never sets it.
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();

            nameValuePairs.put("userid", userid);
            nameValuePairs.put("token", auth_token);

            JSONParser jParser = new JSONParser();
            // Returns the response body as a string, which onPostExecute parses as a JSON object.
            String json = jParser.makeHttpRequest("https://paymentapp.example/ws/dg_payment_requestlist.php", "POST", nameValuePairs);

            return json;
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The whole response is logged at error level under the tag "response".
            Log.e("response", "Customer_Validation_Url_new: " + result);
            // Closed before parsing, so the dialog also goes away when the response is not valid
            // JSON.
            Utilities.exitdialog(dialog);
            try {

                // A response that is not valid JSON throws JSONException, which is only printed;
                // the list keeps its earlier content and no message is shown.
                JSONObject jObject = new JSONObject(result);

                // Status "1" means success. Any other value shows the server's message as a toast,
                // and optString yields an empty string when a key is missing, so that toast can be
                // blank.
                if (jObject.optString("status").equals("1")) {
                    JSONArray jsonArray = null;

                    // Cleared before the refill, so rows from an earlier response are not
                    // repeated.
                    request_List.clear();
                    // getJSONArray throws if prequest_list is absent, and getString below throws
                    // on any missing field, which ends the loop early.
                    jsonArray = jObject.getJSONArray("prequest_list");

                    if (jsonArray.length() > 0 && jsonArray != null) {

                        // Copies each server row under the adapter's key names: customer_id
                        // becomes customerid, mobile becomes phone, bank becomes bank_name, amount
                        // becomes request_balance, status becomes request_status and
                        // amount_receipt becomes fee_receipt.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();

                            hashMap.put("payment_id", jsonArray.getJSONObject(i).getString("payment_id"));
                            hashMap.put("customerid", jsonArray.getJSONObject(i).getString("customer_id"));
                            hashMap.put("name", jsonArray.getJSONObject(i).getString("name"));
                            hashMap.put("phone", jsonArray.getJSONObject(i).getString("mobile"));
                            hashMap.put("bank_name", jsonArray.getJSONObject(i).getString("bank"));
                            hashMap.put("request_balance", jsonArray.getJSONObject(i).getString("amount"));
                            hashMap.put("request_status", jsonArray.getJSONObject(i).getString("status"));
                            hashMap.put("remark", jsonArray.getJSONObject(i).getString("remark"));
                            hashMap.put("request_date", jsonArray.getJSONObject(i).getString("request_date"));
                            hashMap.put("fee_receipt", jsonArray.getJSONObject(i).getString("amount_receipt"));

                            request_List.add(hashMap);

                        }

                        // A fresh adapter is set on each load, so the list redraws from the
                        // rebuilt request_List without a notify call.
                        adapterList = new AdapterList();
                        no_data.setVisibility(View.GONE);
                        recycler_view.setAdapter(adapterList);

                    } else {

                        // An empty array shows the no_data image instead of any rows.
                        no_data.setVisibility(View.VISIBLE);
                    }

                } else {

                    Toast.makeText(context, "" + jObject.optString("message"), Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
