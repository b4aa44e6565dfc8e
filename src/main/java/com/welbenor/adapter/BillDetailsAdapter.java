/*
 * Lists electricity bill payments held as RechargeModel records in a RecyclerView, showing
 * customer id, bill date, collectable amount and transaction id, and styles each row by its
 * payment status. onBindViewHolder picks one of three looks from the status text, compared without
 * regard to case: "Successful" restores the row's original background and shows a check icon,
 * "Pending" sets one fixed background colour and a pending icon, and any other value sets another
 * fixed colour and a delete icon. Each ViewHolder saves its inflated background once so a recycled
 * row can be reset later. Taps on a row reach the listener with that row's record.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.model.RechargeModel;

import java.util.ArrayList;

public class BillDetailsAdapter extends RecyclerView.Adapter<BillDetailsAdapter.ViewHolder> {
    public Context context;
    public ArrayList<RechargeModel> rechargeList;
    public CoordinatorLayout coordinatorLayout;
    private final OnItemClickListener listener;
    /**
     * Not read or changed anywhere in this adapter.
     */
    int ctr=0;

    public BillDetailsAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<RechargeModel> recordingList, OnItemClickListener listener){
        this.context = context;
        this.rechargeList = recordingList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder (final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fields shared by all rows; only getPaymentstatus is written, on each bind, so it holds the
     * status of the row bound most recently.
     */
    String getTranid,getRechageno,getOpertor,getAmount,getRechagestatus,getPaymentstatus,getDate;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        if (rechargeList != null) {
            final RechargeModel recordingDB = rechargeList.get(position);

            holder.phone_number.setText("Customer Id: "+ recordingDB.getCustomer_id());
            holder.date.setText(recordingDB.getBill_date());
            holder.amount.setText("Rs: "+ recordingDB.getCollectable_amount());
            holder.tran_id.setText("TxnId: "+ recordingDB.getTransaction_id());
            holder.rechrge.setText("Electricity Payment");

            // The status must not be null, since equalsIgnoreCase is called on it directly and a
            // record without one throws here.
            getPaymentstatus=recordingDB.getStatus();
            if(getPaymentstatus.equalsIgnoreCase("Successful")){
                // The success branch restores the row's original background, so a recycled row does
                // not keep the colour left by an earlier pending or failed row.
                holder.relativeLayout.setBackground(holder.defaultBackground);
                holder.payment_status.setText(getPaymentstatus);
                holder.img.setImageResource(R.drawable.checked);
            }else if(getPaymentstatus.equalsIgnoreCase("Pending")){
                holder.img.setImageResource(R.drawable.pendingss);
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#f2c80e"));
                holder.payment_status.setText(getPaymentstatus);
            } else {
                holder.img.setImageResource(R.drawable.delete_but);
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#E4643C"));
                holder.payment_status.setText(getPaymentstatus);
            }


            // The same record as recordingDB, fetched again by position, so the click reports the
            // row being shown.
            holder.bind(rechargeList.get(position), listener);
        }


    }
    public interface OnItemClickListener {
        void onItemClick(RechargeModel item);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size; an empty list shows no rows.
        return rechargeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView phone_number;
        public CustomTextView amount;
        public CustomTextView date;
        public CustomTextView tran_id;
        public CustomTextView live_id;
        public CustomTextView payment_status;
        public CustomTextView status;
        public CustomTextView rechrge;
        public CustomTextView deducamount;
        ImageView download_pdf;
        RelativeLayout relativeLayout;
        /**
         * A copy of the layout's background taken when the holder is built, before any bind
         * changes it.
         */
        Drawable defaultBackground;


        ImageView img;


        /**
         * Runs once per inflated row, so the background saved here is always the layout's own and
         * never a status colour.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            phone_number = (CustomTextView) itemView.findViewById(R.id.phone_number);
            amount = (CustomTextView) itemView.findViewById(R.id.amount);
            date = (CustomTextView) itemView.findViewById(R.id.date);
            tran_id= (CustomTextView) itemView.findViewById(R.id.tran_id);

            payment_status= (CustomTextView) itemView.findViewById(R.id.status);
           rechrge= (CustomTextView) itemView.findViewById(R.id.rechrge);
           img = (ImageView) itemView.findViewById(R.id.img);
           relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
           // setBackgroundColor can recolour a ColorDrawable background in place, so a separate
           // Drawable made from the constant state keeps the original look; without a constant
           // state the original object is kept as is.
           Drawable background = relativeLayout.getBackground();
           defaultBackground = (background != null && background.getConstantState() != null)
                   ? background.getConstantState().newDrawable() : background;

        }

        /**
         * Sets a fresh handler on every bind, dropping the one from the record this row showed
         * before.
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
