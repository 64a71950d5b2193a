package com.dravaria.bizz.group.presenters;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.listener.UploadCallback;
import com.talvotra.model.Vcard;
import com.talvotra.utils.ImageUploadS3;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.BaseResponse;
import com.dravaria.bizz.base.models.Error;
import com.dravaria.bizz.group.views.IGroupInfoView;
import com.dravaria.bizz.helper.AsyncImageCompressor;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.TaskStateHelper;

import java.io.File;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Presenter for group info activity.
 */
public class GroupInfoPresenter extends BasePresenter<IGroupInfoView>
        implements
        AsyncImageCompressor.ImageCompressionListener,
        UploadCallback {

    /**
     * Identifier for removing exit muc room task.
     */
    private static final int REMOVE_EXIT_MUC_ROOM = 8;

    /**
     * Identifier for muc destroy task.
     */
    private static final int DESTROY_MUC_ROOM = 16;

    /**
     * TASK Identifier for uploading group image to server
     */
    private static final int TASK_UPLOAD_GROUP_IMAGE = 6;

    /**
     * Integer representing the page number when fetching group members
     */
    private int pageNumber = 1;

    /**
     * Integer representing the total pages
     */
    private int totalPages = 1;

    /**
     * Instance for Group Details
     */
    private Vcard groupVCard;

    /**
     * Id identifying the current API request session.
     */
    int requestSessionId;

    /**
     * Identifier for Loading group members.
     */
    public static final int LOAD_GROUP_MEMBERS = -20;

    /**
     * Perform initial loading task here.
     */
    @Override
    public void initViews() {
        // The vcard is loaded and refreshed before anything reads its group type.
        groupVCard = new CfRoster().getVcard(getView().getGroupJid());
        groupVCard.refresh();
        getView().showGroupInfo(groupVCard);
        // A new session id is assigned before loading members, so replies for an older session are
        // discarded.
        assignNewRequestSession();
        // Members are fetched only for group types "1" and "2" and only when the current user
        // belongs to the group.
        if ((groupVCard.getGroupType().equals("2") || groupVCard.getGroupType().equals("1")) &&
                CfDatabaseManager.GROUP_USER.isUserOfGroup(groupVCard.getJid(),
                        SharedPreferenceManager.instance.getUserJidFromPreference())) {
            loadGroupMembers(Utils.getIdFromJid(getView().getGroupJid()), pageNumber);
        }
        getView().showMembers();
        // Shows the loader again for an upload started before the view was recreated.
        if (TaskStateHelper.hasTask(TASK_UPLOAD_GROUP_IMAGE)) {
            getView().showLoading();
        }
    }

    private void assignNewRequestSession() {
        // A random int is used, so two sessions can collide, though this is unlikely.
        requestSessionId = new Random().nextInt();
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        // Ids that match none of these branches are ignored.
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            getView().finish();
        } else if (viewId == R.id.iv_partial_tb_right_menu_item) {
            getView().showGroupInfoOptions();
        } else if (viewId == R.id.iv_partial_tb_secondary_icon) {
            getView().navigateToGreetingsActivity();
        }
    }

    /**
     * The method called when exit group is clicked
     *
     * @param jid   Id of the group
     * @param image Id of the member to remove from the group
     */
    public void exitOrRemoveMucGroup(String jid, String image) {
        // REMOVE_EXIT_MUC_ROOM marks the request so GroupInfoCallback can tell it from a destroy.
        if (AppController.isNetConnected(AppController.getAppContext())) {
            TaskStateHelper.addTask(REMOVE_EXIT_MUC_ROOM);
            if (AppController.isNetConnected(AppController.getAppContext())) {
                RetrofitHelper.getInstance().getAPI().removeOrExitMucRoom(jid, image)
                        .enqueue(new GroupInfoCallback(RetrofitHelper.getRetrofit()));
            }
        } else {
            getView().showToast(R.string.msg_no_internet);
        }
    }

    /**
     * To load group members list
     *
     * @param groupId to get the list of members in this group
     */
    public boolean loadGroupMembers(String groupId, int pageNumber) {
        Logger.e("Fetching group members. Page : " + pageNumber);
        // Stores the requested page only when more pages remain, the page differs and the group
        // type is "1" or "2"; the request itself is sent either way.
        if (totalPages > this.pageNumber && this.pageNumber != pageNumber &&
                (groupVCard.getGroupType().equals("2") || groupVCard.getGroupType().equals("1"))) {
            this.pageNumber = pageNumber;
        }
        if (AppController.isNetConnected(AppController.getAppContext())) {
            TaskStateHelper.addTask(LOAD_GROUP_MEMBERS);
            // Fetches up to 100 members per page with an empty third argument.
            RetrofitHelper.getInstance().getAPI().getGroupMembers(groupId, pageNumber, "", 100)
                    .enqueue(new GroupMembersCallback(RetrofitHelper.getRetrofit(), requestSessionId, GroupInfoPresenter.this));
            return true;
        } else {
            getView().showToast(R.string.msg_no_internet);
            return false;
        }
    }

    /**
     * To destroy muc group
     */
    public void destroyMucGroup(String jid) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            // DESTROY_MUC_ROOM shares GroupInfoCallback with exit and is told apart by its task
            // flag.
            TaskStateHelper.addTask(DESTROY_MUC_ROOM);
            RetrofitHelper.getInstance().getAPI().destroyMucGroup(jid)
                    .enqueue(new GroupInfoCallback(RetrofitHelper.getRetrofit()));
        } else {
            getView().showToast(R.string.msg_no_internet);
        }
    }

    /**
     * Call back for exit or remove muc group.
     */
    private class GroupInfoCallback extends BaseCallback<BaseResponse> {

        /**
         * Creates callback for retrofit with the given retrofit.
         *
         * @param retrofit The retrofit which is used to handle failure.
         */
        GroupInfoCallback(Retrofit retrofit) {
            super(retrofit);
        }

        @Override
        public void onResponse(@NonNull Call<BaseResponse> call, BaseResponse response) {
            runIfViewAttached(() -> getView().hideLoading());
            if (!response.isError()) {
                // When both flags are set, the exit is reported first and the destroy flag stays
                // set.
                if (TaskStateHelper.hasTask(REMOVE_EXIT_MUC_ROOM)) {
                    TaskStateHelper.removeTask(REMOVE_EXIT_MUC_ROOM);
                    runIfViewAttached(() -> getView().onExitRemoveMucGroup());
                } else if (TaskStateHelper.hasTask(DESTROY_MUC_ROOM)) {
                    TaskStateHelper.removeTask(DESTROY_MUC_ROOM);
                    runIfViewAttached(() -> getView().onDestroyedMucGroup());
                }
            } else {
                TaskStateHelper.removeTask(REMOVE_EXIT_MUC_ROOM);
                TaskStateHelper.removeTask(DESTROY_MUC_ROOM);
                runIfViewAttached(() -> getView().showToast(response.getMessage()));
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Error error) {
            // Both flags are cleared on failure, since it is unknown which request failed.
            TaskStateHelper.removeTask(REMOVE_EXIT_MUC_ROOM);
            TaskStateHelper.removeTask(DESTROY_MUC_ROOM);
            if (isViewAttached()) {
                getView().hideLoading();
                getView().showToast(error.getMessage());
            }
        }
    }

    /**
     * Compress the image before uploading it
     *
     * @param selectedImage The file to compress
     */
    public void compressAndUpload(@NonNull File selectedImage) {
        AsyncImageCompressor.compress(selectedImage.getPath(), this);
    }

    /**
     * The method called once the image is uploaded on the S3 server.
     *
     * @param imagePath image path
     * @param imageKey  key of the uploaded file
     */
    @Override
    public void onS3UploadCompleted(String imagePath, String imageKey, String name, int requestCode) {
        // The flag is cleared before the view is updated, so the loader does not come back on
        // recreation.
        TaskStateHelper.removeTask(TASK_UPLOAD_GROUP_IMAGE);
        // An empty path is ignored and no error is shown.
        if (!TextUtils.isEmpty(imagePath) && isViewAttached()) {
            getView().updateProfile(imagePath);
        }
    }

    /**
     * Unlike CreateGroupPresenter, this keeps no reference to the uploader or to the URL.
     */
    private void uploadImage(String imagePath) {
        if (ZalderioFlyApplication.isNetConnected(ZalderioFlyApplication.getAppContext())) {
            ImageUploadS3 imageTaskUpload = new ImageUploadS3();
            TaskStateHelper.addTask(TASK_UPLOAD_GROUP_IMAGE);
            runIfViewAttached(() -> getView().showLoading());
            imageTaskUpload.setUploadingCallbackListener(this);
            imageTaskUpload.executeUpload(new File(imagePath), "image", "");
        } else {
            runIfViewAttached(() -> getView().showToast(ResourceHelper.getString(R.string.msg_no_internet)));
        }
    }

    /**
     * Get invoked if image compression is success
     *
     * @param compressionId ID of the successful compression task
     * @param imagePath     The path to the compressed image
     */
    @Override
    public void onCompressed(int compressionId, @NonNull String imagePath) {
        uploadImage(imagePath);
    }

    /**
     * Get invoked if image compression is failed
     *
     * @param compressionId ID of the failed compression task
     */
    @Override
    public void onCompressionFailed(int compressionId) {
        if (isViewAttached()) {
            getView().showToast(ResourceHelper.getString(R.string.error_cannot_read_image_from_storage));
        }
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
    public void onS3UploadProgressChanged(long bytesUploaded, String fileKey, String imageFile, long totalBytes) {
    }

    /**
     * Raises the page total by one each time a reply reports another page.
     */
    public int incrementAndGetTotalPages() {
        return ++totalPages;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
