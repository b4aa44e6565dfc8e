/*
 * Backs a spinner with MoneyTransferListModel entries, showing each entry's name in a
 * spinneritem_operator row. getCount and getView read the caller's list, held by reference rather
 * than copied.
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
import com.welbenor.model.MoneyTransferListModel;

import java.util.ArrayList;

public class SpinnerStateAdapter extends BaseAdapter {

    Context context;
    int flags[];
    ArrayList<MoneyTransferListModel> dataList;

    public CoordinatorLayout coordinatorLayout;
    LayoutInflater inflter;

    public SpinnerStateAdapter(Context applicationContext, CoordinatorLayout coordinatorLayout, ArrayList<MoneyTransferListModel> dataList) {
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
        // The boxed position is returned instead of the model at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        // Inflates a fresh row each time, ignoring the view handed in for reuse.
        view = inflter.inflate(R.layout.spinneritem_operator, null);
        final MoneyTransferListModel dataModel = dataList.get(i);
        CustomTextView txv_subject = (CustomTextView) view.findViewById(R.id.txv_subject);

        txv_subject.setText(dataModel.getName());

        return view;
    }
}
