/*
 * Gives broadcast screens a shared GoCoder SDK instance, a broadcast and config of their own, and
 * a permission check flow. Subclasses fill mRequiredPermissions and the config, then call
 * hasDevicePermissionToAccess with a callback. Once permitted they call startBroadcast and later
 * endBroadcast. The broadcast's status comes back to this activity as the WOWZStatusCallback.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.broadcast.WOWZBroadcast;
import com.wowza.gocoder.sdk.api.broadcast.WOWZBroadcastConfig;
import com.wowza.gocoder.sdk.api.errors.WOWZError;
import com.wowza.gocoder.sdk.api.errors.WOWZStreamingError;
import com.wowza.gocoder.sdk.api.status.WOWZStatusCallback;

/**
 * Base of the broadcast screens: sets up the GoCoder SDK once per process, holds the broadcast and
 * its config, and checks the device permissions the broadcast needs. Status changes of the
 * broadcast arrive at the subclass through {@link WOWZStatusCallback}.
 */
public abstract class GoCoderSDKActivityBase extends BaseActivity implements WOWZStatusCallback {

    /**
     * A placeholder: no licence key is held here, so the SDK refuses it and the broadcast screen shows why.
     */
    private static final String GOCODER_LICENSE_KEY = "YOUR_GOCODER_LICENSE_KEY";
    /**
     * Tags the permission request so that onRequestPermissionsResult answers only the request made
     * here.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0x1;

    /**
     * Null when the SDK could not be set up; WowzaGoCoder.getLastError() tells why.
     */
    protected static WowzaGoCoder sGoCoderSDK = null;

    /**
     * Permissions the subclass needs before it can broadcast; none by default.
     */
    protected String[] mRequiredPermissions = {};

    protected WOWZBroadcastConfig mWZBroadcastConfig = null;

    /**
     * Network log level the subclass reads from the debug preferences.
     */
    protected int mWZNetworkLogLevel;

    private WOWZBroadcast mWZBroadcast = null;

    /**
     * Set only while a permission request is pending; onRequestPermissionsResult clears it after
     * the first answer, so each callback is told once.
     */
    private CameraActivityBase.PermissionCallbackInterface mPermissionCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK instance is static, so it is set up once per process and reused by later
        // screens. If init yields null, the next onCreate tries again.
        if (sGoCoderSDK == null) {
            sGoCoderSDK = WowzaGoCoder.init(getApplicationContext(), GOCODER_LICENSE_KEY);
        }
        // Each activity gets a new broadcast and config, so settings made on one screen do not
        // carry over to the next.
        mWZBroadcast = new WOWZBroadcast();
        mWZBroadcastConfig = new WOWZBroadcastConfig();
    }

    /**
     * @return whether every permission in {@link #mRequiredPermissions} is granted
     */
    protected boolean hasDevicePermissionToAccess() {
        // An empty array passes, so a subclass that requires no permissions is treated as fully
        // permitted.
        for (String permission : mRequiredPermissions) {
            if (!hasDevicePermissionToAccess(permission)) {
                return false;
            }
        }
        return true;
    }

    protected boolean hasDevicePermissionToAccess(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells the callback at once when every required permission is granted; otherwise asks the
     * user for them and tells the callback whether all were granted once the user has answered.
     */
    protected void hasDevicePermissionToAccess(CameraActivityBase.PermissionCallbackInterface callback) {
        if (hasDevicePermissionToAccess()) {
            callback.onPermissionResult(true);
        } else {
            // Kept so the asynchronous answer can reach the caller. A second call before the
            // answer replaces it, and only the latest callback hears the result.
            mPermissionCallback = callback;
            ActivityCompat.requestPermissions(this, mRequiredPermissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE && mPermissionCallback != null) {
            // Starts false for an empty result, which Android delivers when the request is
            // interrupted, so that case counts as denied. Results [GRANTED, DENIED] also give
            // false.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            mPermissionCallback.onPermissionResult(allGranted);
            mPermissionCallback = null;
        }
    }

    protected WOWZBroadcast getBroadcast() {
        return mWZBroadcast;
    }

    protected WOWZBroadcastConfig getBroadcastConfig() {
        return mWZBroadcastConfig;
    }

    /**
     * Starts broadcasting with the current config; progress is reported to onWZStatus.
     *
     * @return why the broadcast cannot start, or null when it is starting
     */
    protected WOWZStreamingError startBroadcast() {
        // The SDK's error is returned, not shown; callers can pass it to displayErrorDialog.
        return mWZBroadcast.startBroadcast(mWZBroadcastConfig, this);
    }

    protected void endBroadcast() {
        // Reports through this activity's status callback too, so the subclass sees the broadcast
        // stop the same way it saw it start.
        mWZBroadcast.endBroadcast(this);
    }

    protected void displayErrorDialog(WOWZError error) {
        // Uses the app's AppCompat dialog style and shows the SDK error's own description as the
        // message.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.live_title_broadcast_error)
                .setMessage(error.getErrorDescription())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
