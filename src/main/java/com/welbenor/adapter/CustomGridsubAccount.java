/*
 * Supplies cells to an AdapterView such as a grid, each pairing a plain string label with an image
 * resource id drawn from two parallel arrays by position and inflated from the subaccount_grid
 * layout. getCount follows the string array's length, so the image array must be at least that
 * long. getItem returns null and getItemId returns 0, so callers get no per-cell data from those
 * lookups.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbenor.R;

public class CustomGridsubAccount extends BaseAdapter {
    private Context mContext;
    /**
     * Labels are shown as given, not looked up as resources, since they are Strings set on a plain
     * TextView.
     */
    private final String[] web;
    private final int[] Imageid;

    public CustomGridsubAccount(Context c, String[] web, int[] Imageid) {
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
        // Newly inflated views are filled here; a recycled convertView is rebound with the text
        // and image of the current position below.
        if (convertView == null) {

            // This plain View is discarded at once; the inflated layout replaces it.
            View gridView = new View(mContext);

            // With a null parent, the layout's root layout_* attributes are not applied from the
            // grid.
            gridView = inflater.inflate(R.layout.subaccount_grid, null);


            TextView textView = (TextView) gridView
                    .findViewById(R.id.grid_text);
            ImageView imageView = (ImageView) gridView
                    .findViewById(R.id.grid_image);
            // The same position indexes both arrays, so each needs an entry at it.
            textView.setText(web[position]);
            imageView.setImageResource(Imageid[position]);

            return gridView;
        }

        ((TextView) convertView.findViewById(R.id.grid_text)).setText(web[position]);
        ((ImageView) convertView.findViewById(R.id.grid_image)).setImageResource(Imageid[position]);
        return convertView;
    }
}
