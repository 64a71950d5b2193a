/*
 * Starts a voice or video call after checking the connection and then the needed permissions. Each
 * failed check ends the attempt: no connection shows a toast, and a missing permission starts the
 * permission request. Only when both checks pass is the call placed through VOIPUtils, with the
 * signed-in user's JID as the caller.
 */
package com.dravaria.bizz.utils;

import android.app.Activity;

import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.PermissionHelper;
import com.dravaria.bizz.base.helpers.Permissions;
import com.dravaria.bizz.call.utils.VOIPUtils;
import com.dravaria.bizz.helper.CustomToast;

import java.util.Map;

/**
 * Starts voice and video calls from the screens that offer them.
 */
public class VideoAudioCallUtils {

    /**
     * Key of the camera permission in Permissions.getVOIPCallPermissions.
     */
    private static final int CAMERA_PERMISSION_KEY = 232;

    private VideoAudioCallUtils() {
    }

    /**
     * Calls the user when the device is online and the call may use the microphone (and, for a
     * video call, the camera). A missing permission is asked for instead, and the user starts the
     * call again once it is granted.
     *
     * @param activity  the screen the call is started from
     * @param callType  "audio" or "video"
     * @param toUserJid JID of the user to call
     */
    public static void startVoipCall(Activity activity, String callType, String toUserJid) {
        // Checking the connection first means no permission prompt appears while the device is
        // offline.
        if (!AppController.isNetConnected(activity)) {
            CustomToast.show(activity, activity.getString(R.string.msg_no_internet));
            return;
        }
        Map<Integer, PermissionHelper.PermissionModel> permissions = Permissions.getVOIPCallPermissions(activity);
        // Any call type other than "video", including null, is treated as an audio call.
        boolean isVideoCall = "video".equals(callType);
        if (!isVideoCall) {
            // Dropping the camera entry keeps an audio call from asking for, or being blocked by,
            // the camera permission.
            permissions.remove(CAMERA_PERMISSION_KEY);
        }
        PermissionHelper permissionHelper = new PermissionHelper(activity);
        if (!permissionHelper.hasPermissions(permissions)) {
            permissionHelper.setPermissionMap(permissions);
            permissionHelper.startCheckingPermission();
            return;
        }
        String fromUserJid = SharedPreferenceManager.instance.getUserJidFromPreference();
        if (isVideoCall) {
            VOIPUtils.Companion.makeVideoCall(toUserJid, fromUserJid);
        } else {
            VOIPUtils.Companion.makeAudioCall(toUserJid, fromUserJid);
        }
    }
}
