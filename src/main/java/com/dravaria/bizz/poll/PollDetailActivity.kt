/*
 * Shows one poll and lets the user vote, comment, share or delete it, with each click passed by
 * view id to PollDetailPresenter. The poll comes from saved state or the intent, where it is
 * attached to the presenter first, or from a load the presenter makes by id. showPolls is the only
 * renderer: it stores the poll in mPoll and redraws everything from it. Every change, such as a
 * vote or a new comment count, edits mPoll and calls showPolls again. Deleting asks for
 * confirmation first, and the screen closes once the presenter reports the deletion.
 */
package com.dravaria.bizz.poll

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talvotra.models.Poll
import com.talvotra.utils.SharedPreferenceManager
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.comments.CommentsActivity
import com.dravaria.bizz.helper.MediaUtils
import com.dravaria.bizz.poll.presenters.PollDetailPresenter
import com.dravaria.bizz.poll.views.IPollDetailView
import com.dravaria.bizz.utils.Utils
import com.dravaria.bizz.views.InitialsImageView

import io.github.rockerhieu.emojicon.EmojiconTextView

/**
 * One poll: tapping an option image votes for it, and the creator can delete the poll. The poll
 * is shown as the polls list shows a row.
 */
class PollDetailActivity : BaseActivity<IPollDetailView, PollDetailPresenter>(), IPollDetailView {

    companion object {
        /**
         * Intent key of the poll id, used only when no poll object is given.
         */
        private const val POLL_ID = "poll_id"
        /**
         * Key of the poll object, shared by the intent extra and the saved instance state.
         */
        private const val POLL = "poll"

        /**
         * @param poll the poll if already loaded, shown as it is; when null it is loaded by pollId
         */
        fun start(activity: Activity, pollId: String, poll: Poll?) {
            // The poll travels as a Serializable extra. Even a null poll is put under the key, and
            // onCreate then falls back to the id.
            activity.startActivity(Intent(activity, PollDetailActivity::class.java)
                .putExtra(POLL_ID, pollId)
                .putExtra(POLL, poll))
        }
    }

    private val ivCreator: InitialsImageView by lazyBind(R.id.iv_poll_creator_photo)
    private val tvCreatorName: EmojiconTextView by lazyBind(R.id.tv_poll_creator_name)
    private val tvCreatedTime: TextView by lazyBind(R.id.tv_poll_created_time)
    private val tvQuestion: TextView by lazyBind(R.id.tv_poll_question)
    private val ivImageOpt1: ImageView by lazyBind(R.id.iv_poll_image_1)
    private val ivImageOpt2: ImageView by lazyBind(R.id.iv_poll_image_2)
    private val tvOptionOne: TextView by lazyBind(R.id.rb_poll_option_1)
    private val tvOptionTwo: TextView by lazyBind(R.id.rb_poll_option_2)
    private val tvOptOneVote: TextView by lazyBind(R.id.tv_poll_1_vote_percent)
    private val tvOptTwoVote: TextView by lazyBind(R.id.tv_poll_2_vote_percent)
    private val vOptOneOverlay: View by lazyBind(R.id.v_option_1_overlay)
    private val vOptTwoOverlay: View by lazyBind(R.id.v_option_2_overlay)
    private val tvTimeLeft: TextView by lazyBind(R.id.tv_poll_time_left)
    private val tvNumberOfComments: TextView by lazyBind(R.id.tv_number_of_comments)
    private val llActionsContainer: LinearLayout by lazyBind(R.id.ll_actions_container)
    private val layoutComments: View by lazyBind(R.id.layout_comments)
    private val layoutDelete: LinearLayout by lazyBind(R.id.layout_delete)
    private val layoutShare: LinearLayout by lazyBind(R.id.layout_share)

    /**
     * The poll on screen; the presenter holds the same object, so votes counted here are seen by
     * both.
     */
    private var mPoll: Poll? = null

    override fun initPresenter(): PollDetailPresenter {
        return PollDetailPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poll_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_poll_detail))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_poll)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        // The vote images, delete, comments and share all reach the presenter through onClick.
        addViewClickListener(backIcon, ivImageOpt1, ivImageOpt2, layoutDelete, layoutComments, layoutShare)

        // After a recreation the poll on screen is kept, with the votes counted here.
        val poll = (savedInstanceState?.getSerializable(POLL) ?: intent.getSerializableExtra(POLL)) as? Poll
        if (poll != null) {
            // Attached before rendering so the presenter acts on the same object that mPoll will
            // hold.
            mPresenter.attachPoll(poll)
            showPolls(poll)
        } else {
            // With no poll object, the screen stays empty until showPolls is called with the
            // loaded poll.
            mPresenter.loadPolls(intent.getStringExtra(POLL_ID))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // mPoll is still null if the load has not finished, and onCreate then falls back to the
        // intent.
        outState.putSerializable(POLL, mPoll)
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }

    override fun showPolls(poll: Poll) {
        mPoll = poll
        // Text fields are stored encoded and are decoded for display.
        tvCreatorName.text = poll.userNickName.decodeUTF()
        MediaUtils.loadImageWithGlide(this, poll.userImage, ivCreator.imageView, R.drawable.ic_contact_img)
        // Shown at minute resolution, for example "5 minutes ago"; the text is computed only when
        // showPolls runs and is not refreshed.
        tvCreatedTime.text = DateUtils.getRelativeTimeSpanString(poll.timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
        tvQuestion.text = poll.title.decodeUTF()
        MediaUtils.loadImageWithGlide(this, poll.imageOne, ivImageOpt1, R.drawable.ic_campaign_placeholder)
        MediaUtils.loadImageWithGlide(this, poll.imageTwo, ivImageOpt2, R.drawable.ic_campaign_placeholder)
        tvOptionOne.text = poll.captionOne.decodeUTF()
        tvOptionTwo.text = poll.captionTwo.decodeUTF()
        // The singular string is used only for exactly 1, so 0 and 2 both use the plural.
        tvNumberOfComments.text = ResourceHelper.getString(
            if (poll.comments == 1) R.string.partial_string_total_comment else R.string.partial_string_total_comments,
            poll.comments)
        // Each option is given its own votes and then the other's. With 1 and 3 votes, the first
        // shows 25% with the low tint and the second shows 75% with the high tint.
        showOption(tvOptOneVote, vOptOneOverlay, poll.answerOne, poll.answerTwo)
        showOption(tvOptTwoVote, vOptTwoOverlay, poll.answerTwo, poll.answerOne)

        // isActive 0 marks a running poll; an ended one shows neither time left nor actions.
        if (poll.isActive == 0) {
            tvTimeLeft.visibility = View.VISIBLE
            tvTimeLeft.text = ResourceHelper.getString(R.string.partial_auction_time_left,
                Utils.millisToReadableDuration(Utils.getTimeLeft(poll.time, poll.timestamp)))
            llActionsContainer.visibility = View.VISIBLE
        } else {
            tvTimeLeft.visibility = View.GONE
            llActionsContainer.visibility = View.GONE
        }
        // Only the creator may delete the poll.
        val myId = com.talvotra.v2.utils.Utils.getIdFromJid(SharedPreferenceManager.instance.userJidFromPreference)
        layoutDelete.visibility = if (myId == poll.userName) View.VISIBLE else View.GONE
    }

    /**
     * Shows an option's share of the votes, rounded, e.g. 2 of 3 votes as 67%. The option with
     * more votes, or both on a tie with votes, gets the high tint.
     */
    private fun showOption(percentView: TextView, overlay: View, votes: Int, otherVotes: Int) {
        // A count of 0 shows 0% directly, which also covers 0 of 0. A 2 to 2 tie shows 50% for
        // both, and both get the high tint.
        percentView.text = "${if (votes == 0) 0 else Math.round(votes * 100f / (votes + otherVotes))}%"
        val leading = votes > 0 && votes >= otherVotes
        overlay.setBackgroundResource(if (leading) R.drawable.overlay_poll_tint_high else R.drawable.overlay_poll_tint_low)
        percentView.setTextColor(if (leading) Color.WHITE else ResourceHelper.getColor(R.color.colorPrimary))
    }

    override fun onPollAnswered(answer: Int) {
        // Does nothing when no poll is on screen. An answer of 1 counts for the first option and
        // any other value for the second.
        mPoll?.let {
            // The vote is counted here rather than by reloading; isPoll 1 marks the poll as
            // answered, so the option images take no more votes.
            if (answer == 1) it.answerOne++ else it.answerTwo++
            it.isPoll = 1
            showPolls(it)
        }
    }

    override fun onPollDeleted() {
        finish()
    }

    override fun confirmDeletePoll() {
        // The prompt shows delete and cancel buttons; only the positive button continues.
        Utils.promptUser(this, getString(R.string.title_delete_poll),
            getString(R.string.message_delete_poll_content),
            getString(R.string.action_delete), getString(R.string.action_cancel)) { _: DialogInterface, which: Int ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Deletes by the id of the poll on screen, not the id from the intent.
                mPoll?.let { mPresenter.deletePoll(it.id) }
            }
        }
    }

    override fun navigateToComments() {
        // Started for a result, so the updated comment count comes back in onActivityResult.
        mPoll?.let { CommentsActivity.startForResult(this, it) }
    }

    override fun sharePoll() {
        mPoll?.let {
            // The percentages are taken from the views as displayed, so they include votes counted
            // locally.
            Utils.shareText(this, getString(R.string.msg_share_poll, it.title.decodeUTF(), it.imageOne,
                it.captionOne.decodeUTF(), it.imageTwo, it.captionTwo.decodeUTF(), tvOptOneVote.text, tvOptTwoVote.text))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 8 is the comments screen, which returns the poll's comment count.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK && data != null) {
            mPoll?.let {
                // The current count stays when the extra is missing.
                it.comments = data.getIntExtra(CommentsActivity.COMMENTS_COUNT, it.comments)
                showPolls(it)
            }
        }
    }
}
