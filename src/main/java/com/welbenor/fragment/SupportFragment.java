/*
 * Shows company contact details read through SettingHelper.getAllComInfo. The two address lines go
 * in the address view, and the toll-free number and enquiry email go in support_number, each pair
 * separated by a line break. When no info is stored, both views keep whatever the layout gives
 * them.
 */
package com.welbenor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.model.InfoModel;
import com.welbenor.utils.SettingHelper;

public class SupportFragment extends BaseFragment {
    SettingHelper sh;
    InfoModel infoModel;
    CustomTextView address,support_number;
    private CoordinatorLayout coordinatorLayout;
    public SupportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        sh = new SettingHelper(getActivity());
        // Read each time the view is created, so updated settings appear the next time the
        // fragment is shown.
        infoModel = sh.getAllComInfo();
        address = (CustomTextView) view.findViewById(R.id.address);
        support_number = (CustomTextView) view.findViewById(R.id.support_number);
        // A null model leaves both text views unchanged.
        if (infoModel != null) {
            address.setText(infoModel.getADDRESSLINE1() + "\n" + infoModel.getADDRESSLINE2());
            support_number.setText(infoModel.getTOLLFREE() + "\n" + infoModel.getENQUIRYEMAIL());
        }
        // Found in this fragment's own layout, not on the host activity.
        coordinatorLayout=(CoordinatorLayout)view.findViewById(R.id.coordinatorLayout);

    }


}
