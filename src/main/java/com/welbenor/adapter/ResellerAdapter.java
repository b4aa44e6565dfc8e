/*
 * Supplies spinner rows that show each RechargeModel's reseller type. For a position, getView
 * inflates a spinneritem_operator row and writes getResellertype() into its txv_subject view.
 * getCount follows the size of dataList.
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

public class ResellerAdapter extends BaseAdapter {
    public CoordinatorLayout coordinatorLayout;
    Context context;
    int flags[];
    LayoutInflater inflter;
    ArrayList<RechargeModel> dataList;

    public ResellerAdapter(Context applicationContext, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> dataList) {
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
        // Returns the position itself, boxed as an Integer, not the model. Code that needs the
        // selected RechargeModel reads dataList at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The row is inflated with no parent, and the view passed in is replaced by the new one.
        view = inflter.inflate(R.layout.spinneritem_operator, null);
        RechargeModel groupList = dataList.get(i);
        CustomTextView country = (CustomTextView) view.findViewById(R.id.txv_subject);
        country.setText(groupList.getResellertype());
        return view;
    }
}
