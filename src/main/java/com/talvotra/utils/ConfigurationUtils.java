/*
 * Seeds the default profile and busy status rows and the preferences that go with them.
 * insertDefaultStatus does its work on a new thread and only when no "user_status" rows exist yet,
 * inserting one row per entry of its string array and then writing default notification
 * preferences. insertDefaultBusyStatus runs on the caller's thread and inserts every busy entry
 * each time it is called.
 */
package com.talvotra.utils;

import android.content.Context;

import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Status;
import com.talvotra.v2.utils.LogMessage;

import java.util.Calendar;

public class ConfigurationUtils {

    private ConfigurationUtils() {

    }

    /**
     * Method to insert default profile status
     *
     * @param context context
     */
    public static void insertDefaultStatus(final Context context) {

        // The method returns before any row is written, so callers cannot rely on the statuses
        // existing right after the call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This count check limits seeding to the first run; once any row exists,
                    // neither rows nor preferences are written again.
                    if (CfDatabaseManager.STATUS.getStatusCount("user_status") == 0) {
                        String[] statusArray = context.getResources().
                                getStringArray(R.array.default_status_values);
                        Status defaultStatus;
                        for (int i = 0; i < statusArray.length; i++) {
                            defaultStatus = new Status();
                            defaultStatus.setStatus(statusArray[i]);
                            defaultStatus.setType("user_status");
                            // Only the first array entry is marked selected; three entries give
                            // true, false, false.
                            if (i == 0) {
                                defaultStatus.setIsSelected(true);
                            } else {
                                defaultStatus.setIsSelected(false);
                            }
                            defaultStatus.setUserGroupJid(SharedPreferenceManager.instance.getUserJidFromPreference());
                            defaultStatus.setStatusTime(Calendar.getInstance().getTime().toString());
                            CfDatabaseManager.STATUS.insertStatus(defaultStatus);
                        }
                        // Preferences are written only after every insert succeeds; an exception
                        // thrown earlier skips them.
                        SharedPreferenceManager.instance.storeStringInPreference("user_status",
                                context.getString(R.string.default_status));
                        SharedPreferenceManager.instance.storeStringInPreference("vibration_type", String.valueOf(0));
                        SharedPreferenceManager.instance.storeStringInPreference("notification_uri", "");
                        SharedPreferenceManager.instance.storeBooleanInPreference("conv_sound", true);
                        SharedPreferenceManager.instance.storeBooleanInPreference("mute_all", false);
                    }
                } catch (Exception e) {
                    // Any failure is logged here and not rethrown, so the caller never learns of
                    // it.
                    LogMessage.e(e);
                }
            }
        }).start();
    }

    /**
     * Method to insert default busy status into database
     */
    public static void insertDefaultBusyStatus(Context context) {
        String[] statusArray = context.getResources().
                getStringArray(R.array.default_busy_status_values);
        Status defaultStatus;
        for (String aStatusArray : statusArray) {
            defaultStatus = new Status();
            defaultStatus.setStatus(aStatusArray);
            defaultStatus.setType("user_busy_status");
            // Busy statuses carry an empty jid and none is selected.
            defaultStatus.setUserGroupJid("");
            defaultStatus.setIsSelected(false);
            CfDatabaseManager.STATUS.insertStatus(defaultStatus);
        }
        // ChatUtils.sendUserBusyStatus reads this preference as its auto-reply text.
        SharedPreferenceManager.instance.storeStringInPreference("user_busy_status",
                context.getString(R.string.default_busy_status));
    }
}
