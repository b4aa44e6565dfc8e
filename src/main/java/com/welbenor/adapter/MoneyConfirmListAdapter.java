/*
 * Lists money transfer entries in a RecyclerView, one text row for each MoneyTransferListModel,
 * showing its split amount. Tapping a row hands that model to the OnItemClickListener given to the
 * constructor.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.model.MoneyTransferListModel;

import java.util.ArrayList;

public class MoneyConfirmListAdapter extends RecyclerView.Adapter<MoneyConfirmListAdapter.ViewHolder> {

    public CoordinatorLayout coordinatorLayout;
    /**
     * Despite its name, this holds money transfer entries; it is shown as given and never
     * modified.
     */
    public ArrayList<MoneyTransferListModel> rechargeList;
    public Context context;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(MoneyTransferListModel item);
    }

    public MoneyConfirmListAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<MoneyTransferListModel> rechargeList,
                                   OnItemClickListener listener) {
        this.context = context;
        this.rechargeList = rechargeList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows reuse the operator spinner item layout, which has the single text view that
        // ViewHolder looks up.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spinneritem_operator, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // A null list binds nothing, though getItemCount would already have thrown for it.
        if (rechargeList != null)
        {
            MoneyTransferListModel rechargeModel = rechargeList.get(i);
            // bind attaches the click handler, so tapping a row reaches the listener.
            viewHolder.bind(rechargeModel, listener);
            viewHolder.name.setText(rechargeModel.getSplit_amount());
        }
    }

    @Override
    public int getItemCount() {
        // Must not be called with a null list, which would throw here.
        return rechargeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txv_subject);
        }

        /**
         * The listener captures this row's item, so a holder that is rebound later reports its new
         * item.
         */
        public void bind(final MoneyTransferListModel item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
