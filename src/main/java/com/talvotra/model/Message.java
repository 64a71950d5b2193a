/*
 * Persistent chat message entity in the greenDAO style: plain fields with getters and setters,
 * plus a DaoSession that the DAO layer injects through __setDaoSession. Once a session is
 * injected, delete, update and refresh forward to the MessageDao taken from it. An entity built
 * with new, or one whose session was set to null, throws DaoException from those three calls.
 * MsgStatus and Recent hold only a mid and load the matching Message through the same DAO when
 * asked.
 */
package com.talvotra.model;

import com.talvotra.DaoSession;
import com.talvotra.dao.MessageDao;

import de.greenrobot.dao.DaoException;

/**
 * Chat message row keyed by mid. The field names match the wire-side ChatMessage, so Gson can turn
 * one into the other; msgTime holds microseconds as a String and msgBody the JSON of the
 * MessageDetail.
 */
public class Message {

    /**
     * Primary key; MsgStatus, Recent, TempMessage and OfflineReceipt rows hold only this value to
     * point at the message.
     */
    private String mid;
    private String chatUser;
    private String chatType;
    private String msgType;
    private String msgBody;
    /**
     * Microseconds as text, so divide by 1000 for milliseconds: "1500000" is 1500 ms. Compare
     * these as numbers, since text order only matches numeric order for strings of equal length.
     */
    private String msgTime;
    private String status;
    /**
     * Boxed flags such as this one may be null, for example on an entity from the empty
     * constructor. Unboxing getIsSender or the other Boolean getters without a check can throw
     * NullPointerException.
     */
    private Boolean isSender;
    private Boolean isDeleted;
    /**
     * Unlike the Boolean flags, this is a primitive that defaults to false and can never be null.
     */
    private boolean isDeletedForAll;
    private Boolean isFavourite;
    private Boolean isCarbon;
    private String groupChatSender;
    private String deletingUser;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageDao myDao;

    public Message() {
    }

    /**
     * Fourteen arguments in field order; the first seven are all Strings, so a swapped pair
     * compiles silently.
     */
    public Message(String mid, String chatUser, String chatType, String msgType, String msgBody, String msgTime,
                   String status, Boolean isSender, Boolean isDeleted, boolean isDeletedForAll, Boolean isFavourite,
                   Boolean isCarbon, String groupChatSender, String deletingUser) {
        this.mid = mid;
        this.chatUser = chatUser;
        this.chatType = chatType;
        this.msgType = msgType;
        this.msgBody = msgBody;
        this.msgTime = msgTime;
        this.status = status;
        this.isSender = isSender;
        this.isDeleted = isDeleted;
        this.isDeletedForAll = isDeletedForAll;
        this.isFavourite = isFavourite;
        this.isCarbon = isCarbon;
        this.groupChatSender = groupChatSender;
        this.deletingUser = deletingUser;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null clears myDao too, which detaches the entity so that the active operations
        // below throw again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getChatUser() {
        return this.chatUser;
    }

    public void setChatUser(String chatUser) {
        this.chatUser = chatUser;
    }

    public String getChatType() {
        return this.chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgBody() {
        return this.msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgTime() {
        return this.msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getIsSender() {
        return this.isSender;
    }

    public void setIsSender(Boolean isSender) {
        this.isSender = isSender;
    }

    public Boolean getIsDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isDeletedForAll() {
        return this.isDeletedForAll;
    }

    public void setDeletedForAll(boolean deletedForAll) {
        this.isDeletedForAll = deletedForAll;
    }

    public Boolean getIsFavourite() {
        return this.isFavourite;
    }

    public void setIsFavourite(Boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public Boolean getIsCarbon() {
        return this.isCarbon;
    }

    public void setIsCarbon(Boolean isCarbon) {
        this.isCarbon = isCarbon;
    }

    public String getGroupChatSender() {
        return this.groupChatSender;
    }

    public void setGroupChatSender(String groupChatSender) {
        this.groupChatSender = groupChatSender;
    }

    public String getDeletingUser() {
        return this.deletingUser;
    }

    public void setDeletingUser(String deletingUser) {
        this.deletingUser = deletingUser;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails fast rather than calling through a null DAO; the same check guards update and
        // refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every field of this object back to the row with the same mid.
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the fields from the row with the same mid, overwriting unsaved changes made
        // through the setters.
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here

    /** Same as {@link #setIsSender(Boolean)}, for callers that hold a plain boolean. */
    public void setSender(boolean sender) {
        // Autoboxes the primitive, so after this call getIsSender never returns null.
        this.isSender = sender;
    }
    // KEEP METHODS END

}
