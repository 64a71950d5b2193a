/*
 * Screen to add, edit or view one group greeting, with an AddEditGreetingPresenter holding the
 * group, the picked date, time and image, and the earlier image and id. onCreate reads the mode,
 * group JID and greeting from the intent, fills the fields and the presenter, then hands over to
 * the presenter, whose calls come back through the IAddEditGreetingView methods here. The message
 * exists in two forms: stored text with ${userId} placeholders plus a list of Mention records, and
 * the shown text where "@name" is covered by a NameSpan. withMentions turns the stored form into
 * the shown one, messageTemplate turns it back, and the presenter reads isValidData and
 * collectData before saving.
 */
package com.dravaria.bizz.greeting

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.otaliastudios.autocomplete.Autocomplete
import com.otaliastudios.autocomplete.AutocompleteCallback
import com.otaliastudios.autocomplete.CharPolicy
import com.talvotra.database.CfDatabaseManager
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.encodeUTF
import com.dravaria.bizz.base.helpers.isTrimmedEmpty
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.greeting.model.Greeting
import com.dravaria.bizz.greeting.model.Mention
import com.dravaria.bizz.greeting.presenter.AddEditGreetingPresenter
import com.dravaria.bizz.greeting.presenter.MentionsPresenter
import com.dravaria.bizz.greeting.view.IAddEditGreetingView
import com.dravaria.bizz.greeting.view.NameSpan
import com.dravaria.bizz.helper.DateTimePicker
import com.dravaria.bizz.helper.ImageSelector
import com.dravaria.bizz.helper.MediaUtils
import com.dravaria.bizz.utils.DateTimeUtils

import java.util.Date
import java.util.Locale

/**
 * A group's scheduled greeting: title, message, image and the date and time the server sends it
 * to the group. Typing "@" in the message offers the group's members; a picked member shows as
 * "@name" and is sent as ${userId}. In view mode nothing can be changed.
 */
class AddEditGreetingActivity : BaseActivity<IAddEditGreetingView, AddEditGreetingPresenter>(),
    IAddEditGreetingView {

    companion object {
        /**
         * Written to the intent under MODE and read back as activityMode; MODE_VIEW also leaves
         * out the save item and disables the fields.
         */
        const val MODE_ADD = 0
        const val MODE_EDIT = 1
        const val MODE_VIEW = 2

        private const val GROUP_JID = "group_jid"
        private const val GREETING = "greeting"
        private const val MODE = "greeting_mode"
        private const val SELECTED_DATE = "selected_date"
        private const val SELECTED_TIME = "selected_time"
        private const val DATE_PATTERN = "yyyy-MM-dd"
        private const val TIME_PATTERN = "HH:mm:ss"

        /**
         * Request code of [startForResult]; the result is RESULT_OK once the greeting is saved.
         */
        const val REQUEST_CODE = 9

        /**
         * Adds a greeting, or edits the given one.
         */
        fun startForResult(activity: Activity, groupJid: String, greeting: Greeting?) {
            // A null greeting means add mode; the greeting itself travels as a Serializable extra
            // read back in onCreate.
            activity.startActivityForResult(Intent(activity, AddEditGreetingActivity::class.java)
                .putExtra(GROUP_JID, groupJid)
                .putExtra(GREETING, greeting)
                .putExtra(MODE, if (greeting == null) MODE_ADD else MODE_EDIT), REQUEST_CODE)
        }

        /**
         * Shows the greeting read only.
         */
        fun view(groupJid: String, activity: Activity, greeting: Greeting) {
            // Started without a request code, so no result reaches the caller.
            activity.startActivity(Intent(activity, AddEditGreetingActivity::class.java)
                .putExtra(GROUP_JID, groupJid)
                .putExtra(GREETING, greeting)
                .putExtra(MODE, MODE_VIEW))
        }
    }

    private val ivImage: ImageView by lazyBind(R.id.iv_add_edit_greeting_image)
    private val etTitle: EditText by lazyBind(R.id.et_greeting_title)
    private val etMessage: EditText by lazyBind(R.id.et_greeting_message)
    private val llDate: LinearLayout by lazyBind(R.id.ll_greeting_select_date_container)
    private val llTime: LinearLayout by lazyBind(R.id.ll_greeting_select_time_container)
    private val tvDate: TextView by lazyBind(R.id.tv_greeting_selected_date)
    private val tvTime: TextView by lazyBind(R.id.tv_greeting_selected_time)

    /**
     * Read from the intent in onCreate before setupToolbar, which checks it.
     */
    private var mode = MODE_ADD
    /**
     * Null until the image picker is first opened; onActivityResult forwards results only while it
     * is set.
     */
    private var imageSelector: ImageSelector? = null

    /**
     * Members mentioned in the message, by user id.
     */
    private val mentions = HashMap<String, Mention>()
    /**
     * Built on first use, when a date or time picker first opens.
     */
    private val dateTimePicker by lazy { DateTimePicker(this) }

    override val activityMode: Int
        get() = mode

    override fun initPresenter(): AddEditGreetingPresenter {
        return AddEditGreetingPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_greeting)
        // Must be read before setupToolbar, which decides from it whether the save item appears.
        mode = intent.getIntExtra(MODE, MODE_ADD)
        val groupJid = intent.getStringExtra(GROUP_JID)
        // as? gives null when there is no greeting extra, which is the add case.
        val greeting = intent.getSerializableExtra(GREETING) as? Greeting
        setupToolbar()

        mPresenter.mGroupJid = groupJid
        // The picked date and time are kept over a recreation; otherwise they come from the
        // greeting, and a new greeting starts on today with no time.
        val time = greeting?.let { Date(it.time) }
        mPresenter.selectedDate = savedInstanceState?.getString(SELECTED_DATE)
            ?: DateTimeUtils.convertDateTime(DATE_PATTERN, time ?: Date())
        // A new greeting with no saved state keeps a null time, so isValidData asks for one until
        // the time picker sets it; an existing greeting at 14:05 gives "14:05:00".
        mPresenter.selectedTime = savedInstanceState?.getString(SELECTED_TIME)
            ?: time?.let { DateTimeUtils.convertDateTime(TIME_PATTERN, it) }
        if (greeting != null) {
            // Saved again unless another image is picked; an edit keeps the greeting's id.
            mPresenter.mPreviousImageUrl = greeting.image
            mPresenter.mPreviousGreetingId = greeting.id
            MediaUtils.loadImageWithGlide(this, greeting.image, ivImage, R.drawable.ic_image_placeholder)
            etTitle.setText(greeting.title.decodeUTF())
            // Also fills mentions with the greeting's mappings, so members already mentioned are
            // sent again on save even if no new one is picked.
            etMessage.setText(withMentions(greeting.desc.decodeUTF(), greeting.mentionMappings))
        }

        // Only the text fields are disabled; the image, date and time rows simply get no click
        // listener, and mention suggestions are never set up.
        if (mode == MODE_VIEW) {
            etTitle.isEnabled = false
            etMessage.isEnabled = false
        } else {
            addViewClickListener(ivImage, llDate, llTime)
            setupMentions(groupJid)
        }
        mPresenter.initViews()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_add_edit_greeting))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_greeting)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        addViewClickListener(backIcon)
        // In view mode the right toolbar item gets no text and no listener.
        if (mode != MODE_VIEW) {
            val saveItem = findViewById<TextView>(R.id.tv_partial_tb_right_menu_item)
            saveItem.setText(R.string.action_save)
            addViewClickListener(saveItem)
        }
    }

    /**
     * Offers the group's members after an "@"; the picked one replaces the typed "@query".
     */
    private fun setupMentions(groupJid: String) {
        // Without the group's vcard in the database no suggestions are set up, and "@" stays plain
        // text.
        val groupCard = CfDatabaseManager.VCARD.getVcard(groupJid) ?: return
        Autocomplete.on<Mention>(etMessage)
            .with(MentionsPresenter(this, groupCard, Utils.getIdFromJid(groupJid)))
            .with(CharPolicy('@'))
            .with(object : AutocompleteCallback<Mention> {
                override fun onPopupItemClicked(editable: Editable, item: Mention): Boolean {
                    // With "Hi @an" and the cursor at 6, the last '@' before it is at 3, so "@an"
                    // (3..6) becomes "@Ann " and the span covers 3..7, leaving the added space
                    // outside it.
                    val end = Selection.getSelectionEnd(editable)
                    val start = editable.lastIndexOf('@', end - 1)
                    val name = "@" + item.serverUserName.decodeUTF()
                    editable.replace(start, end, "$name ")
                    // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the name out of
                    // the span.
                    editable.setSpan(NameSpan(item.userId), start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Keyed by user id, so picking the same member twice keeps one entry.
                    mentions[item.userId] = item
                    return true
                }

                override fun onPopupVisibilityChanged(shown: Boolean) {}
            })
            .build()
    }

    /**
     * The stored message as it is shown: each ${userId} of a mentioned member becomes "@name",
     * marked with a NameSpan holding the user id.
     */
    private fun withMentions(template: String, mappings: ArrayList<Mention>): CharSequence {
        // Mutable copy of the stored text, so spans can be laid over the replaced names.
        val text = SpannableStringBuilder(template)
        for (mention in mappings) {
            mentions[mention.userId] = mention
            val placeholder = "\${${mention.userId}}"
            val name = "@" + mention.serverUserName.decodeUTF()
            // "Hi ${42}, ${42}" with the name "Ann" becomes "Hi @Ann, @Ann", with spans over 3..7
            // and 9..13.
            var start = text.indexOf(placeholder)
            while (start >= 0) {
                text.replace(start, start + placeholder.length, name)
                text.setSpan(NameSpan(mention.userId), start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the inserted name, so the loop ends even if a name
                // itself contains the placeholder.
                start = text.indexOf(placeholder, start + name.length)
            }
        }
        return text
    }

    /**
     * The typed message as it is stored: ${userId} in place of each "@name" mention, e.g.
     * "Hello ${42}" for "Hello @Ann".
     */
    private fun messageTemplate(): String {
        // Copied so the replacements below do not change what the field shows.
        val text = SpannableStringBuilder(etMessage.text)
        // From the last mention back, so the positions of the ones before stay valid.
        text.getSpans(0, text.length, NameSpan::class.java)
            .sortedByDescending { text.getSpanStart(it) }
            .forEach { text.replace(text.getSpanStart(it), text.getSpanEnd(it), "\${${it.mString}}") }
        return text.toString()
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }

    override fun openDatePicker() {
        // Greetings are scheduled from today on.
        dateTimePicker.openFutureDatePicker(DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
            mPresenter.selectedDate = date
            setSelectedDate(date)
        })
    }

    override fun openTimePicker() {
        dateTimePicker.openTimePicker(TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            val time = String.format(Locale.US, "%02d:%02d:00", hour, minute)
            mPresenter.selectedTime = time
            setSelectedTime(time)
        })
    }

    override fun openImagePicker() {
        imageSelector = ImageSelector(this, mPresenter).also {
            // Removing is offered only while there is an image.
            it.openImagePickDialog(getString(R.string.title_set_campaign_image),
                mPresenter.selectedImage != null || mPresenter.mPreviousImageUrl != null, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results only reach the selector once the image picker has been opened.
        imageSelector?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null time is saved as null and read back as null in onCreate, which then falls back to
        // the greeting's own time.
        outState.putString(SELECTED_DATE, mPresenter.selectedDate)
        outState.putString(SELECTED_TIME, mPresenter.selectedTime)
    }

    override fun navigateBack() {
        // RESULT_OK makes GreetingsActivity reload its first page.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setSelectedDate(selectedDate: String) {
        tvDate.text = selectedDate
    }

    override fun setSelectedTime(selectedTime: String) {
        // Shown without the seconds, which are always 0.
        tvTime.text = selectedTime.take(5)
    }

    override fun setGreetingImage(localPath: String) {
        MediaUtils.loadImageWithGlide(this, localPath, ivImage, R.drawable.ic_image_placeholder)
    }

    override fun removeGreetingImage() {
        // Clearing both makes isValidData require a new image before saving.
        mPresenter.selectedImage = null
        mPresenter.mPreviousImageUrl = null
        ivImage.setImageResource(R.drawable.ic_image_placeholder)
    }

    override fun collectData(): MutableMap<String, Any> {
        // Built once, so the description and the mention filter below see the same text; a member
        // picked and then deleted from the message is not sent.
        val template = messageTemplate()
        return hashMapOf(
            "group_id" to Utils.getIdFromJid(mPresenter.mGroupJid),
            "title" to etTitle.text.toString().trim().encodeUTF(),
            "description" to template.trim().encodeUTF(),
            // Ids of the members still mentioned in the message.
            "greetings" to mentions.keys.filter { template.contains("\${$it}") })
    }

    /**
     * Needs a title, a message, an image and a time that has not passed yet; the first missing
     * one is reported.
     */
    override fun isValidData(): Boolean {
        // Each branch yields an error string; the else branch returns from the function, so the
        // toast below runs only when a check fails.
        val error = when {
            etTitle.text.isTrimmedEmpty() -> R.string.error_enter_greeting_title
            etMessage.text.isTrimmedEmpty() -> R.string.error_enter_greeting_message
            mPresenter.selectedImage == null && mPresenter.mPreviousImageUrl == null -> R.string.error_select_greeting_image
            mPresenter.selectedTime == null -> R.string.error_select_greeting_time
            // Date and time are joined with a space to match the combined pattern; a time equal to
            // now counts as passed too.
            DateTimeUtils.dateFromString("${mPresenter.selectedDate} ${mPresenter.selectedTime}",
                "$DATE_PATTERN $TIME_PATTERN").time <= System.currentTimeMillis() -> R.string.error_greeting_time_passed
            else -> return true
        }
        showToast(error)
        return false
    }
}
