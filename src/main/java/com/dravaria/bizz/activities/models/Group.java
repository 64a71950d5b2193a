package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.SerializedName;

/**
 * The type Group.
 */
public class Group {

    public String getGroupUserName() {
        return groupUserName;
    }

    /**
     * Sets group user name.
     *
     * @param groupUserName the group user name
     */
    public void setGroupUserName(String groupUserName) {
        this.groupUserName = groupUserName;
    }

    /**
     * Gets group image.
     *
     * @return the group image
     */
    public String getGroupImage() {
        return groupImage;
    }

    /**
     * Sets group image.
     *
     * @param groupImage the group image
     */
    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    /**
     * Gets group nick name.
     *
     * @return the group nick name
     */
    public String getGroupNickName() {
        return groupNickName;
    }

    /**
     * Sets group nick name.
     *
     * @param groupNickName the group nick name
     */
    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    /**
     * Gets groupcategory.
     *
     * @return the groupcategory
     */
    public String getGroupcategory() {
        return groupcategory;
    }

    /**
     * Sets groupcategory.
     *
     * @param groupcategory the groupcategory
     */
    public void setGroupcategory(String groupcategory) {
        this.groupcategory = groupcategory;
    }

    /**
     * Gets group type.
     *
     * @return the group type
     */
    public String getGroupType() {
        return groupType;
    }

    /**
     * This model reuses the same JSON keys as ActivitiesModel but maps only the group subset.
     */
    @SerializedName("username")
    private String groupUserName;

    @SerializedName("image")
    private String groupImage;

    /**
     * Gets group status.
     *
     * @return the group status
     */
    public String getGroupStatus() {
        return groupStatus;
    }

    /**
     * Sets group status.
     *
     * @param groupStatus the group status
     */
    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    /**
     * Instantiates a new Group.
     */
    public Group() {
    }

    @SerializedName("nickname")
    private String groupNickName;

    @SerializedName("category")
    private String groupcategory;

    @SerializedName("type")
    private String groupType;

    /**
     * An int defaults to 0 when the key is absent, so "no members" and "missing" look the same. A
     * non-numeric string makes Gson fail the whole parse.
     */
    @SerializedName("totalmembers")
    private int grouptotalmembers;

    /**
     * Gets grouptotalmembers.
     *
     * @return the grouptotalmembers
     */
    public int getGrouptotalmembers() {
        return grouptotalmembers;
    }

    /**
     * Sets grouptotalmembers.
     *
     * @param grouptotalmembers the grouptotalmembers
     */
    public void setGrouptotalmembers(int grouptotalmembers) {
        this.grouptotalmembers = grouptotalmembers;
    }

    /**
     * Sets group type.
     *
     * @param groupType the group type
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @SerializedName("status")
    private String groupStatus;
}
