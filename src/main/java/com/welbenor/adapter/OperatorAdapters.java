/*
 * Fills a grid of operators, with one cell for each label in web showing that label and the image
 * at the same index in Imageid. Cells are reused through convertView when the grid offers one.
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

public class OperatorAdapters extends BaseAdapter {
    private Context mContext;
    private final String[] web;
    /**
     * Parallel to web: it must be at least as long, or getView throws for the last positions.
     */
    private final int[] Imageid;

    public OperatorAdapters(Context c, String[] web, int[] Imageid) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;

    }

    @Override
    public int getCount() {
        // The label array alone sets the count, so an extra image at the end of Imageid is never
        // shown.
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

    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated only when there is none to recycle; either way it gets this
        // position's label and image.
        if (convertView == null) {

            grid = new View(mContext);
            grid = inflater.inflate(R.layout.operater_grid, null);

        } else {
            grid = (View) convertView;
        }
        CustomTextView textView = (CustomTextView) grid.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
        // Label and image are set on every call, so a recycled cell never keeps values from its
        // previous position.
        textView.setText(web[position]);
        imageView.setImageResource(Imageid[position]);

        return grid;
    }


}
