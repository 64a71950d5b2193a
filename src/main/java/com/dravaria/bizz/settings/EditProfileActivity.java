/*
 * Renames either the user or one group, depending on whether the intent carries "group_id".
 * Without it the current name comes from the "profile_name" preference; with it, from that group's
 * vCard in the local database. On Save, EditProfilePresenter sets notifyAndExitAfterUpdate and
 * shows the progress dialog before sending. The answer returns through one of three BaseActivity
 * callbacks: own profile, private group, or open or secure group. Each one ends in
 * onUpdateAnswered, which acts once per save and closes the screen on success.
 */
package com.dravaria.bizz.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Vcard;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.settings.presenter.EditProfilePresenter;
import com.dravaria.bizz.settings.view.IEditProfileView;
import com.dravaria.bizz.status.view.StatusUpdateActivity;

/**
 * Edits the user's own name or a group's name; the status row leads to the status screen of the
 * same profile.
 */
public class EditProfileActivity extends BaseActivity<IEditProfileView, EditProfilePresenter> implements IEditProfileView {

    /**
     * Jid of the group being edited; absent when the user edits their own profile.
     */
    private static final String EXTRA_GROUP_ID = "group_id";

    private EditText etName;
    private LoadingProgressDialog progressDialog;

    /**
     * Set once a new name is sent, so the server's answer closes the screen.
     */
    private boolean notifyAndExitAfterUpdate = false;

    public static void startToEditSelf(Activity activity) {
        activity.startActivity(new Intent(activity, EditProfileActivity.class));
    }

    public static void startToEditGroup(Activity activity, Vcard groupVcard) {
        activity.startActivity(new Intent(activity, EditProfileActivity.class)
                .putExtra(EXTRA_GROUP_ID, groupVcard.getJid()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.tb_edit_profile));
        etName = findViewById(R.id.et_edit_profile_name);
        // Created once per screen and handed to the presenter through getLoadingProgressBar, so
        // onUpdateAnswered dismisses the same dialog the presenter showed.
        progressDialog = new LoadingProgressDialog(this, getResources().getColor(R.color.white));

        ((TextView) findViewById(R.id.tv_partial_tb_title)).setText(isSelfUpdate()
                ? R.string.settings_title_edit_name : R.string.settings_title_edit_group_name);
        ImageView ivBack = findViewById(R.id.iv_partial_tb_left_menu_item);
        ivBack.setImageResource(R.drawable.ic_arrow_back_white_vector);
        TextView tvSave = findViewById(R.id.tv_partial_tb_right_menu_item);
        tvSave.setText(R.string.settings_action_save);
        // ivBack and tvSave are the shared toolbar's left and right items, and
        // EditProfilePresenter matches their ids for back and save.
        addViewClickListener(ivBack, tvSave, findViewById(R.id.tv_edit_profile_status));
        mPresenter.initViews();
    }

    @Override
    protected EditProfilePresenter initPresenter() {
        return new EditProfilePresenter();
    }

    @Override
    public void onClick(View view) {
        mPresenter.onViewClicked(view.getId());
    }

    /**
     * Fills in the current name, which is kept URL-encoded.
     */
    @Override
    public void initViews() {
        // For a group the jid must exist in the local vCard table, because its nickname is read
        // without a null check.
        String name = isSelfUpdate()
                ? SharedPreferenceManager.instance.getStringFromPreference("profile_name")
                : CfDatabaseManager.VCARD.getVcard(getGroupId()).getNickName();
        // The name passes through returnEmptyStringIfNull before decoding, because the preference
        // or the vCard may have no name.
        etName.setText(Utils.getUtfDecodedText(Utils.returnEmptyStringIfNull(name)));
        // The cursor is placed after the last character, so typing extends the current name.
        etName.setSelection(etName.length());
    }

    @Override
    public void navigateToUpdateStatus() {
        if (isSelfUpdate()) {
            StatusUpdateActivity.startForSelf(this, false);
        } else {
            StatusUpdateActivity.startForGroup(this, getGroupId());
        }
    }

    @Override
    public void setNotifyAndExitAfterUpdate() {
        // The presenter calls this only after validation and the network check pass, so a rejected
        // save never arms the exit.
        notifyAndExitAfterUpdate = true;
    }

    @Override
    public LoadingProgressDialog getLoadingProgressBar() {
        return progressDialog;
    }

    @Nullable
    @Override
    public String getGroupId() {
        return getIntent().getStringExtra(EXTRA_GROUP_ID);
    }

    @Override
    public boolean isSelfUpdate() {
        // An empty "group_id" string still counts as a group edit; only a missing extra means the
        // user's own profile.
        return getGroupId() == null;
    }

    @Override
    public boolean validateInput() {
        if (TextUtils.isEmpty(getName())) {
            showToast(isSelfUpdate() ? R.string.settings_error_name_empty : R.string.error_group_name_empty);
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return etName.getText().toString().trim();
    }

    @Override
    public void hideKeypad() {
        Utils.hideSoftKey(etName, this);
    }

    /**
     * Answer to the user's own profile update.
     */
    @Override
    protected void onProfileUpdated(boolean isUpdated) {
        onUpdateAnswered(isUpdated);
    }

    /**
     * Answer to a private group's update; other groups' updates reaching this screen are ignored.
     */
    @Override
    protected void onGroupUpdated(boolean error, String errorMsg, String groupId) {
        // Comparing with getGroupId filters out answers for other groups. On the own-profile
        // screen getGroupId is null, so group answers are never taken.
        if (getGroupId() != null && getGroupId().equals(groupId)) {
            // This callback reports an error flag, so it is inverted to mean success.
            onUpdateAnswered(!error);
        }
    }

    /**
     * Answer to an open or secure group's update.
     */
    @Override
    protected void onSecureGroupProfileUpdated(String groupId, boolean isUpdated) {
        if (getGroupId() != null && getGroupId().equals(groupId)) {
            onUpdateAnswered(isUpdated);
        }
    }

    private void onUpdateAnswered(boolean isUpdated) {
        // Answers that arrive while no save from this screen is pending are ignored.
        if (!notifyAndExitAfterUpdate) {
            return;
        }
        // Cleared first, so a second answer for the same save does nothing. On failure the screen
        // stays open, and a new Save arms it again.
        notifyAndExitAfterUpdate = false;
        progressDialog.dismiss();
        if (isUpdated) {
            showToast(R.string.settings_msg_profile_updated);
            finish();
        } else {
            showToast(R.string.error_server_try_later);
        }
    }
}
