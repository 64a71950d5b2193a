// Stand-in for Wowza GoCoder SDK: init checks that a license key was given; getLastError tells why
// there is no SDK instance.
package com.wowza.gocoder.sdk.api;

import android.content.Context;

import com.wowza.gocoder.sdk.api.errors.WOWZError;

public class WowzaGoCoder {

    private static WOWZError lastError = new WOWZError("The GoCoder SDK has not been initialized");

    private WowzaGoCoder() {
    }

    public static WowzaGoCoder init(Context context, String licenseKey) {
        if (licenseKey == null || licenseKey.trim().isEmpty()) {
            lastError = new WOWZError("No GoCoder SDK license key was given");
            return null;
        }
        lastError = null;
        return new WowzaGoCoder();
    }

    public static WOWZError getLastError() {
        return lastError;
    }
}
