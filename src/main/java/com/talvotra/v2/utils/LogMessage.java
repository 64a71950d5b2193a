/*
 * Routes log output through android.util.Log behind one switch, with Throwable overloads that fall
 * back to fixed text when an exception has no message.
 */
package com.talvotra.v2.utils;

import android.util.Log;

/**
 * Helper that contains utility custom log message.
 */
public class LogMessage {
    /**
     * This is a compile-time constant true, so every level check passes and each call reaches
     * android.util.Log.
     */
    public static final boolean IS_DEBUG_ENABLED = true;

    private LogMessage() {
    }

    public static void i(String tag, String message) {
        if (IS_DEBUG_ENABLED) {
            Log.i(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (IS_DEBUG_ENABLED) {
            Log.v(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (IS_DEBUG_ENABLED) {
            Log.e(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (IS_DEBUG_ENABLED) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, Throwable e) {
        if (IS_DEBUG_ENABLED) {
            // The throwable is passed as the third argument, so its stack trace is logged
            // alongside the message.
            Log.e(tag, e.getMessage() == null ? "Error" : e.getMessage(), e);
        }
    }

    public static void e(Throwable e) {
        if (IS_DEBUG_ENABLED) {
            e.printStackTrace();
            Log.e("ERROR:", e.getMessage() == null ? "Eorror" : e.getMessage());
        }
    }
}
