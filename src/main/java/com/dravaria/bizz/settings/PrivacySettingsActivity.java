/*
 * Shows four privacy settings, each a RadioGroup panel that its row toggles open or shut, and
 * forwards taps to PrivacySettingsPresenter. Flags are read with getPrivacyFlag and written with
 * savePrivacyFlag under the presenter's MOBILE_NUMBER, PROFILE_PICTURE, LAST_SEEN and STATUS keys,
 * using the option's index as the flag. Account deletion first asks for confirmation.
 * navigateToRegisterPage then restarts registration in a fresh task.
 */
package com.dravaria.bizz.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.registration.view.RegistrationActivity;
import com.dravaria.bizz.settings.presenter.PrivacySettingsPresenter;
import com.dravaria.bizz.settings.view.IPrivacyView;
import com.dravaria.bizz.utils.Utils;

/**
 * Privacy settings: for the mobile number, the profile picture, last seen and the status, a panel
 * of three options (everyone, my contacts, nobody) opens under the tapped row. Also deletes the
 * account.
 */
public class PrivacySettingsActivity extends BaseActivity<IPrivacyView, PrivacySettingsPresenter> implements IPrivacyView {

    /**
     * Each panel reuses one options layout; the option's position in it is the flag ("0", "1",
     * "2").
     */
    private RadioGroup rgMobileNumber;
    private RadioGroup rgProfilePicture;
    private RadioGroup rgLastSeen;
    private RadioGroup rgStatus;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacySettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.tb_privacy_settings));
        ((TextView) findViewById(R.id.tv_partial_tb_title)).setText(R.string.settings_title_privacy);
        ImageView ivBack = findViewById(R.id.iv_partial_tb_left_menu_item);
        ivBack.setImageResource(R.drawable.ic_arrow_back_white_vector);

        rgMobileNumber = findViewById(R.id.rg_privacy_mobile_number);
        rgProfilePicture = findViewById(R.id.rg_privacy_profile_picture);
        rgLastSeen = findViewById(R.id.rg_privacy_last_seen);
        rgStatus = findViewById(R.id.rg_privacy_status);
        // Each group is tied to its key here, and loadPrivacySettings must use the same pairing so
        // a saved flag shows under the right row.
        listenToOptions(rgMobileNumber, PrivacySettingsPresenter.MOBILE_NUMBER);
        listenToOptions(rgProfilePicture, PrivacySettingsPresenter.PROFILE_PICTURE);
        listenToOptions(rgLastSeen, PrivacySettingsPresenter.LAST_SEEN);
        listenToOptions(rgStatus, PrivacySettingsPresenter.STATUS);

        addViewClickListener(ivBack, findViewById(R.id.tv_privacy_mobile_number),
                findViewById(R.id.tv_privacy_profile_picture), findViewById(R.id.tv_privacy_last_seen),
                findViewById(R.id.tv_privacy_status), findViewById(R.id.tv_privacy_delete_account));
        mPresenter.initViews();
    }

    @Override
    protected PrivacySettingsPresenter initPresenter() {
        return new PrivacySettingsPresenter();
    }

    /**
     * Taps, not checked-state changes, save a flag, so filling in the stored flags saves nothing.
     */
    private void listenToOptions(RadioGroup options, String key) {
        // Every direct child is taken as an option, so three children give the flags "0", "1" and
        // "2"; a fourth child would save "3".
        for (int i = 0; i < options.getChildCount(); i++) {
            // Computed per iteration, so each listener keeps its own index; for example, the
            // second button saves "1".
            final String flag = String.valueOf(i);
            options.getChildAt(i).setOnClickListener(v -> mPresenter.savePrivacyFlag(key, flag));
        }
    }

    private void showFlag(RadioGroup options, String key) {
        String flag = mPresenter.getPrivacyFlag(key);
        // "2" checks child 2 and "1" checks child 1. Any other value, null included, falls back to
        // child 0.
        int position = "2".equals(flag) ? 2 : "1".equals(flag) ? 1 : 0;
        ((RadioButton) options.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onViewClicked(view.getId());
    }

    @Override
    public void loadPrivacySettings() {
        showFlag(rgMobileNumber, PrivacySettingsPresenter.MOBILE_NUMBER);
        showFlag(rgProfilePicture, PrivacySettingsPresenter.PROFILE_PICTURE);
        showFlag(rgLastSeen, PrivacySettingsPresenter.LAST_SEEN);
        showFlag(rgStatus, PrivacySettingsPresenter.STATUS);
    }

    private void showOrHide(RadioGroup options) {
        // Each tap flips only its own panel while the others keep their state, so several panels
        // can be open at once.
        options.setVisibility(options.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showOrHideMobileNumberSettings() {
        showOrHide(rgMobileNumber);
    }

    @Override
    public void showOrHideProfilePicSettings() {
        showOrHide(rgProfilePicture);
    }

    @Override
    public void showOrHideLastActiveSettings() {
        showOrHide(rgLastSeen);
    }

    @Override
    public void showOrHideStatusSettings() {
        showOrHide(rgStatus);
    }

    @Override
    public void confirmAccountDeletion() {
        Utils.promptUser(this, getString(R.string.settings_delete_account),
                getString(R.string.settings_prompt_delete_account), getString(R.string.action_delete),
                getString(R.string.action_cancel), (dialog, which) -> {
                    // Only the positive button deletes; any other button just closes the dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        mPresenter.deleteAccount();
                    }
                    dialog.dismiss();
                });
    }

    /**
     * Registration starts a new task, so Back cannot return to the cleared session.
     */
    @Override
    public void navigateToRegisterPage() {
        startActivity(new Intent(this, RegistrationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
