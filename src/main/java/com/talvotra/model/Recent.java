/*
 * Persistent entry of the recent-chats list in the greenDAO entity style. The jid serves twice, as
 * this row's key and as the key of its Roster, while mid points at the Message shown for the chat.
 * Both are loaded on demand through the injected DaoSession and then cached. Only refresh is
 * offered as an active operation, through the RecentDao taken from that session.
 */
package com.talvotra.model;

import com.talvotra.DaoSession;
import com.talvotra.dao.RecentDao;

import de.greenrobot.dao.DaoException;

/**
 * Recent chat entry keyed by the chat jid, pointing at the chat's last message by mid and counting
 * its unread messages; the Roster and the Message are loaded lazily.
 */
public class Recent {

    private String jid;
    private String mid;
    /**
     * Primitive int, so it defaults to 0 and is never null; nothing here keeps it from going
     * negative.
     */
    private int unReadCount;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RecentDao myDao;

    private Roster roster;
    /**
     * Same caching rule as message__resolvedKey: the cached roster holds only while this is the
     * same String object as jid.
     */
    private String roster__resolvedKey;

    private Message message;
    private String message__resolvedKey;

    public Recent() {
    }

    public Recent(String jid, String mid, int unReadCount) {
        this.jid = jid;
        this.mid = mid;
        this.unReadCount = unReadCount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRecentDao() : null;
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /** To-one relationship, resolved on first access. */
    public Roster getRoster() {
        String __key = this.jid;
        // Reference comparison: a jid set to an equal but different String forces a new query, and
        // a null jid queries on every call.
        if (roster__resolvedKey == null || roster__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Roster rosterNew = daoSession.getRosterDao().load(__key);
            synchronized (this) {
                roster = rosterNew;
                roster__resolvedKey = __key;
            }
        }
        return roster;
    }

    /** To-one relationship, resolved on first access. */
    public Message getMessage() {
        // Loads the message named by mid, so after setMid the next call returns the newly named
        // message rather than the old cached one.
        String __key = this.mid;
        if (message__resolvedKey == null || message__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Message messageNew = daoSession.getMessageDao().load(__key);
            synchronized (this) {
                message = messageNew;
                message__resolvedKey = __key;
            }
        }
        return message;
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the row stored under jid, replacing mid and unReadCount with the stored values.
        myDao.refresh(this);
    }
}
