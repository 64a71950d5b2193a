/*
 * Screen for setting the name and picture. Taps go to SetProfilePresenter, which calls back
 * through ISetProfileView methods such as setImage, setProfileImage and
 * validateAndNavigateToStatusActivity. The values stored under "profile_name" and "profile_image"
 * fill the form when the screen is created and again when profileCallback fires. A picked picture
 * arrives through ProfilePictureChooser's listener methods, which hand it to the presenter either
 * for upload or for direct saving. Moving on needs a non-empty trimmed name; the screen then
 * passes the "is_first" extra on to StatusUpdateActivity and finishes.
 */
package com.dravaria.bizz.setprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.models.Profile;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.settings.ProfilePictureChooser;
import com.dravaria.bizz.setprofile.presenter.SetProfilePresenter;
import com.dravaria.bizz.setprofile.view.ISetProfileView;
import com.dravaria.bizz.status.view.StatusUpdateActivity;

import java.io.File;

/**
 * Profile setup after registration (extra "is_first"): the user picks a picture and enters a name,
 * then goes on to choose a status.
 */
public class SetProfileActivity extends BaseActivity<ISetProfileView, SetProfilePresenter>
        implements ISetProfileView, ProfilePictureChooser.ProfileImageListener {

    private ImageView ivProfileImage;
    private EditText etProfileName;
    private ProfilePictureChooser pictureChooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile);
        ivProfileImage = findViewById(R.id.iv_set_profile_image);
        etProfileName = findViewById(R.id.et_set_profile_name);
        // The picture itself, the pick icon and the next button all share onClick, which passes
        // only the view id to the presenter.
        addViewClickListener(ivProfileImage, findViewById(R.id.iv_set_profile_pick_image),
                findViewById(R.id.tv_set_profile_next));
        // The presenter's initViews ends in setProfileData, so stored values appear before the
        // user types.
        mPresenter.initViews();
    }

    @Override
    protected SetProfilePresenter initPresenter() {
        return new SetProfilePresenter();
    }

    @Override
    public void onClick(View v) {
        mPresenter.onViewClicked(v.getId());
    }

    /**
     * The own vCard fetched after login may bring a name and picture; they fill the form unless the
     * user has typed a name already.
     */
    @Override
    protected void profileCallback(Profile profileDetails) {
        // The argument is not read; the form is refilled from the stored preferences instead.
        if (TextUtils.isEmpty(getProfileName())) {
            setProfileData();
        }
    }

    @Override
    public void setImage(String profilePath) {
        // Shows the local file at once, because compressAndUpload calls this before compressing,
        // so the pick is visible even if the upload later fails.
        ivProfileImage.setImageURI(Uri.fromFile(new File(profilePath)));
    }

    @Override
    public String getProfileName() {
        // Trimmed, so a name made only of spaces counts as empty here and in validation.
        return etProfileName.getText().toString().trim();
    }

    @Override
    public void setProfileData() {
        String profileName = SharedPreferenceManager.instance.getStringFromPreference("profile_name");
        if (!TextUtils.isEmpty(profileName)) {
            // The stored name is decoded with Utils.getUtfDecodedText before it is shown, because
            // the presenter stores it encoded.
            etProfileName.setText(Utils.getUtfDecodedText(profileName));
        }
        setSavedImage();
    }

    @Override
    public ProfilePictureChooser getPictureChooser() {
        // A new chooser per pick gives each pick a fresh target file.
        pictureChooser = new ProfilePictureChooser(this, this);
        return pictureChooser;
    }

    @Override
    public void setSavedImage() {
        String profileImage = SharedPreferenceManager.instance.getStringFromPreference("profile_image");
        if (!TextUtils.isEmpty(profileImage)) {
            MediaUtils.loadImageWithGlide(this, profileImage, ivProfileImage, R.drawable.ic_profile_placeholder);
        }
    }

    @Override
    public void validateAndNavigateToStatusActivity() {
        if (TextUtils.isEmpty(getProfileName())) {
            showToast(R.string.error_profile_name_empty);
            return;
        }
        // Saving the name also sets "is_profile_logged". finish removes this screen, so Back from
        // the status screen does not come back to it.
        mPresenter.saveProfileName(getProfileName());
        // "is_first" defaults to false when the extra is missing.
        StatusUpdateActivity.startForSelf(this, getIntent().getBooleanExtra("is_first", false));
        finish();
    }

    @Override
    public void setProfileImage() {
        setSavedImage();
    }

    @Override
    public void onImageSelected(String imagePath) {
        mPresenter.compressAndUpload(imagePath);
    }

    @Override
    public void onImageSelectedFromSocialMedia(String imagePath) {
        mPresenter.updateProfileImage(imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pictureChooser != null) {
            // Results go only to the chooser of the latest pick. Before any pick pictureChooser is
            // null, and the result is ignored.
            pictureChooser.onActivityResult(requestCode, resultCode, data);
        }
    }
}
