/*
 * Lists received money in a RecyclerView, one recived_money_byadmin_row per RechargeModel.
 * onCreateViewHolder inflates a row, and the ViewHolder finds its text views. onBindViewHolder
 * writes the date, amount and comment into them and calls bind. After that, a tap on the row
 * passes that model to the OnItemClickListener given to the constructor.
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

public class ReceivedMoneyAdapter extends RecyclerView.Adapter<ReceivedMoneyAdapter.ViewHolder> {

    /**
     * Caller's list, kept by reference; rows follow its order by position.
     */
    public ArrayList<RechargeModel> rechargeList;
    private final OnItemClickListener listener;
    public Context context;
    public CoordinatorLayout coordinatorLayout;

    public ReceivedMoneyAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> rechargeList, OnItemClickListener listener) {

        this.context = context;
        this.rechargeList = rechargeList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recived_money_byadmin_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // With a null list nothing is written, and the holder keeps the text it showed before.
        if (rechargeList != null) {

            // The view names do not match the data they show. The name view gets the date, the
            // mobile view the amount and the transactionID view the comment, each behind a label
            // such as "Amount : 500".
            RechargeModel rechargemodel = rechargeList.get(position);

            holder.name.setText("Received Date : " + rechargemodel.getDate());
            holder.mobile.setText("Amount : " + rechargemodel.getAmount());
            holder.transactionID.setText("Txn Type: " + rechargemodel.getComment());
            // Binding again on each call replaces the old click listener, so a recycled row
            // reports the model it shows now.
            holder.bind(rechargemodel, listener);

        }
    }

    @Override
    public int getItemCount() {
        return rechargeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView mobile, amount, name, transactionID;
        RoundedImageView img;


        public ViewHolder(View view) {
            super(view);

            name = (CustomTextView) view.findViewById(R.id.name);
            amount = (CustomTextView) view.findViewById(R.id.amount);
            mobile = (CustomTextView) view.findViewById(R.id.mobile);
            transactionID = (CustomTextView) view.findViewById(R.id.trans_id);


        }

        /**
         * Forwards a tap on the row to the listener; onBindViewHolder calls it for each row.
         */
        public void bind(final RechargeModel listModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(listModel);
                }
            });
        }
    }

    /**
     * Callback for row taps; it receives the RechargeModel of the tapped row.
     */
    public interface OnItemClickListener {

        void onItemClick(RechargeModel item);
    }
}
