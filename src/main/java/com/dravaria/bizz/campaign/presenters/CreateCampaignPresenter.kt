/*
 * Runs the campaign creation screen: a picked image is compressed and previewed, then on submit
 * the form input is collected, its media file is uploaded to S3, and the returned URL is posted
 * with the rest of the input to the campaign API. The `data` map carries the collected input from
 * the submit click to the upload callback. Each asynchronous stage (compression, upload, API call)
 * registers CAMPAIGN_CREATION_WIP_ID with TaskStateHelper when it starts and removes it when it
 * ends, so a recreated view can show loading again. The submit path runs uploadImage, then
 * onS3UploadCompleted, then createCampaign, then CreateCampaignCallback.
 */
package com.dravaria.bizz.campaign.presenters

import android.net.Uri
import com.talvotra.database.CfDatabaseManager
import com.talvotra.listener.UploadCallback
import com.talvotra.utils.ImageUploadS3
import com.talvotra.utils.SharedPreferenceManager
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.campaign.views.ICreateCampaignView
import com.dravaria.bizz.helper.AsyncImageCompressor
import com.dravaria.bizz.helper.Logger
import com.dravaria.bizz.helper.TaskStateHelper
import java.io.File
import retrofit2.Call

class CreateCampaignPresenter : BasePresenter<ICreateCampaignView>(), UploadCallback, AsyncImageCompressor.ImageCompressionListener {
    /**
     * Set by onCompressed to the compressed file's Uri; initViews reads its path to restore the
     * preview.
     */
    var selectedImage: Uri? = null
    /**
     * One id is shared by all three stages, so a single TaskStateHelper entry stands for whichever
     * stage is pending.
     */
    private val CAMPAIGN_CREATION_WIP_ID = 1
    /**
     * Filled by collectInput on submit and read later by createCampaign, which replaces its
     * "media" entry with the uploaded URL.
     */
    private var data: HashMap<String, Any?>? = HashMap()

    override fun initViews() {
        // If a stage is still registered, for example after the view was recreated, the loading
        // indicator is shown again.
        if (TaskStateHelper.hasTask(CAMPAIGN_CREATION_WIP_ID)) {
            view?.showLoading()
        }

        if (selectedImage != null) {
            val filePath = selectedImage!!.path
            view.setImage(filePath)
        }
    }

    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)
        if (viewId == R.id.iv_create_campaign_image) {
            view?.openImagePicker()
        } else if (viewId == R.id.iv_partial_tb_left_menu_item) {
            view?.finish()
        } else if (viewId == R.id.tv_partial_tb_right_menu_item) {

            // The privilege check runs before input validation; without the privilege the user
            // gets a toast and the screen closes.
            if (!canCreateCampaign())
            {
                view?.showToast(ResourceHelper.getString(R.string.no_longer_has_create_campaign_privileges))
                view?.finish()
                return
            }

            if (view != null && view.isValidInput()) {
                if (AppController.isNetConnected(AppController.getAppContext())) {
                    data = view?.collectInput()
                    // The "media" entry of the collected input is used as the local path of the
                    // file to upload.
                    uploadImage(data?.get("media") as String)
                } else {
                    view?.showToast(R.string.msg_no_internet)
                }
            }
        }
    }

    private fun canCreateCampaign() : Boolean
    {
        // Looks up the current user, by the JID stored in preferences, as a member of the view's
        // group.
        val userGroup = CfDatabaseManager.GROUP_USER.getGroupUser(this.view.getGroupJid(), SharedPreferenceManager.instance.userJidFromPreference)

        // The literal is compared on the left, so a missing group user gives null and the result
        // is false.
        return "o" == userGroup?.affiliation || "a" == userGroup?.affiliation
    }

    private fun createCampaign(url: String?) {
        // Nothing is posted when no input was collected.
        if (data == null || data!!.isEmpty()) {
            return
        }
        // For example, "media" changes from the local file path to the URL returned by the upload.
        data?.put("media", url)
        if (AppController.isNetConnected(AppController.getAppContext())) {
            // This re-registers the id that onS3UploadCompleted just removed, so loading can be
            // restored while the API call is running.
            TaskStateHelper.addTask(CAMPAIGN_CREATION_WIP_ID)
            RetrofitHelper.getInstance().getAPI().createCampaign(data).enqueue(CreateCampaignCallback())
            view?.showLoading()
        }
    }

    private fun uploadImage(filePath: String) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            TaskStateHelper.addTask(CAMPAIGN_CREATION_WIP_ID)
            view?.showLoading()
            val objImageUploadS3 = ImageUploadS3()
            objImageUploadS3.setUploadingCallbackListener(this)
            // isImageSelected chooses the upload type: "image" when true and "video" otherwise.
            if (view?.isImageSelected()!!) {
                objImageUploadS3.executeUpload(File(filePath), "image", "")
            } else if (!view?.isImageSelected()!!) {
                objImageUploadS3.executeUpload(File(filePath), "video", "")
            }
        } else {
            view?.showToast(R.string.msg_no_internet)
        }
    }

    //Image compression listener callbacks
    override fun onCompressed(taskId: Int, compressedPath: String) {
        // Releases the id registered in compressAndSet.
        TaskStateHelper.removeTask(CAMPAIGN_CREATION_WIP_ID)
        if (isViewAttached()) {
            view.setImage(compressedPath)
            view.hideLoading()
        }

        // The Uri is stored even when no view is attached, so the next initViews can show the
        // preview.
        selectedImage = Uri.fromFile(File(compressedPath))
    }

    override fun onCompressionFailed(taskID: Int) {
        TaskStateHelper.removeTask(CAMPAIGN_CREATION_WIP_ID)
        if (isViewAttached()) {
            view.showToast(ResourceHelper.getString(R.string.error_cannot_read_image_from_storage))
            view.hideLoading()
        }
    }


    //Upload callback
    override fun onS3UploadCompleted(url: String?, type: String?, encodedImg: String?, fileLength: Int) {
        // Loading is hidden here and shown again by createCampaign when the network is available.
        TaskStateHelper.removeTask(CAMPAIGN_CREATION_WIP_ID)
        view?.hideLoading()
        createCampaign(url)
    }

    override fun onS3UploadProgressChanged(progressValue: Long, type: String?, encodedImg: String?, fileLength: Long) {
        Logger.e("Progress : $progressValue")
    }


    /**
     * Called with the picked file; loading stays visible until onCompressed or onCompressionFailed
     * runs.
     */
    fun compressAndSet(pickedImage: File) {
        view.showLoading()
        TaskStateHelper.addTask(CAMPAIGN_CREATION_WIP_ID)
        AsyncImageCompressor.compress(pickedImage.path, this)
    }


    /**
     * As an inner class it can reach the presenter's view and task id.
     */
    internal inner class CreateCampaignCallback : BaseCallback<CampaignsPresenter.CreateCampaignResponse>(RetrofitHelper.getRetrofit()) {
        override fun onResponse(call: Call<CampaignsPresenter.CreateCampaignResponse>, apiResponse: CampaignsPresenter.CreateCampaignResponse) {
            view?.hideLoading()
            TaskStateHelper.removeTask(CAMPAIGN_CREATION_WIP_ID)
            // An error flag in the API response goes through onFailure, so the cleanup and the
            // toast stay the same as for a transport failure.
            if (!apiResponse.isError) {
                view?.showToast(R.string.msg_campaign_created)
                view?.deliverResultAndFinish(apiResponse.response)
            } else {
                onFailure(call, Error(apiResponse.message))
            }
        }

        override fun onFailure(call: Call<CampaignsPresenter.CreateCampaignResponse>?, error: Error?) {
            // The task id is cleared on failure as well.
            TaskStateHelper.removeTask(CAMPAIGN_CREATION_WIP_ID)
            view?.hideLoading()
            view?.showToast(error?.message)
        }
    }
}
