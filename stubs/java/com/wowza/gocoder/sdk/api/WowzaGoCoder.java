// Stand-in for Wowza GoCoder SDK: no licence is held here, so init refuses every license key, gives no
// SDK instance and getLastError tells why. Test-only switch: licensedForTests(true) makes init accept
// the licence; only tests call it (and switch it off again), never a start command, setting or app class.
package com.wowza.gocoder.sdk.api;

import android.content.Context;

import com.wowza.gocoder.sdk.api.errors.WOWZError;

public class WowzaGoCoder {

    private static final WOWZError NOT_INITIALIZED = new WOWZError("The GoCoder SDK has not been initialized");

    private static WOWZError lastError = NOT_INITIALIZED;

    private static boolean licensedForTests = false;

    private WowzaGoCoder() {
    }

    /**
     * Test-only switch: whether init accepts the licence. Called by tests only; the SDK must be set
     * up again after it.
     */
    public static void licensedForTests(boolean licensed) {
        licensedForTests = licensed;
        lastError = NOT_INITIALIZED;
    }

    public static WowzaGoCoder init(Context context, String licenseKey) {
        if (!licensedForTests) {
            lastError = new WOWZError("The GoCoder SDK license key was refused");
            return null;
        }
        lastError = null;
        return new WowzaGoCoder();
    }

    public static WOWZError getLastError() {
        return lastError;
    }
}
