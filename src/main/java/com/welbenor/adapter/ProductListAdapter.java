/*
 * Shows products in a RecyclerView, one products_list_row per CategoryListModel, with name, price,
 * shipping charge and an image loaded by Picasso. onCreateViewHolder inflates a row, and the
 * ViewHolder looks up its views once. onBindViewHolder fills those views for a position and calls
 * ViewHolder.bind. After that, a tap on the row hands that position's model to the
 * OnItemClickListener given to the constructor.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.model.CategoryListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    /**
     * Backing list, read by position in onBindViewHolder and getItemCount. The adapter keeps the
     * caller's list reference, so changes to it appear only after the caller notifies the adapter.
     */
    public ArrayList<CategoryListModel> productlist;
    private final OnItemClickListener listener;
    public Context context;
    public CoordinatorLayout coordinatorLayout;

    public ProductListAdapter(Context context, CoordinatorLayout coordinatorLayout, ArrayList<CategoryListModel> productlist, OnItemClickListener listener) {

        this.context = context;
        this.productlist = productlist;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.products_list_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Rows are filled only when the list is set; with a null list the holder keeps whatever it
        // showed before.
        if (productlist != null) {

            CategoryListModel catgorymodel = productlist.get(position);
            holder.category_name.setText(catgorymodel.getProductName());
            // Price and shipping charge get fixed label prefixes, so a price of 250 shows as
            // "Price: 250".
            holder.product_price.setText("Price: " + catgorymodel.getProductPrice());
            holder.shipping_charge.setText("Shipping Charge: " + catgorymodel.getShippingCharge());
            // The click listener is set again on every bind because a recycled holder may now show
            // a different position. The new listener captures this position's model.
            holder.bind(productlist.get(position), listener);
            // Picasso loads the image off the main thread and sets it into the row's ImageView
            // when it is ready.
            Picasso.with(context)
                    .load(catgorymodel.getProductImage())
                    .into(holder.category_image);


        }
    }

    @Override
    public int getItemCount() {
        return productlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView category_name, shipping_charge, product_price;
        ImageView category_image;


        public ViewHolder(View view) {
            super(view);

            category_name = (TextView) view.findViewById(R.id.iname);
            shipping_charge = (TextView) view.findViewById(R.id.shipping_charge);
            product_price = (TextView) view.findViewById(R.id.price);
            category_image = (ImageView) view.findViewById(R.id.cimage);

        }

        /**
         * Replaces any earlier listener on the row view, so only the most recently bound model is
         * reported on a tap.
         */
        public void bind(final CategoryListModel listModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(listModel);
                }
            });
        }
    }

    /**
     * Callback for row taps; it receives the model bound to the tapped row.
     */
    public interface OnItemClickListener {

        void onItemClick(CategoryListModel item);
    }
}
