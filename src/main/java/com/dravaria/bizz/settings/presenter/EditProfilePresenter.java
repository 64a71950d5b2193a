/*
 * Checks the entered name and the network, encodes the name, arms the view to close on the
 * server's answer and shows progress, then sends the update. The user's own name goes out as a
 * "profile_name" field through CfProfileService. A group rename rebuilds a Profile from the stored
 * vCard with the new name, so the other fields are sent again unchanged. Which CfGroup call is
 * used depends on the group's jid.
 */
package com.dravaria.bizz.settings.presenter;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.lib.profile.CfProfileService;
import com.talvotra.model.Vcard;
import com.talvotra.v2.models.Profile;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.settings.view.IEditProfileView;

/**
 * Presenter for renaming the user or a group. The new name is sent through the chat service; the
 * screen closes when the server's answer arrives.
 */
public class EditProfilePresenter extends BasePresenter<IEditProfileView> {

    @Override
    public void initViews() {
        getView().initViews();
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            getView().finish();
        } else if (viewId == R.id.tv_partial_tb_right_menu_item) {
            updateName();
        } else if (viewId == R.id.tv_edit_profile_status) {
            getView().navigateToUpdateStatus();
        }
    }

    private void updateName() {
        IEditProfileView view = getView();
        // Validation, hiding the keypad and the network check all come before
        // setNotifyAndExitAfterUpdate, so a rejected save leaves no pending answer and no progress
        // dialog.
        if (!view.validateInput()) {
            return;
        }
        view.hideKeypad();
        if (!AppController.isNetConnected(AppController.getAppContext())) {
            view.showToast(R.string.msg_no_internet);
            return;
        }
        // Names travel URL-encoded, as the screens showing them decode them.
        String name = Utils.convertUtfEncodedText(view.getName());
        // Must come before the send, because the answer callbacks ignore everything while this
        // flag is unset.
        view.setNotifyAndExitAfterUpdate();
        view.getLoadingProgressBar().showProgress();
        if (view.isSelfUpdate()) {
            new CfProfileService().updateUserProfile("profile_name", name);
        } else {
            // The group's image, status, type and creation time are taken from the locally stored
            // vCard and sent unchanged, with nulls passed through returnEmptyStringIfNull.
            Vcard group = CfDatabaseManager.VCARD.getVcard(view.getGroupId());
            Profile profile = new Profile();
            profile.setJid(group.getJid());
            profile.setName(name);
            // Both name and nickname carry the new name; the edit screen reads the nickname when
            // it opens.
            profile.setNickName(name);
            profile.setImage(Utils.returnEmptyStringIfNull(group.getImage()));
            profile.setStatus(Utils.returnEmptyStringIfNull(group.getStatus()));
            profile.setGroupType(Utils.returnEmptyStringIfNull(group.getGroupType()));
            profile.setCreated_at(Utils.returnEmptyStringIfNull(group.getCreatedAt()));
            // Open and secure groups ("@conference.") update their vCard; private groups their
            // group info.
            if (group.getJid().contains("@conference.")) {
                new CfGroup().updateSecureOpenGroupInfo(profile);
            } else {
                new CfGroup().updateGroupInfo(profile);
            }
        }
    }
}
