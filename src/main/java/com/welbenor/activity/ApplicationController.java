package com.welbenor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

/**
 * Lazy singleton that holds one Volley queue for the whole app. It is built from
 * JustpayindiaApplication.getApContext() on first use.
 */
public class ApplicationController {

    /**
     * Log or request TAG
     */
    public static final String TAG = "VolleyPatte";
    /**
     * Global request queue for Volley
     */
    private RequestQueue mRequestQueue;
    /**
     * Singleton instance
     */
    private static ApplicationController sInstance;
    private Context context;
    private ImageLoader imageLoader;

    private ApplicationController() {
        context = JustpayindiaApplication.getApContext();
    }

    /**
     * The lock keeps two threads from creating two instances.
     */
    public static synchronized ApplicationController getInstance() {
        if (sInstance == null) {
            sInstance = new ApplicationController();
        }
        return sInstance;
    }

    /**
     * @return The Volley Request queue, the queue will be created if it is null
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {

            // Instantiate the cache
            Cache cache = new DiskBasedCache(context.getCacheDir(), 10 * 1024 * 1024); // 10MB cap
            // Set up the network to use HttpURLConnection as the HTTP client.
            Network network = new BasicNetwork(new HurlStack());

            // Instantiate the RequestQueue with the cache and network.
            mRequestQueue = new RequestQueue(cache, network);

            // Start the queue
            mRequestQueue.start();

        }
        return mRequestQueue;
    }


    /**
     * Adds the specified request to the global queue using the Default TAG.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Adds the specified request to the global queue, if tag is specified
     * then it is used else Default TAG is used.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so these requests are cancelled together with
        // those added without a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    /**
     * Cancels all pending requests by the specified TAG, or by the Default TAG
     * if the given tag is empty.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            // The tag must be a String or null; any other type throws a ClassCastException. A null
            // or empty tag cancels the TAG group.
            mRequestQueue.cancelAll(TextUtils.isEmpty((String) tag) ? TAG : (String) tag);
        }
    }

}
