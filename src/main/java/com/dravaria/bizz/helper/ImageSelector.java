/*
 * Shows a chooser dialog for picking a gallery image, capturing a photo, recording a video or
 * choosing a video, then handles the results the host activity passes back through
 * onActivityResult. Image results go straight to the ImagePickListener. Video results are measured
 * with MediaMetadataRetriever and either rejected with a toast or passed to VideoTrimmerActivity.
 * The capture and record taps store their target files in fileTemp and videoFile, and the later
 * result handling reads them, so the host must forward its activity results to this same instance.
 */
package com.dravaria.bizz.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.RequestCode;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.VideoTrimmerActivity;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BaseDialog;
import com.dravaria.bizz.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ImageSelector {

    private final BaseActivity mActivity;
    private final ImagePickListener mListener;
    private MediaUtils mediaUtils;
    /**
     * Set by the record-video tap and read by handleVideoResult, which clears it after one use so
     * that a repeated result is ignored.
     */
    private File videoFile;
    /**
     * Target file of the last camera capture; it is handed to onImageCaptured when a TAKE_PHOTO
     * result arrives and is not cleared afterwards.
     */
    private File fileTemp;

    public ImageSelector(BaseActivity activity, ImagePickListener listener) {
        mActivity = activity;
        mListener = listener;
        mediaUtils = new MediaUtils();
    }

    /**
     * canDeleteImage shows the delete row and isForUpload shows both video rows. Each tap handler
     * starts its picker and then dismisses the dialog.
     */
    public void openImagePickDialog(String title, boolean canDeleteImage, boolean isForUpload) {
        BaseDialog imagePickDialog = new BaseDialog(mActivity);
        imagePickDialog.setContentView(R.layout.dialog_content_image_pick);
        imagePickDialog.enableClose(false);
        View llPickImage = imagePickDialog.getContentView().findViewById(R.id.ll_pick_image);
        View llCaptureImage = imagePickDialog.getContentView().findViewById(R.id.ll_capture_image);
        View llDeleteImage = imagePickDialog.getContentView().findViewById(R.id.ll_delete_image);
        View llRecordVideo = imagePickDialog.getContentView().findViewById(R.id.ll_record_video);
        View llChooseVideo = imagePickDialog.getContentView().findViewById(R.id.ll_choose_video);
        llDeleteImage.setVisibility(canDeleteImage ? View.VISIBLE : View.GONE);
        llRecordVideo.setVisibility(isForUpload ? View.VISIBLE : View.GONE);
        llChooseVideo.setVisibility(isForUpload ? View.VISIBLE : View.GONE);
        llPickImage.setOnClickListener(v -> {
            ImagePicker.create(mActivity)
                    .returnAfterFirst(true)
                    .folderTitle(mActivity.getString(R.string.title_select_folder))
                    .folderMode(true)
                    .imageTitle(mActivity.getString(R.string.msg_tap_select))
                    .single()
                    .showCamera(false)
                    .start(RequestCode.SELECT_IMAGES);
            imagePickDialog.dismiss();
        });
        llCaptureImage.setOnClickListener(v -> {
            // If no temp file can be made, the dialog stays open after the toast, because the
            // return skips dismiss.
            fileTemp = Utils.getNewTempJPGFile();
            if (fileTemp == null) {
                mActivity.showToast(R.string.error_cannot_capture_image);
                return;
            }
            new MediaUtils().takePhotoFromCamera(mActivity, fileTemp.getPath(), true);
            imagePickDialog.dismiss();
        });
        llRecordVideo.setOnClickListener(v -> {

            videoFile = mediaUtils.startVideoRecording(mActivity);
            imagePickDialog.dismiss();
        });
        llChooseVideo.setOnClickListener(v -> {
            mediaUtils.chooseVideoFromGallery(mActivity);
            imagePickDialog.dismiss();
        });
        imagePickDialog.setTitle(title);
        imagePickDialog.show();
    }

    /**
     * Image selection and photo capture need RESULT_OK. Every other request code falls through to
     * handleVideoResult, which checks its own codes and result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.SELECT_IMAGES && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
                if (mListener != null)
                    mListener.onImagePicked(images);
            }
        } else if (requestCode == RequestCode.TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            if (mListener != null)
                mListener.onImageCaptured(fileTemp);
        } else {
            handleVideoResult(requestCode, resultCode, data);
        }

    }

    private void handleVideoResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with RESULT_OK and a stored videoFile reaches the duration check.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (videoFile != null) {
                String videoFilePath = videoFile.getAbsolutePath();
                if (videoFilePath != null) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(videoFilePath);
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long millSeconds = 0;
                    // The duration string is in milliseconds, and integer division turns it into
                    // whole seconds; for example 2999 gives 2, which is below the 3-second
                    // minimum.
                    if (time != null) {
                        millSeconds = Long.parseLong(time);
                        millSeconds /= 1000;
                    }
                    handleVideoTrimming(time, millSeconds, videoFilePath);
                }

                // Cleared inside the null check so the same recording is not processed twice.
                videoFile = null;
            }
        }
        if (requestCode == RequestCode.FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            handleSelectedVideo(data);
        }
    }

    /**
     * Resolves the chosen video's file path through the MediaStore DATA column, then applies the
     * same duration check as a recording.
     */
    private void handleSelectedVideo(Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Video.Media.DATA};
        if (selectedImage != null) {
            Cursor cursor = mActivity.getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            if (picturePath != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(picturePath);
                } catch (Exception e) {
                    LogMessage.e(e);
                }
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long millSeconds = 0;
                if (time != null) {
                    millSeconds = Long.parseLong(time);
                    millSeconds /= 1000;
                }
                handleVideoTrimming(time, millSeconds, picturePath);
            }
        }
    }



    /**
     * With a known duration in seconds, more than 60 shows a toast formatted with "60", fewer than
     * 3 shows the minimum-duration error, and 3 to 60 inclusive opens VideoTrimmerActivity. For
     * example, 75000 ms gives 75 and is rejected, while 60999 ms gives 60 and is accepted. A null
     * duration opens the trimmer without these checks.
     */
    private void handleVideoTrimming(String time, long millSeconds, String picturePath) {
        if (time != null) {
            if (millSeconds > 60) {
                mActivity.showToast(String.format(mActivity.getString
                        (R.string.video_upload), "60"));
            } else if (millSeconds < 3) {
                mActivity.showToast(mActivity.getString(R.string.error_minimum_video_duration));
            } else {
                VideoTrimmerActivity.startActivity(mActivity, picturePath);
            }
        } else {
            VideoTrimmerActivity.startActivity(mActivity, picturePath);
        }

    }

    /**
     * Receives the picked or captured images; onImageDeleted has an empty default, so implementers
     * may leave it out.
     */
    public interface ImagePickListener {

        void onImageCaptured(File fileTemp);

        void onImagePicked(ArrayList<Image> imageList);

        default void onImageDeleted() {
        }
    }
}
