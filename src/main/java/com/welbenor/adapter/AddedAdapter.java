/*
 * Shows a list of RechargeModel records as RecyclerView rows, each giving the process date, the
 * amount and the transaction id, and passes a tapped row's record to a listener supplied by the
 * caller. RecyclerView calls onCreateViewHolder to inflate a paid_row view and then
 * onBindViewHolder to fill it for a position. Because bind runs on every bind, a recycled row
 * always reports the record it currently shows. The constructor stores the caller's list by
 * reference, so later changes to that list are what binding and counting read.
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
import com.welbenor.utils.RoundedImageView;

import java.util.ArrayList;

public class AddedAdapter extends RecyclerView.Adapter<AddedAdapter.ViewHolder> {
    public Context context;
    /**
     * Read on every bind and count; this adapter never adds to or removes from it.
     */
    public ArrayList<RechargeModel> rechargeList;
    public CoordinatorLayout coordinatorLayout;
    private final OnItemClickListener listener;


    /**
     * The context and coordinatorLayout are only stored; this adapter does not read them itself.
     */
    public AddedAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> recordingList, OnItemClickListener listener) {
        this.context = context;
        this.rechargeList = recordingList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    @Override
    public AddedAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_row, parent, false);
        return new AddedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddedAdapter.ViewHolder holder, final int position) {

        if (rechargeList != null) {
            final RechargeModel recordingDB = rechargeList.get(position);

            // The date goes into the view held as name and the amount into the view held as
            // mobile; the holder's amount view is left as inflated.
            holder.name.setText("Added Date : "+ recordingDB.getProcessdate());
            holder.mobile.setText("Amount : "+ recordingDB.getAmount());
            holder.transactionID.setText("Txn_Id: "+ recordingDB.getTransactionid());
            // Each rebind replaces the row's earlier click handler, so a tap reports the record at
            // the position bound last.
            holder.bind(recordingDB, listener);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(RechargeModel item);
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return rechargeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView name;
        public CustomTextView amount;
        public CustomTextView mobile;
        public CustomTextView transactionID;
        RoundedImageView img;



        /**
         * Looks up the row's text views once per inflated view so that binding does not search the
         * view tree again; img is not assigned here.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            name = (CustomTextView) itemView.findViewById(R.id.name);
            amount = (CustomTextView) itemView.findViewById(R.id.amount);
            mobile = (CustomTextView) itemView.findViewById(R.id.mobile);
            transactionID = (CustomTextView) itemView.findViewById(R.id.trans_id);

        }

        /**
         * Attaches the click listener to the whole row; onBindViewHolder calls it for each row.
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
