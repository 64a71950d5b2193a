/*
 * View contract for privacy settings: loading them, showing or hiding the mobile number, profile
 * picture, last active and status sections, and account deletion.
 */
package com.dravaria.bizz.settings.view;

import com.dravaria.bizz.base.IBaseView;

/**
 * Provides view operations for Privacy Settings
 */

public interface IPrivacyView extends IBaseView {
    void confirmAccountDeletion();

    void navigateToRegisterPage();

    void finish();

    void loadPrivacySettings();

    void showOrHideMobileNumberSettings();

    void showOrHideProfilePicSettings();

    void showOrHideLastActiveSettings();

    void showOrHideStatusSettings();
}
