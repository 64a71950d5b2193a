/*
 * Fixed row data for one shared group: the jid used to open its chat, plus the name, picture and
 * members text that the row layout binds to. Nothing changes after construction, so an updated
 * group needs a new instance rather than a notify.
 */
package com.dravaria.bizz.userprofile.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * Observable row of a group the user shares with the contact whose profile is shown.
 */
public class ProfileGroupModel extends BaseObservable {

    private final String groupId;

    private final String groupName;

    private final String groupPicture;

    private final String groupMemberCount;

    public ProfileGroupModel(String groupId, String groupName, String groupPicture, String groupMemberCount) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupPicture = groupPicture;
        this.groupMemberCount = groupMemberCount;
    }

    /**
     * @return the group's jid
     */
    public String getGroupId() {
        return groupId;
    }

    @Bindable
    public String getGroupName() {
        return groupName;
    }

    @Bindable
    public String getGroupPicture() {
        return groupPicture;
    }

    /**
     * @return the members text, e.g. "12 members", or empty when the members are not known here
     */
    @Bindable
    public String getGroupMemberCount() {
        return groupMemberCount;
    }
}
