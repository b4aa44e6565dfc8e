/*
 * Lists reseller accounts in a RecyclerView and lets the user edit a reseller's profit values in a
 * dialog that posts them to the server. onCreateViewHolder loads the signed-in user's id and auth
 * token from the local DBHandler into fields. onBindViewHolder fills each row and wires its update
 * button to showDialog, which pre-fills the dialog from that row's RechargeModel. On update, the
 * trimmed inputs are copied into shared fields and passed to getUpdateResellerAsyncTask. That task
 * encrypts the values, posts them together with the stored id and token, and reports the outcome
 * with toasts.
 */
package com.welbenor.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.activity.MasterActivity;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.RechargeModel;
import com.welbenor.model.SignupRootModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ResellerListAdapter extends RecyclerView.Adapter<ResellerListAdapter.ViewHolder> {
    public ArrayList<RechargeModel> rechargeList;
    public Context context;
    public CoordinatorLayout coordinatorLayout;


    /**
     * These fields hold the trimmed dialog inputs from the latest update tap. Every dialog writes
     * to the same fields, and they are passed straight on as task parameters, so their values
     * matter only between the tap and execute.
     */
    private String getUsername;
    private String getMobile;
    private String getEmail;
    private String getInsurance;
    private String getPostpaid;
    private String getUtility;
    private String getMoneytranfer;
    private String getElectricity;
    private String getLandline;
    private String getGas;
    private String getAeps;
    private String getSellerid;
    private String getLender;

    /**
     * Receives taps on a whole row, set per row by ViewHolder.bind. It is separate from the update
     * button, which opens the edit dialog instead.
     */
    private final OnItemClickListener listener;
    DBHandler db;
    ProfileModel profileDB;

    /**
     * The signed-in user's id and token, loaded in onCreateViewHolder. The update task sends both,
     * so they must be set before any update. That holds because the update button exists only on a
     * row whose holder was created.
     */
    int userid;
    private String authToken;

    /**
     * One shared FileEncryptionManager, obtained through getInstance, encrypts the values the
     * update task posts.
     */
    FileEncryptionManager fm = FileEncryptionManager.getInstance();

    public ResellerListAdapter(Context applicationContext, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> rechargeList, OnItemClickListener listener) {
        this.context = applicationContext;
        this.rechargeList = rechargeList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sub_accountlist_row, viewGroup, false);
        // The profile is reread from the database each time a holder is created, so userid and
        // authToken follow the latest stored profile. A null profile from getAllData would throw
        // on the next line.
        db = new DBHandler(context);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        authToken = profileDB.getAuth_token();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (rechargeList != null) {
            final RechargeModel rechargemodel = rechargeList.get(position);
            // The name is shown upper-cased. getName must not be null, because both toUpperCase
            // and the avatar code below call methods on it.
            holder.name.setText(rechargemodel.getName().toUpperCase());
            holder.mobile.setText("Mobile : " + rechargemodel.getPhone());

            holder.email.setText("Email : " + rechargemodel.getEmail_id());
            holder.created.setText("Created : " + rechargemodel.getCreationdate());


            // Status "1" (in any case) shows as Approved in purple; any other value, including
            // empty, shows Pending in orange. A null status throws here.
            if (rechargemodel.getStatus().equalsIgnoreCase("1")) {
                holder.status.setText("Approved");
                holder.status.setTextColor(context.getResources().getColor(R.color.app_purple));
            } else {
                holder.status.setText("Pending");
                holder.status.setTextColor(context.getResources().getColor(R.color.orange));
            }
            holder.bind(rechargeList.get(position), listener);

            // The avatar letter is the first character of the first space-separated word. For
            // example, "ravi kumar" gives "R". Leading spaces are skipped, and a name that is empty
            // or only spaces gives no letter.
            String firstWord = rechargemodel.getName().trim().split(" ")[0];
            String str = firstWord.isEmpty() ? "" : firstWord.substring(0, 1);
            holder.img.setText(str.toUpperCase());


            // A new listener on each bind captures this row's model, so the dialog opens with the
            // data of the row tapped, not the row first bound to the holder.
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Arguments go by position and must line up with showDialog's parameters. For
                    // example, the row's profit_slab fills the utility field, and the lender and
                    // aeps profits come last.
                    showDialog(context, rechargemodel.getId(), rechargemodel.getName(), rechargemodel.getPhone(), rechargemodel.getEmail_id(), rechargemodel.getProfit_slab(),
                            rechargemodel.getMoneytransfer_profit(), rechargemodel.getPostpaid_profit(), rechargemodel.getLandline_profit(), rechargemodel.getInsurance_profit(),
                            rechargemodel.getElectricity_profit(), rechargemodel.getGas_profit(), rechargemodel.getLender_profit(), rechargemodel.getAeps_profit());
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return rechargeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView name, mobile, email, created, status, btn_update;
        public CustomTextView img;

        public ViewHolder(View view) {
            super(view);
            name = (CustomTextView) view.findViewById(R.id.name);
            mobile = (CustomTextView) view.findViewById(R.id.phone_number);
            email = (CustomTextView) view.findViewById(R.id.email);
            created = (CustomTextView) view.findViewById(R.id.created);
            status = (CustomTextView) view.findViewById(R.id.status);
            btn_update = (CustomTextView) view.findViewById(R.id.btn_update);
            img = (CustomTextView) view.findViewById(R.id.img);
        }

        public void bind(final RechargeModel listModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(listModel);
                }
            });
        }

    }

    public interface OnItemClickListener {

        void onItemClick(RechargeModel item);
    }

    /**
     * Builds and shows a title-less edit dialog for one reseller, pre-filled from the row. Name,
     * mobile and email are shown but locked, while the profit fields can be edited. Update checks
     * the input, starts the request and closes the dialog; close and cancel only dismiss it.
     */
    private void showDialog(Context context, final int resellerid, String name, String number, String email, String profitslab, String moneytransfer_profit,
                            String postpaid_profit, String landline_profit, String insuranceprofit, String electricity_profit, String gas_profit, String lender, String aeps) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reseller_update, null);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        final CustomTextView names = (CustomTextView) view.findViewById(R.id.name);
        final EditText edt_name = (EditText) view.findViewById(R.id.edt_name);
        final EditText edt_mobile = (EditText) view.findViewById(R.id.edt_mobile);
        final EditText edt_email = (EditText) view.findViewById(R.id.edt_email);
        final EditText edt_utility = (EditText) view.findViewById(R.id.edt_utility);
        final EditText edt_moneytranfer = (EditText) view.findViewById(R.id.edt_moneytranfer);
        final EditText edt_postpaid = (EditText) view.findViewById(R.id.edt_postpaid);
        final EditText edt_landline = (EditText) view.findViewById(R.id.edt_landline);
        final EditText edt_insurance = (EditText) view.findViewById(R.id.edt_insurance);
        final EditText edt_electricity = (EditText) view.findViewById(R.id.edt_electricity);
        final EditText edt_gas = (EditText) view.findViewById(R.id.edt_gas);
        final EditText lender_profit = (EditText) view.findViewById(R.id.lender_profit);
        final EditText edt_aeps = (EditText) view.findViewById(R.id.edt_aeps);
        Button btn_update = (Button) view.findViewById(R.id.btn_update);
        Button cancel = (Button) view.findViewById(R.id.cancel);


        edt_name.setText(name);
        edt_mobile.setText(number);
        edt_email.setText(email);
        edt_utility.setText(profitslab);
        edt_moneytranfer.setText(moneytransfer_profit);
        edt_postpaid.setText(postpaid_profit);
        edt_landline.setText(landline_profit);
        edt_insurance.setText(insuranceprofit);
        edt_electricity.setText(electricity_profit);
        edt_gas.setText(gas_profit);
        lender_profit.setText(lender);
        edt_aeps.setText(aeps);

        // A null key listener stops typing in these fields while they still take clicks. The
        // listeners below answer those clicks with a toast.
        edt_name.setKeyListener(null);
        edt_mobile.setKeyListener(null);
        edt_email.setKeyListener(null);

        edt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(context, "Cant't change name ", Toast.LENGTH_SHORT).show();
            }
        });

        edt_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(context, "Cant't change mobile no", Toast.LENGTH_SHORT).show();
            }
        });
        edt_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(context, "Cant't change Email id", Toast.LENGTH_SHORT).show();
            }
        });

        // The reseller id becomes a string here because the task takes only String parameters.
        final String getResellerid = String.valueOf(resellerid);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check runs first. With no network, nothing is read or sent and the
                // dialog stays open.
                if (Utilities.isNetworkAvailable(context)) {


                    // Values are trimmed, so a field of only spaces counts as empty in the check
                    // below.
                    getUsername = edt_name.getText().toString().trim();
                    getMobile = edt_mobile.getText().toString().trim();
                    getEmail = edt_email.getText().toString().trim();
                    getUtility = edt_utility.getText().toString().trim();
                    getLandline = edt_landline.getText().toString().trim();
                    getInsurance = edt_insurance.getText().toString().trim();
                    getPostpaid = edt_postpaid.getText().toString().trim();
                    getGas = edt_gas.getText().toString().trim();
                    getElectricity = edt_electricity.getText().toString().trim();
                    getMoneytranfer = edt_moneytranfer.getText().toString().trim();
                    getLender = lender_profit.getText().toString().trim();
                    getAeps = edt_aeps.getText().toString().trim();


                    // Only the trimmed name and email are checked for content. Profit fields may
                    // be empty and are sent as they are.
                    if (getUsername.length() > 0 && getEmail.length() > 0) {

                        getUpdateResellerAsyncTask updateResellerAsyncTask = new getUpdateResellerAsyncTask(context);
                        // Parameter order here must match the indexes doInBackground reads. Adding
                        // or moving a value means shifting both sides together, or fields reach
                        // the server under the wrong names.
                        updateResellerAsyncTask.execute("https://payments.example/ws/dg_updatereselleraccount.php",
                                getUsername, getMobile, getEmail, getUtility, getLandline, getInsurance, getPostpaid, getGas, getElectricity, getMoneytranfer, getLender, getResellerid, getAeps);
                        // The dialog closes as soon as the task starts. The outcome is shown later
                        // by toasts from onPostExecute.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, "Please Enter Name, Mobile", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Network is not available", Toast.LENGTH_LONG).show();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // The inflated layout, with all the listeners above already attached, becomes the dialog's
        // content before it is shown.
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Posts a reseller update in the background and reports the result. onPreExecute shows a
     * non-cancelable progress dialog on the given context, and doInBackground encrypts and sends
     * the fields. onPostExecute shows the outcome and then removes the progress dialog.
     */
    class getUpdateResellerAsyncTask extends AsyncTask<String, Void, SignupRootModel> {
        private ProgressDialog dialog;

        public getUpdateResellerAsyncTask(Context c) {
            dialog = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Please Wait..");
            // Turning off back-button and touch-outside cancelling keeps the progress dialog up
            // until onPostExecute dismisses it.
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        // strings: url, name, phone, email, profit values, reseller id, aeps profit
        @Override
        protected SignupRootModel doInBackground(String... strings) {
            // Form fields are keyed by the names the server expects. Utilities.getPostDataString
            // turns this map into the request body.
            HashMap<String, String> data = new HashMap<>();

            String uname = strings[1];
            String mobile = strings[2];
            String email = strings[3];
            String autility = strings[4];
            String alandline = strings[5];
            String ainsurance = strings[6];
            String apostpaid = strings[7];
            String agas = strings[8];
            String aelectricity = strings[9];
            String amoney = strings[10];
            String alender = strings[11];
            String id = strings[12];
            String aeps = strings[13];


            // Each form value is encrypted with encryptByPublicKey before it goes into the map.
            data.put("name", fm.encryptByPublicKey(uname));
            data.put("phone", fm.encryptByPublicKey(mobile));
            data.put("email_id", fm.encryptByPublicKey(email));
            data.put("profit_slab", fm.encryptByPublicKey(autility));
            data.put("landline_profit", fm.encryptByPublicKey(alandline));
            data.put("insurance_profit", fm.encryptByPublicKey(ainsurance));
            data.put("postpaid_profit", fm.encryptByPublicKey(apostpaid));
            data.put("gas_profit", fm.encryptByPublicKey(agas));
            data.put("electricity_profit", fm.encryptByPublicKey(aelectricity));
            data.put("moneytransfer_profit", fm.encryptByPublicKey(amoney));
            data.put("lender_profit", fm.encryptByPublicKey(alender));
            data.put("id", fm.encryptByPublicKey(id));

            // The user id is encrypted with a different method, encryptByUniversPublicKey. The
            // auth token is put in as stored, without encryption.
            data.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            data.put("auth_token", authToken);
            data.put("aeps_profit", fm.encryptByPublicKey(aeps));
            // If encoding fails, the exception is only printed and postData stays null, which is
            // then handed to the request as it is.
            String postData = null;
            try {
                postData = Utilities.getPostDataString(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SignupRootModel signupRootModel = NetworkManager.requestDataFromServer(strings[0], SignupRootModel.class, postData);


            // The result is the response model or null; onPostExecute treats null as a server
            // error.
            return signupRootModel != null ? signupRootModel : null;
        }

        @Override
        protected void onPostExecute(SignupRootModel signupRootModel) {
            super.onPostExecute(signupRootModel);
            if (signupRootModel != null) {

                // A null top-level status means the reply carries a profile in json_data. That
                // profile's status "TRUE" (in any case) means success, and anything else shows its
                // message. A non-null top-level status shows the top-level message instead, where
                // + "" turns a null message into the text "null".
                if (signupRootModel.getStatus() == null) {
                    ProfileModel profileModel = signupRootModel.getJson_data();
                    if (profileModel.getStatus().equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, "Update Account Successfully ", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, MasterActivity.class);
                        // After a successful update, MasterActivity is started from the adapter's
                        // context.
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, profileModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, signupRootModel.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Server Error" , Toast.LENGTH_SHORT).show();
            }
            // The progress dialog is closed after whichever toast was shown, and the reference is
            // dropped. An AsyncTask instance can be executed only once, so it is not needed again.
            this.dialog.dismiss();
            this.dialog.cancel();
            this.dialog = null;
        }
    }

}
