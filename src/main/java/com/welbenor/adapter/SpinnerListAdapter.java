/*
 * Drives a RecyclerView of SpinnerModel titles that starts empty and grows only through the two
 * addItem methods, each of which reports the inserted range so rows animate in place. Each row's
 * holder registers itself as the click handler and forwards the tapped position and model to the
 * optional OnItemClickListener.
 */
package com.welbenor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.model.SpinnerModel;

import java.util.ArrayList;
import java.util.List;

public class SpinnerListAdapter extends RecyclerView.Adapter<SpinnerListAdapter.ItemViewHolder> {

    List<SpinnerModel> mItems = new ArrayList<>();
    Activity activity;
    OnItemClickListener onItemClickListener;

    public SpinnerListAdapter(Activity activity, OnItemClickListener listener) {
        this.activity = activity;
        this.onItemClickListener = listener;
    }

    public void addItem(SpinnerModel item) {
        mItems.add(item);
        // The new item is always last, so its index is size minus one.
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Appends every item of the given list and reports the range of the added rows.
     */
    public void addItem(List<SpinnerModel> item) {
        mItems.addAll(item);
        // The start index is computed after addAll: with 5 existing items and 3 added, size is 8
        // and the range reported is start 5, count 3.
        notifyItemRangeInserted(mItems.size() - item.size(), item.size());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_spinner_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SpinnerModel profileModel = mItems.get(position);
        holder.title.setText(profileModel.getTitle());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The holder is its own click listener, so one listener object per row view serves
            // every item later bound to it.
            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Does nothing when no listener was supplied; otherwise the current layout position
            // both identifies the row and picks the model from mItems.
            if (onItemClickListener != null)
                onItemClickListener.OnItemClick(getLayoutPosition(), mItems.get(getLayoutPosition()));
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, SpinnerModel spinnerModel);
    }

}
