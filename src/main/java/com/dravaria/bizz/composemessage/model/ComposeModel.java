/*
 * Holds the values shown in one contact row; the jid is kept only for navigation. Each bindable
 * setter stores its value and then notifies its BR id, so a bound row refreshes the matching view
 * whenever that setter runs. setJid notifies nothing.
 */
package com.dravaria.bizz.composemessage.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * One contact row of the compose-message list. The setters of the four shown values notify their
 * BR ids, which AdapterComposeMessageBindingImpl observes to refresh just that view.
 */
public class ComposeModel extends BaseObservable {

    private String jid;
    private String userName;
    private String userPicture;
    private String userShortName;
    private String userStatus;

    /**
     * Jid of the contact, used to open the chat or the profile; not shown.
     */
    public String getJid() {
        return jid;
    }

    /**
     * No notification is sent, because no view is bound to the jid.
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    @Bindable
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        // BR ids as in DataBinderMapperImpl: 26 userName, 25 userPicture, 28 userShortName,
        // 2 userStatus.
        notifyPropertyChanged(26);
    }

    @Bindable
    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
        notifyPropertyChanged(25);
    }

    /**
     * Initial shown in place of the picture when the contact has none.
     */
    @Bindable
    public String getUserShortName() {
        return userShortName;
    }

    public void setUserShortName(String userShortName) {
        this.userShortName = userShortName;
        notifyPropertyChanged(28);
    }

    @Bindable
    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
        notifyPropertyChanged(2);
    }
}
