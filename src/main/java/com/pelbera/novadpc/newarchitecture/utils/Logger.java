/*
 * Writes info lines under one fixed tag; String.valueOf makes a null message print as "null".
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.util.Log;

/**
 * The app's log line.
 */
public class Logger {

    private static final String TAG = "NovaDPC";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
