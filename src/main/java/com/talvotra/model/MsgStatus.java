/*
 * Persistent per-recipient delivery record for a message, in the greenDAO entity style. Its own
 * key is the Long id, so many rows can point at one message through mid. getMessage turns that mid
 * into the Message row through the injected DaoSession and caches the result. Unlike Message, this
 * class keeps no DAO of its own, so it offers no delete, update or refresh.
 */
package com.talvotra.model;

import com.talvotra.DaoSession;

import de.greenrobot.dao.DaoException;

/**
 * Delivery state of one message for one recipient: ack, received and seen times, plus the parent
 * broadcast mid when the message is a broadcast copy. Several rows may share a mid.
 */
public class MsgStatus {

    /**
     * Row key, kept separate from mid because one message has one row per recipient jid.
     */
    private Long id;
    private String mid;
    private String jid;
    private String chatType;
    private String broadcastMsgId;
    /**
     * The three times are plain Strings with no parsing here; any of them may be null.
     */
    private String ackTime;
    private String receivedTime;
    private String seenTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of getMessage, valid only while message__resolvedKey is the same String object
     * as mid.
     */
    private Message message;

    private String message__resolvedKey;

    public MsgStatus() {
    }

    public MsgStatus(Long id, String mid, String jid, String chatType, String broadcastMsgId, String ackTime,
                     String receivedTime, String seenTime) {
        this.id = id;
        this.mid = mid;
        this.jid = jid;
        this.chatType = chatType;
        this.broadcastMsgId = broadcastMsgId;
        this.ackTime = ackTime;
        this.receivedTime = receivedTime;
        this.seenTime = seenTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getChatType() {
        return this.chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getBroadcastMsgId() {
        return this.broadcastMsgId;
    }

    public void setBroadcastMsgId(String broadcastMsgId) {
        this.broadcastMsgId = broadcastMsgId;
    }

    public String getAckTime() {
        return this.ackTime;
    }

    public void setAckTime(String ackTime) {
        this.ackTime = ackTime;
    }

    public String getReceivedTime() {
        return this.receivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getSeenTime() {
        return this.seenTime;
    }

    public void setSeenTime(String seenTime) {
        this.seenTime = seenTime;
    }

    /** To-one relationship, resolved on first access. */
    public Message getMessage() {
        String __key = this.mid;
        // Compares references, not text: the cache holds only while mid is the very object last
        // loaded. After setMid, even with equal text, the next call queries again; with a null mid
        // the test never holds and every call queries.
        if (message__resolvedKey == null || message__resolvedKey != __key) {
            // The session is needed only when a load is due; once resolved, the cached Message is
            // returned even after the entity is detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Message messageNew = daoSession.getMessageDao().load(__key);
            // The query runs outside the lock; only the pair of assignments is synchronized, so
            // message and its key are always set together.
            synchronized (this) {
                message = messageNew;
                message__resolvedKey = __key;
            }
        }
        return message;
    }
}
