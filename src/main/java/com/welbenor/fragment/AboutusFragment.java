/*
 * Shows an about screen whose only runtime content is the company WhatsApp number, read from
 * SettingHelper's stored company info.
 */
package com.welbenor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbenor.R;
import com.welbenor.model.InfoModel;
import com.welbenor.utils.SettingHelper;

public class AboutusFragment extends BaseFragment {

    TextView appversion,whatnumber;
    SettingHelper sh;

    public AboutusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_aboutus, container, false);
    }

    /**
     * Shows the company WhatsApp number stored at login.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView();
        sh = new SettingHelper(getActivity());
        InfoModel info = sh.getAllComInfo();
        // The view is found through the activity's view tree rather than getView(). When no
        // company info is stored, the text is left at the layout's default.
        whatnumber = (TextView) getActivity().findViewById(R.id.whatnumber);
        if (info != null) {
            whatnumber.setText("WhatsApp: " + info.getWHATSAPP());
        }
    }

}
