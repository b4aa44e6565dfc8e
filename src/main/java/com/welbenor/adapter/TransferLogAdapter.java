/*
 * Renders money-transfer log rows in a RecyclerView from MoneyTransferListModel entries: date,
 * signed amount, status, before and after balances, comment and account or mobile number.
 * onBindViewHolder fills every field and picks a row background from the transaction status, then
 * binds a click handler that passes the row's model to the listener. The list is shared by
 * reference with the caller, and getItemCount reads its size without a null check, so it must be
 * non-null before the adapter is attached.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.model.MoneyTransferListModel;

import java.util.ArrayList;

public class TransferLogAdapter extends RecyclerView.Adapter<TransferLogAdapter.ViewHolder> {

    public Context context;
    public ArrayList<MoneyTransferListModel> rechargeList;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Called for every row tap with no null check, so it must be supplied.
     */
    private final TransferLogAdapter.OnItemClickListener listener;

    public TransferLogAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<MoneyTransferListModel> rechargeList, TransferLogAdapter.OnItemClickListener listener) {
        this.context = context;
        this.rechargeList = rechargeList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView date,amount,beforeamount,afteramount, comment, status, number;
        RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            date = (CustomTextView) view.findViewById(R.id.date);
            amount = (CustomTextView) view.findViewById(R.id.amount);
            beforeamount = (CustomTextView) view.findViewById(R.id.beforeamount);
            afteramount = (CustomTextView) view.findViewById(R.id.afteramount);
            comment = (CustomTextView) view.findViewById(R.id.comment);
            status = (CustomTextView) view.findViewById(R.id.status);
            number = (CustomTextView) view.findViewById(R.id.number);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        }

        public void bind(final MoneyTransferListModel listModel, final OnItemClickListener listener) {
            // Replaces any earlier click handler on this row view so a tap always reports the
            // model from the latest bind.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(listModel);
                }
            });

        }
    }

    @Override
    public TransferLogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_log_row, parent, false);
        return new TransferLogAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TransferLogAdapter.ViewHolder holder, int position) {
        // Keeps this holder out of the recycle pool; the background is set only for some statuses
        // and never reset, so a reused holder would otherwise keep an earlier row's color.
        holder.setIsRecyclable(false);
        if (rechargeList != null) {
            MoneyTransferListModel recharge = rechargeList.get(position);
            holder.date.setText(recharge.getDate());

            // Negative amounts are shown as profit
            if (Float.parseFloat(recharge.getAmount())<0){
                // Float parsing decides the sign, Double supplies the value: "-12.5" becomes 12.5
                // and shows "Profit: 12.5", while "100" shows "₹ 100". A null or non-numeric
                // amount throws here.
                Double profit = Double.valueOf(recharge.getAmount()) * -1;
                holder.amount.setText("Profit: "+profit);
            }else {
                holder.amount.setText("₹ "+recharge.getAmount());
            }

            // Must be non-null, since equalsIgnoreCase is called on it; matching ignores case, so
            // "pending" and "PENDING" take the same branch.
            String status = recharge.getTranstatus();
            // SUCCESS and unknown statuses leave the background untouched; only Pending, FAIL,
            // REFUNDED and SETTLEMENT set a fixed color.
            if (status.equalsIgnoreCase("SUCCESS")) {
                holder.status.setText(status);
            } else if (status.equalsIgnoreCase("Pending")) {
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#f2c80e"));
                holder.status.setText(status);
            } else if (status.equalsIgnoreCase("FAIL")) {
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#E4643C"));
                holder.status.setText(status);
            } else if (status.equalsIgnoreCase("REFUNDED")) {
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#F7512D"));
                holder.status.setText(status);
            }  else if (status.equalsIgnoreCase("SETTLEMENT")) {
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#2DF7BD"));
                holder.status.setText(status);
            }  else {
                holder.status.setText(status);
            }
            // Sets the status text again from the model, so the shown text is the raw status
            // whichever branch ran; the branches differ only in background.
            holder.status.setText(recharge.getTranstatus());
            holder.beforeamount.setText("Before Amount: "+recharge.getBeforebalance());
            holder.afteramount.setText("After Amount: "+recharge.getAfterbalance());
            holder.comment.setText(recharge.getComment());
            holder.number.setText("Acc/Mob Number: "+recharge.getNumber());
            // Binding last attaches the click handler for the same model whose fields were just
            // shown.
            holder.bind(recharge, listener);
        }
    }


    @Override
    public int getItemCount() {
        return rechargeList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MoneyTransferListModel recharge);
    }
}
