/*
 * Shows vender entries from CategoryListModel in a RecyclerView, each row with a name and an image
 * loaded through DrawableManager. onCreateViewHolder inflates category_list_row, and
 * onBindViewHolder fills the name, passes the image value and target ImageView to
 * DrawableManager's shared instance, and binds a click handler that reports the row's model to the
 * listener. The list is held by reference, and getItemCount reads its size without a null check
 * even though binding guards against null.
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

public class VenderListAdapter extends RecyclerView.Adapter<VenderListAdapter.ViewHolder> {

    public Context context;
    public ArrayList<CategoryListModel> venderList;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Called on every row tap without a null check, so a listener must be passed in.
     */
    private final VenderListAdapter.OnItemClickListener listener;

    public VenderListAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<CategoryListModel> venderList, VenderListAdapter.OnItemClickListener listener) {
        this.context = context;
        this.venderList = venderList;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView category_name, txv_time, genre;
        ImageView category_image;

        public ViewHolder(View view) {
            super(view);
            // Views are found by the ids cimage and iname as they stand, text view and image view
            // respectively; a layout change must keep these types behind those ids.
            category_name = (CustomTextView) view.findViewById(R.id.cimage);
            category_image = (ImageView) view.findViewById(R.id.iname);
        }

        public void bind(final CategoryListModel categoyModel, final OnItemClickListener listener) {
            // Each bind replaces the row's click handler, so a reused holder reports the model it
            // was last bound to.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(categoyModel);
                }
            });

        }
    }

    @Override
    public VenderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_row, parent, false);
        return new VenderListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VenderListAdapter.ViewHolder holder, int position) {
        // Binding is skipped when the list is null, but getItemCount would already have needed a
        // non-null list to report any rows.
        if (venderList != null) {
            CategoryListModel categorySorted = venderList.get(position);
            holder.category_name.setText(categorySorted.getVender_name());
            // The image value from the model and this row's ImageView are both handed to
            // DrawableManager, which is responsible for putting the image into that view.
            DrawableManager.getInstance().fetchDrawableOnThread(categorySorted.getVender_image(), holder.category_image);
            // Reads the same position again, so the click handler gets the same model shown in the
            // row.
            holder.bind(venderList.get(position), listener);
        }
    }


    @Override
    public int getItemCount() {
        // The row count is the list size at the moment RecyclerView asks, since the list is shared
        // and not copied.
        return venderList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(CategoryListModel venderModel);
    }
}
