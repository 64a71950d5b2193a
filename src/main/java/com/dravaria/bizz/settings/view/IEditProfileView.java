/*
 * View contract a presenter uses to update either the user's own profile or one keyed by a
 * nullable group id. It reads and validates the entered name, shows progress, and exits
 * afterwards.
 */
package com.dravaria.bizz.settings.view;

import android.support.annotation.Nullable;

import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.helper.LoadingProgressDialog;

/**
 * Includes the View related operations of Profile update.
 */

public interface IEditProfileView extends IBaseView {
    void navigateToUpdateStatus();

    void setNotifyAndExitAfterUpdate();

    void initViews();

    LoadingProgressDialog getLoadingProgressBar();

    void finish();

    @Nullable
    String getGroupId();

    boolean isSelfUpdate();

    boolean validateInput();

    String getName();

    void hideKeypad();
}
