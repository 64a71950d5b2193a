/*
 * Holds a user's jid, status, picture, name, chat type and short name for data binding; each
 * getter is @Bindable, so bound layouts can read these values.
 */
package com.dravaria.bizz.activities.models;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class ActivityModel extends BaseObservable {
    @Bindable
    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    private String jid;

    @Bindable
    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    private String userStatus;

    @Bindable
    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
        // Only the picture and name setters notify listeners, passing binding ids 25 and 26 as
        // literals; the other setters change values without a notification, so bound views see
        // them only after some later refresh.
        notifyPropertyChanged(25);
    }

    private String userPicture;

    @Bindable
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        notifyPropertyChanged(26);
    }

    private String userName;

    @Bindable
    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    private String chatType;

    @Bindable
    public String getUserShortName() {
        return userShortName;
    }

    public void setUserShortName(String userShortName) {
        this.userShortName = userShortName;
    }

    private String userShortName;

}
