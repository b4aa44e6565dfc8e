/*
 * Holds the transaction endpoint URL and the "=" and "&" separators for building query strings.
 */
package com.welbenor.utility;

public class Constants {
    public final static String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
    public static final String PARAMETER_EQUALS = "=";
    public static final String PARAMETER_SEP = "&";
}
