/*
 * Routes clicks on the privacy screen to view actions, and reads and writes the four visibility
 * flags kept under the key constants. The view draws its state from getPrivacyFlag. A user's
 * choice goes through savePrivacyFlag, which needs a network connection; for the last-seen flag it
 * also stores a local boolean and sends a request to the chat service. deleteAccount ends the flow
 * on the registration page.
 */
package com.dravaria.bizz.settings.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.lib.profile.CfProfileService;
import com.talvotra.lib.settings.CfSettingsManager;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.settings.view.IPrivacyView;

/**
 * Presenter for the privacy settings: who may see the user's mobile number, profile picture, last
 * seen time and status ("0" everyone, "1" my contacts, "2" nobody), and deleting the account.
 */
public class PrivacySettingsPresenter extends BasePresenter<IPrivacyView> {

    /**
     * Each key is used twice: as the preference name read in getPrivacyFlag and as the profile
     * field name sent in savePrivacyFlag.
     */
    public static final String MOBILE_NUMBER = "mobile_number_privacy_flag";
    public static final String PROFILE_PICTURE = "image_privacy_flag";
    public static final String LAST_SEEN = "last_seen_privacy_flag";
    public static final String STATUS = "status_privacy_flag";

    @Override
    public void initViews() {
        getView().loadPrivacySettings();
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        // Each branch maps one view id to one view action; any other id is ignored.
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            getView().finish();
        } else if (viewId == R.id.tv_privacy_mobile_number) {
            getView().showOrHideMobileNumberSettings();
        } else if (viewId == R.id.tv_privacy_profile_picture) {
            getView().showOrHideProfilePicSettings();
        } else if (viewId == R.id.tv_privacy_last_seen) {
            getView().showOrHideLastActiveSettings();
        } else if (viewId == R.id.tv_privacy_status) {
            getView().showOrHideStatusSettings();
        } else if (viewId == R.id.tv_privacy_delete_account) {
            getView().confirmAccountDeletion();
        }
    }

    /**
     * @param key one of the flag keys of this class
     * @return the stored flag; a profile without one is visible to everyone
     */
    public String getPrivacyFlag(String key) {
        String flag = SharedPreferenceManager.instance.getStringFromPreference(key);
        // TextUtils.isEmpty is true for both null and "", so a missing or blank stored value falls
        // back to "0".
        return TextUtils.isEmpty(flag) ? "0" : flag;
    }

    /**
     * Sends the flag with the profile. Offline nothing is saved and the screen shows the stored
     * flags again.
     */
    public void savePrivacyFlag(String key, String flag) {
        // The check runs before anything is sent. Reloading resets the control the user just
        // changed back to the stored value.
        if (!AppController.isNetConnected(AppController.getAppContext())) {
            getView().showToast(R.string.msg_no_internet);
            getView().loadPrivacySettings();
            return;
        }
        // The profile update is sent for every key; only the last-seen key needs the extra local
        // work below.
        new CfProfileService().updateUserProfile(key, flag);
        if (LAST_SEEN.equals(key)) {
            // The chat service reads hide_last_seen and sends mode "1" (hide) or "0" (show).
            SharedPreferenceManager.instance.storeBooleanInPreference("hide_last_seen", !"0".equals(flag));
            // The preference is written before the request is sent, so the service finds the new
            // value when it handles this action.
            Intent intent = new Intent(ZalderioFlyApplication.getAppContext(), ChatService.class);
            intent.setAction("com.zalderio.lastseen");
            ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getAppContext(), intent);
        }
    }

    /**
     * Clears the user's data on this device and returns to registration.
     */
    public void deleteAccount() {
        // Unlike savePrivacyFlag, this makes no network check before deleting.
        new CfSettingsManager().deleteUserAccount();
        getView().navigateToRegisterPage();
    }
}
