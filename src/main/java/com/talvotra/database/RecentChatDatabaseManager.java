/*
 * Reads and writes recent-chat rows through the DAO session returned by
 * ZalderioFlyApplication.getDaoSession, fetched on every call, and keeps no state of its own. The
 * three list queries share orderByLastMessage, which adds an inner join to the Message table and
 * sorts on it, so every list leaves out chats without a stored message. The write methods that
 * read a row before changing it are synchronized on this manager object, so such calls on the same
 * instance do not interleave.
 */
package com.talvotra.database;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.MessageDao;
import com.talvotra.dao.RecentDao;
import com.talvotra.dao.RosterDao;
import com.talvotra.dao.VcardDao;
import com.talvotra.model.Message;
import com.talvotra.model.Recent;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * <p>
 * Manages the database functions to perform some operations related to Recent chats.
 * </p>
 */
public class RecentChatDatabaseManager {

    /**
     * Method to get all recent chats, the chat with the latest message first.
     *
     * @return list of recent chats
     */
    public List<Recent> getRecentChats() {
        return orderByLastMessage(ZalderioFlyApplication.getDaoSession().getRecentDao().queryBuilder()).list();
    }

    /**
     * Method to get the recent chats whose contact is not blocked by the user, latest message first.
     *
     * @return list of unblocked recent chats
     */
    public List<Recent> getUnblockedRecentChats() {
        QueryBuilder<Recent> queryBuilder = ZalderioFlyApplication.getDaoSession().getRecentDao().queryBuilder();
        // Inner join on the contact's roster row. Chats with no roster row are left out, and so
        // are rows whose IS_BLOCK is NULL, because the condition tests IS_BLOCK equal to 0.
        queryBuilder.join(RecentDao.Properties.Jid, Roster.class, RosterDao.Properties.Jid)
                .where(RosterDao.Properties.IsBlock.eq(false));
        return orderByLastMessage(queryBuilder).list();
    }

    /**
     * Method to search the recent chats by the nick name of the contact or group.
     *
     * @param key text the nick name has to contain
     * @return list of matching recent chats, latest message first
     */
    public List<Recent> searchRecentContact(String key) {
        QueryBuilder<Recent> queryBuilder = ZalderioFlyApplication.getDaoSession().getRecentDao().queryBuilder();
        // The pattern wraps key in %, so key "an" matches nick names "Anand" and "Ryan". A % or _
        // inside key also acts as a wildcard. Chats without a Vcard row are left out.
        queryBuilder.join(RecentDao.Properties.Jid, Vcard.class, VcardDao.Properties.Jid)
                .where(VcardDao.Properties.NickName.like("%" + key + "%"));
        return orderByLastMessage(queryBuilder).list();
    }

    /**
     * Joins the last message of each recent chat and orders by its time. MsgTime is a string of
     * microseconds, so the order is textual; recent chats whose message row is gone are left out.
     */
    private QueryBuilder<Recent> orderByLastMessage(QueryBuilder<Recent> queryBuilder) {
        // The join supplies the table prefix that orderRaw needs, because orderRaw takes raw SQL
        // and does not qualify the column itself.
        Join<Recent, Message> message = queryBuilder.join(RecentDao.Properties.Mid, Message.class, MessageDao.Properties.Mid);
        return queryBuilder.orderRaw(message.getTablePrefix() + "." + MessageDao.Properties.MsgTime.columnName + " DESC");
    }

    /**
     * Method to get the recent chat of a user or group.
     *
     * @param jid jabber id of the chat
     * @return recent chat, or null when the chat has none
     */
    public Recent getRecentChatOfUser(String jid) {
        // load looks up by primary key, so jid is the Recent key, and a missing row gives null.
        return ZalderioFlyApplication.getDaoSession().getRecentDao().load(jid);
    }

    /**
     * Method to point the recent chat of a user at a message, creating the recent chat when it
     * does not exist.
     *
     * @param mid        message id of the last message of the chat
     * @param jid        jabber id of the chat
     * @param unseenFlag 1 to count the message as unread, 0 to leave the unread count as it is
     */
    public synchronized void updateRecentChat(String mid, String jid, int unseenFlag) {
        RecentDao recentDao = ZalderioFlyApplication.getDaoSession().getRecentDao();
        // The load and the following insert or update run under the lock, so two calls on this
        // instance cannot both find no row and both insert the same jid.
        Recent recent = recentDao.load(jid);
        if (recent == null) {
            recentDao.insert(new Recent(jid, mid, unseenFlag));
        } else {
            recent.setMid(mid);
            // For example, an unread count of 3 with unseenFlag 1 becomes 4, and flag 0 keeps it
            // at 3.
            recent.setUnReadCount(recent.getUnReadCount() + unseenFlag);
            recentDao.update(recent);
        }
    }

    /**
     * Method to save the changes made on a recent chat.
     *
     * @param recent recent chat to be updated
     */
    public void updateRecentChat(Recent recent) {
        // Writes the whole row by its key. This method does not take the lock that the other
        // update methods hold.
        ZalderioFlyApplication.getDaoSession().getRecentDao().update(recent);
    }

    /**
     * Same as {@link #updateRecentChat(String, String, int)}, but only for a chat that already has
     * a recent chat, so no new chat shows up in the list.
     */
    public synchronized void updateIfRecent(String mid, String jid, int unseenFlag) {
        // The check and the update both run while holding this object's lock. updateRecentChat
        // takes the same lock again, which Java allows for the thread that already owns it.
        if (getRecentChatOfUser(jid) != null) {
            updateRecentChat(mid, jid, unseenFlag);
        }
    }

    /**
     * Method to reset the unread message count of a chat.
     *
     * @param jid jabber id of the chat
     */
    public synchronized void clearUnseenMsg(String jid) {
        Recent recent = getRecentChatOfUser(jid);
        // A missing recent chat is ignored, and the row is written only when the count is nonzero,
        // so a chat already at 0 causes no update.
        if (recent != null && recent.getUnReadCount() != 0) {
            recent.setUnReadCount(0);
            ZalderioFlyApplication.getDaoSession().getRecentDao().update(recent);
        }
    }

    /**
     * Method to delete the recent chat of a user or group.
     *
     * @param jid jabber id of the chat
     */
    public void deleteRecentChat(String jid) {
        // Deleting a jid with no recent chat changes nothing.
        ZalderioFlyApplication.getDaoSession().getRecentDao().deleteByKey(jid);
    }

    /**
     * Method to delete a recent chat.
     *
     * @param recent recent chat to be deleted
     */
    public void deleteRecentChat(Recent recent) {
        ZalderioFlyApplication.getDaoSession().getRecentDao().delete(recent);
    }

    /**
     * Method to delete all data from Recent table.
     */
    void deleteAll() {
        // Package-private, so only classes in this package can clear the table.
        ZalderioFlyApplication.getDaoSession().getRecentDao().deleteAll();
    }
}
