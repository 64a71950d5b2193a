package com.talvotra.database;

import android.support.annotation.Nullable;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.GroupUserDao;
import com.talvotra.dao.VcardDao;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Vcard;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Manager class for all group user related operations
 */

public class GroupUserDatabaseManager {

    public GroupUserDatabaseManager() {
    }

    /**
     * Insert group user info to the database.
     *
     * @param jid    Jid of the group.
     * @param UserId Jid of the user.
     * @param role   Affiliation of the user in the group.
     * @param itemId Item id for the user.
     */
    public synchronized void insertOrUpdateGroupUsers(String jid, String UserId,
                                                      String role, String itemId, boolean isRequested) {
        // Called on a logging path that runs for every insert, so it logs each group and user id.
        LogMessage.e("YYYYYYYY", "Inserting group user " + UserId + " Group : " + jid);
        // The lookup also finds a requested row, so the user keeps one row in the group.
        GroupUser groupUser = getGroupUserInAnyState(jid, UserId);
        if (groupUser == null) {
            groupUser = new GroupUser();
            groupUser.setJid(jid);
            groupUser.setUserJid(UserId);
            // The requested flag is set for a new row; an existing member's flag is left
            // unchanged, and a requested row becomes a member row.
            groupUser.setRequested(isRequested);
        } else if (!isRequested) {
            groupUser.setRequested(false);
        }
        groupUser.setAffiliation(role);
        groupUser.setItemId(itemId);
        // insertOrReplace keys on the entity's id, so a row loaded above is overwritten rather
        // than duplicated.
        ZalderioFlyApplication.getDaoSession().getGroupUserDao().insertOrReplace(groupUser);
    }

    /**
     * Unlike insertOrUpdateGroupUsers, this always rewrites the ids and the requested flag, even
     * on an existing row.
     */
    public synchronized void insertSecureMemberGroup(String jid, String UserId,
                                                     String role, String itemId, boolean isRequested, Long joinedTimeStamp) {
        GroupUser groupUser = getGroupUserInAnyState(jid, UserId);
        if (groupUser == null) {
            groupUser = new GroupUser();
        }
        groupUser.setJid(jid);
        groupUser.setUserJid(UserId);
        groupUser.setRequested(isRequested);
        groupUser.setAffiliation(role);
        groupUser.setItemId(itemId);
        // A null timestamp keeps any join time already stored on the row.
        if (joinedTimeStamp != null) {
            groupUser.setJoinTimestamp(joinedTimeStamp);
        }
        ZalderioFlyApplication.getDaoSession().getGroupUserDao().insertOrReplace(groupUser);
    }

    /**
     * Get group user info from database.
     *
     * @param mJid   Jid of the group.
     * @param UserId Jid of the user.
     */
    @Nullable
    public GroupUser getGroupUser(String mJid, String UserId) {
        // Only confirmed members are returned; rows still in the requested state count as absent,
        // which isUserOfGroup and changeGroupAdmin rely on.
        List<GroupUser> userInfo = ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(mJid)).where(GroupUserDao.Properties.IsRequested.eq(false))
                .where(GroupUserDao.Properties.UserJid.eq(UserId)).limit(1).list();
        GroupUser userInfo1 = null;
        if (!userInfo.isEmpty()) {
            userInfo1 = userInfo.get(0);
        }
        if (userInfo1 != null)
            return userInfo1;
        else
            return null;
    }

    /**
     * The row of a user in a group, requested or not, or null.
     */
    @Nullable
    private GroupUser getGroupUserInAnyState(String mJid, String UserId) {
        List<GroupUser> userInfo = ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(mJid)).where(GroupUserDao.Properties.UserJid.eq(UserId)).limit(1).list();
        return userInfo.isEmpty() ? null : userInfo.get(0);
    }

    /**
     * Get GroupUsers from database.
     *
     * @param mJid Jid of the group.
     */
    public List<GroupUser> getGroupUsersExcludeLoginUser(String mJid) {
        return ZalderioFlyApplication.getDaoSession().getGroupUserDao().queryBuilder()
                .where(GroupUserDao.Properties.Jid.eq(mJid))
                .where(GroupUserDao.Properties.UserJid.notEq(SharedPreferenceManager.instance.
                        getUserJidFromPreference())).list();
    }

    /**
     * Change Admin for the particular user.
     *
     * @param mJid   Jid of the group.
     * @param UserId Jid of the user.
     * @param role   Access role of the group admin.
     */
    public void changeGroupAdmin(String mJid, String UserId, String role) {
        // Requested members are not found here, so their role cannot be changed until they are
        // confirmed.
        GroupUser groupUser = getGroupUser(mJid, UserId);
        if (groupUser != null) {
            groupUser.setAffiliation(role);
            ZalderioFlyApplication.getDaoSession().getGroupUserDao().insertOrReplace(groupUser);
        }
    }

    public boolean isUserOfGroup(String mJid, String UserId) {
        return getGroupUser(mJid, UserId) != null;
    }

    public boolean isGroupAdmin(String mJid) {
        List groupOwner = ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(mJid)).
                        where(GroupUserDao.Properties.UserJid.eq(SharedPreferenceManager.instance.
                                getUserJidFromPreference())).
                        where(GroupUserDao.Properties.Affiliation.eq("a")).list();
        return !groupOwner.isEmpty();
    }

    public boolean isGroupAdmin(String mJid, String UserId) {
        List groupOwner = ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(mJid)).
                        where(GroupUserDao.Properties.UserJid.eq(UserId)).
                        where(GroupUserDao.Properties.Affiliation.eq("a")).list();
        return !groupOwner.isEmpty();
    }

    public boolean isGroupOwner(String mJid) {
        List groupOwner = ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(mJid)).
                        where(GroupUserDao.Properties.UserJid.eq(SharedPreferenceManager.instance.
                                getUserJidFromPreference())).
                        where(GroupUserDao.Properties.Affiliation.eq("o")).list();
        return !groupOwner.isEmpty();
    }

    public boolean isGroupOwner(String mJid, String UserId) {
        List groupOwner = ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(mJid)).
                        where(GroupUserDao.Properties.UserJid.eq(UserId)).
                        where(GroupUserDao.Properties.Affiliation.eq("o")).list();
        return !groupOwner.isEmpty();
    }

    /**
     * Delete the particular group user .
     *
     * @param groupJid Jid of the group.
     * @param userJid  userJid
     */
    public synchronized void deleteGroupUser(String groupJid, String userJid) {
        LogMessage.e("YYYYYYYY", "1 Deleting group user " + userJid + " Group : " + groupJid);
        // Deletes every row for this pair whatever its requested flag, including duplicates.
        DeleteQuery<GroupUser> deleteQuery = ZalderioFlyApplication.getDaoSession().getGroupUserDao()
                .queryBuilder().where(GroupUserDao.Properties.Jid.eq(groupJid)).
                        where(GroupUserDao.Properties.UserJid.eq(userJid)).buildDelete();
        if (deleteQuery != null)
            deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public synchronized void deleteGroupUserByObject(GroupUser groupUser) {
        // Fails if groupUser is null, since its fields are read for the log line first.
        LogMessage.e("YYYYYYYY", "2 Deleting group user " + groupUser.getUserJid() + " Group : " + groupUser.getJid());
        ZalderioFlyApplication.getDaoSession().getGroupUserDao().delete(groupUser);
    }

    /**
     * Remove all the group users from table for the particular group jid.
     *
     * @param jid The group jid from which owner and admin details has to be removed.
     */
    public void deleteGroupUsers(String jid) {
        synchronized (this) {
            // The whole call stack is logged on each bulk delete so the caller can be traced.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            for(StackTraceElement element: elements)
                stringBuilder.append(element.toString()).append("\n");
            LogMessage.e("YYYYYYY", stringBuilder.toString());
            LogMessage.e("YYYYYYYY", "1 Deleting all group user " + jid);
            DeleteQuery<GroupUser> query = ZalderioFlyApplication.getDaoSession().getGroupUserDao()
                    .queryBuilder().where(GroupUserDao.Properties.Jid.eq(jid)).buildDelete();
            if (query != null)
                query.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Retrieve all the group users of the particular group
     *
     * @param jid The group jid from which users list has to be retrieved
     */
    public List<GroupUser> getGroupUsers(String jid) {
        return ZalderioFlyApplication.getDaoSession().getGroupUserDao()
                .queryBuilder().where(GroupUserDao.Properties.Jid.eq(jid)).list();
    }

    /**
     * Retrieve the number of members of the particular group
     *
     * @param jid The group jid
     */
    public int getGroupMembersCount(String jid) {
        return (int) ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(jid)).count();
    }

    /**
     * Retrieve the particular group user count from group users table
     *
     * @param jid     The group jid from which user has to be retrieved
     * @param userJid Jid of the user.
     */
    public int getGroupUsersCount(String jid, String userJid) {
        return (int) ZalderioFlyApplication.getDaoSession().getGroupUserDao()
                .queryBuilder().where(GroupUserDao.Properties.Jid.eq(jid)).
                        where(GroupUserDao.Properties.UserJid.eq(userJid)).count();
    }

    /**
     * Get GroupUser from the itemId.
     *
     * @param mJid   Jid of the group.
     * @param itemId Item id of the group user.
     */
    public GroupUser getGroupUserFromItemId(String mJid, String itemId) {
        // If several rows share an item id in the group, the first one returned is used.
        List<GroupUser> userInfo = ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.Jid.eq(mJid)).where(GroupUserDao.Properties.ItemId.eq(itemId)).list();
        GroupUser userInfo1 = null;
        if (!userInfo.isEmpty()) {
            userInfo1 = userInfo.get(0);
            return userInfo1;
        } else {
            return null;
        }

    }

    /**
     * Check requested state of particular group.
     *
     * @param mJid   Jid of the group.
     * @return Return whether requested state yes or no.
     */
    public synchronized boolean isRequested(String mJid) {
        boolean flag = false;
        List<GroupUser> userInfo = null;
        // A null group jid gives false without querying.
        if (mJid != null) {
            userInfo = ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                    .where(GroupUserDao.Properties.Jid.eq(mJid)).where(GroupUserDao.Properties.IsRequested.eq(true)).list();
        }
        if (userInfo != null && !userInfo.isEmpty()) {
            flag = true;
        }
        return flag;
    }

    public synchronized List<GroupUser> getRequestedGroups() {
        // Returns the logged-in user's pending requests across all groups.
        return ZalderioFlyApplication.getDaoSession().queryBuilder(GroupUser.class)
                .where(GroupUserDao.Properties.UserJid.eq(SharedPreferenceManager.instance.
                        getUserJidFromPreference())).where(GroupUserDao.Properties.IsRequested.eq(true)).list();
    }

    /**
     * Get the groups of group type "1" or "2" which the logged in user belongs to
     *
     * @return List<Vcard> list of groups
     */
    public List<Vcard> getOpenSecureGroups() {
        QueryBuilder<Vcard> queryBuilder = ZalderioFlyApplication.getDaoSession().getVcardDao().queryBuilder()
                .whereOr(VcardDao.Properties.GroupType.eq("2"), VcardDao.Properties.GroupType.eq("1"));
        // The inner join keeps only groups where the logged-in user has a member row, requested or
        // not.
        Join joinGroupUser = queryBuilder.join(VcardDao.Properties.Jid, GroupUser.class, GroupUserDao.Properties.Jid);
        joinGroupUser.where(GroupUserDao.Properties.UserJid.eq(SharedPreferenceManager.
                instance.getUserJidFromPreference()));
        // listLazy() loads rows on access and holds an open cursor; callers should close the list
        // when done.
        return queryBuilder.listLazy();
    }

    /**
     * Delete all information from the database.
     */
    public synchronized void deleteAll() {
        ZalderioFlyApplication.getDaoSession().getGroupUserDao().deleteAll();
    }
}
