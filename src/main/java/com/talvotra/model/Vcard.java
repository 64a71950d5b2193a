package com.talvotra.model;

import com.talvotra.DaoSession;
import com.talvotra.dao.VcardDao;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

/**
 * Vcard entity of a user or group.
 */
public class Vcard {

    /**
     * Gson reads and writes this field under the JSON key "group_id". It is also the key used to
     * load the related UserInfo.
     */
    @SerializedName("group_id")
    private String jid;
    private String nickName;
    private String image;
    private String unSentMessage;
    private String email;
    private String groupType;
    private String serverUserName;
    private String imagePrivacyFlag;
    private String statusPrivacyFlag;
    private String lastSeenPrivacyFlag;
    private String mobileNumberPrivacyFlag;
    @SerializedName("created_at")
    private String createdAt;
    private String groupLatitude;
    private String groupLongitude;
    private String groupCategory;
    private String groupSponsor;
    private String status;
    /**
     * Holds the jid the cached userInfo was loaded for. When it no longer matches jid, getUserInfo
     * loads the relation again.
     */
    private String userInfo__resolvedKey;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VcardDao myDao;

    /**
     * Cached relation. It is only valid for the key held in userInfo__resolvedKey.
     */
    private UserInfo userInfo;
    /**
     * Creates an instance of {@link Vcard}
     */
    public Vcard() {
    }

    /**
     * Creates an instance of {@link Vcard}
     *
     * @param jid Jid of the user or group.
     */
    public Vcard(String jid) {
        // Only the jid is set here. Every other field stays null until its setter is called.
        this.jid = jid;
    }

    /**
     * Creates an instance of {@link Vcard}
     *
     * @param jid                     Jid of the user or group.
     * @param nickName                Nickname of the user
     * @param image                   Image of the user
     * @param unSentMessage           Unsent Message
     * @param email                   Email of the user
     * @param groupType               Group Type
     * @param serverUserName          Server username of the user
     * @param imagePrivacyFlag        Image Privacy Flag
     * @param statusPrivacyFlag       Status Privacy Flag
     * @param lastSeenPrivacyFlag     LastSeen Privacy Flag
     * @param mobileNumberPrivacyFlag Mobile Number Privacy Flag
     * @param groupCategory           Group Category
     * @param groupLatitude           GroupLatitude
     * @param groupLongitude          Group Longitude
     * @param groupSponsor            Group Sponsor
     * @param createdAt               User Created At
     */
    public Vcard(String jid, String nickName, String image, String unSentMessage, String email, String groupType,
                 String serverUserName, String imagePrivacyFlag, String statusPrivacyFlag, String lastSeenPrivacyFlag,
                 String mobileNumberPrivacyFlag, String groupCategory, String groupLatitude, String groupLongitude,
                 String groupSponsor, String createdAt) {
        // The argument order differs from the field order: groupCategory comes before
        // groupLatitude and groupLongitude. Callers must follow the parameter list.
        this.jid = jid;
        this.nickName = nickName;
        this.image = image;
        this.unSentMessage = unSentMessage;
        this.email = email;
        this.groupType = groupType;
        this.serverUserName = serverUserName;
        this.imagePrivacyFlag = imagePrivacyFlag;
        this.statusPrivacyFlag = statusPrivacyFlag;
        this.lastSeenPrivacyFlag = lastSeenPrivacyFlag;
        this.mobileNumberPrivacyFlag = mobileNumberPrivacyFlag;
        this.groupCategory = groupCategory;
        this.groupLatitude = groupLatitude;
        this.groupLongitude = groupLongitude;
        this.groupSponsor = groupSponsor;
        this.createdAt = createdAt;
    }

    /**
     * Attaches this entity to a DAO session.
     *
     * @param daoSession DaoSession
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. This clears myDao, so delete, update and refresh throw
        // DaoException afterwards.
        myDao = daoSession != null ? daoSession.getVcardDao() : null;
    }

    /**
     * Gets the jid.
     *
     * @return Client Jid
     */
    public String getJid() {
        return this.jid;
    }

    /**
     * Sets the jid.
     *
     * @param jid Jid
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * Gets the nick name.
     *
     * @return the Nickname of the user.
     */
    public String getNickName() {
        return this.nickName;
    }

    /**
     * method used to set ClientNickName
     *
     * @param nickName nickName
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Gets the image.
     *
     * @return Client IMage
     */
    public String getImage() {
        return this.image;
    }

    /**
     * method used to set ClientImage
     *
     * @param image Image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Gets the Unsent message.
     *
     * @return UnSent message
     */
    public String getUnSentMessage() {
        return this.unSentMessage;
    }

    /**
     * method used to set ClientMessage
     *
     * @param unSentMessage Unsent message
     */
    public void setUnSentMessage(String unSentMessage) {
        this.unSentMessage = unSentMessage;
    }

    /**
     * Gets the email.
     *
     * @return Client Email
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * method used to set ClientEmail
     *
     * @param email Email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets the group type.
     *
     * @return Group Type
     */
    public String getGroupType() {
        return this.groupType;
    }

    /**
     * method used to set groupType
     *
     * @param groupType GroupType
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * Gets the server user name.
     *
     * @return Server UserName
     */
    public String getServerUserName() {
        return this.serverUserName;
    }

    /**
     * method used to set ServerUserName
     *
     * @param serverUserName ServerUserName
     */
    public void setServerUserName(String serverUserName) {
        this.serverUserName = serverUserName;
    }

    /**
     * Gets the image privacy flag.
     *
     * @return imagePrivacyFlag
     */
    public String getImagePrivacyFlag() {
        return this.imagePrivacyFlag;
    }

    /**
     * method used to set ImagePrivacyFlag
     *
     * @param imagePrivacyFlag imagePrivacyFlag
     */
    public void setImagePrivacyFlag(String imagePrivacyFlag) {
        this.imagePrivacyFlag = imagePrivacyFlag;
    }

    /**
     * method used to get the status privacy flag
     *
     * @return statusPrivacyFlag
     */
    public String getStatusPrivacyFlag() {
        return this.statusPrivacyFlag;
    }

    /**
     * method used to set the status privacy flag
     *
     * @param statusPrivacyFlag statusPrivacyFlag
     */
    public void setStatusPrivacyFlag(String statusPrivacyFlag) {
        this.statusPrivacyFlag = statusPrivacyFlag;
    }

    /**
     * Get the LastSeen PrivacyFlag
     *
     * @return lastSeenPrivacyFlag
     */
    public String getLastSeenPrivacyFlag() {
        return this.lastSeenPrivacyFlag;
    }

    /**
     * method used to set the Last Seen privacy flag
     *
     * @param lastSeenPrivacyFlag lastSeenPrivacyFlag
     */
    public void setLastSeenPrivacyFlag(String lastSeenPrivacyFlag) {
        this.lastSeenPrivacyFlag = lastSeenPrivacyFlag;
    }

    /**
     * method used to get the MobileNumber Privacy Flag
     *
     * @return MobileNumberPrivacyFlag
     */
    public String getMobileNumberPrivacyFlag() {
        return this.mobileNumberPrivacyFlag;
    }

    /**
     * method used to set the mobileNumberPrivacyFlag
     *
     * @param mobileNumberPrivacyFlag flag to indicate whether mobile number is enabled for the
     *                                user or not
     */
    public void setMobileNumberPrivacyFlag(String mobileNumberPrivacyFlag) {
        this.mobileNumberPrivacyFlag = mobileNumberPrivacyFlag;
    }

    /**
     * method used to get User Created At
     *
     * @return createdAt Created At
     */
    public String getCreatedAt() {
        return this.createdAt;
    }

    /**
     * method used to set User Created At
     *
     * @param createdAt Created At
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * method used to get Group Latitude
     *
     * @return groupLatitude Group Latitude
     */
    public String getGroupLatitude() {
        return this.groupLatitude;
    }

    /**
     * method used to set Group Latitude
     *
     * @param groupLatitude Group Latitude
     */
    public void setGroupLatitude(String groupLatitude) {
        this.groupLatitude = groupLatitude;
    }

    /**
     * method used to get Group Longitude
     *
     * @return GroupLongitude Group Longitude
     */
    public String getGroupLongitude() {
        return this.groupLongitude;
    }

    /**
     * method used to set Group Longitude
     *
     * @param groupLongitude Group Longitude
     */
    public void setGroupLongitude(String groupLongitude) {
        this.groupLongitude = groupLongitude;
    }

    /**
     * method used to get Group Category
     *
     * @return GroupCategory GroupCategory
     */
    public String getGroupCategory() {
        return this.groupCategory;
    }

    /**
     * method used to set Group Category
     *
     * @param groupCategory Group Category
     */
    public void setGroupCategory(String groupCategory) {
        this.groupCategory = groupCategory;
    }

    /**
     * method used to get Group Sponsor
     *
     * @return GroupSponsor GroupSponsor
     */
    public String getGroupSponsor() {
        return this.groupSponsor;
    }

    /**
     * method used to set Group Sponsor
     *
     * @param groupSponsor Group Sponsor
     */
    public void setGroupSponsor(String groupSponsor) {
        this.groupSponsor = groupSponsor;
    }

    /**
     * method used to get User Status
     *
     * @return Status User Status
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * method used to set User Status
     *
     * @param status User Status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public UserInfo getUserInfo() {
        // The jid is the lookup key. Changing it through setJid makes the next call resolve the
        // relation again.
        String __key = this.jid;
        if (userInfo__resolvedKey == null || userInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            // A session is needed only when a load is due. A value that is already cached is
            // returned even when the entity is detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock. It can return null when no UserInfo row has this
            // jid, and that null is cached like any other result.
            UserInfo userInfoNew = daoSession.getUserInfoDao().load(__key);
            // The value and its key are updated together under the lock, so a reader never sees
            // one without the other.
            synchronized (this) {
                userInfo = userInfoNew;
                userInfo__resolvedKey = __key;
            }
        }
        return userInfo;
    }

    /**
     * Sets the user info and takes the jid from it.
     *
     * @param userInfo User INFO
     */
    public void setUserInfo(UserInfo userInfo) {
        synchronized (this) {
            this.userInfo = userInfo;
            // The jid always follows the given user info. Passing null clears the jid as well,
            // which leaves the entity without a key.
            jid = userInfo == null ? null : userInfo.getJid();
            // Marking the new key as resolved lets the next getUserInfo return this object without
            // a database load.
            userInfo__resolvedKey = jid;
        }
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires a prior __setDaoSession call with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes the row matching this entity's key. A null jid has no row to match.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // Requires a prior __setDaoSession call with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every current field value to the row matching the jid.
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Requires a prior __setDaoSession call with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites the fields in memory with the values stored in the database.
        myDao.refresh(this);
    }

}
