package com.welbenor.utils;

/**
 * Holds one static method whose empty body ignores both arguments.
 */
public class EncryDecryValure {


    public static final void showNormalMessage(String tag, String Message)
    {
    }
}
