package com.talvotra.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.talvotra.service.ChatService;

/**
 * Class which calls the classes which handles messages and send ChatServiceRequest
 *
 */
public class ChatOperationRequestHandler{


    /**
     * Not meant to be instantiated; every member is static.
     */
    private ChatOperationRequestHandler(){

    }

    /**
     * Method to call the necessary function to send request
     *
     * @param context from which the request is coming
     * @param sendRequestIntent request that should be send
     */
    public static void sendChatServiceRequest(Context context, Intent sendRequestIntent) {
        // If the XMPP connection is up, the request intent is started at once. Otherwise a
        // reconnect is tried first and the request waits for it.
        if (ChatService.isXMPPConnected()) {
            context.startService(sendRequestIntent);

        } else {
            reconnectChat(context, sendRequestIntent);
        }
    }


    /**
     * method to reconnect to the chat and do action after successful connection
     *
     * @param context from which the request is coming
     * @param intent request intent that has to be processed after successful connection
     */
    private static void reconnectChat(final Context context, final Intent intent) {

        // A reconnect is only started while the app is not flagged "is_in_background". In the
        // background the request is dropped and only logged.
        if (!SharedPreferenceManager.instance.getBooleanFromPreference("is_in_background")) {
            context.startService(new Intent(context, ChatService.class).setAction(ConstantActions.RECONNECT));
            // The connection is checked once, 3000 ms after asking the service to reconnect; there
            // is no retry. new Handler() binds to the calling thread's looper, so the caller must
            // have one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    validateConnection(context, intent);
                }
            }, 3000);
        } else {
            Log.e("Bizz Chat Service", "App is in background. Cannot restart chat service");
        }
    }

    /**
     * Method to send the request if connected, else broadcast a connection failure
     *
     * @param context from which the request is coming
     * @param intent request intent that has to be processed after successful connection
     */
    private static void validateConnection(Context context, Intent intent) {
        // If still not connected after the delay, the request is dropped and CONNECTION_FAILED is
        // broadcast with a user-facing message.
        if (ChatService.isXMPPConnected()) {
            context.startService(intent);
        } else {
            Intent intent1 = new Intent(ConstantActions.CONNECTION_FAILED);
            intent1.putExtra("message", "Server error, kindly try again later");
            context.sendBroadcast(intent1);
        }
    }
}
