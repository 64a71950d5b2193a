/*
 * Holds a user's or group's profile as eighteen strings and flattens them into an Android Parcel
 * so it can travel in intents. The Parcel constructor and writeToParcel must list the fields in
 * exactly the same order, because a Parcel stores values by position, not by name. CREATOR is the
 * entry point Android uses to rebuild instances.
 */
package com.talvotra.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile of the user or of a group, sent in vCard IQs and passed between components in intents.
 * Field names are the vCard element names, so Gson fills them from a parsed vCard reply.
 */
public class Profile implements Parcelable {

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            // Only allocates the array; each slot is null until it is filled from the parcel.
            return new Profile[size];
        }
    };

    private String jid;
    private String name;
    private String nickName;
    private String image;
    private String mobileNumber;
    private String email;
    private String status;
    private String imagePrivacyFlag;
    private String statusPrivacyFlag;
    private String lastSeenPrivacyFlag;
    private String mobileNumberPrivacyFlag;
    private String groupType;
    private String groupLatitude;
    private String groupLongitude;
    private String groupCategory;
    private String groupSponsor;
    private String subscription;
    private String created_at;

    /**
     * The no-argument constructor leaves every field null, which is where reflection-based
     * deserialization and the setters start from.
     */
    public Profile() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Profile(Parcel in) {
        // Each readString consumes the next string in sequence, so reading jid first works only
        // because writeToParcel writes jid first.
        jid = in.readString();
        name = in.readString();
        nickName = in.readString();
        image = in.readString();
        mobileNumber = in.readString();
        email = in.readString();
        status = in.readString();
        imagePrivacyFlag = in.readString();
        statusPrivacyFlag = in.readString();
        lastSeenPrivacyFlag = in.readString();
        mobileNumberPrivacyFlag = in.readString();
        groupType = in.readString();
        groupLatitude = in.readString();
        groupLongitude = in.readString();
        groupCategory = in.readString();
        groupSponsor = in.readString();
        // Subscription is read between groupSponsor and created_at, matching the write side;
        // adding a field to only one of the two methods shifts every later value into the wrong
        // field.
        subscription = in.readString();
        created_at = in.readString();
    }

    /**
     * Writes all eighteen fields as strings, nulls included; writeString records a null and
     * readString returns it, so absent values survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jid);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(image);
        dest.writeString(mobileNumber);
        dest.writeString(email);
        dest.writeString(status);
        dest.writeString(imagePrivacyFlag);
        dest.writeString(statusPrivacyFlag);
        dest.writeString(lastSeenPrivacyFlag);
        dest.writeString(mobileNumberPrivacyFlag);
        dest.writeString(groupType);
        dest.writeString(groupLatitude);
        dest.writeString(groupLongitude);
        dest.writeString(groupCategory);
        dest.writeString(groupSponsor);
        dest.writeString(subscription);
        // A new field is appended here and read at the matching position in the Parcel
        // constructor.
        dest.writeString(created_at);
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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

    /**
     * Group location, category and sponsor have getters only, so they are set by deserialization
     * or by unparcelling, not by callers.
     */
    public String getGroupLatitude() {
        return groupLatitude;
    }

    public String getGroupLongitude() {
        return groupLongitude;
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    public String getGroupSponsor() {
        return groupSponsor;
    }

    /**
     * Read-only here; the value comes from a vCard parse or from a parcel.
     */
    public String getSubscription() {
        return subscription;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
