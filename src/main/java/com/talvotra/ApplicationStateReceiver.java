package com.talvotra;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * BroadcastReceiver that, after a short delay, asks the chat service
 * to reconnect when the network is available and the app process is
 * not in the cached state.
 */
public class ApplicationStateReceiver extends BroadcastReceiver {

    private Handler handler = new Handler();

    private Runnable runnable;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Each broadcast cancels the pending check and schedules a new one, so a burst of
        // broadcasts within one second leads to a single check.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = () -> onMessage(context);
        // The one-second delay gives connectivity time to settle before isNetConnected is read.
        handler.postDelayed(runnable, 1000);
    }

    private void onMessage(Context context) {
        if (ZalderioFlyApplication.isNetConnected(context)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (int i = 0; i < runningProcesses.size(); i++) {
                    ActivityManager.RunningAppProcessInfo processInfo = runningProcesses.get(i);
                    // Only the entry whose process name equals this app's package is checked;
                    // other processes are ignored.
                    if (processInfo.processName.equals(context.getPackageName())) {
                        if (checkProcessState(processInfo)) {
                            startChatService(context);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checking whether processState is in cached or not
     * @param processInfo Running process details
     * @return True if the process is not in cache state
     */
    private boolean checkProcessState(ActivityManager.RunningAppProcessInfo processInfo) {
        try {
            // Reads the hidden processState field by reflection. Any failure, or a field that
            // cannot be made accessible, yields false, so no reconnect is requested.
            Field field = processInfo.getClass().getDeclaredField("processState");
            field.setAccessible(true);
            if (field.isAccessible()) {
                int value = field.getInt(processInfo);
                // The process counts as eligible for every state except 10.
                return value != 10;
            }
        } catch (IllegalAccessException | IllegalArgumentException
                | NoSuchFieldException e) {
            LogMessage.e(e);
        }
        return false;
    }

    /**
     * Start ChatService will check for user is logged in or not and then
     * will send the connect request.
     *
     * @param context Context implementation.
     */
    private void startChatService(Context context) {
        // Reconnect is requested only for a logged-in user.
        if(SharedPreferenceManager.instance.getBooleanFromPreference("is_logged_in")) {
            final Intent chatServiceIntent = new Intent(context, ChatService.class);
            chatServiceIntent.setAction("com.zalderio.reconnect");
            ChatOperationRequestHandler.sendChatServiceRequest(context, chatServiceIntent);
        }
    }

}
