/*
 * Immutable data for one invite row, exposed to the row layout through data binding; since no
 * field changes after construction, no change notification is ever sent.
 */
package com.dravaria.bizz.invite.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * Observable row of the invite list: a phone contact who can be invited by SMS.
 */
public class InviteModel extends BaseObservable {

    private final String userName;

    private final String userShortName;

    private final String profilePicture;

    private final String userContactNumber;

    /**
     * InviteViewModel passes the number as userName when the contact has no name.
     */
    public InviteModel(String userName, String userShortName, String profilePicture, String userContactNumber) {
        this.userName = userName;
        this.userShortName = userShortName;
        this.profilePicture = profilePicture;
        this.userContactNumber = userContactNumber;
    }

    @Bindable
    public String getUserName() {
        return userName;
    }

    /**
     * @return the initials shown beside the picture, e.g. "JD" for "John Doe"
     */
    @Bindable
    public String getUserShortName() {
        return userShortName;
    }

    /**
     * @return the contact's photo URI, or null when it has none
     */
    @Bindable
    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * Not bindable; InviteViewModel reads it for the search filter.
     */
    public String getUserContactNumber() {
        return userContactNumber;
    }
}
