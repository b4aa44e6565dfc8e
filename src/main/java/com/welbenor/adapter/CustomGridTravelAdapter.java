/*
 * Supplies cells to an AdapterView such as a grid, each with an int label passed to setText and an
 * image resource id read at the same position from two parallel arrays. getView inflates
 * grid_single only when no view is recycled and then fills whichever view it has, so a single path
 * sets content. getCount follows the label array, and getItem and getItemId return null and 0.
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

public class CustomGridTravelAdapter extends BaseAdapter {
    private Context mContext;
    private final int[] image_travel;
    private final int travel_name[];

    /**
     * web fills the labels and Imageid the images; the image array must be at least as long as the
     * label array.
     */
    public CustomGridTravelAdapter(Context c, int web[], int Imageid[]) {
        mContext = c;
        image_travel = Imageid;
        travel_name = web;
    }

    @Override
    public int getCount() {

        return travel_name.length;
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
        // Content is set on every call, so a reused convertView shows the label and image
        // of its current position.
        View gridView = convertView;
        if (convertView == null) {

            // This plain View is discarded at once; the inflated layout replaces it.
            gridView = new View(mContext);
            // With a null parent, the layout's root layout_* attributes are not applied from the
            // grid.
            gridView = inflater.inflate(R.layout.grid_single, null);
        }



        CustomTextView textView = (CustomTextView) gridView.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_image);


        textView.setText(travel_name[position]);
        imageView.setImageResource(image_travel[position]);

        return gridView;
    }
}
