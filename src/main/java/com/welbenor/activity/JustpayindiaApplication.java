/*
 * Application subclass that holds process-wide state. It keeps a static reference to itself, set
 * in onCreate, which other code reaches through getInstance or getApContext. It also holds the
 * current environment, reset to production on each start, and a shared profile model read and
 * written through getters and setters. Helper methods load a typeface from the assets "fonts/"
 * folder and apply it to a text view. Multidex is installed in attachBaseContext.
 */
package com.welbenor.activity;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.multidex.MultiDex;

import com.welbenor.managers.AppEnvironment;
import com.welbenor.model.ProfileModel;

public class JustpayindiaApplication extends Application {
    /**
     * Assigned in onCreate, so getApContext returns null before then.
     */
    private static JustpayindiaApplication mInstance;
    AppEnvironment appEnvironment;

    /**
     * Stays null until setProfileModel is called. Being public, it can also be written directly.
     */
    public ProfileModel profileModel;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Each process start resets the environment to PRODUCTION, and setAppEnvironment changes
        // it only until the process ends.
        appEnvironment = AppEnvironment.PRODUCTION;

    }

    public static synchronized JustpayindiaApplication getInstance() {
/**
 * Returns the statically cached singleton instance of JustpayindiaApplication
 * class
 */
        if (JustpayindiaApplication.mInstance == null) {
            JustpayindiaApplication.mInstance = new JustpayindiaApplication();
        }
        return JustpayindiaApplication.mInstance;
    }

    public static Context getApContext() {
        return mInstance;
    }

    /*
     * Enables multidex support through the multidex library.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate and before
        // their classes are used.
        MultiDex.install(this);
    }

    /*************************
     * Used to set fonts for TextView
     **************************/

    public void setTextViewFont(TextView tv, String fontName) {
        // A new Typeface is built from "fonts/" plus fontName on every call, with no caching. An
        // asset that cannot be found makes createFromAsset throw.
        Typeface tf = Typeface.createFromAsset(tv.getContext().getAssets(),
                "fonts/" + fontName);
        tv.setTypeface(tf);
    }

    /*************************
     * Used to set fonts for EditText
     **************************/

    public void setEditTextFont(TextView tv, String fontName) {
        // Accepts a TextView, so an EditText (a TextView subclass) can be passed. The body is
        // identical to setTextViewFont.
        Typeface tf = Typeface.createFromAsset(tv.getContext().getAssets(),
                "fonts/" + fontName);
        tv.setTypeface(tf);
    }

    /*************************
     * Used to set fonts for Button
     **************************/


    public void setButtonFont(TextView tv, String fontName) {
        // Button is also a TextView subclass, so the same asset-loading code applies.
        Typeface tf = Typeface.createFromAsset(tv.getContext().getAssets(),
                "fonts/" + fontName);
        tv.setTypeface(tf);
    }

    public ProfileModel getProfileModel() {
        return profileModel;
    }

    public void setProfileModel(ProfileModel profileModel) {
        this.profileModel = profileModel;
    }

    public AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    public void setAppEnvironment( AppEnvironment appEnvironment) {
        this.appEnvironment = appEnvironment;
    }
}
