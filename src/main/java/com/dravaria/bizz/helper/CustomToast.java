/*
 * Shows a message as a long-duration Android toast through one static method; the class cannot be
 * instantiated.
 */
package com.dravaria.bizz.helper;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    private CustomToast() {

    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
