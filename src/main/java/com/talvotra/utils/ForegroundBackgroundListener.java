package com.talvotra.utils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.service.ChatService;
import com.talvotra.v2.utils.LogMessage;

/**
 * <p>
 * The ForegroundBackgroundListener class.
 * </p>
 * Whenever the App moves to the Background, the service is stopped.
 */
public class ForegroundBackgroundListener implements LifecycleObserver {

    private Context context;

    public ForegroundBackgroundListener(Context context) {
        this.context = context;
    }

    /**
     * Handle ON_START event when the app is in Foreground
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startAppActivity() {

        // Other code can read this flag to know whether the app is in the foreground.
        SharedPreferenceManager.instance.storeBooleanInPreference("is_in_background", false);
        LogMessage.v("ProcessLog", "APP IS ON FOREGROUND");
    }

    /**
     * Handle ON_STOP event when the app is in Background
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopAppActivity() {
        LogMessage.v("ProcessLog", "APP IS IN BACKGROUND");
        // The logout flag is written before the logout action is sent to the service.
        SharedPreferenceManager.instance.storeBooleanInPreference("is_logout", true);
        SharedPreferenceManager.instance.storeBooleanInPreference("is_in_background", true);

        // The service is first sent the logout action, then stopped 500 ms later so the action has
        // time to run.
        context.startService(new Intent(context, ChatService.class).setAction("com.zalderio.logout"));
        // Stop service after 500ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ChatService.class);
                context.stopService(intent);
            }
        }, 500);
    }
}
