/*
 * Shows the signed-in user's profile and a menu of account actions. onActivityCreated fills the
 * name, phone and email from the local database. When online it also starts getBalanceAsyncTask,
 * which fetches the wallet balance and KYC status, shows them and writes the balance back to the
 * local profile. Every menu row uses this class as its click listener, and onClick dispatches on
 * the view id to open an activity, show a toast or start the logout task. A successful logout
 * opens LoginActivity and finishes the host activity.
 */
package com.welbenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.activity.ChangeMPINActivity;
import com.welbenor.activity.ChangePasswordActivity;
import com.welbenor.activity.ChangePinActivity;
import com.welbenor.activity.CommisionActivity;
import com.welbenor.activity.JustpayindiaApplication;
import com.welbenor.activity.LoginActivity;
import com.welbenor.activity.ProfileEditActivity;
import com.welbenor.customWidgets.CircularImageView;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.MobileRechargeModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Constants;
import com.welbenor.utils.SettingHelper;
import com.welbenor.utils.Utilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreate; the logout task uses it to set the first-time flag after a successful
     * logout.
     */
    SettingHelper sh;
    String username,address,city,pin,company;
    /**
     * Taken from the local profile in onActivityCreated; both tasks post it as userid.
     */
    int userid;
    public static int PERMISSION_REQUEST_CODE = 100;
    CircularImageView user_photo;
    CustomTextView name,email_id,mobile,balance,update_profile,kyc;
    LinearLayout change_mpin,change_password,my_change_pin,refer_to_earn,policy,payin_kyc;
    LinearLayout my_commission,log_out;
    CoordinatorLayout coordinatorLayout;
    private DBHandler db;
    FileEncryptionManager fm;
    JustpayindiaApplication mPayinApp;
    ProfileModel profileDB;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Name of the private preferences file opened in onCreate and again in onActivityCreated.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    protected boolean isStart = false;
    /**
     * KYC status from the last successful balance response; it is null until one arrives, and the
     * payin_kyc case in onClick is written to accept that.
     */
    String kycStatus;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayinApp = JustpayindiaApplication.getInstance();
        db = new DBHandler(getActivity());
        fm = FileEncryptionManager.getInstance();
        sharedpreferences =  getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Sets the dashboard status flag every time this fragment is created; commit() writes it
        // synchronously before onCreate goes on.
        editor.putBoolean(Constants.DASHBOARD_STATUS, true);
        editor.commit();
        // getContext() is usable here because onCreate runs after the fragment is attached to its
        // activity.
        sh = new SettingHelper(getContext());

    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the profileDB field is reloaded from the database; the name, phone and email views
        // keep the values set in onActivityCreated.
        profileDB = new ProfileModel();
        profileDB = db.getAllData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        db = new DBHandler(getActivity());
        mPayinApp = JustpayindiaApplication.getInstance();
        // Of the three assignments only the last takes effect, so the displayed profile always
        // comes from the local database rather than from the application object.
        profileDB = mPayinApp.getProfileModel();
        profileDB = new ProfileModel();
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        // Unlike PlantwoFragment, this coordinator layout is looked up in the fragment's own view;
        // balance errors are shown in it.
        coordinatorLayout = (CoordinatorLayout)view.findViewById(R.id.coordinatorLayout);
        user_photo = (CircularImageView)view.findViewById(R.id.user_photo);
        update_profile = (CustomTextView)view.findViewById(R.id.update_profile);
        name = (CustomTextView)view.findViewById(R.id.name);
        email_id = (CustomTextView)view.findViewById(R.id.email_id);
        mobile = (CustomTextView)view.findViewById(R.id.mobile);
        balance = (CustomTextView)view.findViewById(R.id.balance);
        kyc = (CustomTextView)view.findViewById(R.id.kyc);
        change_mpin = view.findViewById(R.id.change_mpin);
        change_password = view.findViewById(R.id.change_password);
        my_change_pin = view.findViewById(R.id.my_change_pin);
        refer_to_earn = view.findViewById(R.id.refer_to_earn);
        policy = view.findViewById(R.id.policy);
        log_out = view.findViewById(R.id.log_out);
        payin_kyc = view.findViewById(R.id.payin_kyc);
        my_commission = view.findViewById(R.id.my_commission);

        // All rows report to this fragment, and onClick tells them apart by view id.
        update_profile.setOnClickListener(this);
        change_mpin.setOnClickListener(this);
        change_password.setOnClickListener(this);
        my_change_pin.setOnClickListener(this);
        refer_to_earn.setOnClickListener(this);
        policy.setOnClickListener(this);
        log_out.setOnClickListener(this);
        payin_kyc.setOnClickListener(this);
        my_commission.setOnClickListener(this);

        name.setText(profileDB.getName());
        mobile.setText(profileDB.getPhone());
        email_id.setText(profileDB.getEmail_id());
        // Balance and KYC texts are filled only by the task; offline they keep their layout text
        // and kycStatus stays null.
        if (Utilities.isNetworkAvailable(getActivity()))
        {
          new getBalanceAsyncTask(getActivity()).execute();
        }



    }
    /**
     * Fetches the customer's data with action profile, then updates the balance and KYC views and
     * the stored balance.
     */
    public class getBalanceAsyncTask extends AsyncTask<String, Void, String>{
        Context context;
        public getBalanceAsyncTask(Context context) {
            this.context = context;
            // Opens the progress dialog at construction; onPostExecute closes it before parsing.
            Utilities.showdialog(dialog);
        }
        @Override
        protected String doInBackground(String... params) {
            HashMap<String,String> nameValuePairs = new HashMap<String,String>();
            nameValuePairs.put("userid", String.valueOf(userid));
            nameValuePairs.put("auth_token", auth_token);
            nameValuePairs.put("action", "profile");
            JSONParser jsonParser = new JSONParser();
            String json = jsonParser.makeHttpRequest("https://wallet.example/ws/dg_customerinfo.php","POST",nameValuePairs);
            return json;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            // The raw response, balance included, is written to the error log.
            Log.e("response", "Wallet Balance: " + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                jsonObject = jsonObject.getJSONObject("json_data");
                // optString returns an empty string for a missing key, so a response without
                // status takes the else branch and shows its message.
                if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                    balance.setText("\u20B9 " +jsonObject.optString("balance"));
                    MobileRechargeModel model = new MobileRechargeModel();
                    kycStatus = jsonObject.optString("kyc_status");
                    // Only kyc_status 1 counts as approved; anything else, including a missing key
                    // read as an empty string, shows Pending in orange.
                    if (kycStatus.equalsIgnoreCase("1")) {
                        kyc.setText("Approved");
                        kyc.setTextColor(context.getResources().getColor(R.color.help_text));
                    }
                    else {
                        kyc.setText("Pending");
                        kyc.setTextColor(context.getResources().getColor(R.color.orange));
                    }

                    // The model carries only the balance and customerid into updateProfileData;
                    // optInt gives 0 when customerid is missing.
                    model.setBalance(jsonObject.optString("balance"));
                    model.setUserid(jsonObject.optInt("customerid"));
                    db.updateProfileData(model);
                } else {
                    // A false status shows the server's message, and the balance and KYC views
                    // keep their previous text.
                    Utilities.showDialog(coordinatorLayout, jsonObject.optString("message"));
                }
            } catch (JSONException e) {
                // A malformed response only prints the stack trace; the dialog was already closed
                // above.
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onClick(View v) {
        // Each navigation case starts its activity with FLAG_ACTIVITY_CLEAR_TOP, then applies the
        // push-left transition to the host activity.
        switch (v.getId()) {
            case R.id.log_out:
                new logout(getActivity()).execute();
                break;

            case R.id.change_mpin:
                Intent intent3 = new Intent(getActivity(), ChangeMPINActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.change_password:
                Intent intent4 = new Intent(getActivity(), ChangePasswordActivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent4);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.my_change_pin:
                Intent intent6 = new Intent(getActivity(), ChangePinActivity.class);
                intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent6);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.refer_to_earn:
                // Refer and policy rows only show a toast.
                Toast.makeText(getContext(),"Comming Soon",Toast.LENGTH_SHORT).show();
                break;

            case R.id.policy:
                Toast.makeText(getContext(),"Comming Soon",Toast.LENGTH_SHORT).show();
                break;

            case R.id.update_profile:
                Intent intent7 = new Intent(getActivity(), ProfileEditActivity.class);
                intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent7);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.payin_kyc:
                // Written with the literal first, so a null kycStatus before any balance response
                // gives false and shows the second toast instead of throwing.
                if ("1".equalsIgnoreCase(kycStatus)){
                    Toast.makeText(getContext(),"Your KYC is Approved",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getContext(),"Comming Soon",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.my_commission:
                Intent intent9 = new Intent(getActivity(), CommisionActivity.class);
                intent9.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent9);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;


        }
    }
    /**
     * Posts the logout for userid; on success it sets the first-time flag and moves to the login
     * screen.
     */
    public class logout extends AsyncTask<String, Void, String> {
        Context context;
        public logout(Context context)
        {
            this.context = context;
            // Opens the progress dialog at construction; onPostExecute closes it before parsing.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            // The request carries only userid.
            nameValuePairs.put("userid",String.valueOf(userid));
            JSONParser jsonParser = new JSONParser();
            String json = jsonParser.makeHttpRequest("https://wallet.example/ws/dg_logout.php", "POST", nameValuePairs);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(s);
                jsonObject = jsonObject.getJSONObject("json_data");
                if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                    sh.setIsFirstTime(true);
                    // context must be an Activity because it is cast for finish() and the
                    // transition; onClick passes getActivity().
                    Intent intent = new Intent(context, LoginActivity.class);
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                }

                else{
                    // A failed logout keeps the user on this screen and shows the server's message
                    // as a long toast.
                    Toast.makeText(context,jsonObject.optString("message"),Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // A malformed response is only printed, and the user stays on this screen.
                e.printStackTrace();
            }
        }

    }

    }
