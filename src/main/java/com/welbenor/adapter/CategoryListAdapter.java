/*
 * Shows categories held as CategoryListModel records as RecyclerView rows of a name and an image,
 * and passes a tapped row's record to the caller's listener. Binding sets the name, hands the
 * image reference and the row's ImageView to the shared DrawableManager instance, and reattaches
 * the click handler. Since the handler is replaced on every bind, a recycled row always reports
 * the category it now shows.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.model.CategoryListModel;
import com.welbenor.utils.DrawableManager;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
    public Context context;
    public ArrayList<CategoryListModel> categoryList;
    public CoordinatorLayout coordinatorLayout;
    private final OnItemClickListener listener;

    public CategoryListAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<CategoryListModel> recordingList, OnItemClickListener listener){
        this.context = context;
        // Held by reference; binding and counting read whatever the caller's list holds at that
        // moment.
        this.categoryList = recordingList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder (final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (categoryList != null) {
            final CategoryListModel recordingDB = categoryList.get(position);
            holder.category_name.setText(recordingDB.getCat_name());
            // Loading is left to DrawableManager with this row's ImageView as the target; the
            // adapter itself sets no image on the view.
            DrawableManager.getInstance().fetchDrawableOnThread(recordingDB.getCat_image(), holder.category_image );
            // The same record as recordingDB, fetched again by position and bound as the click
            // target.
            holder.bind(categoryList.get(position), listener);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(CategoryListModel item);
    }


    @Override
    public int getItemCount() {
        // The row count is the list size; an empty list shows no rows.
        return categoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txv_time;
        CustomTextView category_name;

        CustomTextView genre;

        ImageView category_image;

        /**
         * Only the name and image views are looked up; txv_time and genre stay unassigned.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            category_name = (CustomTextView) itemView.findViewById(R.id.iname);
            category_image = (ImageView) itemView.findViewById(R.id.cimage);
        }

        /**
         * Replaces the row's click handler so a tap reports the given category.
         */
        public void bind(final CategoryListModel listModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(listModel);
                }
            });
        }

    }
}
