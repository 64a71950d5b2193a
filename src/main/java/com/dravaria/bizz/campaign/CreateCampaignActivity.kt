/*
 * Collects an image, a description and optional auction terms for a new campaign, and returns the
 * created campaign to the caller. Clicks on the back icon, the create item and the image view go
 * to onClick, which passes only the view id to the presenter. The overridden view methods below
 * are the presenter's way back into the screen: opening the picker, validating and collecting the
 * input, and delivering the result. A picked or captured image goes to the presenter for
 * compression and comes back through setImage. The path stored there is both the image check in
 * validation and the media value sent.
 */
package com.dravaria.bizz.campaign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.esafirm.imagepicker.model.Image
import com.talvotra.models.Campaign
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.helpers.encodeUTF
import com.dravaria.bizz.base.helpers.isTrimmedEmpty
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.optDouble
import com.dravaria.bizz.base.helpers.optInt
import com.dravaria.bizz.campaign.presenters.CreateCampaignPresenter
import com.dravaria.bizz.campaign.views.ICreateCampaignView
import com.dravaria.bizz.helper.ImageSelector
import com.dravaria.bizz.helper.MediaUtils

import java.io.File

/**
 * Creates a campaign in a group: an image and its text, optionally as an auction with a base bid
 * and the hours it takes bids. The created campaign goes back to the caller under [CAMPAIGN].
 */
class CreateCampaignActivity : BaseActivity<ICreateCampaignView, CreateCampaignPresenter>(), ICreateCampaignView,
    ImageSelector.ImagePickListener {

    companion object {
        /**
         * CampaignsActivity reads the created campaign under this key when the result arrives with
         * request code 5.
         */
        const val CAMPAIGN = "created_campaign"
        private const val GROUP_ID = "group_id"

        /**
         * Opened for result with request code 5.
         */
        fun startForResult(activity: Activity, groupJid: String) {
            activity.startActivityForResult(Intent(activity, CreateCampaignActivity::class.java).putExtra(GROUP_ID, groupJid), 5)
        }
    }

    private val ivImage: ImageView by lazyBind(R.id.iv_create_campaign_image)
    private val etDescription: EditText by lazyBind(R.id.et_create_campaign_description)
    private val cbAuction: CheckBox by lazyBind(R.id.cb_create_campaign_auction)
    private val llAuction: LinearLayout by lazyBind(R.id.ll_create_campaign_auction)
    private val etBaseBid: EditText by lazyBind(R.id.et_create_campaign_base_bid)
    private val etHours: EditText by lazyBind(R.id.et_create_campaign_hours)

    /**
     * Kept so that activity results can be passed to it. It stays null until the picker is first
     * opened, so results before then are not forwarded.
     */
    private var imageSelector: ImageSelector? = null
    /**
     * Path of the compressed image, set only by setImage; null means no image has been chosen yet.
     */
    private var imagePath: String? = null

    override fun initPresenter(): CreateCampaignPresenter {
        return CreateCampaignPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_campaign)
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_create_campaign))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_create_campaign)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        val createItem = findViewById<TextView>(R.id.tv_partial_tb_right_menu_item)
        createItem.setText(R.string.action_create)
        addViewClickListener(backIcon, createItem, ivImage)
        cbAuction.setOnCheckedChangeListener { _, checked -> toggleAuctionView(checked) }
        // Applies the box's current state once, because the listener only reacts to later changes.
        toggleAuctionView(cbAuction.isChecked)
        mPresenter.initViews()
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }

    /**
     * Read from the intent on each call; collectInput also uses it for group_id.
     */
    override fun getGroupJid(): String = intent.getStringExtra(GROUP_ID)

    override fun openImagePicker() {
        // Each opening creates a new selector that replaces the previous one, so only the latest
        // selector receives results.
        imageSelector = ImageSelector(this, this).also {
            it.openImagePickDialog(getString(R.string.title_set_campaign_image), false, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imageSelector?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onImagePicked(imageList: ArrayList<Image>?) {
        // Only the first picked image is used; a null or empty list does nothing.
        imageList?.firstOrNull()?.let { mPresenter.compressAndSet(File(it.path)) }
    }

    override fun onImageCaptured(fileTemp: File?) {
        fileTemp?.let { mPresenter.compressAndSet(it) }
    }

    override fun setImage(compressedImagePath: String) {
        // The path is stored before the preview loads, so validation sees the image at once.
        imagePath = compressedImagePath
        MediaUtils.loadImageWithGlide(this, compressedImagePath, ivImage, R.drawable.ic_image_placeholder)
    }

    override fun isImageSelected(): Boolean = imagePath != null

    /**
     * Needs an image and a text; an auction also needs a base bid above zero and at least one
     * hour. The first missing one is reported.
     */
    override fun isValidInput(): Boolean {
        // The else branch returns true straight out of the when, so the toast lines below run only
        // for an error.
        val error = when {
            imagePath == null -> R.string.error_select_campaign_image
            etDescription.text.isTrimmedEmpty() -> R.string.error_enter_campaign_description
            // The checks run in this order. Example: with an image, a text, auction ticked, a base
            // bid of 50 and 0 hours, only the hours error is shown.
            cbAuction.isChecked && etBaseBid.text.toString().optDouble() <= 0 -> R.string.error_enter_base_bid
            cbAuction.isChecked && etHours.text.toString().optInt() <= 0 -> R.string.error_enter_hours
            else -> return true
        }
        showToast(error)
        return false
    }

    /**
     * "media" is the local image path, which the presenter replaces by the uploaded URL.
     */
    override fun collectInput(): HashMap<String, Any?> {
        // The description is trimmed before it is encoded, and auction is sent as 1 or 0.
        val input = hashMapOf<String, Any?>(
            "group_id" to Utils.getIdFromJid(getGroupJid()),
            "description" to etDescription.text.toString().trim().encodeUTF(),
            "media" to imagePath,
            "media_type" to Campaign.MEDIA_IMAGE,
            "auction" to if (cbAuction.isChecked) 1 else 0)
        // cost and time are added only for an auction; without one these keys are absent rather
        // than zero.
        if (cbAuction.isChecked) {
            input["cost"] = etBaseBid.text.toString().optDouble()
            input["time"] = etHours.text.toString().optInt()
        }
        return input
    }

    override fun toggleAuctionView(isShown: Boolean) {
        // GONE rather than INVISIBLE, so the form closes up when auction is off.
        llAuction.visibility = if (isShown) View.VISIBLE else View.GONE
    }

    override fun deliverResultAndFinish(campaign: Campaign) {
        // RESULT_OK with a non-null intent is exactly what CampaignsActivity checks before it
        // reads the campaign.
        setResult(Activity.RESULT_OK, Intent().putExtra(CAMPAIGN, campaign))
        finish()
    }
}
