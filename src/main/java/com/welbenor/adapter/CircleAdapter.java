/*
 * Lists RechargeModel entries by name in a RecyclerView using the spinneritem_operator row layout,
 * and reports the tapped entry to the caller's listener. onCreateViewHolder inflates a row,
 * onBindViewHolder writes the entry's name into its single text view, and bind replaces the row's
 * click handler. A reused row therefore always reports the entry it currently shows.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.model.RechargeModel;

import java.util.ArrayList;

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.ViewHolder> {
    public Context context;
    /**
     * The caller's list, held by reference and read on every bind and count.
     */
    public ArrayList<RechargeModel> circleList;
    public CoordinatorLayout coordinatorLayout;
    private final OnItemClickListener listener;

    public CircleAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> recordingList, OnItemClickListener listener){
        this.context = context;
        this.circleList = recordingList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder (final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinneritem_operator, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (circleList != null) {
            final RechargeModel recordingDB = circleList.get(position);
            holder.title.setText(recordingDB.getName());
            // The same record as recordingDB, fetched again by position and bound as the click
            // target.
            holder.bind(circleList.get(position), listener);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(RechargeModel item);
    }


    @Override
    public int getItemCount() {
        // The row count is the list size; an empty list shows no rows.
        return circleList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView txv_time;
        public CustomTextView title;

        public CustomTextView genre;

        /**
         * Only title is looked up; txv_time and genre are left unassigned.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = (CustomTextView) itemView.findViewById(R.id.txv_subject);

        }

        /**
         * Sets a fresh click handler on the whole row for the given entry.
         */
        public void bind(final RechargeModel listModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(listModel);
                }
            });
        }

    }
}
