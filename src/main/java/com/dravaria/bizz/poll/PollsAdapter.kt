/*
 * Shows a list of two-option polls in a RecyclerView, filling each row's images, captions, vote
 * percentages, comment count and times from a Poll. The constructor flags choose the row layout
 * and holder type, and decide whether the timing and action controls show. The polls are held in
 * mPolls, which setPolls, addPolls and update replace, append to or patch, each sending the
 * matching change notice. Taps on an option image or on delete go out through
 * OnPollOptionSelected. Share starts a send intent, and comment taps go to mCallback.
 */
package com.dravaria.bizz.poll

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talvotra.models.Poll
import com.talvotra.utils.SharedPreferenceManager
import com.dravaria.bizz.R
import com.dravaria.bizz.base.ItemClickListener
import com.dravaria.bizz.base.helpers.bind
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.listenClickOn
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.helper.MediaUtils
import com.dravaria.bizz.utils.Utils
import com.dravaria.bizz.views.InitialsImageView

import io.github.rockerhieu.emojicon.EmojiconTextView

import kotlin.math.round
import kotlin.math.roundToInt

class PollsAdapter(val context: Context, private val isMyPolls: Boolean, private val onPollOptionSelected: OnPollOptionSelected, val isActive: Boolean) : RecyclerView.Adapter<PollsAdapter.BasePollVH>(), ItemClickListener {

    /**
     * The adapter's own list: setPolls and addPolls copy the caller's elements into it, so later
     * changes to the caller's list don't reach the adapter.
     */
    private var mPolls = ArrayList<Poll>()
    /**
     * Comment-tap handler set by onItemClick; each holder reads it once when it is built, so it
     * must be set before rows are created.
     */
    var mCallback: ((pos: Int, view: View) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BasePollVH {
        // My-polls rows use row_my_poll and a plain BasePollVH; other rows use the list-item
        // layout and a PollVH, which also binds the creator's photo and name.
        val view = LayoutInflater.from(context).inflate(if (isMyPolls) R.layout.row_my_poll else R.layout.row_poll_list_item, parent, false)
        val holder = if (isMyPolls) {
            BasePollVH(view)
        } else {
            PollVH(view)
        }
        return holder
    }


    override fun getItemCount() = mPolls.size

    /**
     * Throws rather than returning null when pos is outside 0 until itemCount.
     */
    fun getItem(pos: Int): Poll? = mPolls?.get(pos)

    override fun onBindViewHolder(holder: BasePollVH, position: Int) {
        val poll = mPolls[position]
        var mIsMyPoll = holder is MyPollVH
        // Only PollVH rows have creator views, so name and photo are filled only in lists that
        // aren't my polls.
        if (holder is PollVH) {
            holder.tvPollCreatorName.text = poll.userNickName.decodeUTF()
            MediaUtils.loadImageWithGlide(context, poll.userImage, holder.ivPollCreator.imageView, R.drawable.ic_contact_img)
        }
        // Inactive lists hide the time left and the actions row; active lists show a time left
        // worked out from poll.time and poll.timestamp.
        if (!isActive) {
            holder.llActionsContainer.visibility = View.GONE
            holder.tvTimeLeft.visibility = View.GONE
        } else {
            holder.tvTimeLeft.visibility = View.VISIBLE
            holder.tvTimeLeft.text = ResourceHelper.getString(R.string.partial_auction_time_left,
                    Utils.millisToReadableDuration(Utils.getTimeLeft(poll.time, poll.timestamp)))
        }
        // Relative to now at minute resolution, for example "5 minutes ago"; the text is fixed at
        // bind time and doesn't update by itself.
        holder.tvCreatedTime.text = DateUtils.getRelativeTimeSpanString(poll.timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
        MediaUtils.loadImageWithGlide(context, poll.imageOne, holder.ivImageOpt1, R.drawable.ic_campaign_placeholder)
        MediaUtils.loadImageWithGlide(context, poll.imageTwo, holder.ivImageOpt2, R.drawable.ic_campaign_placeholder)
        holder.tvOptionOne.text = poll.captionOne.decodeUTF()
        holder.tvOptionTwo.text = poll.captionTwo.decodeUTF()
        holder.tvPollQuestion.text = poll.title.decodeUTF()
        // Singular wording only for exactly one comment; zero and larger counts use the plural
        // string.
        holder.tvNumberOfComments.text = ResourceHelper.getString(
                if (poll.comments == 1) R.string.partial_string_total_comment else R.string.partial_string_total_comments,
                poll.comments)
        // Delete shows only when the id taken from the stored user JID equals the poll's userName.
        val userName = SharedPreferenceManager.instance.userJidFromPreference
        if (com.talvotra.v2.utils.Utils.getIdFromJid(userName).equals(poll.userName)) {
            holder.layoutDeletePoll.visibility = View.VISIBLE
        } else {
            holder.layoutDeletePoll.visibility = View.GONE
        }
        showAnsweredPercent(holder, poll)

        // Option taps are ignored when isPoll is 1; otherwise the first image reports answer "0"
        // with selectedAnswer 1, and the second reports "1" with 2.
        holder.ivImageOpt1.setOnClickListener {
            if (poll.isPoll != 1) {
                onPollOptionSelected.onPollOptionSelected(poll.id, "0", position, 1)
            }
        }
        holder.ivImageOpt2.setOnClickListener {
            if (poll.isPoll != 1) {
                onPollOptionSelected.onPollOptionSelected(poll.id, "1", position, 2)
            }
        }

        // Hands the id and bound position to the listener; the adapter itself does not remove the
        // row.
        holder.layoutDeletePoll.setOnClickListener {
            onPollOptionSelected.onPollDeleteOptionSelected(poll.id, position)
        }

        holder.layoutShare.setOnClickListener {
            sharePoll(poll)
        }
    }

    /**
     * Stores the comment-tap handler; holders built earlier keep the value they read at
     * construction.
     */
    override fun onItemClick(mCallback: (pos: Int, View) -> Unit) {
        this.mCallback = mCallback
    }

    /**
     * Binds the views that both row layouts share.
     */
    open inner class BasePollVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvOptionOne: TextView = bind(R.id.rb_poll_option_1)
        val tvOptionTwo: TextView = bind(R.id.rb_poll_option_2)
        val ivImageOpt1: ImageView = bind(R.id.iv_poll_image_1)
        val ivImageOpt2: ImageView = bind(R.id.iv_poll_image_2)
        val tvCreatedTime: TextView = bind(R.id.tv_poll_created_time)
        val tvPollQuestion: TextView = bind(R.id.tv_poll_question)
        val tvOptOneVote: TextView = bind(R.id.tv_poll_1_vote_percent)
        val tvOptTwoVote: TextView = bind(R.id.tv_poll_2_vote_percent)
        val tvOptOneOverlay: View = bind(R.id.v_option_1_overlay)
        val tvOptTwoOverlay: View = bind(R.id.v_option_2_overlay)
        val layoutComments: View = bind(R.id.layout_comments)
        val tvTimeLeft: TextView = bind(R.id.tv_poll_time_left)
        val tvNumberOfComments: TextView = bind(R.id.tv_number_of_comments)
        val llActionsContainer: LinearLayout = bind(R.id.ll_actions_container)
        val layoutDeletePoll: LinearLayout = bind(R.id.layout_delete)
        val layoutShare: LinearLayout = bind(R.id.layout_share)

        /**
         * Passes the current value of mCallback, read once here, as the handler for taps on the
         * comments area.
         */
        init {
            listenClickOn(mCallback, layoutComments)
        }
    }

    inner class MyPollVH(view: View) : BasePollVH(view)

    /**
     * Holder for lists that aren't my polls, adding the creator's photo and name.
     */
    inner class PollVH(view: View) : BasePollVH(view) {
        val ivPollCreator: InitialsImageView = bind(R.id.iv_poll_creator_photo)
        val tvPollCreatorName: EmojiconTextView = bind(R.id.tv_poll_creator_name)
    }

    /**
     * Each label gets its option's share of all votes as a whole percent, and an option with no
     * votes shows 0% without calling getPercent, so 0 is never divided by 0; for example, 1 and 3
     * votes give 25% and 75%.
     */
    private fun showAnsweredPercent(holder: BasePollVH, poll: Poll) {
        val optionOnePercent = if (poll.answerOne != 0) getPercent(poll.answerOne.toFloat(), poll.answerTwo.toFloat()).roundToInt() else 0
        val optionTwoPercent = if (poll.answerTwo != 0) getPercent(poll.answerTwo.toFloat(), poll.answerOne.toFloat()).roundToInt() else 0
        holder.tvOptOneVote.text = "$optionOnePercent%"
        holder.tvOptTwoVote.text = "$optionTwoPercent%"

        // The leading option gets white text and the high tint, the other the primary color and
        // the low tint; a tie with votes on both gives white and high tint to both, and with no
        // votes at all no branch runs.
        when {
            poll.answerOne < poll.answerTwo -> { // Second option is winning
                holder.tvOptTwoVote.setTextColor(Color.WHITE)
                holder.tvOptOneVote.setTextColor(ResourceHelper.getColor(R.color.colorPrimary))
                holder.tvOptTwoOverlay.setBackgroundResource(R.drawable.overlay_poll_tint_high)
                holder.tvOptOneOverlay.setBackgroundResource(R.drawable.overlay_poll_tint_low)
            }
            poll.answerOne > poll.answerTwo -> { // First option is winning
                holder.tvOptOneVote.setTextColor(Color.WHITE)
                holder.tvOptTwoVote.setTextColor(ResourceHelper.getColor(R.color.colorPrimary))
                holder.tvOptOneOverlay.setBackgroundResource(R.drawable.overlay_poll_tint_high)
                holder.tvOptTwoOverlay.setBackgroundResource(R.drawable.overlay_poll_tint_low)
            }
            poll.answerOne > 0 && poll.answerTwo > 0 && poll.answerOne == poll.answerTwo -> {
                holder.tvOptOneVote.setTextColor(Color.WHITE)
                holder.tvOptTwoVote.setTextColor(Color.WHITE)
                holder.tvOptOneOverlay.setBackgroundResource(R.drawable.overlay_poll_tint_high)
                holder.tvOptTwoOverlay.setBackgroundResource(R.drawable.overlay_poll_tint_high)
            }
        }
    }

    /**
     * Uses the Float percents, so the text reads like "25.0%" rather than "25%"; msg_share_poll
     * takes title, image one, caption one, image two, caption two and the two percents in that
     * order.
     */
    private fun sharePoll(poll: Poll) {
        val optionOnePercent = "${getPercent(poll.answerOne.toFloat(), poll.answerTwo.toFloat())}%"
        val optionTwoPercent = "${getPercent(poll.answerTwo.toFloat(), poll.answerOne.toFloat())}%"
        val toShare = String.format(context.resources.getString(R.string.msg_share_poll),
                poll.title.decodeUTF(), poll.imageOne, poll.captionOne.decodeUTF(), poll.imageTwo,
                poll.captionTwo.decodeUTF(), optionOnePercent, optionTwoPercent)
        // Plain-text ACTION_SEND started directly from the adapter's context, with no chooser.
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, toShare)
            type = "text/plain"
        }.let {
            context.startActivity(it)
        }
    }

    /**
     * optionOne's share of the total as a percent, rounded with kotlin.math.round, which sends
     * halves to the even neighbour: 1 of 8 votes gives 12.5, returned as 12.0.
     */
    private fun getPercent(optionOne: Float, optionTwo: Float): Float {
        val num: Float = optionOne
        val den: Float = optionTwo + optionOne
        val div: Float = (num.div(den)).times(100)
        val round = round(div.toDouble())
        return round.toFloat()
    }

    // Returns the poll with the given id, or null if none or more than one match
    fun getPoll(id: String?): Poll? {
        return mPolls.singleOrNull { poll -> poll.id == id }
    }

    /**
     * Replaces the first poll with the same id and refreshes only that row; a poll whose id isn't
     * listed is ignored, not added.
     */
    fun update(poll: Poll) {
        val _size = mPolls.size - 1
        if (_size >= 0) {
            for (i in 0.._size) {
                val currPoll = mPolls[i]
                if (poll.id == currPoll.id) {
                    mPolls[i] = poll
                    notifyItemChanged(i)
                    return
                }
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setPolls(polls: ArrayList<Poll>) {
        mPolls.clear()
        mPolls.addAll(polls)
        notifyDataSetChanged()
    }

    /**
     * Appends and announces the new range starting at the old size: 10 existing plus 5 new inserts
     * positions 10 to 14.
     */
    fun addPolls(polls: ArrayList<Poll>) {
        val itemCount = mPolls.size
        mPolls.addAll(polls)
        notifyItemRangeInserted(itemCount, polls.size)
    }

    /**
     * answer is "0" or "1" for the first or second image, and selectedAnswer is the same choice as
     * 1 or 2; positions are those at bind time.
     */
    interface OnPollOptionSelected {
        fun onPollOptionSelected(pollId: String, answer: String, selectedPosition: Int, selectedAnswer:Int)

        fun onPollDeleteOptionSelected(pollId: String, selectedPosition: Int)
    }
}
