/*
 * Backs a spinner with RechargeModel entries, rendering each as a single text row with the entry's
 * name. The adapter keeps the caller's list by reference, so getCount and getView reflect whatever
 * that list holds when they run.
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

public class SpinnerDatacardAdapters extends BaseAdapter {

    Context context;
    int flags[];
    ArrayList<RechargeModel> dataList;

    public CoordinatorLayout coordinatorLayout;
    LayoutInflater inflter;

    public SpinnerDatacardAdapters(Context applicationContext, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> dataList) {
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
        // The returned object is the index, not the model; look the entry up in dataList with it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        // Always inflates a new spinneritem_operator row; the incoming view is overwritten, never
        // reused.
        view = inflter.inflate(R.layout.spinneritem_operator, null);
        final RechargeModel dataModel = dataList.get(i);
        CustomTextView txv_subject = (CustomTextView) view.findViewById(R.id.txv_subject);

        txv_subject.setText(dataModel.getName());

        return view;
    }
}
