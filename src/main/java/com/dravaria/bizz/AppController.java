/*
 * Keeps the running application in a static field for app-wide access, and at startup routes call
 * signals to the call service. onCreate runs the SDK's application setup through super first and
 * then stores the instance. It then registers a receiver for the "action_call_signal" broadcast.
 * That receiver rebuilds a Call from the intent's string extras, marks it INCOMING and hands it to
 * VOIPUtils.
 */
package com.dravaria.bizz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dravaria.bizz.call.utils.VOIPUtils;
import com.talvotra.ZalderioFlyApplication;
import com.talvotra.v2.models.Call;

/**
 * Application class of the app. The chat SDK's application opens the preferences and the database;
 * this one keeps the instance that the app reaches through {@link #getInstance()}.
 */
public class AppController extends ZalderioFlyApplication {

    /**
     * Written only in onCreate and never cleared, since the application object lives as long as
     * its process.
     */
    private static AppController mInstance;

    /**
     * Get the application instance
     *
     * @return the running application, or null before onCreate has run
     */
    public static AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // A call message that came over XMPP (CallUtils.handleCallSignal) goes to the call service
        // as an incoming call, or as news of the active one.
        BroadcastReceiver callSignalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any extra absent from the intent reaches the Call as null, because
                // getStringExtra returns null for a missing key.
                VOIPUtils.Companion.handleCallSignal(new Call(intent.getStringExtra("call_id"),
                        intent.getStringExtra("call_status"), intent.getStringExtra("call_mode"),
                        intent.getStringExtra("caller_device"), intent.getStringExtra("callee"), null,
                        Call.Type.INCOMING, intent.getStringExtra("caller"), intent.getStringExtra("caller_socket"), null));
            }
        };
        IntentFilter callSignalFilter = new IntentFilter("action_call_signal");
        // From API 33 the export flag can be given, and RECEIVER_NOT_EXPORTED lets only this app's
        // own broadcasts reach the receiver; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callSignalReceiver, callSignalFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callSignalReceiver, callSignalFilter);
        }
    }
}
