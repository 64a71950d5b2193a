/*
 * Callbacks the group info presenter uses to fill the screen. The vcard comes first, then the
 * members. Secure and open groups receive members in numbered pages along with running totals, and
 * a clear call comes before a fresh request. getGroupJid is how the presenter learns which group
 * to ask about.
 */
package com.dravaria.bizz.group.views;

import com.talvotra.model.Vcard;
import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.greeting.model.Mention;

import java.util.ArrayList;

/**
 * Contract between the group info screen and its presenter.
 */
public interface IGroupInfoView extends IBaseView {

    /**
     * @return JID of the group whose info is shown
     */
    String getGroupJid();

    void showGroupInfo(Vcard groupVcard);

    /**
     * Shows the member list once the group info is known.
     */
    void showMembers();

    void showGroupInfoOptions();

    void navigateToGreetingsActivity();

    /**
     * Called when the server has taken the user (or the member being removed) out of the group.
     */
    void onExitRemoveMucGroup();

    /**
     * Called when the server has deleted the group.
     */
    void onDestroyedMucGroup();

    /**
     * Shows the group's new image.
     *
     * @param imageUrl URL of the uploaded image
     */
    void updateProfile(String imageUrl);

    /**
     * Drops the members shown so far; a newer member request is under way.
     */
    void clearExistingMemberList();

    /**
     * Adds a page of members of a secure or open group.
     *
     * @param members    members of the page
     * @param pageNumber number of the page
     */
    void onGroupMemberFetched(ArrayList<Mention> members, int pageNumber);

    void updateTotalGroupMembers(int totalMembers);

    /**
     * @param totalPages number of member pages known so far
     */
    void updateTotalPages(int totalPages);

    void finish();
}
