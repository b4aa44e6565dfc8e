/*
 * Supplies cells to an AdapterView such as a grid from two parallel int arrays, an int label
 * passed to setText and an image resource id at each position, inflated from the grid_singles
 * layout. getCount follows the text array's length, so the image array must have an entry for
 * every text index. getItem returns null and getItemId returns 0, so cells carry no item data or
 * ids.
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

public class CustomGridService extends BaseAdapter {
    private Context mContext;
    private final int[] texts;
    private final int[] images;

    /**
     * The third argument becomes the image array, read at the same positions as the texts.
     */
    public CustomGridService(Context c, int[] texts, int[] call) {
        mContext = c;
        this.texts = texts;
        this.images = call;
    }

    @Override
    public int getCount() {
        return texts.length;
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
        // New views are inflated and filled; a recycled convertView is refilled with the label
        // and image of the current position.
        if (convertView == null) {

            // This plain View is discarded at once; the inflated layout replaces it.
            View gridView = new View(mContext);
            // With a null parent, the layout's root layout_* attributes are not applied from the
            // grid.
            gridView = inflater.inflate(R.layout.grid_singles, null);

            CustomTextView textView = (CustomTextView) gridView.findViewById(R.id.grid_text);
            ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_image);
            textView.setText(texts[position]);
            imageView.setImageResource(images[position]);

            return gridView;
        }

        CustomTextView textView = (CustomTextView) convertView.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image);
        textView.setText(texts[position]);
        imageView.setImageResource(images[position]);

        return convertView;
    }
}
