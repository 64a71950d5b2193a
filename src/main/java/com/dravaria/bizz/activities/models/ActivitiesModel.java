/*
 * Holds one activity feed entry that Gson parses from a response, mapping JSON keys such as
 * group_id, totalmembers and created_at onto fields through @SerializedName. As a BaseListItem it
 * can sit in a list, and it takes its item id from the entry id. userVCard and isGroupOfUser have
 * no annotation, so Gson matches them only by their Java field names; otherwise the app fills them
 * through their setters.
 */
package com.dravaria.bizz.activities.models;

import com.talvotra.model.Vcard;
import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseListItem;

/**
 * The type Activities model.
 */
public class ActivitiesModel implements BaseListItem {

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedGroupId() {
        return feedGroupId;
    }

    public void setFeedGroupId(String feedGroupId) {
        this.feedGroupId = feedGroupId;
    }

    public String getFeedUsername() {
        return feedUsername;
    }

    public void setFeedUsername(String feedUsername) {
        this.feedUsername = feedUsername;
    }

    public String getFeedCaption() {
        return feedCaption;
    }

    public void setFeedCaption(String feedCaption) {
        this.feedCaption = feedCaption;
    }

    public String getFeedMedia() {
        return feedMedia;
    }

    public void setFeedMedia(String feedMedia) {
        this.feedMedia = feedMedia;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getFeedTotalMembers() {
        return feedTotalMembers;
    }

    public void setFeedTotalMembers(String feedTotalMembers) {
        this.feedTotalMembers = feedTotalMembers;
    }

    public String getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(String feedImage) {
        this.feedImage = feedImage;
    }

    public String getFeedNickname() {
        return feedNickname;
    }

    public void setFeedNickname(String feedNickname) {
        this.feedNickname = feedNickname;
    }

    public String getFeedCategory() {
        return feedCategory;
    }

    public void setFeedCategory(String feedCategory) {
        this.feedCategory = feedCategory;
    }

    public String getFeedGroupType() {
        return feedGroupType;
    }

    public void setFeedGroupType(String feedGroupType) {
        this.feedGroupType = feedGroupType;
    }

    public Vcard getUserVCard() {
        return userVCard;
    }

    public void setUserVCard(Vcard userVCard) {
        this.userVCard = userVCard;
    }

    @SerializedName("id")
    private String id;
    @SerializedName("group_id")
    private String feedGroupId;
    @SerializedName("username")
    private String feedUsername;
    @SerializedName("caption")
    private String feedCaption;
    @SerializedName("media")
    private String feedMedia;
    @SerializedName("type")
    private String feedType;
    /**
     * The member count arrives as text and is kept as a String, not converted to a number.
     */
    @SerializedName("totalmembers")
    private String feedTotalMembers;
    @SerializedName("image")
    private String feedImage;
    @SerializedName("nickname")
    private String feedNickname;
    @SerializedName("category")
    private String feedCategory;
    @SerializedName("group_type")
    private String feedGroupType;
    @SerializedName("status")
    private String feedStatus;
    /**
     * Creation time is kept as the raw JSON string; this class does no date parsing.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("thumb_image")
    private String thumbImage;

    private Vcard userVCard;

    /**
     * Java initializes booleans to false, so this stays false until setGroupOfUser is called.
     */
    private boolean isGroupOfUser;

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }


    @Override
    public int getListItemId() {
        // Uses the String hash of id as the list id, so equal ids always give equal list ids; id
        // must be set before the item is listed, because a null id throws NullPointerException
        // here.
        return getId().hashCode();
    }

    /**
     * Gets feed status.
     *
     * @return the feed status
     */
    public String getFeedStatus() {
        return feedStatus;
    }

    /**
     * Sets feed status.
     *
     * @param feedStatus the feed status
     */
    public void setFeedStatus(String feedStatus) {
        this.feedStatus = feedStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isGroupOfUser() {
        return isGroupOfUser;
    }

    public void setGroupOfUser(boolean groupOfUser) {
        isGroupOfUser = groupOfUser;
    }

}
