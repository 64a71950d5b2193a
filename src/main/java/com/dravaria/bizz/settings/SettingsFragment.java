/*
 * Settings screen: shows the user's name, phone id, app version, notification toggle and profile
 * picture from shared preferences, and opens the other settings screens on taps. Picture changes
 * go through a ProfilePictureChooser created when the pick button is tapped. A local file path
 * goes to the presenter's compressAndUpload, and a social-media URL goes to updateProfile.
 * populateViews runs at setup and again on every resume, so values changed on other screens show
 * up on return.
 */
package com.dravaria.bizz.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseFragment;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.feedback.FeedbackActivity;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.helper.PushNotificationAutoStartEnabler;
import com.dravaria.bizz.invite.view.InviteActivity;
import com.dravaria.bizz.profileimageview.UserProfileImageActivity;
import com.dravaria.bizz.settings.presenter.SettingsPresenter;
import com.dravaria.bizz.settings.view.ISettingsView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;

public class SettingsFragment extends BaseFragment<ISettingsView, SettingsPresenter> implements View.OnClickListener, ProfilePictureChooser.ProfileImageListener, ISettingsView {

    private SwitchCompat notificationSwitch;
    private EmojiconTextView tvUserName;
    private TextView tvUserPhone, tvAppVersion, tvAppAutoStart;
    private ImageView ivProfileImage, ivPickImage, ivEditProfile;
    private NestedScrollView nsvContainer;
    private ProfilePictureChooser mProfilePictureChooser;
    private LinearLayout llPrivacySettings;
    private LinearLayout llChatSettings;
    private LinearLayout llBlockedContacts;
    private LinearLayout llCopyright;
    private LinearLayout llFeedback;
    private LinearLayout llContactUs;
    private LinearLayout llTerms;
    private LinearLayout inviteFriends;
    /**
     * Reads and writes the notification toggle in shared preferences.
     */
    private SettingsHelper settingsHelper = new SettingsHelper();

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void onSetupView(Bundle savedInstanceState) {
        tvUserName = findViewById(R.id.tv_settings_user_name);
        tvUserPhone = findViewById(R.id.tv_settings_user_phone);
        ivProfileImage = findViewById(R.id.iv_settings_user_image);
        nsvContainer = findViewById(R.id.nsv_settings_container);
        ivPickImage = findViewById(R.id.iv_user_profile_pick_image);
        ivEditProfile = findViewById(R.id.iv_settings_user_edit_name);
        this.tvAppVersion = findViewById(R.id.tv_app_version);
        this.llPrivacySettings = findViewById(R.id.ll_privacy_settings);
        this.llChatSettings = findViewById(R.id.ll_chat_settings);
        this.llBlockedContacts = findViewById(R.id.ll_settings_blocked_contacts);
        this.llCopyright = findViewById(R.id.ll_settings_copyright);
        this.llTerms = findViewById(R.id.ll_settings_terms);
        this.llFeedback = findViewById(R.id.ll_settings_feedback);
        this.llContactUs = findViewById(R.id.ll_settings_contact_us);
        this.inviteFriends = findViewById(R.id.ll_invite_friends);
        this.tvAppAutoStart = findViewById(R.id.tv_enable_app_auto_start);
        notificationSwitch = findViewById(R.id.sw_notifications_toggle);

        ivProfileImage.setOnClickListener(this);
        ivPickImage.setOnClickListener(this);
        ivEditProfile.setOnClickListener(this);
        this.llPrivacySettings.setOnClickListener(this);
        this.llChatSettings.setOnClickListener(this);
        this.llBlockedContacts.setOnClickListener(this);
        this.llCopyright.setOnClickListener(this);
        this.llTerms.setOnClickListener(this);
        this.llContactUs.setOnClickListener(this);
        this.llFeedback.setOnClickListener(this);
        this.inviteFriends.setOnClickListener(this);

        // The auto-start row is shown and clickable only when the enabler says it is required;
        // otherwise it stays in its layout default state and gets no listener.
        if (PushNotificationAutoStartEnabler.doesAllowAutoStartupRequired()) {
            this.tvAppAutoStart.setOnClickListener(this);
            this.tvAppAutoStart.setVisibility(View.VISIBLE);
        }

        // Each toggle writes straight to preferences. The listener is attached before
        // populateViews, so the setChecked call there writes the stored value back unchanged.
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> settingsHelper.setNotificationSetting(isChecked));

        setUpParallaxEffect();
        populateViews();
        mPresenter.initViews();
    }

    private void setUpParallaxEffect() {
        // Moves the header image down by half the scroll distance. With integer division, scrollY
        // 101 gives a shift of 50.
        nsvContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> ivProfileImage.setTranslationY(scrollY / 2));
    }

    public void populateViews() {
        mPresenter.initViews();
        SharedPreferenceManager sp = SharedPreferenceManager.instance;
        tvAppVersion.setText("1.0.17");
        // The stored name is UTF-decoded before display; the phone line shows the id taken from
        // the stored user JID.
        tvUserName.setText(Utils.getUtfDecodedText(sp.getStringFromPreference("profile_name")));
        tvUserPhone.setText(com.talvotra.v2.utils.Utils.getIdFromJid(sp.getUserJidFromPreference()));
        notificationSwitch.setChecked(settingsHelper.areNotificationsEnabled());

        Logger.d("Saveddd IMGURL : " + sp.getStringFromPreference("profile_image"));
        // A path held by the presenter wins over the stored profile_image. It is shown as a local
        // file through setImage, while the stored value is loaded with Glide.
        if (mPresenter.getSelectedImage() != null) {
            setImage(mPresenter.getSelectedImage());
        } else
            MediaUtils.loadImageWithGlide(this.getActivity(), sp.getStringFromPreference("profile_image"), ivProfileImage, R.drawable.transparent_bg);
    }

    @Override
    protected SettingsPresenter initPresenter() {
        return new SettingsPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        populateViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_user_profile_pick_image) {
            if (getActivity() == null)
                return;
            // A new chooser is built on each tap and replaces the old one, so only the latest gets
            // forwarded activity results.
            mProfilePictureChooser = new ProfilePictureChooser(getActivity(), this);
            mProfilePictureChooser.openChooser();
        } else if (v.getId() == R.id.iv_settings_user_edit_name) {
            EditProfileActivity.startToEditSelf(getActivity());
        } else if (v.getId() == R.id.ll_invite_friends) {
            if (getActivity() == null)
                return;
            getActivity().startActivity(new Intent(getActivity(), InviteActivity.class));
        } else if (v.getId() == R.id.iv_settings_user_image) {
            String profileName = SharedPreferenceManager.instance.getStringFromPreference("profile_name");
            String profileImage = SharedPreferenceManager.instance.getStringFromPreference("profile_image");
            // The full-size viewer opens only when both the stored name and the image are
            // non-empty; otherwise the tap does nothing.
            if (!TextUtils.isEmpty(profileImage) && !TextUtils.isEmpty(profileName))
                startActivity(new Intent(getActivity(), UserProfileImageActivity.class)
                        .putExtra("NAME", Utils.getUtfDecodedText(profileName))
                        .putExtra("PROFILE", profileImage));
        } else {
            // Taps that match none of the ids above fall through to the settings rows, then to the
            // remaining menus.
            trySettings(v);
        }
    }

    private void trySettings(View v) {
        if (v.getId() == llPrivacySettings.getId()) {
            PrivacySettingsActivity.start(getActivity());
        } else if (v.getId() == llChatSettings.getId()) {
            ChatSettingsActivity.start(getActivity());
        } else if (v.getId() == llBlockedContacts.getId()) {
            BlockedContactsActivity.start(getActivity());
        } else if (v.getId() == llTerms.getId()) {
            WebSettingsActivity.start(getActivity(), (short) 2);
        } else if (v.getId() == llCopyright.getId()) {
            WebSettingsActivity.start(getActivity(), (short) 1);
        } else if (v.getId() == llContactUs.getId()) {
            WebSettingsActivity.start(getActivity(), (short) 3);
        } else {
            tryOtherMenus(v);
        }
    }

    private void tryOtherMenus(View v) {
        if (v.getId() == llFeedback.getId()) {
            FeedbackActivity.start(getActivity());
        } else if (v.getId() == tvAppAutoStart.getId()) {
            PushNotificationAutoStartEnabler.getInstance().showAutoStartupDialog(getActivity(), true);
        }
    }

    @Override
    public void onImageSelectedFromSocialMedia(String imagePath) {
        // A social-media URL is handed to the presenter as is, with no upload step.
        mPresenter.updateProfile(imagePath);
    }

    @Override
    public void onImageSelected(String imagePath) {
        // A local file is handed to the presenter to compress and upload.
        mPresenter.compressAndUpload(imagePath);
    }

    @Override
    public void setImage(String path) {
        // Treats the path as a local file, so it must not be a remote URL.
        ivProfileImage.setImageURI(Uri.fromFile(new File(path)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser stays null until the pick button is first tapped; before that, results go
        // only to super.
        if (mProfilePictureChooser != null)
            mProfilePictureChooser.onActivityResult(requestCode, resultCode, data);
    }

}
