/*
 * Shows money transfer history in a ListView, one row for each map in histItms. getView inflates a
 * fresh row on every call, fills it from the map's keys, and picks the icon, background and
 * message from "status" and "message". Tapping a row's card opens TransactionInfoActivity with
 * that entry's fields passed as extras. The view fields live on the adapter and are overwritten by
 * every getView call, so they always point at the row being built.
 */
package com.welbenor.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.welbenor.R;
import com.welbenor.activity.TransactionInfoActivity;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.rsa.FileEncryptionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MoneyTransferLogAdapter extends BaseAdapter {

    /**
     * These refer to the row built by the latest getView call, not to any particular position.
     */
    public CustomTextView account_no, name, amount, payment_status, date, trans_id,mobile, deducamount;
    /**
     * Each map is one transaction, keyed by server field names such as "trid", "amount" and
     * "status".
     */
    private ArrayList<HashMap<String, String>> histItms;
    private Context mContext;
    FileEncryptionManager fm;
    ImageView img, download_pdf;
    RelativeLayout relativeLayout;
    ProgressDialog progressDialog;
    Dialog dialog;
    public MoneyTransferLogAdapter(Context context, ArrayList<HashMap<String, String>> histItms) {
        this.mContext = context;
        this.histItms = histItms;

    }

    @Override
    public int getCount() {
        return histItms.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is used only to keep the card for the click listener and is not stored on the
        // row view.
        final ViewHolder holder = new ViewHolder();


        fm = FileEncryptionManager.getInstance();
        LayoutInflater mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        // A new row is inflated every time, so convertView is ignored and no old state carries
        // over.
        gridView = mInflater.inflate(R.layout.transaction_list_row, parent, false);
        name = (CustomTextView) gridView.findViewById(R.id.name);
        amount = (CustomTextView) gridView.findViewById(R.id.amount);
        account_no = (CustomTextView) gridView.findViewById(R.id.mobile);
        trans_id = (CustomTextView) gridView.findViewById(R.id.trans_id);
        date = (CustomTextView) gridView.findViewById(R.id.date);
        payment_status = (CustomTextView) gridView.findViewById(R.id.status);
        img = (ImageView) gridView.findViewById(R.id.user_photo);
        relativeLayout=(RelativeLayout)gridView.findViewById(R.id.relativeLayout);

        name.setText(histItms.get(position).get("benename"));
        amount.setText("\u20B9 " + histItms.get(position).get("amount"));
        account_no.setText("Acc No. " + histItms.get(position).get("account"));
        trans_id.setText("TranId/UTR: " + histItms.get(position).get("trid"));
        date.setText(histItms.get(position).get("transactiondate"));
        // Each entry needs a non-null "status", and it needs a non-null "message" whenever status
        // is not "1".
        String status = histItms.get(position).get("status");
        // Status "1" is shown as success with the server's message.
        if (status.equalsIgnoreCase("1"))
        {
            payment_status.setText(histItms.get(position).get("message"));
            img.setImageResource(R.drawable.recharge_s);
        }
        else
        {
            // A row whose message is "Transaction Successful", ignoring case, also counts as a
            // success whatever its status is.
            if (histItms.get(position).get("message").equalsIgnoreCase("Transaction Successful"))
            {
                payment_status.setText(histItms.get(position).get("message"));
                img.setImageResource(R.drawable.recharge_s);

            }
            else
            {
                 // Status "2" marks a failure. Anything else that got this far, for example status
                 // "3" with message "Pending", takes the pending branch below.
                 if (status.equalsIgnoreCase("2"))
            {
                img.setImageResource(R.drawable.failed);

                relativeLayout.setBackgroundColor(Color.parseColor("#E4643C"));

                 payment_status.setText(histItms.get(position).get("message"));


            }
 else
            {
                img.setImageResource(R.drawable.pendingss);

                relativeLayout.setBackgroundColor(Color.parseColor("#f2c80e"));
                payment_status.setText(histItms.get(position).get("message"));


            }
            }
        }

        // Only the card is clickable, not the whole row view.
        holder.viewpage = (CardView) gridView.findViewById(R.id.viewpage);
        holder.viewpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, TransactionInfoActivity.class);
                // Each extra is read from the entry for the position captured when the row was
                // built; keys missing from the map are passed as null.
                intent.putExtra("TRAN_ID", histItms.get(position).get("trid"));
                intent.putExtra("RECEIPINT_ID", histItms.get(position).get("recipient_id"));
                intent.putExtra("amount", histItms.get(position).get("amount"));
                intent.putExtra("account", histItms.get(position).get("account"));
                intent.putExtra("transactiondate", histItms.get(position).get("transactiondate"));
                intent.putExtra("benename", histItms.get(position).get("benename"));
                intent.putExtra("ifsccode", histItms.get(position).get("ifsccode"));
                intent.putExtra("bankname", histItms.get(position).get("bankname"));
                intent.putExtra("channel_desc", histItms.get(position).get("channel_desc"));
                intent.putExtra("balance", histItms.get(position).get("balance"));
                intent.putExtra("surcharge", histItms.get(position).get("surcharge"));
                intent.putExtra("message", histItms.get(position).get("message"));
                intent.putExtra("status", histItms.get(position).get("status"));
                mContext.startActivity(intent);
            }
        });
        return gridView;
    }


    static class ViewHolder {

        CardView viewpage;

    }

}
