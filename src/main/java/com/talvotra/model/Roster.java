package com.talvotra.model;

import com.talvotra.DaoSession;
import com.talvotra.dao.RosterDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Contact entry keyed by jid, with a lazily loaded Vcard and a lazily loaded list of GroupUser
 * rows.
 */
public class Roster {

    private String rosterType;

    private String customTone;

    private Boolean isMute;

    private String jid;

    private String isActiveType;

    private String subscription;

    /*
      For Blocking Profile
     */
    private Boolean isBlockedMe;

    private Boolean isBlock;

    private Vcard vcard;

    /** Used for active entity operations. */
    private transient RosterDao myDao;


    private List<GroupUser> groupUserList;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private String vcard__resolvedKey;

    public Roster() {
    }

    public Roster(String jid) {
        this.jid = jid;
    }

    public Roster(String rosterType, String customTone, Boolean isMute, String isActiveType,
                  String jid, String subscription, Boolean isBlock, Boolean isBlockedMe) {
        this.rosterType = rosterType;
        this.customTone = customTone;
        this.isMute = isMute;
        this.jid = jid;
        this.isActiveType = isActiveType;
        this.subscription = subscription;
        this.isBlock = isBlock;
        this.isBlockedMe = isBlockedMe;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRosterDao() : null;
    }

    public String getRosterType() {
        return this.rosterType;
    }

    public void setRosterType(String rosterType) {
        this.rosterType = rosterType;
    }

    public String getCustomTone() {
        return this.customTone;
    }

    public void setCustomTone(String customTone) {
        this.customTone = customTone;
    }

    public Boolean getIsMute() {
        return this.isMute;
    }

    public void setIsMute(Boolean isMute) {
        this.isMute = isMute;
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getIsActiveType() {
        return this.isActiveType;
    }

    public void setIsActiveType(String isActiveType) {
        this.isActiveType = isActiveType;
    }

    public String getSubscription() {
        return this.subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public Boolean getIsBlockedMe() {
        return this.isBlockedMe;
    }

    public void setIsBlockedMe(Boolean isBlockedMe) {
        this.isBlockedMe = isBlockedMe;
    }

    public Boolean getIsBlock() {
        return this.isBlock;
    }

    public void setIsBlock(Boolean isBlock) {
        this.isBlock = isBlock;
    }

    /** To-one relationship, resolved on first access. */
    public Vcard getVcard() {
        String __key = this.jid;
        // Compared by reference, so a new but equal jid string causes one more Vcard load.
        if (vcard__resolvedKey == null || vcard__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Vcard vcardNew = daoSession.getVcardDao().load(__key);
            synchronized (this) {
                vcard = vcardNew;
                vcard__resolvedKey = __key;
            }
        }
        return vcard;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setVcard(Vcard vcard) {
        synchronized (this) {
            this.vcard = vcard;
            // Setting a null vcard also sets jid to null, which changes this roster's key.
            jid = vcard == null ? null : vcard.getJid();
            vcard__resolvedKey = jid;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GroupUser> getGroupUserList() {
        if (groupUserList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; the second null check keeps only the first result
            // if two threads race.
            List<GroupUser> groupUserListNew = daoSession.getGroupUserDao()._queryRoster_GroupUserList(jid);
            synchronized (this) {
                if (groupUserList == null) {
                    groupUserList = groupUserListNew;
                }
            }
        }
        // The list is cached until resetGroupUserList; edits to it are not saved to the database.
        return groupUserList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGroupUserList() {
        // Synchronized so a reset cannot interleave with the guarded assignment in
        // getGroupUserList.
        groupUserList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails on a detached roster rather than doing nothing.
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
        myDao.refresh(this);
    }
}
