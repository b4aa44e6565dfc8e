package com.welbenor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbenor.R;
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
     * Only the settings load happens here; nothing is bound to the views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView();
        sh = new SettingHelper(getActivity());
        sh.getAllComInfo();
        // This looks the view up in the activity's layout, not this fragment's view, and the
        // result is never used afterward.
        whatnumber = (TextView) getActivity().findViewById(R.id.whatnumber);
    }

}
