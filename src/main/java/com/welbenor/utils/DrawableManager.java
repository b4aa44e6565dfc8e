/*
 * Each call starts a fresh thread, reads the address's stream into a Drawable, and posts
 * setImageDrawable back through a main-looper handler, since views may only be touched on the main
 * thread. Nothing is cached, so each call downloads the image again.
 */
package com.welbenor.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its address off the main thread and sets it on an ImageView.
 */
public class DrawableManager {
    private static DrawableManager instance;
    /**
     * Bound to the main looper, so posts from the worker thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DrawableManager getInstance() {
        if (instance == null) {
            instance = new DrawableManager();
        }
        return instance;
    }

    public void fetchDrawableOnThread(final String url, final ImageView imageView) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Drawable drawable = Drawable.createFromStream(in, "src");
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageDrawable(drawable);
                        }
                    });
                } catch (Exception e) {
                    // A failure is only printed, and the view keeps whatever image it had.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
