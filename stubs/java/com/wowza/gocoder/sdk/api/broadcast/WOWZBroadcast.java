// Stand-in for Wowza GoCoder SDK: runs a broadcast's state changes. Without a set-up (licensed) SDK it
// refuses to start, with the SDK's last error. There is no encoder here, so a valid configuration goes
// Starting, Ready, Running and an end goes Stopping, Idle; each change is reported in order on the main
// thread, and getStatus() follows the reports.
package com.wowza.gocoder.sdk.api.broadcast;

import android.os.Handler;
import android.os.Looper;

import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.errors.WOWZError;
import com.wowza.gocoder.sdk.api.errors.WOWZStreamingError;
import com.wowza.gocoder.sdk.api.status.WOWZStatus;
import com.wowza.gocoder.sdk.api.status.WOWZStatusCallback;

public class WOWZBroadcast {

    /** Whether a running broadcast logs a summary of its statistics, and each sample. */
    public static boolean LOG_STAT_SUMMARY;
    public static boolean LOG_STAT_SAMPLES;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile WOWZStatus status = new WOWZStatus(WOWZStatus.IDLE, null);
    private boolean active;

    public WOWZStatus getStatus() {
        return status;
    }

    /**
     * Starts unless the SDK is not set up, the config is invalid or a broadcast is active; returns the
     * error or null.
     */
    public WOWZStreamingError startBroadcast(WOWZBroadcastConfig config, WOWZStatusCallback callback) {
        WOWZError sdkError = WowzaGoCoder.getLastError();
        WOWZStreamingError error = sdkError != null ? new WOWZStreamingError(sdkError.getErrorDescription())
                : active ? new WOWZStreamingError("A broadcast is already active")
                : config.validateForBroadcast();
        if (error != null) {
            WOWZStatus failed = new WOWZStatus(status.getState(), error);
            handler.post(() -> callback.onWZError(failed));
            return error;
        }
        active = true;
        report(callback, WOWZStatus.STARTING, WOWZStatus.READY, WOWZStatus.RUNNING);
        return null;
    }

    public void endBroadcast(WOWZStatusCallback callback) {
        if (!active) {
            return;
        }
        active = false;
        report(callback, WOWZStatus.STOPPING, WOWZStatus.IDLE);
    }

    private void report(WOWZStatusCallback callback, int... states) {
        for (int state : states) {
            handler.post(() -> {
                status = new WOWZStatus(state, null);
                callback.onWZStatus(status);
            });
        }
    }
}
