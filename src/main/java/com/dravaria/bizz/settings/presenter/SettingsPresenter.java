/*
 * Changes the profile picture along two paths. updateProfile saves a given URL directly.
 * compressAndUpload compresses a local file; its callback onCompressed shows the file and uploads
 * it, and onS3UploadCompleted saves the returned public URL through saveProfileImage. The upload's
 * task id is kept in TaskStateHelper rather than in this presenter, so initViews can show the
 * loader again for an upload that is still running. View calls from the callbacks go through
 * runIfViewAttached, so they are skipped when no view is attached.
 */
package com.dravaria.bizz.settings.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvotra.lib.profile.CfProfileService;
import com.talvotra.listener.UploadCallback;
import com.talvotra.utils.ImageUploadS3;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.helper.AsyncImageCompressor;
import com.dravaria.bizz.helper.TaskStateHelper;
import com.dravaria.bizz.settings.view.ISettingsView;

import java.io.File;

/**
 * Presenter for the settings tab: changes the user's profile picture. A picture taken or picked on
 * the device is compressed, shown at once and uploaded to S3; its URL (or a social network
 * picture's URL) is then saved to the profile.
 */
public class SettingsPresenter extends BasePresenter<ISettingsView>
        implements AsyncImageCompressor.ImageCompressionListener, UploadCallback {

    /**
     * TASK Identifier for uploading the profile image to s3 server
     */
    private static final int TASK_UPLOAD_PROFILE_IMAGE = 10;

    /**
     * Compressed local copy of the picture picked in this session, shown until the fragment is
     * recreated from the saved URL.
     */
    @Nullable
    private String mSelectedImage;

    /**
     * Shows the loader again when an upload started before the view was recreated is running.
     */
    @Override
    public void initViews() {
        // The task is looked up in TaskStateHelper, not in a field, so a presenter made for a
        // recreated view still finds the upload started earlier.
        if (TaskStateHelper.hasTask(TASK_UPLOAD_PROFILE_IMAGE) && isViewAttached()) {
            getView().showLoading();
        }
    }

    @Nullable
    public String getSelectedImage() {
        return mSelectedImage;
    }

    /**
     * Saves a picture URL as the profile image. A social network picture replaces any local pick,
     * so the fragment shows the saved URL from then on.
     *
     * @param imagePath URL of the picture
     */
    public void updateProfile(String imagePath) {
        // Cleared even when the save below fails offline, so the local pick is dropped either way.
        mSelectedImage = null;
        saveProfileImage(imagePath);
    }

    private void saveProfileImage(String imageUrl) {
        // Offline, the URL is not queued or retried: the user sees a toast and the profile keeps
        // its old picture.
        if (AppController.isNetConnected(AppController.getAppContext())) {
            new CfProfileService().updateUserProfile("profile_image", imageUrl);
        } else {
            runIfViewAttached(() -> getView().showToast(R.string.msg_no_internet));
        }
    }

    /**
     * Compress the image before uploading it
     *
     * @param imagePath path of the picked or captured image
     */
    public void compressAndUpload(String imagePath) {
        // The result comes back to this presenter through onCompressed or onCompressionFailed;
        // neither callback uses the compression id.
        AsyncImageCompressor.compress(imagePath, this);
    }

    @Override
    public void onCompressed(int compressionId, @NonNull String imagePath) {
        // Stored and shown before the network check, so the picked picture appears even when the
        // upload cannot start.
        mSelectedImage = imagePath;
        runIfViewAttached(() -> getView().setImage(imagePath));
        if (AppController.isNetConnected(AppController.getAppContext())) {
            ImageUploadS3 imageTaskUpload = new ImageUploadS3();
            imageTaskUpload.setUploadingCallbackListener(this);
            // Registered before the upload starts, so a view recreated mid-upload shows the loader
            // again; onS3UploadCompleted removes it.
            TaskStateHelper.addTask(TASK_UPLOAD_PROFILE_IMAGE);
            runIfViewAttached(() -> getView().showLoading());
            // The result of the upload reaches onS3UploadCompleted through the callback set above.
            imageTaskUpload.executeUpload(new File(imagePath), "image", "");
        } else {
            // Offline, the compressed picture stays on screen and in mSelectedImage, although it
            // was never uploaded.
            runIfViewAttached(() -> getView().showToast(R.string.msg_no_internet));
        }
    }

    @Override
    public void onCompressionFailed(int compressionId) {
        runIfViewAttached(() -> getView().showToast(R.string.error_cannot_read_image_from_storage));
    }

    /**
     * An empty URL means the upload failed; the profile keeps its old picture then.
     */
    @Override
    public void onS3UploadCompleted(String publicUrl, String fileKey, String imageFile, int requestCode) {
        // The task is removed and the loader hidden for both outcomes, before the URL is checked.
        TaskStateHelper.removeTask(TASK_UPLOAD_PROFILE_IMAGE);
        runIfViewAttached(() -> getView().hideLoading());
        if (!TextUtils.isEmpty(publicUrl)) {
            saveProfileImage(publicUrl);
        } else {
            runIfViewAttached(() -> getView().showToast(R.string.error_image_upload_failed));
        }
    }

    /**
     * Upload progress is not shown; the loader stays up until the upload completes.
     */
    @Override
    public void onS3UploadProgressChanged(long bytesUploaded, String fileKey, String imageFile, long totalBytes) {
    }
}
