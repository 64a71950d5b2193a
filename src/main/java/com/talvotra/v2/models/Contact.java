/*
 * Collects the vCard and roster details of one user, group or broadcast as strings, filled by
 * reflection-based deserialization or by setters. The class adds no conversion, so every value,
 * including coordinates and flags, stays text as received.
 */
package com.talvotra.v2.models;

/**
 * vCard details of a user, group or broadcast, as received in roster, vCard and group replies.
 * Field names are the JSON keys built from the vCard elements (see Utils.parseVcardObj), so Gson
 * fills them directly.
 */
public class Contact {

    /**
     * Jid of the user, group or broadcast this record describes.
     */
    private String jid;
    private String name;
    /**
     * Nickname is kept apart from name, so both vCard values survive.
     */
    private String nickName;
    /**
     * Image reference as text, held as received without any download or decoding.
     */
    private String image;
    private String mobileNumber;
    private String email;
    private String status;
    /**
     * Roster subscription state; it has a getter but no setter, so only deserialization fills it.
     */
    private String subscription;
    /**
     * The four privacy flags are kept exactly as received; no values are interpreted here.
     */
    private String imagePrivacyFlag;
    private String statusPrivacyFlag;
    private String lastSeenPrivacyFlag;
    private String mobileNumberPrivacyFlag;
    /**
     * Group-only fields, which stay null for a plain user contact unless the source data carries
     * them.
     */
    private String groupType;
    /**
     * Latitude and longitude are decimal text, not numbers, so a caller must parse them before
     * doing arithmetic.
     */
    private String groupLatitude;
    private String groupLongitude;
    private String groupCategory;
    private String groupSponsor;
    /**
     * The snake-case name stays because field names must match the JSON keys; renaming it would
     * leave the field null after deserialization.
     */
    private String created_at;
    /**
     * Roster state set by the app: "live_contact", "unknown_contact", "local_contact" or empty.
     */
    private String isActiveType;

    /**
     * Getters return the stored reference with no defaults, so a key that was missing reads back
     * as null.
     */
    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubscription() {
        return subscription;
    }

    /**
     * Returns the roster state the app set, or null when nothing has set it.
     */
    public String getIsActiveType() {
        return isActiveType;
    }

    public void setIsActiveType(String isActiveType) {
        this.isActiveType = isActiveType;
    }

    public String getImagePrivacyFlag() {
        return imagePrivacyFlag;
    }

    public void setImagePrivacyFlag(String imagePrivacyFlag) {
        this.imagePrivacyFlag = imagePrivacyFlag;
    }

    public String getStatusPrivacyFlag() {
        return statusPrivacyFlag;
    }

    public void setStatusPrivacyFlag(String statusPrivacyFlag) {
        this.statusPrivacyFlag = statusPrivacyFlag;
    }

    public String getLastSeenPrivacyFlag() {
        return lastSeenPrivacyFlag;
    }

    public void setLastSeenPrivacyFlag(String lastSeenPrivacyFlag) {
        this.lastSeenPrivacyFlag = lastSeenPrivacyFlag;
    }

    public String getMobileNumberPrivacyFlag() {
        return mobileNumberPrivacyFlag;
    }

    public void setMobileNumberPrivacyFlag(String mobileNumberPrivacyFlag) {
        this.mobileNumberPrivacyFlag = mobileNumberPrivacyFlag;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupLatitude() {
        return groupLatitude;
    }

    public void setGroupLatitude(String groupLatitude) {
        this.groupLatitude = groupLatitude;
    }

    public String getGroupLongitude() {
        return groupLongitude;
    }

    public void setGroupLongitude(String groupLongitude) {
        this.groupLongitude = groupLongitude;
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    public void setGroupCategory(String groupCategory) {
        this.groupCategory = groupCategory;
    }

    public String getGroupSponsor() {
        return groupSponsor;
    }

    public void setGroupSponsor(String groupSponsor) {
        this.groupSponsor = groupSponsor;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
