/*
 * Lists RechargeModel entries for a send-money spinner, each row combining name, phone and balance
 * into one label. The caller's list is kept by reference and read directly by getCount and
 * getView.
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

public class SpinnerSendMoneyAdapter extends BaseAdapter {

    Context context;
    int flags[];
    ArrayList<RechargeModel> dataList;

    public CoordinatorLayout coordinatorLayout;
    LayoutInflater inflter;

    public SpinnerSendMoneyAdapter(Context applicationContext, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> dataList) {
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
        // Gives back the position, not the RechargeModel, so callers index dataList themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        // Every call inflates a new row; the passed-in view is discarded.
        view = inflter.inflate(R.layout.spinneritem_operator, null);
        final RechargeModel dataModel = dataList.get(i);
        CustomTextView txv_subject = (CustomTextView) view.findViewById(R.id.txv_subject);

        // Label format is name-phone-(balance); for name "Shop", phone "98" and balance "500" it
        // reads "Shop-98-(500)".
        txv_subject.setText(dataModel.getName()+"-"+dataModel.getPhone()+"-("+dataModel.getBalance()+")");

        return view;
    }
}
