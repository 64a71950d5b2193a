/*
 * A plain mutable holder for one entry in the group lists, filled field by field through setters
 * with no validation. Until set, each field keeps its Java default: null strings, false, 0 and
 * 0.0. Only the JID feeds the list identity, so a name, image or distance can change while the
 * entry stays the same item. Coordinates are kept as text, so callers must parse them before doing
 * any arithmetic.
 */
package com.dravaria.bizz.group.models;

import com.dravaria.bizz.base.models.BaseListItem;

/**
 * A group as shown in the group lists. It is built by hand from the group's roster and vcard
 * (own groups) or from the group profiles the chat server returns (friends', suggested and
 * nearby groups).
 */
public class Group implements BaseListItem {

    /**
     * Group JID.
     */
    private String id;

    private String groupName;

    private String groupStatus;

    /**
     * "0" private, "1" secure (joined on request), "2" open.
     */
    private String groupType;

    private String imageUrl;

    private boolean isMuted;

    private int totalPeople;

    /**
     * The group's location as decimal strings; empty when the group has none.
     */
    private String latitude;

    private String longitude;

    /**
     * Distance in miles from the user; 0 when it was not computed.
     */
    private double distanceFromUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        // The type code is stored as given; nothing here checks that it is one of the three
        // documented values.
        this.groupType = groupType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setIsMuted(boolean isMuted) {
        this.isMuted = isMuted;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getDistanceFromUser() {
        return distanceFromUser;
    }

    public void setDistanceFromUser(double distanceFromUser) {
        this.distanceFromUser = distanceFromUser;
    }

    /**
     * The list identity is the hash of the group JID, so two entries for the same group count as
     * one item.
     */
    @Override
    public int getListItemId() {
        // A null JID gives 0, so all entries without a JID share that id. Otherwise
        // String.hashCode is used; for example, "ab" gives 97 × 31 + 98 = 3105.
        return id == null ? 0 : id.hashCode();
    }
}
