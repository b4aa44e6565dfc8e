/*
 * Lists the app's environments; PRODUCTION is the only value.
 */
package com.welbenor.managers;

public enum AppEnvironment {
    PRODUCTION
}
