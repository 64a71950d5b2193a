/*
 * greenDAO entity for a group membership row. It holds JIDs, an item id, an affiliation, a request
 * flag and a join timestamp. userJid is the key of a to-one relation to Roster, which getUser
 * loads lazily and caches along with the key it was loaded for. __setDaoSession must attach the
 * entity before getUser, delete, update or refresh can work; a detached entity throws
 * DaoException.
 */
package com.talvotra.model;

import com.talvotra.DaoSession;
import com.talvotra.dao.GroupUserDao;

import de.greenrobot.dao.DaoException;

public class GroupUser {

    private Long id;

    private String jid;

    /**
     * getUser loads the Roster by this key, and setUser overwrites it with the Roster's jid.
     */
    private String userJid;
    private String itemId;
    private String affiliation;
    private boolean isRequested;
    private Long joinTimestamp;

    private Roster user;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GroupUserDao myDao;

    /**
     * The userJid that the cached user was loaded for. Null means no Roster has been loaded or set
     * yet.
     */
    private String user__resolvedKey;

    public GroupUser() {
    }

    public GroupUser(Long id) {
        this.id = id;
    }

    public GroupUser(Long id, String jid, String userJid, String itemId, String affiliation, boolean isRequested,
                     Long joinTimestamp) {
        this.id = id;
        this.jid = jid;
        this.userJid = userJid;
        this.itemId = itemId;
        this.affiliation = affiliation;
        this.isRequested = isRequested;
        this.joinTimestamp = joinTimestamp;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getGroupUserDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getUserJid() {
        return userJid;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public boolean isRequested() {
        return isRequested;
    }

    public void setRequested(boolean requested) {
        isRequested = requested;
    }

    public Long getJoinTimestamp() {
        return joinTimestamp;
    }

    public void setJoinTimestamp(Long joinTimestamp) {
        this.joinTimestamp = joinTimestamp;
    }

    public Roster getUser() {
        String __key = this.userJid;
        // The key is compared with != (reference identity). A userJid with the same text but a
        // different String object causes another load of the same row, for example after
        // setUserJid(new String(oldJid)).
        if (user__resolvedKey == null || user__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, so two threads may both query the row, and the last
            // assignment wins.
            Roster userNew = daoSession.getRosterDao().load(__key);
            // The lock keeps user and user__resolvedKey changing together, so no reader sees one
            // updated without the other.
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        // Can be null when no Roster row matches the key, since greenDAO's load returns null for a
        // missing row.
        return user;
    }

    public void setUser(Roster user) {
        // A null user is rejected with an exception. The relation can only be pointed at another
        // Roster, not cleared.
        if (user == null) {
            throw new DaoException("To-one property 'jid' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.user = user;
            // Setting the user writes its jid into userJid, the key getUser resolves by.
            userJid = user.getJid();
            // Storing the same String object as userJid lets the next getUser pass the reference
            // check and return the cached user without a query.
            user__resolvedKey = userJid;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Each of delete, update and refresh requires a session attached through __setDaoSession.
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
        // refresh reloads this object's fields from its database row, replacing unsaved changes.
        myDao.refresh(this);
    }
}
