/*
 * Drives the add/edit greeting screen. It checks the user's group role, validates the form,
 * optionally uploads a picked or captured image (after async compression) to S3, then builds a
 * greeting stanza and sends it to the create or edit API. On save, onViewClicked fills `data` and
 * then either goes through uploadImage and onS3UploadCompleted or calls createGreeting directly;
 * createGreeting adds the image, stanza and id to `data` and enqueues CreateGreetingCallback. The
 * GREETING_CREATION_WIP flag in TaskStateHelper marks work in flight so a recreated view can show
 * loading again. mGroupJid and selectedDate must be set before initViews or a save click.
 */
package com.dravaria.bizz.greeting.presenter

import android.text.TextUtils
import com.talvotra.ZalderioFlyApplication
import com.talvotra.database.CfDatabaseManager
import com.talvotra.listener.UploadCallback
import com.talvotra.model.Greeting
import com.talvotra.utils.ImageUploadS3
import com.talvotra.utils.MediaOperations
import com.talvotra.utils.SharedPreferenceManager
import com.esafirm.imagepicker.model.Image
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.greeting.AddEditGreetingActivity
import com.dravaria.bizz.greeting.view.IAddEditGreetingView
import com.dravaria.bizz.helper.AsyncImageCompressor
import com.dravaria.bizz.helper.ChatMessageUtils
import com.dravaria.bizz.helper.ImageSelector
import com.dravaria.bizz.helper.TaskStateHelper
import com.dravaria.bizz.utils.DateTimeUtils
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import retrofit2.Call

/**
 * Presenter responsible for adding and editing greetings.
 */
class AddEditGreetingPresenter : BasePresenter<IAddEditGreetingView>(),
    ImageSelector.ImagePickListener, AsyncImageCompressor.ImageCompressionListener,
    UploadCallback {

    /**
     * Task id added to TaskStateHelper while an upload or API call runs, and removed when it
     * finishes.
     */
    private val GREETING_CREATION_WIP = 18
    /**
     * Lateinit: reading it before assignment throws; used for the role check and for the stanza.
     */
    lateinit var mGroupJid: String
    /**
     * Image URL reused when the user does not pick a new image.
     */
    var mPreviousImageUrl: String? = null
    /**
     * When set, reused as the stanza message id instead of a newly generated one.
     */
    var mPreviousGreetingId: String? = null
    /**
     * Local path of the chosen image; null means no new image, so no upload happens on save.
     */
    var selectedImage: String? = null
    var selectedTime: String? = null
    lateinit var selectedDate: String
    /**
     * Form values collected on save, later extended with "time", "image", "xml" and "id" before
     * being sent.
     */
    private var data: HashMap<String, Any>? = null

    /**
     * Called when linked view is created.
     */
    override fun initViews() {
        // Restores the loading indicator if an earlier upload or request is still running.
        if (TaskStateHelper.hasTask(GREETING_CREATION_WIP)) {
            view.showLoading()
        }
        // Re-applies presenter-held selections so they survive view recreation.
        selectedImage?.let { view.setGreetingImage(it) }
        selectedTime?.let { view.setSelectedTime(it) }
        view.setSelectedDate(selectedDate)
    }

    /**
     * Called when view is clicked.
     *
     * @param viewId id of view that is clicked.
     */
    override fun onViewClicked(viewId: Int) {
        when (viewId) {
            R.id.iv_partial_tb_left_menu_item -> view.finish()
            R.id.tv_partial_tb_right_menu_item -> {
                // The role is checked on every save, before validation; a user who lost it gets a
                // toast and the screen closes.
                if (!canCreateGreeting()) {
                    view?.showToast(ResourceHelper.getString(R.string.no_longer_has_create_greeting_privileges))
                    view?.finish()
                    return@onViewClicked
                }
                when {
                    view.isValidData() -> {
                        if (AppController.isNetConnected(AppController.getAppContext())) {
                            data = view?.collectData() as HashMap<String, Any>
                            // Date and time are joined with a space and parsed with the pattern
                            // below; the result is stored as epoch milliseconds.
                            data?.put(
                                "time", DateTimeUtils.dateFromString(
                                    "$selectedDate $selectedTime",
                                    "yyyy-MM-dd HH:mm:ss"
                                ).time
                            )

                            // A new image must be uploaded first; createGreeting then runs from
                            // onS3UploadCompleted with the returned URL.
                            if (selectedImage != null) {
                                uploadImage()
                            } else {
                                mPreviousImageUrl?.let { data?.put("image", it) }
                                createGreeting(mPreviousImageUrl)
                            }
                        } else {
                            view?.showToast(R.string.msg_no_internet)
                        }

                    }
                }
            }
            R.id.iv_add_edit_greeting_image -> view.openImagePicker()
            R.id.ll_greeting_select_date_container -> view.openDatePicker()
            R.id.ll_greeting_select_time_container -> view.openTimePicker()
        }
    }

    /**
     * True only if a group user record exists and its affiliation is "o" or "a"; a missing record
     * gives false.
     */
    private fun canCreateGreeting(): Boolean =
        CfDatabaseManager.GROUP_USER.getGroupUser(
            mGroupJid,
            SharedPreferenceManager.instance.userJidFromPreference
        )?.let { "o" == it.affiliation || "a" == it.affiliation }
            ?: false

    /**
     * S3 upload functionality to upload scheduled greeting image.
     */
    private fun uploadImage() {
        // Flag set before the upload starts so initViews shows loading if the view is recreated
        // mid-upload.
        TaskStateHelper.addTask(GREETING_CREATION_WIP)
        view?.showLoading()
        ImageUploadS3().run {
            setUploadingCallbackListener(this@AddEditGreetingPresenter)
            // selectedImage is non-null here because the only caller checks it first.
            executeUpload(File(selectedImage), "image", "")
        }
    }

    /**
     * Progress is ignored; only the loading indicator shows activity.
     */
    override fun onS3UploadProgressChanged(
        progressValue: Long,
        type: String?,
        encodedImg: String?,
        fileLength: Long
    ) {
    }

    override fun onS3UploadCompleted(
        url: String?,
        type: String?,
        encodedImg: String?,
        fileLength: Int
    ) {
        // Flag and loading are cleared here; createGreeting sets them again when it sends the
        // request.
        TaskStateHelper.removeTask(GREETING_CREATION_WIP)
        view?.hideLoading()
        // A null or empty URL counts as a failed upload, and no greeting is sent.
        if (!TextUtils.isEmpty(url)) {
            createGreeting(url)
        } else {
            view?.showToast(R.string.error_image_upload_failed)
        }
    }

    /**
     * Callback invoked after image is picked.
     * @param pickedImages
     */
    override fun onImagePicked(pickedImages: ArrayList<Image>?) {
        // Only the first picked image is used; its original path is shown at once and replaced
        // when onCompressed delivers the compressed path.
        if (pickedImages != null && !TextUtils.isEmpty(pickedImages[0].path)) {
            compressImage(File(pickedImages[0].path))
            selectedImage = pickedImages[0].path
            view.setGreetingImage(pickedImages[0].path)
        }
    }

    /**
     * Callback invoked when image is deleted.
     */
    override fun onImageDeleted() {
        selectedImage = null
        view.removeGreetingImage()
    }

    /**
     * Starts compressing the image; the result arrives in [onCompressed].
     *
     * @param selectedImage The selected image.
     */
    private fun compressImage(selectedImage: File) {
        AsyncImageCompressor.compress(selectedImage.path, this)
    }

    /**
     * Callback invoked when image is captured through camera.
     * @param capturedFile The captured image file.
     */
    override fun onImageCaptured(capturedFile: File?) {
        // The captured file only becomes selectedImage once compression succeeds.
        if (capturedFile != null) {
            compressImage(capturedFile)
        }
    }

    /**
     * Callback invoked when image is compressed.
     *
     * @param taskID The execution task ID.
     * @param compressedPath The compressed image path.
     */
    override fun onCompressed(taskID: Int, compressedPath: String) {
        selectedImage = compressedPath
        view.setGreetingImage(compressedPath)
    }

    /**
     * Callback invoked when image compression fails.
     *
     * @param taskID The execution task ID.
     */
    override fun onCompressionFailed(taskID: Int) {
        // Compression finishes asynchronously, so the toast is shown only if a view is still
        // attached.
        runIfViewAttached { view.showToast(R.string.error_cannot_read_image_from_storage) }
    }


    /**
     * Sets data and calls API to create or edit the greeting on the server.
     */
    private fun createGreeting(url: String?) {
        // data is null until a save click, so nothing is sent before then.
        if (data != null) {
            if (url != null) {
                data?.put("image", url)
            }
            // The stanza is built after "image" is set; getGreetingStanza also writes "id" into
            // data.
            data?.put("xml", getGreetingStanza(url))
            // If the network dropped since the click, nothing is sent and no message is shown.
            if (AppController.isNetConnected(AppController.getAppContext())) {
                TaskStateHelper.addTask(GREETING_CREATION_WIP)
                view.showLoading()
                // Edit mode and create mode hit different endpoints but share one callback.
                if (view.activityMode == AddEditGreetingActivity.MODE_EDIT) {
                    RetrofitHelper.getInstance().getAPI().editGreeting(data!!)
                        .enqueue(CreateGreetingCallback())
                } else {
                    RetrofitHelper.getInstance().getAPI().createGreeting(data!!)
                        .enqueue(CreateGreetingCallback())
                }
            }
        }
    }

    /**
     * Callback class of Create greeting API.
     */
    inner class CreateGreetingCallback :
        BaseCallback<CreateGreetingCallback.CreateGreetingResponse>(RetrofitHelper.getRetrofit()) {
        override fun onResponse(
            call: Call<CreateGreetingResponse>,
            apiResponse: CreateGreetingResponse
        ) {
            // The flag is cleared before the view check, so it is removed even if the view has
            // gone.
            TaskStateHelper.removeTask(GREETING_CREATION_WIP)
            runIfViewAttached {
                view.hideLoading()
                if (!apiResponse.isError) {
                    view.showToast(R.string.msg_greeting_scheduled)
                    view.navigateBack()
                } else {
                    // An error flag in the response is turned into an Error and routed through
                    // onFailure so both paths show the message the same way.
                    onFailure(
                        call,
                        Error(apiResponse.errorCode, apiResponse.message)
                    )
                }
            }
        }

        override fun onFailure(
            call: Call<CreateGreetingResponse>?,
            error: Error?
        ) {
            TaskStateHelper.removeTask(GREETING_CREATION_WIP)
            runIfViewAttached {
                view.hideLoading()
                // Shows the error's message text, which may be null.
                view.showToast(error?.message)
            }

        }

        /**
         * Adds no fields beyond BaseResponse.
         */
        inner class CreateGreetingResponse : BaseResponse()
    }

    private fun getGreetingStanza(imageUrl: String?): String {
        val greeting = Greeting()
        // These casts require "description", "title" and "time" to be present with these types;
        // otherwise an exception is thrown.
        greeting.message = data?.get("description") as String
        greeting.title = data?.get("title") as String
        greeting.scheduledTime = data?.get("time") as Long
        // The thumbnail comes from the local image path, which is null when only the previous URL
        // is reused.
        greeting.base64Image =
            MediaOperations().getThumbImage(
                selectedImage
            )
        // Local path is preferred; otherwise the previous URL.
        greeting.image = selectedImage ?: mPreviousImageUrl
        greeting.imageUrl = imageUrl
        greeting.messageId = mPreviousGreetingId ?: ZalderioFlyApplication.getZalderioFlyApplication()
            .messageId
        // The same id goes into the request body, so the stanza and the server record match.
        data?.put("id", greeting.messageId)
        return ChatMessageUtils().getGreetingMessage(greeting, mGroupJid)
    }
}
