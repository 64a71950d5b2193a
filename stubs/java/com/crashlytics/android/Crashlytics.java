// Stand-in for Crashlytics (Fabric): there is no crash-report backend, so reports go to logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /** The priority is a logcat level; values outside VERBOSE..ASSERT are clamped. */
    public static void log(int priority, String tag, String msg) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, priority)), tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Non-fatal exception", throwable);
    }
}
