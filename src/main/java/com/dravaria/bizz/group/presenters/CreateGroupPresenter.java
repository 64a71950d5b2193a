package com.dravaria.bizz.group.presenters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.listener.UploadCallback;
import com.talvotra.utils.ImageUploadS3;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.GroupNameValidationHelper;
import com.dravaria.bizz.group.views.ICreateGroupView;
import com.dravaria.bizz.helper.AsyncImageCompressor;
import com.dravaria.bizz.helper.TaskStateHelper;

import java.io.File;

/**
 * Presenter for create group activity.
 */
public class CreateGroupPresenter extends BasePresenter<ICreateGroupView>
        implements UploadCallback,
        AsyncImageCompressor.ImageCompressionListener,
        GroupNameValidationHelper.GroupNameValidationCallback {
    /**
     * Identifier for uploading group image to s3 server
     */
    private static final int TASK_UPLOAD_GROUP_IMAGE = 7;

    /**
     * Instance for image upload task
     */
    private ImageUploadS3 imageTaskUpload;

    /**
     * Storing the uploaded image path
     */
    private String groupImageUrl = "";

    /**
     * Storing the image path when pick image from camera
     */
    @Nullable
    private String imageCapturePath;

    /**
     * Instance of GroupNameValidationHelper
     */
    private GroupNameValidationHelper groupNameValidationHelper;

    /**
     * Selected Image instance
     */
    private File mSelectedImage;

    /**
     * Perform initial loading task here.
     */
    @Override
    public void initViews() {
        // Created on every initViews so the validation callback targets this presenter instance.
        groupNameValidationHelper = new GroupNameValidationHelper(this);
        // TaskStateHelper outlives the view, so an upload started before recreation still shows
        // the loader here.
        if (TaskStateHelper.hasTask(TASK_UPLOAD_GROUP_IMAGE) && isViewAttached()) {
            getView().showLoading();
        }
        // Restores the preview after recreation; the image is set only by onCompressed.
        if (mSelectedImage != null && isViewAttached()) {
            getView().showSelectedImage(mSelectedImage);
        }
    }

    /**
     * Upload image to s3 server
     *
     * @param imagePath image path.
     */
    public void uploadImage(String imagePath) {
        if (ZalderioFlyApplication.isNetConnected(ZalderioFlyApplication.getAppContext())) {
            // A new uploader per call; only the latest one is kept in imageTaskUpload.
            imageTaskUpload = new ImageUploadS3();
            imageTaskUpload.setUploadingCallbackListener(this);
            // Registered before the upload starts so a recreated view can see it in initViews.
            TaskStateHelper.addTask(TASK_UPLOAD_GROUP_IMAGE);
            runIfViewAttached(() -> getView().showLoading());
            imageTaskUpload.executeUpload(new File(imagePath), "image", "");
        } else if (isViewAttached()) {
            getView().showToast(ResourceHelper.getString(R.string.msg_no_internet));
        }
    }

    /**
     * The method called once the image is uploaded on the s3 server.
     *
     * @param publicUrl The URL to see the uploaded image
     * @param fileKey     The file key for the uploaded image
     * @param imageFile The file with name.
     */
    @Override
    public void onS3UploadCompleted(String publicUrl, String fileKey, String imageFile,
                                    int userCategory) {
        // The loader is hidden whether the upload succeeded or not.
        if (isViewAttached()) {
            getView().hideLoading();
        }
        // An empty URL counts as failure and leaves the previous groupImageUrl unchanged.
        if (!TextUtils.isEmpty(publicUrl)) {
            this.groupImageUrl = publicUrl;
        } else if (isViewAttached()) {
            getView().showToast(ResourceHelper.getString(R.string.error_image_upload_failed));
        }
        // Cleared last, after success and failure alike, so initViews stops showing the loader.
        TaskStateHelper.removeTask(TASK_UPLOAD_GROUP_IMAGE);
    }

    /**
     * The method called once the image upload progress is changed
     *
     * @param bytesUploaded The byte count after upload process
     * @param fileKey       The file key for the uploaded image
     * @param imageFile     The file with name.
     * @param totalBytes    The total bytes of the uploaded file
     */
    @Override
    public void onS3UploadProgressChanged(long bytesUploaded, String fileKey, String imageFile,
                                          long totalBytes) {
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        // getView() is used unchecked here, so clicks assume an attached view.
        switch (viewId) {
            case R.id.tv_partial_tb_right_menu_item:
                // Moves on only when the view reports valid input.
                if (getView().isValidInput()) {
                    getView().navigateToNext();
                }
                break;

            case R.id.iv_partial_tb_left_menu_item:
                getView().finish();
                break;

            case R.id.iv_create_group_pick_image:
                getView().startImageChooser();
                break;

            case R.id.iv_create_group_help_category:
                getView().showGroupCategoryInfo();
                break;

            default:
                break;
        }
    }

    /**
     * To validate group name
     *
     * @param groupName The name of the group to be validated
     */
    public void validateGroupName(String groupName) {
        // Loading is shown before validation; one of the two validation callbacks hides it.
        if (AppController.isNetConnected(AppController.getAppContext())) {
            getView().showLoading();
            groupNameValidationHelper.validateGroupName(groupName);
        } else {
            getView().showToast(ResourceHelper.getString(R.string.msg_no_internet));
        }
    }

    /**
     * Sets the image capture path
     *
     * @param imageCapturePath Path to the capture image
     */
    public void setImageCapturePath(@Nullable String imageCapturePath) {
        this.imageCapturePath = imageCapturePath;
    }

    /**
     * Getter method for imageCapturePath
     *
     * @return ImageCapturePath
     */
    @Nullable
    public String getImageCapturePath() {
        return imageCapturePath;
    }

    /**
     * Sets selected Image file
     *
     * @param selectedImage File
     */
    public void setSelectedImage(File selectedImage) {
        this.mSelectedImage = selectedImage;
    }

    /**
     * Compress the image before uploading it
     *
     * @param selectedImage The file to compress
     */
    public void compressAndUpload(File selectedImage) {
        // Upload starts only after compression, in onCompressed.
        AsyncImageCompressor.compress(selectedImage.getPath(), this);
    }

    /**
     * Get invoked if image compression is success
     *
     * @param compressionId ID of the successful compression task
     * @param imagePath     The path to the compressed image
     */
    @Override
    public void onCompressed(int compressionId, @NonNull String imagePath) {
        // The compressed file, not the picked one, becomes the selected image and the upload
        // source.
        File selectedFile = new File(imagePath);
        setSelectedImage(selectedFile);
        if (isViewAttached()) {
            getView().showSelectedImage(selectedFile);
        }
        // Runs even when the view is detached, since the upload does not depend on the view.
        uploadImage(imagePath);
    }

    /**
     * Get invoked if image compression is failed
     *
     * @param compressionId ID of the failed compression task
     */
    @Override
    public void onCompressionFailed(int compressionId) {
        // No upload starts when compression fails.
        if (isViewAttached()) {
            getView().showToast(ResourceHelper
                    .getString(R.string.error_cannot_read_image_from_storage));
        }
    }

    /**
     * To get the uploaded image path
     *
     * @return image path.
     */
    public String getUploadedImagePath() {
        // Empty until an upload returns a non-empty URL.
        return groupImageUrl;
    }

    /**
     * Call back for group name validation success
     *
     * @param groupNameId Unique id for the group name
     */
    @Override
    public void onGroupNameValidationSuccess(int groupNameId) {
        // Both validation callbacks use getView() unchecked, so they assume the view is still
        // attached.
        getView().hideLoading();
        getView().navigateToPlacePicker(groupNameId);
    }

    /**
     * Call back for group name validation failure
     *
     * @param message The error message regarding why the validation is failed
     */
    @Override
    public void onGroupNameValidationFailure(String message) {
        getView().hideLoading();
        getView().showToast(message);
    }
}
