/*
 * Screen for composing a post to a group. The user picks an image (returned from the photo editor)
 * or a trimmed video, chooses a group through SelectGroupActivity, and writes a caption capped at
 * 150 characters as counted by EmojiHandler. Results from the editor, the video trimmer and the
 * group picker all arrive in onActivityResult, which stores the media path in the presenter and
 * sets isImageSelected. Posting runs as a chain: uploadMedia sends the media file,
 * onS3UploadCompleted keeps its URL and uploads a thumbnail, and the thumbnail's own callback
 * calls the presenter's postActivity with collectData. Group details survive recreation through
 * onSaveInstanceState and onCreate.
 */
package com.dravaria.bizz.activities.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.listener.UploadCallback;
import com.talvotra.utils.ImageUploadS3;
import com.talvotra.utils.MediaOperations;
import com.talvotra.utils.RequestCode;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.presenters.AddActivityPresenter;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.helper.EmojiHandler;
import com.dravaria.bizz.helper.ImageSelector;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * View for the add-activity presenter; it also receives the completion of the main media upload,
 * because onCreate registers it as the uploader's listener.
 */
public class AddActivitiesActivity extends BaseActivity<IAddActivityView, AddActivityPresenter>
        implements UploadCallback, IAddActivityView {

    /**
     * Request code for SelectGroupActivity. onActivityResult matches it to read the chosen group.
     */
    private int requestAvailableGroup = 100;
    TextView tvSelectGroup;
    ImageView ivBackButton, ivClose, ivGroupProfile, ivSharingFileThumbnail;
    TextView tvGroupName, tvGroupMembers, tvGroupDescription, tvSubmit, tvCaptionLimiter;
    EditText etCaption;
    private LinearLayout llsearchButton;
    /**
     * Its visibility doubles as the "group chosen" flag: isValidInput checks it and
     * onSaveInstanceState saves it as groupState.
     */
    private RelativeLayout rlSetGroup;
    private MediaUtils mediaUtils;
    /**
     * Caption limit, counted with EmojiHandler.getEmojiCharLength rather than raw string length.
     */
    private static final int MAX_STATUS_LENGTH = 150;
    /**
     * url holds the uploaded media URL and thumbImageUrl the uploaded thumbnail URL; both stay
     * null until their uploads report back, and collectData sends them as they are.
     */
    @Nullable
    private String url, groupId, groupImage, thumbImageUrl;
    /**
     * True after an edited image returns and false after a trimmed video; it picks the upload type
     * in uploadMedia, the thumbnail method in uploadThumbnail and the type field in collectData.
     */
    private boolean isImageSelected = false;
    private ImageUploadS3 imageUploadS3;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activities);
        tvSelectGroup = findViewById(R.id.tv_select_group);
        ivBackButton = findViewById(R.id.iv_back);
        tvGroupMembers = findViewById(R.id.tv_no_of_people);
        llsearchButton = findViewById(R.id.select_group_button);
        rlSetGroup = findViewById(R.id.group_info_relativelayout);
        tvGroupName = findViewById(R.id.tv_group_name);
        ivGroupProfile = findViewById(R.id.group_profile_picture_name);
        ivClose = findViewById(R.id.iv_close);
        etCaption = findViewById(R.id.tv_caption);
        tvCaptionLimiter = findViewById(R.id.tv_group_desc_text_limiter);
        tvGroupDescription = findViewById(R.id.tv_group_description);
        tvSubmit = findViewById(R.id.tv_submit_activity);
        ivSharingFileThumbnail = findViewById(R.id.sharing_file_thumbnail);
        FrameLayout mediaContainer = findViewById(R.id.fl_add_activity_media_container);
        mediaUtils = new MediaUtils();
        imageUploadS3 = new ImageUploadS3();
        // Completions of the main media upload come back to onS3UploadCompleted on this activity.
        imageUploadS3.setUploadingCallbackListener(this);
        addViewClickListener(tvSelectGroup, tvSubmit, ivClose, ivBackButton, mediaContainer);
        // Restores the group panel only if it was visible when saved; a missing groupState reads
        // as INVISIBLE, so a bundle without it leaves the group picker showing.
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("groupState", View.INVISIBLE) == View.VISIBLE) {
                rlSetGroup.setVisibility(View.VISIBLE);
                llsearchButton.setVisibility(View.GONE);
                tvGroupName.setText(savedInstanceState.getString("groupName"));
                tvGroupDescription.setText(savedInstanceState.getString("groupStatus"));
                tvGroupMembers.setText(savedInstanceState.getString("groupMembers"));
                groupImage = savedInstanceState.getString("profileImage");
                groupId = savedInstanceState.getString("groupId");
                MediaUtils.loadImageWithGlide(AddActivitiesActivity.this, groupImage,
                        ivGroupProfile, R.drawable.ic_group_primary_vector);
            }
        }
        // Sets the counter to 0/150 and attaches the watcher that keeps it in step with the
        // caption.
        setGroupDescLimiter();
    }

    @Override
    public ImageSelector getImageSelector() {
        // Builds a fresh selector on each call, tied to this activity and the presenter.
        return new ImageSelector(this, mPresenter);
    }

    @Override
    public void navigateToEditor(File file) {
        // The edited result comes back in onActivityResult under request code 16 and goes to
        // handleEditedImageOutput.
        final Intent intent = new Intent(this, DsPhotoEditorActivity.class);
        intent.setData(Uri.fromFile(file));
        // The editor writes its output into the folder from Utils.getTempFolder.
        intent.putExtra("ds_photo_editor_output_directory", Utils.getTempFolder());
        final int[] toolsToHide = {1, 2};
        intent.putExtra("ds_photo_editor_tools_to_hide", toolsToHide);
        intent.putExtra("ds_photo_editor_api_key", "YOUR_DS_PHOTO_EDITOR_API_KEY");
        startActivityForResult(intent, 16);
    }

    @Override
    public void uploadMedia() {
        // The loading indicator stays up through both uploads; in this class hideLoading is called
        // only when the media upload returns no URL.
        showLoading();
        // The upload type follows isImageSelected; the result arrives in onS3UploadCompleted.
        if (isImageSelected)
            imageUploadS3.executeUpload(new File(mPresenter.getSelectedImage()), "image", "");
        else
            imageUploadS3.executeUpload(new File(mPresenter.getSelectedImage()), "video", "");
    }

    @Override
    public HashMap<String, Object> collectData() {
        // Request body for the post. The caption goes through convertUtfEncodedText, and
        // thumb_image and media come from the upload callbacks, so calling this before they finish
        // sends nulls.
        final HashMap<String, Object> activityInput = new HashMap<>();
        activityInput.put("group_id", groupId);
        activityInput.put("caption", com.talvotra.utils.Utils.convertUtfEncodedText(etCaption.getText().toString()));
        if (isImageSelected) {
            activityInput.put("thumb_image", thumbImageUrl);
            activityInput.put("type", "image");
        } else {
            activityInput.put("thumb_image", thumbImageUrl);
            activityInput.put("type", "video");
        }
        activityInput.put("media", url);
        return activityInput;
    }

    @Override
    public void navigateToActivities() {
        // Returns the new post's URL, group and caption to the caller as result extras and closes;
        // the caption and group texts go in as CharSequence, not String.
        final Intent intent = new Intent();
        intent.putExtra("PostUrl", url);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("Caption", etCaption.getText());
        intent.putExtra("GroupName", tvGroupName.getText());
        intent.putExtra("GroupStatus", tvGroupDescription.getText());
        intent.putExtra("GroupMembers", tvGroupMembers.getText());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isValidInput() {
        // Checks run in the order media, group, caption, and only the first failure shows its
        // toast; a caption of only spaces counts as empty.
        if (TextUtils.isEmpty(mPresenter.getSelectedImage())) {
            showToast(R.string.msg_activity_select_media);
            return false;
        } else if (rlSetGroup.getVisibility() != View.VISIBLE) {
            showToast(R.string.msg_activity_select_group);
            return false;
        } else if (TextUtils.isEmpty(etCaption.getText().toString().trim())) {
            showToast(R.string.msg_activity_enter_caption);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the group panel's texts, visibility and ids so onCreate can rebuild it.
        outState.putString("groupName", tvGroupName.getText().toString());
        outState.putString("groupStatus", tvGroupDescription.getText().toString());
        outState.putString("groupMembers", tvGroupMembers.getText().toString());
        outState.putString("fileUrl", url);
        outState.putString("groupId", groupId);
        // Stored as the raw View visibility constant and compared with View.VISIBLE on restore.
        outState.putInt("groupState", rlSetGroup.getVisibility());
        outState.putString("profileImage", groupImage);
    }

    @Override
    protected AddActivityPresenter initPresenter() {
        return new AddActivityPresenter();
    }

    @Override
    public void onClick(final View view) {
        // The presenter sees every click first, before the view-specific handling below.
        mPresenter.onViewClicked(view.getId());
        switch (view.getId()) {
            case R.id.tv_select_group:
                startActivityForResult(new Intent(this, SelectGroupActivity.class), requestAvailableGroup);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_close:
                // Hides the chosen group and shows the picker again; groupId is not cleared.
                rlSetGroup.setVisibility(View.GONE);
                llsearchButton.setVisibility(View.VISIBLE);
                break;
            case R.id.group_info_relativelayout:
                startActivityForResult(new Intent(this, SelectGroupActivity.class), requestAvailableGroup);
            default:
                break;
        }
    }

    private void setGroupDescLimiter() {
        // One-element array so the anonymous watcher can update the text, since a captured local
        // must be effectively final.
        final String[] limitText = new String[1];
        limitText[0] = "0/" + MAX_STATUS_LENGTH;
        tvCaptionLimiter.setText(limitText[0]);
        etCaption.addTextChangedListener(new TextWatcher() {
            String statusBeforeChange = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before each edit, used to roll back an edit that goes over
                // the limit.
                statusBeforeChange = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // First shows the raw length, which the emoji-aware count below replaces whenever
                // the text actually changed.
                limitText[0] = etCaption.getText().toString().length() + "/" + MAX_STATUS_LENGTH;
                tvCaptionLimiter.setText(limitText[0]);
                // Only a real change is checked against the limit.
                if (!statusBeforeChange.equals(s.toString())) {
                    // Over the limit, for example 151 counted characters after a paste, the whole
                    // edit is undone by restoring the snapshot and moving the cursor to the end;
                    // setText fires this watcher again for the restored text.
                    if (EmojiHandler.getEmojiCharLength(s.toString()) > MAX_STATUS_LENGTH) {
                        etCaption.setText(statusBeforeChange);
                        etCaption.setSelection(etCaption.getText().toString().length());
                    }
                    // Recounts from the field, so after a rollback the counter shows the restored
                    // text, not the rejected one.
                    final int emojiCount = EmojiHandler.getEmojiCharLength(etCaption.getText().toString());
                    limitText[0] = Integer.toString(emojiCount) + "/" + AddActivitiesActivity.MAX_STATUS_LENGTH;
                    tvCaptionLimiter.setText(limitText[0]);
                }
            }
        });
    }

    @Override
    public void onS3UploadCompleted(@Nullable String imageValue, String type, String encodedImage, int fileLength) {
        // First callback: the main media is uploaded. A null URL stops the flow here, with no
        // thumbnail upload and no post, and the failure is shown.
        url = imageValue;
        if (url != null) {
            // A separate uploader with its own listener, so the thumbnail's completion posts the
            // activity instead of coming back into this method.
            final ImageUploadS3 imageUploadS3 = new ImageUploadS3();
            imageUploadS3.setUploadingCallbackListener(new UploadCallback() {
                @Override
                public void onS3UploadProgressChanged(long bytesTransferred, String type, String encodedImage, long totalBytes) {
                }

                @Override
                public void onS3UploadCompleted(@Nullable final String imageValue, final String type, final String encodedImage, final int fileLength) {
                    // The post is sent even if imageValue is null, in which case thumb_image goes
                    // out null.
                    thumbImageUrl = imageValue;
                    mPresenter.postActivity(collectData());
                }
            });
            uploadThumbnail(imageUploadS3);
        } else {
            hideLoading();
            showToast(R.string.error_image_upload_failed);
        }
    }

    private void uploadThumbnail(final ImageUploadS3 imageUploadS3) {

        if (isImageSelected) {
            File thumbFile = null;
            try {
                // An error while making the thumbnail is logged and leaves thumbFile null for the
                // branch below.
                thumbFile = MediaOperations.getThumbImageForImageFile(this, mPresenter.getSelectedImage());
            } catch (IOException e) {
                Logger.e(e);
            }
            // If the thumbnail cannot be made, the selected image itself is uploaded as the thumbnail.
            if (thumbFile != null)
                imageUploadS3.executeUpload(thumbFile, "image", "");
            else
                imageUploadS3.executeUpload(new File(mPresenter.getSelectedImage()), "image", "");
        } else {
            File thumbFile = null;
            try {
                thumbFile = MediaOperations.getThumbImageForVideoFile(this, mPresenter.getSelectedImage());
            } catch (IOException e) {
                Logger.e(e);
            }
            // A video whose frame cannot be read is posted without a thumbnail.
            if (thumbFile != null)
                imageUploadS3.executeUpload(thumbFile, "image", "");
            else
                mPresenter.postActivity(collectData());
        }
    }

    @Override
    public void onS3UploadProgressChanged(long bytesTransferred, String type, String encodedImage, final long totalBytes) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets every result, including cancelled ones, before the branches below.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing else here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestAvailableGroup) {
                groupId = data.getStringExtra("GroupId");
                llsearchButton.setVisibility(View.GONE);
                rlSetGroup.setVisibility(View.VISIBLE);
                groupImage = data.getStringExtra("GroupImage");
                tvGroupName.setText(data.getStringExtra("Groupname"));
                MediaUtils.loadImageWithGlide(AddActivitiesActivity.this, groupImage,
                        ivGroupProfile, R.drawable.ic_group_primary_vector);
                // The member count defaults to 0 when the extra is absent and is formatted through
                // string_my_group_total_people.
                tvGroupMembers.setText(ResourceHelper.getString(R.string.string_my_group_total_people, String.valueOf(data.getIntExtra("GroupMembersCount", 0))));
                tvGroupDescription.setText(data.getStringExtra("GroupStatus"));
            }
            // Request code 16 is the photo-editor result started in navigateToEditor.
            if (requestCode == 16 && data.getData() != null) {
                handleEditedImageOutput(data.getData());
            }
            // A trimmed video replaces any image: isImageSelected turns false, the path goes to
            // the presenter and a frame from the video is shown as the preview.
            if (requestCode == RequestCode.TRIM_VIDEO &&
                    data.getStringExtra("trimmed_video_path") != null) {
                final String selectedImagePath = data.getStringExtra("trimmed_video_path");
                if (selectedImagePath != null) {
                    isImageSelected = false;
                    mPresenter.setSelectedImage(selectedImagePath);
                    mediaUtils.loadImageInView(ivSharingFileThumbnail, mPresenter.getSelectedImage(),
                            mediaUtils.getVideoThumbImage(mPresenter.getSelectedImage()), "video", this);
                }
            }
        }
    }

    private void handleEditedImageOutput(Uri data) {
        // Marks the selection as an image and keeps the URI's path as the file to upload, which
        // only gives a usable file path for a file URI.
        isImageSelected = true;
        ivSharingFileThumbnail.setImageURI(data);
        mPresenter.setSelectedImage(data.getPath());
    }
}
