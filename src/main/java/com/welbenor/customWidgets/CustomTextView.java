package com.welbenor.customWidgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used in the layouts wherever the code casts a view to it.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Only the inflation constructor exists, so this view is made from layouts.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
