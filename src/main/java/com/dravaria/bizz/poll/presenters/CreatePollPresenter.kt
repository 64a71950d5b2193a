/*
 * Drives the create-poll screen. The user picks or captures one image per option, and each image
 * is compressed and shown in the slot that was tapped. The confirm action re-checks the user's
 * group affiliation and input, uploads both images in parallel, and only after both uploads report
 * back posts the poll and sends it as a chat message. One TaskStateHelper key is added and removed
 * around compression, upload and the API call, so initViews can re-show loading if the screen is
 * rebuilt mid-task. The two upload callbacks share uploadCount and the two URL fields.
 */
package com.dravaria.bizz.poll.presenters

import android.net.Uri
import android.text.TextUtils
import android.util.SparseArray

import com.talvotra.database.CfDatabaseManager
import com.talvotra.listener.UploadCallback
import com.talvotra.model.GroupUser
import com.talvotra.utils.ImageUploadS3
import com.talvotra.utils.SharedPreferenceManager
import com.esafirm.imagepicker.model.Image
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.helper.AsyncImageCompressor
import com.dravaria.bizz.helper.ChatMessageUtils
import com.dravaria.bizz.helper.ImageSelector
import com.dravaria.bizz.helper.TaskStateHelper
import com.dravaria.bizz.poll.models.PollResponse
import com.dravaria.bizz.poll.views.ICreatePollView
import com.dravaria.bizz.utils.ImageValidator

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

import retrofit2.Call

class CreatePollPresenter: BasePresenter<ICreatePollView>(), AsyncImageCompressor.ImageCompressionListener,
    ImageSelector.ImagePickListener {

    /**
     * Maps the id returned by AsyncImageCompressor.compress to the image view that was tapped, so
     * onCompressed knows which slot to fill.
     */
    val pollImageCompressIdMap: SparseArray<Int> = SparseArray<Int>()

    /**
     * Form fields collected from the view on confirm; createPoll adds the image_a and image_b URLs
     * and sends the whole map to the createPoll API.
     */
    var preliminaryDataMap: HashMap<String, String> = HashMap()

    /**
     * Number of uploads still outstanding: raised by 2 before both uploads start, lowered once per
     * completion callback, and the poll request fires when it reaches 0.
     */
    val uploadCount = AtomicInteger(0)
    val TASK_POLL_CREATION_IN_PROGRESS = 17
    /**
     * Set only by a completed upload with a non-empty URL; if either is still null after both
     * callbacks, checkAndCreatePoll shows an error instead of creating the poll.
     */
    private var optionImageUrl1: String? = null
    private var optionImageUrl2: String? = null
    /**
     * Local paths of the chosen option images; uploadImages builds its upload files from both of
     * them.
     */
    var selectedImage1: String? = null
    var selectedImage2: String? = null

    var imagePicker: ImageSelector? = null
    /**
     * Id of the image view that opened the picker; the pick and capture callbacks read it with !!,
     * so it must be set before either callback arrives.
     */
    var clickedImageViewId: Int? = null

    var groupID: String? = null

    override fun initViews() {
        // Re-shows the loading indicator while a compression, upload or create request from this
        // flow is still registered.
        if (TaskStateHelper.hasTask(TASK_POLL_CREATION_IN_PROGRESS)) {
            view?.showLoading()
        }
    }

    override fun onImagePicked(pickedImages: ArrayList<Image>?) {
        if (ImageValidator.validatePickedImage(pickedImages)) {
            // Only the first picked image is used; a missing path becomes an empty path, fails the
            // exists check, and is ignored without a message.
            val path = pickedImages?.get(0)?.path ?: ""
            val imageFile = File(path)
            if (imageFile.exists()) {
                compressAndSetImage(imageFile.path, clickedImageViewId!!)
            }
        } else {
            runIfViewAttached(Runnable {
                getView().showToast(ResourceHelper.getString(R.string.error_failed_to_capture_image))
            })
        }
    }

    override fun onImageCaptured(capturedFile: File?) {
        if (ImageValidator.validateCapturedImage(Uri.fromFile(capturedFile)) && capturedFile != null) {
            val path = capturedFile.path

            // Captured files go straight to compression, without the exists check that picked
            // images get.
            compressAndSetImage(path, clickedImageViewId!!)
        } else {
            runIfViewAttached(Runnable {
                getView().showToast(ResourceHelper.getString(R.string.error_cannot_read_image_from_storage))
            })
        }
    }

    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)

      when(viewId) {
          R.id.iv_partial_tb_left_menu_item->{
              getView().finish()
          }

          R.id.tv_partial_tb_right_menu_item->{
              // Affiliation is read from the local database on every confirm; a user without it
              // gets a toast and the screen closes.
              if(!canCreatePoll()){
                  view?.showToast(ResourceHelper.getString(R.string.no_longer_has_create_poll_privileges))
                  view?.finish()
                  return
              }
              if (getView().isValidInput()){
                  // Replaces any earlier collected data, so each attempt starts from the current
                  // form.
                  preliminaryDataMap = getView().collectData()
                  uploadImages()
              }
            }
          R.id.iv_create_poll_image_1, R.id.iv_create_poll_image_2 -> {
              getView().openImagePicker(viewId)
          }
      }
    }

    /**
     * Looks up the current user's membership in groupID and allows creation only when the stored
     * affiliation is exactly "o" or "a"; a missing record gives false.
     */
    private fun canCreatePoll(): Boolean {
        val groupUser: GroupUser? = CfDatabaseManager.GROUP_USER.getGroupUser(
            groupID,
            SharedPreferenceManager.instance.userJidFromPreference
        )
        return "o" == groupUser?.affiliation || "a" == groupUser?.affiliation
    }

    private fun createPoll() {
        // Without a connection no request is sent and only a toast is shown; the uploaded URLs
        // stay in their fields.
        if (AppController.isNetConnected(AppController.getAppContext())) {
            getView().showLoading()
            TaskStateHelper.addTask(TASK_POLL_CREATION_IN_PROGRESS)
            // Both URLs are non-null here because checkAndCreatePoll calls this only after
            // checking them.
            preliminaryDataMap["image_a"] = optionImageUrl1!!
            preliminaryDataMap["image_b"] = optionImageUrl2!!
            RetrofitHelper.getInstance().getAPI().createPoll(preliminaryDataMap)
                .enqueue(object : BaseCallback<PollResponse>(RetrofitHelper.getRetrofit()) {
                    override fun onResponse(call: Call<PollResponse>, apiResponse: PollResponse) {
                        TaskStateHelper.removeTask(TASK_POLL_CREATION_IN_PROGRESS)
                        if (isViewAttached) {
                            getView().hideLoading()
                        }
                        // On success the returned poll is posted to the group chat before
                        // navigating. An error response is routed into onFailure, so both failure
                        // paths share the same cleanup and toast.
                        if (!apiResponse.isError) {
                            ChatMessageUtils().sendPollMessage(apiResponse.poll, groupID)
                            if (isViewAttached) {
                                getView().navigateToDashboard()
                            }
                        } else {
                            onFailure(
                                call, Error(
                                    -1,
                                    apiResponse.message
                                )
                            )
                        }
                    }

                    override fun onFailure(call: Call<PollResponse>, error: Error) {
                        TaskStateHelper.removeTask(TASK_POLL_CREATION_IN_PROGRESS)
                        if (isViewAttached) {
                            getView().hideLoading()
                            getView().showToast(error.message)
                        }
                    }
                })
        } else {
            getView().showToast(ResourceHelper.getString(R.string.msg_no_internet))
        }
    }

    /**
     * Starts both option-image uploads at once. Each completion callback, with or without a URL,
     * counts down uploadCount through checkAndCreatePoll.
     */
    private fun uploadImages() {
        runIfViewAttached(Runnable {
            getView().showLoading()
        })
        val uploader1 = ImageUploadS3()
        val uploader2 = ImageUploadS3()

        uploader1.setUploadingCallbackListener(object : UploadCallback {
            override fun onS3UploadCompleted(url: String?, type: String?, encodedImg: String?, fileLength: Int) {
                if (!TextUtils.isEmpty(url)) {
                    optionImageUrl1 = url
                }
                checkAndCreatePoll()
            }

            override fun onS3UploadProgressChanged(progressValue: Long, type: String?, encodedImg: String?, fileLength: Long) {

            }

        })

        uploader2.setUploadingCallbackListener(object : UploadCallback {
            override fun onS3UploadCompleted(url: String?, type: String?, encodedImg: String?, fileLength: Int) {
                if (!TextUtils.isEmpty(url)) {
                    optionImageUrl2 = url
                }
                checkAndCreatePoll()
            }

            override fun onS3UploadProgressChanged(progressValue: Long, type: String?, encodedImg: String?, fileLength: Long) {

            }

        })

        // The count is raised before either upload starts, so a fast first callback cannot see 0
        // and create the poll with only one image.
        uploadCount.addAndGet(2)
        TaskStateHelper.addTask(TASK_POLL_CREATION_IN_PROGRESS)
        uploader1.executeUpload(File(selectedImage1), "image", "")
        uploader2.executeUpload(File(selectedImage2), "image", "")
    }

    /**
     * Method to invoke the POLL API after both the images are uploaded.
     */
    private fun checkAndCreatePoll() {
        // Example: after uploadImages the count is 2. The first callback lowers it to 1 and stops;
        // the second lowers it to 0 and goes on.
        uploadCount.decrementAndGet()

        if (uploadCount.get() == 0) {

            // Clears the upload-phase task; createPoll adds the key again if it actually sends the
            // request.
            TaskStateHelper.removeTask(TASK_POLL_CREATION_IN_PROGRESS)
            runIfViewAttached(Runnable {
                getView().hideLoading()
            })

            if (optionImageUrl1 != null && optionImageUrl2 != null)
                createPoll()
            else {
                runIfViewAttached({
                    getView().showToast(R.string.error_image_upload_failed)
                })
            }
        }
    }

    /**
     * Shows loading and registers the task, then records which slot this compression job belongs
     * to, using the id that compress returns.
     */
    private fun compressAndSetImage(pollOptionImage: String, imageViewId: Int) {

        if (isViewAttached)
            getView().showLoading()

        TaskStateHelper.addTask(TASK_POLL_CREATION_IN_PROGRESS)

        val compressId = AsyncImageCompressor.compress(pollOptionImage, this)


        pollImageCompressIdMap.put(compressId, imageViewId)
    }

    /**
     * Looks up the slot by task id and passes it, with the compressed path, to setOptionImage.
     */
    override fun onCompressed(taskID: Int, compressedPath: String) {
        TaskStateHelper.removeTask(TASK_POLL_CREATION_IN_PROGRESS)

        runIfViewAttached(Runnable {
            getView().hideLoading()

            getView().setOptionImage(pollImageCompressIdMap.get(taskID), compressedPath)
        })
    }

    /**
     * Failure only clears the loading state; the slot keeps its previous image and no message is
     * shown.
     */
    override fun onCompressionFailed(taskID: Int) {
        TaskStateHelper.removeTask(TASK_POLL_CREATION_IN_PROGRESS)
        runIfViewAttached(Runnable {
            getView().hideLoading()
        })
    }

    fun openImagePicker() {
        imagePicker = getView().imageSelector
        // Keeps the view's selector in imagePicker, then opens its dialog titled with
        // title_set_campaign_image.
        imagePicker?.openImagePickDialog(ResourceHelper.getString(R.string.title_set_campaign_image), false, false)
    }

}
