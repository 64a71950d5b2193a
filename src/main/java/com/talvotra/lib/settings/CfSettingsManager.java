package com.talvotra.lib.settings;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Status;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.UserUtils;

import java.util.List;

/**
 * To manage the session and preference related tasks in the chat app.
 */
public class CfSettingsManager {

    /**
     * To save a status of the user in database.
     *
     * @param status Object of the {@link Status}
     */
    public void insertStatusInDb(Status status) {

        try {
            // The status is stamped with the current user's jid before insertion, overwriting
            // whatever the caller set.
            status.setUserGroupJid(SharedPreferenceManager.instance.getUserJidFromPreference());
            CfDatabaseManager.STATUS.insertStatus(status);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }

    }

    /**
     * To get a full user status list.
     * <p/>
     *
     * @return A {@link List} of filtered {@link Status}
     */
    public List<Status> getUserStatusList() {
        // "user_status" and "user_busy_status" select two separate status lists in the same store;
        // the count methods use the same keys.
        return CfDatabaseManager.STATUS.getStatusList("user_status");
    }

    /**
     * To get a full user busy status list.
     * <p/>
     *
     * @return A {@link List} of filtered {@link Status}
     */
    public List<Status> getUserBusyStatusList() {
        return CfDatabaseManager.STATUS.getStatusList("user_busy_status");
    }


    /**
     * To get a full user status count.
     * <p/>
     *
     * @return count of the user statuses
     */
    public long getUserStatusCount() {
        return CfDatabaseManager.STATUS.getStatusCount("user_status");
    }

    /**
     * To get a full user busy status count.
     * <p/>
     *
     * @return count of the user busy statuses
     */
    public long getBusyStatusCount() {
        return CfDatabaseManager.STATUS.getStatusCount("user_busy_status");
    }

    /**
     * This method is used to delete a user status from database.
     *
     * @param statusId id of the status to delete.
     */
    public void deleteUserStatus(long statusId) {
        try {
            // Errors are logged and swallowed, so a missing id or a database failure looks the
            // same as success to the caller.
            CfDatabaseManager.STATUS.deleteUserStatus(statusId);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * To enable or disable a media auto download routine.
     *
     * @param enableOrDisable boolean value to represent the service state.
     */
    public void enableOrDisableMediaAutoDownload(boolean enableOrDisable) {

        try {
            // Only the preference flag is written here; nothing in this method starts or stops a
            // download.
            SharedPreferenceManager.instance.
                    storeBooleanInPreference("media_auto_download", enableOrDisable);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }

    }


    /**
     * To clear the user's data.
     */
    public void deleteUserAccount() {
        try {
            // Clears local user data only; failures are logged and not reported back.
            UserUtils.clearUserData();
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }
}
