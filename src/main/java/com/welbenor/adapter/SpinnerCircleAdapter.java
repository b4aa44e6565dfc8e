/*
 * Shows RechargeModel entries as spinner rows, each row displaying only the entry's name in the
 * spinneritem_operator layout. getCount and getView work straight off the caller's list, which is
 * stored by reference rather than copied.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.model.RechargeModel;

import java.util.ArrayList;

public class SpinnerCircleAdapter extends BaseAdapter {

    Context context;
    int flags[];
    ArrayList<RechargeModel> dataList;

    public CoordinatorLayout coordinatorLayout;
    LayoutInflater inflter;

    public SpinnerCircleAdapter(Context applicationContext, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> dataList) {
        this.context = applicationContext;
        this.dataList = dataList;
        this.coordinatorLayout = coordinatorLayout;

        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Hands back the position itself, boxed as an Integer, not the RechargeModel at that
        // index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        // A fresh row is inflated on each call and the recycled view argument is ignored, so there
        // is no view reuse.
        view = inflter.inflate(R.layout.spinneritem_operator, null);
        final RechargeModel dataModel = dataList.get(i);
        CustomTextView txv_subject = (CustomTextView) view.findViewById(R.id.txv_subject);

        txv_subject.setText(dataModel.getName());

        return view;
    }
}
