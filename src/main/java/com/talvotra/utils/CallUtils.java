package com.talvotra.utils;

import android.content.Intent;
import android.text.format.DateUtils;

import com.talvotra.ZalderioFlyApplication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The common methods used for call actions...
 */
public class CallUtils {


    /**
     * @param callId        - callId for the call...
     * @param caller        - current user jid for the call
     * @param callee        - user jid called...
     * @param callMode      - Call type
     * @param callStatus    - call status
     * @param callerDevice  - current device for the call...
     * @param callConnectId - not used
     * @param callerSocket  - socket of the caller
     */
    public static void handleCallSignal(String callId, String caller, String callee,
                                        String callMode, String callStatus, String callerDevice, String callConnectId, String callerSocket) {
        // Broadcasts the call signal with the action "action_call_signal". Receivers read the
        // extras by the keys below, so a renamed key is lost to them.
        Intent in = new Intent("action_call_signal");
        // NEW_TASK is set because the intent is sent from the application context, not from an
        // activity.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("call_id", callId);
        in.putExtra("caller", caller);
        in.putExtra("callee", callee);
        // callConnectId is accepted but never put on the intent.
        in.putExtra("caller_socket", callerSocket);
        in.putExtra("call_status", callStatus);
        in.putExtra("call_mode", callMode);
        in.putExtra("caller_device", callerDevice);
        in.setPackage(ZalderioFlyApplication.getZalderioFlyApplication().getPackageName());
        ZalderioFlyApplication.getZalderioFlyApplication().sendBroadcast(in);
    }

    /**
     * Formats the duration as elapsed time
     *
     * @param duration Duration
     * @return String
     */
    @NotNull
    public static String longToReadableDuration(@Nullable Long duration) {
        // Null, zero or negative gives "00:00". Otherwise the value is passed to
        // DateUtils.formatElapsedTime, which reads it as seconds: 75 gives "01:15", 3725 gives
        // "1:02:05".
        return (duration == null || duration <= 0) ? ("00:00") : (DateUtils.formatElapsedTime(duration));
    }
}
