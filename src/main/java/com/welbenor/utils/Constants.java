/*
 * Holds preference key names and a timeout value, plus process-wide mutable state (device token,
 * first-time flag, saved event ID) read and written through static accessors. None of these fields
 * are final, so any code can reassign them and the last write wins.
 */
package com.welbenor.utils;

public class Constants {

    public static String MyPREFERENCES = "MyPrefs";
    public static String ARTICLE_POSITION = "ARTICLE_POSITION";
    public static String ARTICLE_REFRESH = "ARTICLE_REFRESH";

    public static String EVENT_POSITION = "EVENT_POSITION";
    public static String EVENT_REFRESH = "EVENT_REFRESH";
    public static String LOGIN_STATUS = "LOGIN_STATUS";
    public static String DASHBOARD_STATUS = "DASHBOARD_STATUS";

    /**
     * Stays null until setDeviceToken is called.
     */
    public static String DEVICE_TOKEN;

    public static String PREF_KEY_EVENT = "prefKeyEvent";

    public static int DEFAULT_TIME_OUT = 60000;
    /**
     * Defaults to false and lives only in memory, unlike the persisted flag in SettingHelper.
     */
    public static boolean isFirstTime;
    public static String eventIDSave;

    public static String getDeviceToken() {
        return DEVICE_TOKEN;
    }


    /**
     * The parameter shadows the field, so the assignment names Constants explicitly.
     */
    public static void setDeviceToken(String DEVICE_TOKEN) {
        Constants.DEVICE_TOKEN = DEVICE_TOKEN;
    }

    public static boolean isFirstTime() {
        return isFirstTime;
    }

    public static void setIsFirstTime(boolean isFirstTime) {
        Constants.isFirstTime = isFirstTime;
    }

    public static String getEventIDSave() {
        return eventIDSave;
    }

    public static void setEventIDSave(String eventIDSave) {
        Constants.eventIDSave = eventIDSave;
    }



}
