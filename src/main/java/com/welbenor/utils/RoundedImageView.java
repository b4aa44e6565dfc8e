/*
 * Before each draw it rebuilds a rounded-rectangle path over the view's bounds and clips the
 * canvas to it, so ImageView's own drawing is cut at the corners.
 */
package com.welbenor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is an eighth of the shorter side, so a 160×80 view gets 10 px corners.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        // Reset first, because addRoundRect adds to any shape already in the path.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
