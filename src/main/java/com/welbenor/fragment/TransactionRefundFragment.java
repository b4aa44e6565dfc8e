/*
 * Provides a form for refunding a transaction. The user enters a transaction id, an amount and an
 * OTP, then either asks for the OTP to be sent again or submits the refund. onClick reads the
 * fields, checks that the needed ones are non-empty and that a user id was loaded, and starts one
 * of two AsyncTasks, passing the endpoint URL and the values as positional params. Each task shows
 * a blocking progress dialog, encrypts the values with FileEncryptionManager, posts them through
 * NetworkManager and shows the server's message in a toast.
 */
package com.welbenor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.BusData;
import com.welbenor.model.MoneyTransferModel;
import com.welbenor.model.MoneyTransferRootModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class TransactionRefundFragment extends BaseFragment implements View.OnClickListener {
    EditText edt_transaction, edt_otp, amount;
    /**
     * Hold the values last read from the fields on a button press, which are passed to the tasks
     * as params.
     */
    String getTranid, getOTP, getAmount;
    Button refundmoney, resendotp;
    CoordinatorLayout coordinatorLayout;
    DBHandler db;
    FileEncryptionManager fm;
    ProfileModel profileDB;
    /**
     * Comes from the stored profile, and a value of 0 blocks both requests in onClick.
     */
    int userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transaction_details_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        fm = FileEncryptionManager.getInstance();
        db = new DBHandler(getActivity());
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        edt_transaction = view.findViewById(R.id.edt_transaction);
        edt_otp = view.findViewById(R.id.edt_otp);
        amount = view.findViewById(R.id.edt_amount);
        refundmoney = view.findViewById(R.id.transfer);
        resendotp = view.findViewById(R.id.resend);

        refundmoney.setOnClickListener(this);
        resendotp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resend:
                if (Utilities.isNetworkAvailable(getActivity())) {
                    getTranid = edt_transaction.getText().toString();
                    getAmount = amount.getText().toString();
                    // Resending the OTP does not need an OTP, so only the id, amount and user id
                    // are checked. The toast names only the transaction id even when the amount is
                    // what is missing.
                    if (getTranid.length() > 0 && userid != 0 && getAmount.length()>0) {
                        // Params for this task go in the order url, tid, userid, amount, which
                        // doInBackground reads as indexes 0 to 3.
                        new RefundresentOtpAsyncTask(getActivity()).execute("https://paygateway.example/ws/dg_resendrefundotp_tr.php", getTranid, String.valueOf(userid), getAmount);
                    } else {
                        Toast.makeText(getContext(), "Please Enter Transaction Id", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                break;
            case R.id.transfer:
                if (Utilities.isNetworkAvailable(getActivity())) {
                    getTranid = edt_transaction.getText().toString();
                    getOTP = edt_otp.getText().toString();
                    getAmount = amount.getText().toString();
                    if (getTranid.length() > 0 && getOTP.length() > 0 && userid != 0 && getAmount.length() > 0) {
                        // Params here go in the order url, tid, otp, userid, amount, so userid
                        // sits at index 3 and amount at 4, unlike in the resend task.
                        new RefundmoneyAsyncTask(getActivity()).execute("https://paygateway.example/ws/dg_refund_tr.php", getTranid, getOTP, String.valueOf(userid), getAmount);
                        // The OTP field is cleared as soon as the request starts, so any further
                        // attempt needs the OTP typed again.
                        edt_otp.setText("");
                    } else {
                        Toast.makeText(getContext(), "Please Enter Transaction Id/OTP", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utilities.showDialog(coordinatorLayout, "Network is not available");
                }
                break;
        }
    }

    /**
     * Submits the refund and shows the outcome. Each instance owns its own progress dialog and
     * drops it after one run.
     */
    class RefundmoneyAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        private ProgressDialog dialog;

        public RefundmoneyAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            // Neither the back key nor a tap outside closes the dialog, so the form stays blocked
            // until onPostExecute.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {

            MoneyTransferRootModel remittermodel = null;
            String postDataString = null;
            HashMap<String, String> params1 = new HashMap<>();
            // tid, otp, amount and cust_id use encryptByPublicKey, while userid uses
            // encryptByUniversPublicKey. auth_token is sent unencrypted.
            params1.put("tid", fm.encryptByPublicKey(params[1]));
            params1.put("otp", fm.encryptByPublicKey(params[2]));
            params1.put("amount", fm.encryptByPublicKey(params[4]));
            params1.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(getContext())));
            params1.put("userid", fm.encryptByUniversPublicKey(params[3]));
            params1.put("auth_token", auth_token);
            try {
                // Form-encodes the map. If encoding throws, postDataString stays null and that
                // null is still passed to the request.
                postDataString = Utilities.getPostDataString(params1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null result from NetworkManager leads to a null return, which onPostExecute shows
            // as Server Error.
            remittermodel = NetworkManager.requestDataFromServer(params[0], MoneyTransferRootModel.class, postDataString);
            if (remittermodel != null) {
                return remittermodel;
            }
            return null;

        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel result) {
            super.onPostExecute(result);
            if (result != null) {
                // A null top-level status means the outcome is inside json_data. A non-null status
                // comes with its own top-level message, which is shown instead.
                if (result.getStatus() == null) {
                    MoneyTransferModel json_data = result.getJson_data();
                    // Success and failure both show json_data's message, and the status only
                    // chooses which branch runs.
                    if (json_data.getStatus().equalsIgnoreCase("TRUE")) {

                        // The empty-string prefix turns a null message into the text null instead
                        // of throwing.
                        Toast.makeText(getContext(), "" + json_data.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "" + json_data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Server Error", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
            dialog.cancel();
            // The dialog is closed and released after every outcome, so this task instance cannot
            // be run again.
            dialog = null;
        }
    }

    /**
     * Asks the server to send the refund OTP again. The request and the result handling match
     * RefundmoneyAsyncTask, except that no OTP is sent and the params sit at different indexes.
     */
    class RefundresentOtpAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {
        private ProgressDialog dialog;

        public RefundresentOtpAsyncTask(Context activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {

            MoneyTransferRootModel remittermodel = null;
            String postDataString = null;
            HashMap<String, String> params1 = new HashMap<>();
            // Reads tid at index 1, userid at 2 and amount at 3, matching the order that onClick
            // passes.
            params1.put("tid", fm.encryptByPublicKey(params[1]));
            params1.put("amount", fm.encryptByPublicKey(params[3]));
            params1.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(getContext())));
            params1.put("userid", fm.encryptByUniversPublicKey(params[2]));
            params1.put("auth_token", auth_token);
            try {
                postDataString = Utilities.getPostDataString(params1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            remittermodel = NetworkManager.requestDataFromServer(params[0], MoneyTransferRootModel.class, postDataString);
            if (remittermodel != null) {
                return remittermodel;
            }
            return null;

        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel result) {
            super.onPostExecute(result);
            if (result != null) {
                // Result handling is the same as in RefundmoneyAsyncTask: a non-null top-level
                // status shows the top-level message, otherwise json_data's message is shown.
                if (result.getStatus() == null) {
                    MoneyTransferModel json_data = result.getJson_data();
                    if (json_data.getStatus().equalsIgnoreCase("TRUE")) {

                        Toast.makeText(getContext(), "" + json_data.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "" + json_data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Server Error", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
            dialog.cancel();
            // Releasing the dialog here ends this instance's single run, as in the refund task.
            dialog = null;
        }
    }
}
