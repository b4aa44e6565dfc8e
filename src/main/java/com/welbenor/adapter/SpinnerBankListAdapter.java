/*
 * Lists ProfileListModel entries in a spinner-style adapter view, one row per entry showing only
 * its name. The list is held by reference, not copied, so getCount and getView always read the
 * caller's current contents.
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
import com.welbenor.model.ProfileListModel;

import java.util.ArrayList;

public class SpinnerBankListAdapter extends BaseAdapter {

    Context context;
    int flags[];
    ArrayList<ProfileListModel> dataList;

    public CoordinatorLayout coordinatorLayout;

    LayoutInflater inflter;

    public SpinnerBankListAdapter(Context applicationContext, CoordinatorLayout coordinatorLayout, ArrayList<ProfileListModel> dataList) {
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
        // Returns the position itself, not the model; a caller wanting the entry must look it up
        // in dataList with this index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        // Inflates a new row on every call rather than reusing the passed-in view, and with a null
        // root the layout's own root params are not applied.
        view = inflter.inflate(R.layout.spinneritem_operator, null);
        final ProfileListModel dataModel = dataList.get(i);
        CustomTextView txv_subject = (CustomTextView) view.findViewById(R.id.txv_subject);

        txv_subject.setText(dataModel.getName());

        return view;
    }
}
