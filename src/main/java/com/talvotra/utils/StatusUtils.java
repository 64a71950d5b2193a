/*
 * Makes the given text the selected profile status in the STATUS table. It updates a stored row
 * when the text is already listed, or inserts a new selected row owned by the user.
 */
package com.talvotra.utils;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Status;

/**
 * Keeps the user's status list in the database in step with the profile status.
 */
public class StatusUtils {

    /**
     * Mark the status as the user's selected status, adding it to the user's status list first
     * when it is not there yet. An empty status changes nothing.
     *
     * @param userStatus status text of the profile
     */
    public void updateUserStatus(String userStatus) {
        // Keeps the list from gaining a blank entry when the profile has no status.
        if (userStatus == null || userStatus.isEmpty()) {
            return;
        }
        if (CfDatabaseManager.STATUS.isStatusAvailable(userStatus)) {
            CfDatabaseManager.STATUS.updateStatus(userStatus);
        } else {
            // insertStatus clears the other selections and sets the time.
            Status status = new Status();
            status.setStatus(userStatus);
            // The "user_status" type and the owner jid read from preferences mark the row as the
            // signed-in user's own status.
            status.setType("user_status");
            status.setIsSelected(true);
            status.setUserGroupJid(SharedPreferenceManager.instance.getUserJidFromPreference());
            CfDatabaseManager.STATUS.insertStatus(status);
        }
    }
}
