/*
 * Responds to connectivity broadcasts. When a network is connected or connecting and the stored
 * login flag is set, it restarts ChatService with a reconnect action. Loss of the network is
 * ignored, and every exception is logged rather than thrown.
 */
package com.talvotra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvotra.service.ChatService;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;

/**
 * NetworkStateReceiver provides callbacks according to network connection states
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no network. Counting "connecting" as
            // connected lets the reconnect start before the link is fully up.
            boolean isConnected = activeNetworkInfo != null
                    && activeNetworkInfo.isConnectedOrConnecting();
            if (isConnected) {
                startChatService(context);
            }
        } catch (Exception exception) {
            // The exception is logged and not thrown, so a failed system service lookup does not
            // crash the receiver.
            LogMessage.e(exception);
        }
    }

    /**
     * Start Service if user is logged in
     *
     * @param context application context
     */
    private void startChatService(final Context context) {
        try {
            // A user who is logged out never triggers a service start, even when the network comes
            // up.
            boolean isLoggedIn = SharedPreferenceManager.instance.getBooleanFromPreference("is_logged_in");
            if (isLoggedIn) {
                // Under standard Android behaviour, calling startService on a service that is
                // already running delivers another start intent to the same instance instead of
                // creating a second one.
                context.startService(new Intent(context, ChatService.class)
                        .setAction("com.zalderio.reconnect"));
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }
}
