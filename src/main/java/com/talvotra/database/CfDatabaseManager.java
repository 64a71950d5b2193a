package com.talvotra.database;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.model.Country;

import java.util.List;

/**
 * <p>
 * Global Manager class for all database operations. This DB manager must access database only through the managers created
 * </p>
 */
public class CfDatabaseManager {

    /**
     * Access objects to different managers to access the DB.
     */
    public static final RosterDatabaseManager ROSTER = new RosterDatabaseManager();
    /**
     * These managers are created once when the class loads and are shared by every caller.
     */
    public static final RecentChatDatabaseManager RECENT_CHAT = new RecentChatDatabaseManager();
    public static final MessageDatabaseManager MESSAGE = new MessageDatabaseManager();
    public static final OfflineReceiptDatabaseManager OFFLINE_RECEIPTS = new OfflineReceiptDatabaseManager();
    public static final MessageStatusDatabaseManager MESSAGE_STATUS = new MessageStatusDatabaseManager();
    public static final StatusDatabaseManager STATUS = new StatusDatabaseManager();
    public static final GroupUserDatabaseManager GROUP_USER = new GroupUserDatabaseManager();
    public static final VcardDatabaseManager VCARD = new VcardDatabaseManager();
    public static final LiveStreamingDatabaseManager LIVE_STREAMING_DATABASE_MANAGER = new LiveStreamingDatabaseManager();
    public static final RecentAroundSearchManager RECENT_AROUND_SERACH = new RecentAroundSearchManager();
    public static final CallLogDatabaseManager CALL_LOG_DATABASE_MANAGER = new CallLogDatabaseManager();

    /**
     * Get created manager class
     */
    private static CfDatabaseManager databaseManager;

    /**
     * Create Manager class.
     * SINGLETON
     */
    private CfDatabaseManager() {

    }

    /**
     * Lazy creation without locking; two threads calling this first at the same time could each
     * build an instance.
     */
    public static CfDatabaseManager getDatabaseManager() {
        if(databaseManager==null){
            databaseManager = new CfDatabaseManager();
        }
        return databaseManager;
    }

    /**
     * Get country list.
     */
    public List<Country> getCountryList() {

        // orderAsc() with no property gives no explicit ordering, so the list order is the table's
        // own.
        return ZalderioFlyApplication.getDaoSession().
                getCountryDao().queryBuilder().orderAsc().list();
    }


    /**
     * Get count list.
     */
    public long getCountryCount() {

        return ZalderioFlyApplication.getDaoSession().
                getCountryDao().queryBuilder().count();
    }


    /**
     * Delete all old data from the database
     */
    public void deleteAll() {
        // Wipes user data tables. Country rows are not touched, so the country list survives.
        ROSTER.deleteAllRoster();
        deleteAllMessages();
        STATUS.deleteAll();
        RECENT_CHAT.deleteAll();
        GROUP_USER.deleteAll();
        CALL_LOG_DATABASE_MANAGER.deleteAll();
        // Group users are also cleared by GROUP_USER.deleteAll() above, so this second pass finds
        // the table empty.
        deleteAllGroupUsers();
    }

    /**
     * Delete all message info.
     */
    public void deleteAllMessages() {
        // Messages, their statuses and offline receipts are cleared together so no status or
        // receipt row is left without its message.
        MESSAGE.deleteAll();
        MESSAGE_STATUS.deleteAll();
        OFFLINE_RECEIPTS.deleteAll();
    }


    /**
     * Delete all GroupUsers.
     */

    private void deleteAllGroupUsers() {
        ZalderioFlyApplication.getDaoSession().getGroupUserDao().deleteAll();
    }
}
