/*
 * Shows cart items held as CategoryListModel records in RecyclerView rows with product name,
 * price, shipping charge, quantity and an image loaded by Picasso from the item's image reference.
 * Each bind first builds a DBHandler, reads the stored profile and keeps its user id in a field
 * shared by all rows, then fills the row's views from the item at that position. The caller's list
 * is stored by reference and read on every bind and count.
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
import com.welbenor.database.DBHandler;
import com.welbenor.model.CategoryListModel;
import com.welbenor.model.ProfileModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartViewAdapter extends RecyclerView.Adapter<CartViewAdapter.ViewHolder> {
    public Context context;
    public List<CategoryListModel> productlists;
    public CoordinatorLayout coordinatorLayout;
    private final OnItemClickListener listener;

    ViewHolder holder;
    public DBHandler db;
    ProfileModel profileDB;
    int userid;

    /**
     * The context is used later both to open the database and to start Picasso.
     */
    public CartViewAdapter(Context context,CoordinatorLayout coordinatorLayout, List<CategoryListModel> productlists, OnItemClickListener listener){
        this.context = context;
        this.productlists = productlists;
        this.coordinatorLayout = coordinatorLayout;
        this.listener = listener;
    }

    @Override
    public CartViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_review, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CartViewAdapter.ViewHolder holder, final int position) {
        // A new DBHandler is built on every bind, so scrolling repeats this database read once per
        // row shown; getAllData must return a profile, because getUserid is called on it
        // unchecked.
        db = new DBHandler(context);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();

        // Each text gets a fixed prefix; for example a quantity of 2 shows as "Quantity: 2".
        if (productlists != null) {
            final CategoryListModel recordingDB = productlists.get(position);

            holder.item_names.setText(recordingDB.getProductName());
            holder.product_price.setText("Price: "+recordingDB.getProductPrice());
            holder.shipping_charge.setText("Shipping Charge: "+recordingDB.getShippingCharge());
            holder.count.setText("Quantity: "+recordingDB.getQuantity());


            // Picasso loads the image asynchronously and cancels an earlier request aimed at the
            // same ImageView, so a recycled row does not end up with the previous item's picture.
            Picasso.with(context).load(recordingDB.getProductImage()).into(holder.product_image3);

        }

    }

    public interface OnItemClickListener {
        void onItemClick(CategoryListModel item);

    }

    @Override
    public int getItemCount() {
        // The row count is the list size; an empty list shows no rows.
        return productlists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_names,shipping_charge,product_price,count;
        ImageView product_image3;

        /**
         * Looks up the row's views once per inflated row; the shipping text lives under the
         * item_short_shipping id.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            item_names=itemView.findViewById(R.id.item_names);
            shipping_charge = itemView.findViewById(R.id.item_short_shipping);
            product_price=itemView.findViewById(R.id.item_price);
            product_image3=itemView.findViewById(R.id.product_image3);
            count=itemView.findViewById(R.id.count);

        }

        /**
         * Attaches a click handler to the whole row that reports the given item to the listener.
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
