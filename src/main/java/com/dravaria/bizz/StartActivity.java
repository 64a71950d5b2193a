/*
 * Entry point that sends logged-out users to SplashActivity after clearing their data. Logged-in
 * users get the login service started and their intent routed. An intent carrying a jid with a
 * typed roster entry opens ChatViewActivity for that chat, and every other case opens
 * SplashActivity. This activity finishes itself in every path.
 */
package com.dravaria.bizz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.talvotra.activities.CfBaseActivity;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Roster;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.UserUtils;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.chat.ChatViewActivity;

public class StartActivity extends CfBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferenceManager.instance.getBooleanFromPreference("is_logged_in")) {
            Utils.startLoginService();
            checkNotificationIntent(getIntent());
        } else {
            UserUtils.clearUserData();
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    private void checkNotificationIntent(Intent intent) {
        // A notification tap is recognised by its jid extra. Notification 123 is cancelled first.
        if (intent.hasExtra("jid")) {
            NotificationManagerCompat.from(getApplicationContext()).cancel(123);
            String jid = intent.getStringExtra("jid");
            Roster roster = CfDatabaseManager.ROSTER.getRoster(jid);
            // An unknown jid, or a roster entry without a type, falls back to the splash routing
            // instead of opening a chat.
            if (roster==null || TextUtils.isEmpty(roster.getRosterType())) {
                startActivity(new Intent(this, SplashActivity.class));
            } else {
                startActivity(new Intent(this, ChatViewActivity.class)
                        .putExtra("jid", jid).putExtra("chat_type", roster.getRosterType()));
            }
        } else {
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }
}
