/*
 * Drives the profile setup. A picked local picture is shown, compressed by AsyncImageCompressor
 * and uploaded with ImageUploadS3, and the returned public URL is written to the profile under
 * "profile_image". A social-network picture URL skips straight to that last step. Every view call
 * goes through runIfViewAttached or an isViewAttached check, so compression and upload answers
 * that arrive after the view is detached touch no view.
 */
package com.dravaria.bizz.setprofile.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.listener.UploadCallback;
import com.talvotra.utils.ImageUploadS3;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.helper.AsyncImageCompressor;
import com.dravaria.bizz.setprofile.view.ISetProfileView;

import java.io.File;

/**
 * Presenter of the profile setup after registration: uploads the picked picture, saves the name and
 * picture to the user's profile and marks the profile as set.
 */
public class SetProfilePresenter extends BasePresenter<ISetProfileView>
        implements UploadCallback, AsyncImageCompressor.ImageCompressionListener {

    @Override
    public void initViews() {
        runIfViewAttached(() -> getView().setProfileData());
    }

    @Override
    public void onViewClicked(int viewId) {
        if (!isViewAttached()) {
            return;
        }
        // Both the picture and the small pick icon open the chooser; the view creates a new
        // chooser each time it is asked for one.
        if (viewId == R.id.iv_set_profile_pick_image || viewId == R.id.iv_set_profile_image) {
            getView().getPictureChooser().openChooser();
        } else if (viewId == R.id.tv_set_profile_next) {
            getView().validateAndNavigateToStatusActivity();
        }
    }

    /**
     * Shows the picked picture at once, then compresses and uploads it.
     *
     * @param imagePath local path of the picked picture
     */
    public void compressAndUpload(String imagePath) {
        runIfViewAttached(() -> getView().setImage(imagePath));
        // The compressor answers on this presenter through onCompressed or onCompressionFailed.
        AsyncImageCompressor.compress(imagePath, this);
    }

    @Override
    public void onCompressed(int compressionId, @NonNull String imagePath) {
        // Connectivity is checked only after compression. When offline, the compressed file is not
        // uploaded and only a toast appears, so the picture shown is not saved.
        if (ZalderioFlyApplication.isNetConnected(ZalderioFlyApplication.getAppContext())) {
            ImageUploadS3 imageUpload = new ImageUploadS3();
            imageUpload.setUploadingCallbackListener(this);
            // The loading indicator is shown before the upload starts, and onS3UploadCompleted
            // hides it both on success and on an empty URL.
            runIfViewAttached(() -> getView().showLoading());
            imageUpload.executeUpload(new File(imagePath), "image", "");
        } else {
            runIfViewAttached(() -> getView().showToast(R.string.msg_no_internet));
        }
    }

    @Override
    public void onCompressionFailed(int compressionId) {
        runIfViewAttached(() -> getView().showToast(R.string.error_cannot_read_image_from_storage));
    }

    @Override
    public void onS3UploadCompleted(String publicUrl, String fileKey, String imageFile, int userCategory) {
        runIfViewAttached(() -> getView().hideLoading());
        // An empty or null public URL is treated as a failed upload, and the profile is left
        // unchanged.
        if (TextUtils.isEmpty(publicUrl)) {
            runIfViewAttached(() -> getView().showToast(R.string.error_image_upload_failed));
        } else {
            updateProfileImage(publicUrl);
        }
    }

    @Override
    public void onS3UploadProgressChanged(long bytesUploaded, String fileKey, String imageFile, long totalBytes) {
        // Only completion matters here
    }

    /**
     * Saves a picture URL, uploaded or from a social network, to the profile.
     *
     * @param imageUrl URL of the picture
     */
    public void updateProfileImage(String imageUrl) {
        // A new ZalderioFlyClient is created for each write. setProfileImage then reloads the
        // picture from the "profile_image" preference, not from imageUrl.
        new ZalderioFlyClient().getProfileManager().updateUserProfile("profile_image", imageUrl);
        runIfViewAttached(() -> getView().setProfileImage());
    }

    /**
     * Saves the name to the profile and marks the profile as set, so later launches go to the
     * dashboard.
     *
     * @param profileName the name the user typed
     */
    public void saveProfileName(String profileName) {
        new ZalderioFlyClient().getProfileManager().updateUserProfile("profile_name",
                Utils.convertUtfEncodedText(profileName.trim()));
        // The flag is stored right after the update call is made, without waiting for any answer
        // to it.
        SharedPreferenceManager.instance.storeBooleanInPreference("is_profile_logged", true);
    }
}
