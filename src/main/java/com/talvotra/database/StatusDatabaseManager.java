package com.talvotra.database;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.StatusDao;
import com.talvotra.model.Status;
import com.talvotra.utils.SharedPreferenceManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * <h1>StatusDatabaseManager</h1>
 * </p>
 * Database operations for status
 */
public class StatusDatabaseManager {


    /**
     * <p>insert user status to database</p>
     *
     * @param status status of the user
     */
    public void insertStatus(final Status status) {
        // A new status becomes one of the user's statuses after every selection flag for the
        // current user is cleared. Its time is set here, so any time the caller set is replaced.
        resetSelectedStatus();
        // The time is the milliseconds value multiplied by 1000, so 1,700,000,000,000 ms is stored
        // as "1700000000000000".
        status.setStatusTime(String.valueOf(System.currentTimeMillis() * 1000L));
        ZalderioFlyApplication.getDaoSession().getStatusDao().insert(status);
    }

    /**
     * Insert the status list to database
     *
     * @param statusList status list of user
     */
    public void insertStatusList(List<Status> statusList) {
        // The statuses are inserted unchanged: no time is added and the selection flags are not
        // reset.
        ZalderioFlyApplication.getDaoSession().getStatusDao().insertInTx(statusList);
    }

    /**
     * <p>insert group status to database</p>
     * <p>
     * This method will insert status to group status list
     * Removes the oldest status when more than 5 are stored
     *
     * @param status       status of the user
     * @param userGroupJid jid of the group
     */
    public void insertGroupStatus(final String status, final String userGroupJid) {
        // A status that is already in this group's history is removed first, so adding it again
        // moves it to the newest place and no duplicate is kept.
        final List<Status> statusList = ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.UserGroupJid.eq(userGroupJid))
                .where(StatusDao.Properties.Status.eq(status))
                .list();
        if (!statusList.isEmpty()) {
            ZalderioFlyApplication.getDaoSession().getStatusDao().deleteInTx(statusList);
        }
        final QueryBuilder<Status> qb = ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.UserGroupJid.eq(userGroupJid))
                .orderAsc(StatusDao.Properties.StatusTime);
        List<Status> currentSelectedStatus = qb.list();
        // Only the single oldest row is deleted, and only when more than 5 are stored before the
        // insert. For example, 6 stored go down to 5, then up to 6 again after the insert, so a
        // group can keep 6.
        if (currentSelectedStatus.size() > 5) {
            ZalderioFlyApplication.getDaoSession().getStatusDao().delete(currentSelectedStatus.get(0));
        }
        final Status statusObject = new Status();
        statusObject.setStatusTime(String.valueOf(System.currentTimeMillis() * 1000L));
        statusObject.setUserGroupJid(userGroupJid);
        statusObject.setStatus(status);
        statusObject.setIsSelected(false);

        ZalderioFlyApplication.getDaoSession().getStatusDao().insert(statusObject);

    }

    /**
     * <p>Fetch group status</p>
     * <p>
     * This method will Fetch group status ordered by latest first
     * </p>
     *
     * @param groupJid group jid of an user
     * @return status in a list
     */
    public List<Status> getGroupStatus(final String groupJid) {
        return ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.UserGroupJid.eq(groupJid))
                .orderDesc(StatusDao.Properties.StatusTime).list();
    }

    /**
     * Reset the selected status of user
     */
    private void resetSelectedStatus() {
        // The selection flag is cleared only for the current user's own statuses; group statuses
        // are not touched.
        String query = "update STATUS set "+StatusDao.Properties.IsSelected.columnName+"=? where "+StatusDao.Properties.UserGroupJid.columnName+"==?";
        ZalderioFlyApplication.getDaoSession().getDatabase().execSQL(query,
                new Object[]{Boolean.FALSE, SharedPreferenceManager.instance.getUserJidFromPreference()});
    }

    /**
     * <p>mark the given status as the selected status of the user</p>
     *
     * @param stringStatus status of the user
     */
    public void updateStatus(final String stringStatus) {
        resetSelectedStatus();
        // This throws if the user has no status with this text, and the reset above has already
        // cleared every selection by then.
        final Status status = ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.UserGroupJid.eq(SharedPreferenceManager.instance.getUserJidFromPreference()))
                .where(StatusDao.Properties.Status.eq(stringStatus)).list().get(0);
        status.setIsSelected(true);
        ZalderioFlyApplication.getDaoSession().getStatusDao().update(status);

    }

    /**
     * To check the status is available for the user
     *
     * @param status status message to be checked
     * @return Boolean state value
     */
    public boolean isStatusAvailable(String status) {
        return ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.UserGroupJid.eq(SharedPreferenceManager.instance.getUserJidFromPreference()),
                        StatusDao.Properties.Status.eq(status)).count() > 0;
    }

    /**
     * Get the count of status based on Type
     *
     * @param type type of the status
     * @return count of status based on type
     */
    public long getStatusCount(final String type) {
        return ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.Type.eq(type)).count();

    }

    /**
     * <p>Fetch all the status of the given type from database</p>
     *
     * @param type type of the status
     * @return Status list
     */
    public List<Status> getStatusList(final String type) {
        return ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.Type.eq(type)).orderDesc(StatusDao.Properties.StatusTime).list();
    }


    /**
     * Delete all the status from database
     */
    void deleteAll() {
        ZalderioFlyApplication.getDaoSession().getStatusDao().deleteAll();
    }

    /**
     * Delete the user status based on the user status id
     *
     * @param selectedStatusId id of the selected status
     */
    public void deleteUserStatus(final Long selectedStatusId) {
        final List<Status> statusList = ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.UserGroupJid.eq(SharedPreferenceManager.instance.getUserJidFromPreference()))
                .where(StatusDao.Properties.Id.eq(selectedStatusId)).list();
        // This throws when the id does not belong to one of the current user's statuses.
        ZalderioFlyApplication.getDaoSession().getStatusDao().delete(statusList.get(0));
    }

    public String getSelectedUserStatus() {
        final List<Status> status = ZalderioFlyApplication.getDaoSession().getStatusDao().queryBuilder()
                .where(StatusDao.Properties.UserGroupJid.eq(SharedPreferenceManager.instance.getUserJidFromPreference()))
                .where(StatusDao.Properties.IsSelected.eq(true)).list();
        // An empty string means no status is selected; when several are flagged, the first one
        // listed wins.
        return status.isEmpty() ? "" : status.get(0).getStatus();
    }
}
