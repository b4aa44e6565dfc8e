/*
 * Base for these fragments: onCreate loads the stored profile to keep the wallet balance and auth
 * token, and builds one untitled Dialog with a transparent background that subclasses show while
 * requests run. onActivityCreated finds the activity's coordinatorLayout, and getUserID re-reads
 * the profile on each call.
 */
package com.welbenor.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.welbenor.R;
import com.welbenor.database.DBHandler;
import com.welbenor.model.ProfileModel;

public class BaseFragment extends Fragment {

    protected CoordinatorLayout coordinatorLayout;
    private DBHandler db;
    ProfileModel profileDB;
    String WalletBalanace, auth_token;
    Dialog dialog;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DBHandler(getActivity());

        // Any read error is swallowed, leaving profileDB, WalletBalanace and auth_token null for
        // subclasses.
        try {
            profileDB = db.getAllData();
            WalletBalanace = profileDB.getBalance();
            auth_token = profileDB.getAuth_token();
        }catch (Exception  u){ }
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);

    }

    public int getUserID() {

        // Relies on onCreate having run, since db is created there.
        profileDB = db.getAllData();
        return profileDB.getUserid();
    }
}
