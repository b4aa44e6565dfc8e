/*
 * Feeds a ViewPager with fixed banner images: each page inflates pager_item and shows one drawable
 * from mResources. Pages are added to the container when they are created and removed when they
 * are destroyed.
 */
package com.welbenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.welbenor.R;

public class OfferPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * There are five pages; banner4 appears at positions 2 and 4.
     */
    int[] mResources = {
            R.drawable.bill_pay_banner,
            R.drawable.money_transfer_banner,
            R.drawable.banner4,
            R.drawable.banner3,
            R.drawable.banner4
    };

    public OfferPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned by instantiateItem. The cast requires the
        // root of pager_item to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        imageView.setImageResource(mResources[position]);

        // The adapter adds the page to the container itself, as PagerAdapter requires, and then
        // returns it as the key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
