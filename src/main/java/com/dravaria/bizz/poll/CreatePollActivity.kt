/*
 * Collects a poll form and passes every click on the back icon, the create item and the two option
 * images to the presenter by view id. Picking an image goes through openImagePicker, which records
 * the clicked view id in the presenter and builds a fresh ImageSelector bound to it. The picker's
 * result reaches that selector through onActivityResult, and the chosen path is stored and shown
 * by setOptionImage. The picked paths and the group live in the presenter, not in this activity.
 * Validation and the request fields come from isValidInput and collectData.
 */
package com.dravaria.bizz.poll

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.helpers.encodeUTF
import com.dravaria.bizz.base.helpers.isTrimmedEmpty
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.optInt
import com.dravaria.bizz.dashboard.DashboardActivity
import com.dravaria.bizz.helper.ImageSelector
import com.dravaria.bizz.helper.MediaUtils
import com.dravaria.bizz.poll.presenters.CreatePollPresenter
import com.dravaria.bizz.poll.views.ICreatePollView

/**
 * Creates a poll in a group: a question, two options with an image each, and the hours it runs.
 * The created poll is sent to the group as a poll message.
 */
class CreatePollActivity : BaseActivity<ICreatePollView, CreatePollPresenter>(), ICreatePollView {

    companion object {
        /**
         * Carries the group jid as the caller gives it; collectData reduces it to a bare id.
         */
        private const val GROUP_ID = "group_id"

        fun start(activity: Activity, groupJid: String) {
            activity.startActivity(Intent(activity, CreatePollActivity::class.java).putExtra(GROUP_ID, groupJid))
        }
    }

    private val etQuestion: EditText by lazyBind(R.id.et_create_poll_question)
    private val ivOption1: ImageView by lazyBind(R.id.iv_create_poll_image_1)
    private val ivOption2: ImageView by lazyBind(R.id.iv_create_poll_image_2)
    private val etCaption1: EditText by lazyBind(R.id.et_create_poll_caption_1)
    private val etCaption2: EditText by lazyBind(R.id.et_create_poll_caption_2)
    private val etHours: EditText by lazyBind(R.id.et_create_poll_hours)

    /**
     * Null until the first pick, and replaced with a new selector on each pick. While it is null,
     * onActivityResult forwards nothing.
     */
    override var imageSelector: ImageSelector? = null

    override fun initPresenter(): CreatePollPresenter {
        return CreatePollPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_poll)
        // Stored in the presenter before anything reads it; collectData later turns it into the
        // "group_id" field.
        mPresenter.groupID = intent.getStringExtra(GROUP_ID)
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_create_poll))
        // The toolbar's title and icons come from the partial toolbar views, not from the action
        // bar itself.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_create_poll)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        val createItem = findViewById<TextView>(R.id.tv_partial_tb_right_menu_item)
        createItem.setText(R.string.action_create)
        // All four views end up in onClick and so in the presenter's onViewClicked.
        addViewClickListener(backIcon, createItem, ivOption1, ivOption2)
        // After a recreation the presenter still holds the compressed images.
        mPresenter.selectedImage1?.let { setOptionImage(R.id.iv_create_poll_image_1, it) }
        mPresenter.selectedImage2?.let { setOptionImage(R.id.iv_create_poll_image_2, it) }
        mPresenter.initViews()
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }

    override fun openImagePicker(viewId: Int) {
        // The id is kept in the presenter so the picked image can later be matched to option 1 or
        // option 2.
        mPresenter.clickedImageViewId = viewId
        imageSelector = ImageSelector(this, mPresenter)
        mPresenter.openImagePicker()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imageSelector?.onActivityResult(requestCode, resultCode, data)
    }

    override fun setOptionImage(viewId: Int, path: String) {
        // Any id other than the first option's image is treated as the second option, both for
        // storing and for showing.
        if (viewId == R.id.iv_create_poll_image_1) mPresenter.selectedImage1 = path else mPresenter.selectedImage2 = path
        MediaUtils.loadImageWithGlide(this, path, if (viewId == R.id.iv_create_poll_image_1) ivOption1 else ivOption2,
            R.drawable.ic_image_placeholder)
    }

    /**
     * Needs the question, both options with their images and at least one hour; the first missing
     * one is reported.
     */
    override fun isValidInput(): Boolean {
        // The branches are checked in order and only the first failure is shown. With an empty
        // question and no images, only the question error appears. Hours must give more than 0
        // through optInt, so "0" or "-2" are rejected.
        val error = when {
            etQuestion.text.isTrimmedEmpty() -> R.string.error_enter_poll_question
            etCaption1.text.isTrimmedEmpty() || etCaption2.text.isTrimmedEmpty() -> R.string.error_enter_poll_options
            mPresenter.selectedImage1 == null || mPresenter.selectedImage2 == null -> R.string.error_select_poll_images
            etHours.text.toString().optInt() <= 0 -> R.string.error_enter_hours
            else -> return true
        }
        showToast(error)
        return false
    }

    override fun collectData(): HashMap<String, String> {
        // Text fields are trimmed before encodeUTF, so surrounding spaces never reach the server.
        return hashMapOf(
            "group_id" to Utils.getIdFromJid(mPresenter.groupID),
            "title" to etQuestion.text.toString().trim().encodeUTF(),
            "caption_a" to etCaption1.text.toString().trim().encodeUTF(),
            "caption_b" to etCaption2.text.toString().trim().encodeUTF(),
            "time" to etHours.text.toString().optInt().toString())
    }

    override fun navigateToDashboard() {
        // CLEAR_TOP removes any activities above an existing dashboard in the task; finishing here
        // also drops this form.
        startActivity(Intent(this, DashboardActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }
}
