/*
 * Supplies cells to an AdapterView such as a grid, each pairing an int label passed to setText
 * with an image resource id, taken from two parallel arrays by position. getCount uses the label
 * array's length, so the image array needs at least as many entries. getItem returns null and
 * getItemId returns 0, so those lookups give no per-cell data.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;

public class CustomGrid extends BaseAdapter {
    private Context mContext;
    private final int[] web;
    private final int[] Imageid;

    public CustomGrid(Context c, int[] web, int[] Imageid) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;
    }

    @Override
    public int getCount() {
        return web.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on every call, even when a recycled view needs no inflating.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are inflated only when none is recycled; a recycled convertView is refilled with
        // this position's label and image.
        if (convertView == null) {

            // This plain View is discarded at once; the inflated layout replaces it.
            View gridView = new View(mContext);

            // With a null parent, the layout's root layout_* attributes are not applied from the
            // grid.
            gridView = inflater.inflate(R.layout.grid_single, null);


            CustomTextView textView = (CustomTextView) gridView
                    .findViewById(R.id.grid_text);
            ImageView imageView = (ImageView) gridView
                    .findViewById(R.id.grid_image);
            // The same position indexes both arrays, so each needs an entry at it.
            textView.setText(web[position]);
            imageView.setImageResource(Imageid[position]);

            return gridView;
        }

        ((CustomTextView) convertView.findViewById(R.id.grid_text)).setText(web[position]);
        ((ImageView) convertView.findViewById(R.id.grid_image)).setImageResource(Imageid[position]);
        return convertView;
    }
}
