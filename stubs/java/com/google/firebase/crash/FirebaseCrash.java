// Stand-in for firebase-crash: there is no crash-report backend, so log lines go to logcat.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
