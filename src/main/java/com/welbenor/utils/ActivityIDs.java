/*
 * Defines integer codes used to tell screens and request kinds apart.
 */
package com.welbenor.utils;

public class ActivityIDs {

    public final static int WELCOME_ACTIVITY = 0;
    public final static int LAUNCH_ACTIVITY = 1;
    public final static int ACCOUNT_SETUP = 2;
    public final static int HOME_ACTIVITY = 3;
    public final static int MAP_ACTIVITY = 4;
    /**
     * Codes repeat: CITY and KID_ACTIVITY are both 5, PHOTO_UPLOAD and SEARCH_ACTIVITY both 6,
     * STATE matches MAP_ACTIVITY and LOAD_GRADE matches HOME_ACTIVITY, so one switch cannot hold
     * both names of a pair.
     */
    public final static int CITY = 5;
    public final static int KID_ACTIVITY = 5;
    public final static int PHOTO_UPLOAD = 6;
    public final static int SEARCH_ACTIVITY = 6;
    public final static int STATE = 4;
    public static final int LOAD_GRADE = 3;
    /**
     * PARENT and SERVICE_PROVIDER reuse 0 and 1 from the screen codes.
     */
    public static final int PARENT = 0;
    public static final int SERVICE_PROVIDER = 1;
    public static final int PERSONAL_INFO = 8;
    public static final int WORK_INDUSTRY = 9;
    public static final int SPOUSE_INFO = 10;
    public static final int KID_INFO = 11;
    public static final int SCHOOL_NAMES = 12;
    public static final int LOCALITY = 13;
    public static final int USER_LOCATION = 14;
    public static final int INTEREST_AREAS = 15;
    public static final int VERIFY_OTP = 16;


}
