/*
 * Shows the comment thread of either a campaign or a poll on a transparent window background, lets
 * the user post comments or replies, and reports a comment count back to the caller. Callers pick
 * the entity through one of the two startForResult overloads, which put it and a mode flag into
 * the intent. onCreate passes both to the presenter. The presenter then works through the
 * ICommentsView methods: it pulls input through validateInput, getCommentContent and getParentId,
 * and pushes results back through showComments, appendComment and clearInputField. Tapping a
 * comment puts the adapter into reply mode, and back presses step out of reply mode before
 * finishing with RESULT_OK.
 */
package com.dravaria.bizz.comments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvotra.models.Campaign
import com.talvotra.models.Poll
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.helpers.clear
import com.dravaria.bizz.base.helpers.encodeUTF
import com.dravaria.bizz.base.helpers.isTrimmedEmpty
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.setEmptyView
import com.dravaria.bizz.comments.presenters.CommentsPresenter
import com.dravaria.bizz.comments.views.ICommentsView
import com.dravaria.bizz.views.EmptyView

class CommentsActivity : BaseActivity<ICommentsView, CommentsPresenter>(), ICommentsView {

    private val rvCommentsRv: RecyclerView by lazyBind(R.id.rv_comments)
    private val ivPostComment: ImageView by lazyBind(R.id.iv_send_comment)
    private val etComment: EditText by lazyBind(R.id.et_comment_input)
    private val rlCommentContainer: RelativeLayout by lazyBind(R.id.rl_comment_layout)
    private val repliesHeading: TextView by lazyBind(R.id.tv_replies_header)
    private val evComments: EmptyView by lazyBind(R.id.ev_comments)

    private var mode = MODE_CAMPAIGN
    /**
     * Set when a comment is tapped and cleared when back leaves reply mode. Its id becomes the
     * parent id of the next posted comment, and null gives 0.
     */
    var replyParent: Comment? = null

    private lateinit var commentsAdapter: CommentsAdapter

    companion object {
        private val CAMPAIGN: String = "campaign_key"
        private val POLL: String = "poll_key"
        private val MODE: String = "comments_mode"
        val COMMENTS_COUNT: String = "comments_count_key"
        val ENTITIY_ID: String = "entity_id_key"

        val MODE_CAMPAIGN = 0
        val MODE_POLL = 1

        fun startForResult(context: Activity, campaign: Campaign) {
            val intent = Intent(context, CommentsActivity::class.java)
            intent.putExtra(CAMPAIGN, campaign)
            intent.putExtra(MODE, MODE_CAMPAIGN)
            // Both overloads use request code 8. The result extras COMMENTS_COUNT and ENTITIY_ID
            // are filled in onBackPressed.
            context.startActivityForResult(intent, 8)
        }

        fun startForResult(context: Activity, poll: Poll) {
            val intent = Intent(context, CommentsActivity::class.java)
            intent.putExtra(POLL, poll)
            intent.putExtra(MODE, MODE_POLL)
            context.startActivityForResult(intent, 8)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawableResource(R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)
        // A missing MODE extra falls back to campaign mode. The presenter needs mode and the
        // matching entity before isCampaignOrPollActive and initViews run below.
        mode = intent.getIntExtra(MODE, MODE_CAMPAIGN)
        mPresenter.mode = mode
        if (mode == MODE_CAMPAIGN)
            mPresenter.campaign = intent.getSerializableExtra(CAMPAIGN) as Campaign
        else
            mPresenter.poll = intent.getSerializableExtra(POLL) as Poll


        // The input row is visible only while the presenter reports the entity as active, so
        // inactive entities are read-only.
        if (mPresenter.isCampaignOrPollActive()) {
            rlCommentContainer.visibility = View.VISIBLE
        } else {
            rlCommentContainer.visibility = View.GONE
        }

        rvCommentsRv.layoutManager = LinearLayoutManager(this)


        commentsAdapter = CommentsAdapter(this, null)
        rvCommentsRv.adapter = commentsAdapter
        // toggleRepliesHeader later swaps this empty-view text between the no-comments and
        // no-replies messages.
        commentsAdapter.setEmptyView(evComments)
        evComments.setText(getString(R.string.msg_no_comments))

        // Tapping the comment at a position stores it as replyParent, makes the adapter show its
        // replies and shows the replies header.
        commentsAdapter.mCallback = ({ position, _ ->
            run {
                replyParent = commentsAdapter.getItem(position)
                commentsAdapter.switchToReplyMode(commentsAdapter.getItem(position))
                toggleRepliesHeader(true)
            }
        })


        addViewClickListener(ivPostComment)
        mPresenter.initViews()
    }

    override fun initPresenter(): CommentsPresenter {
        return CommentsPresenter()
    }

    override fun onBackPressed() {
        // In reply mode, back returns to the top-level comment list and keeps the screen open.
        // Only a back press in comments mode finishes.
        if (commentsAdapter.mode == CommentsAdapter.REPLIES) {
            replyParent = null
            toggleRepliesHeader(false)
            commentsAdapter.switchToCommentsMode()
        } else {
            var i = Intent()
            // The count is the adapter's item count at this point, when it is in comments mode.
            // For example, 5 listed comments give 5.
            i.putExtra(COMMENTS_COUNT, commentsAdapter.itemCount)
            i.putExtra(ENTITIY_ID, if (mode == MODE_CAMPAIGN) mPresenter.campaign?.id else mPresenter.poll?.id)
            setResult(Activity.RESULT_OK, i)
            finish()

        }
    }

    private fun toggleRepliesHeader(show: Boolean) {
        repliesHeading.visibility = if (show) View.VISIBLE else View.GONE
        evComments.setText(getString(if (show) R.string.msg_no_replies else R.string.msg_no_comments))
    }

    override fun showComments(comments: ArrayList<Comment>) {
        commentsAdapter.setData(comments)
        scrollToBottom()
    }

    override fun validateInput(): Boolean {
        if (etComment.text.isTrimmedEmpty()) {
            showToast(R.string.msg_enter_comment)
            return false
        }
        return true
    }

    override fun getCommentContent(): String {
        // The text is trimmed and then passed through encodeUTF before the presenter receives it.
        return etComment.text.toString().trim().encodeUTF()
    }

    override fun getParentId(): Int {
        // 0 means the comment is posted at top level rather than as a reply.
        return replyParent?.id ?: 0
    }

    override fun appendComment(comment: Comment) {
        commentsAdapter.addComment(comment)
        scrollToBottom()
    }

    override fun clearInputField() {
        etComment.clear()
    }

    private fun scrollToBottom() {
        rvCommentsRv.post {
            // Posting defers the scroll until after the new data is applied. maxOf keeps an empty
            // list at position 0 instead of -1, and 3 items scroll to position 2.
            rvCommentsRv.scrollToPosition(maxOf(commentsAdapter.itemCount - 1, 0))
        }
    }

    override fun onClick(v: View) {
        // Clicks on views registered with addViewClickListener, here the send icon, are forwarded
        // to the presenter by view id.
        mPresenter.onViewClicked(v.id)
    }


}
