/*
 * Shows comments in a RecyclerView and can swap the whole list for the replies of one comment. In
 * comment mode each row also fills its reply container with that comment's replies. In reply mode
 * each row shows only the text, author, time and picture. switchToReplyMode saves the current list
 * in originalComments before loading the replies, and switchToCommentsMode restores only what the
 * last switchToReplyMode saved. addComment places new comments and replies into the shown list and
 * into the saved parents.
 */
package com.dravaria.bizz.comments

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dravaria.bizz.R
import com.dravaria.bizz.base.adapters.BaseListRVAdapter
import com.dravaria.bizz.base.adapters.IBaseAdapterListener
import com.dravaria.bizz.base.helpers.bind
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.listenClickOn
import com.dravaria.bizz.dashboard.view.CircularImageView
import com.dravaria.bizz.helper.MediaUtils

class CommentsAdapter(private val context: Context, iBaseAdapterListener: IBaseAdapterListener?) :
        BaseListRVAdapter<CommentsAdapter.CommentVH, Comment, ArrayList<Comment>>(context, iBaseAdapterListener) {


    /**
     * mode holds one of these two values; when it is REPLIES, onBindViewHolder hides the reply
     * controls.
     */
    companion object {
        val COMMENTS = 0
        var REPLIES = 1
            private set
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int, mInflater: LayoutInflater?): CommentVH {
        val view = mInflater!!.inflate(R.layout.row_comment_item, parent, false)
        return CommentVH(view)
    }

    override fun onBindViewHolder(holder: CommentVH, position: Int) {
        val comment = data!![position]
        comment.run {
            holder.tvComment.text = content?.decodeUTF()
            holder.tvUserName.text = userNickName?.decodeUTF()
            holder.tvTime.text = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
            // With MAX_REPLY_PREVIEW at 1, a comment with 2 or more replies shows the view-more
            // link, and one with 0 or 1 reply hides it.
            holder.tvViewMoreReplies.visibility = if (replies.size > MAX_REPLY_PREVIEW) View.VISIBLE else View.GONE
            // Recycled holders keep the visibility set by earlier binds, so both branches set the
            // reply views explicitly.
            if (mode== REPLIES) {
                holder.tvPostReply.visibility = View.GONE
                holder.llReplyContainer.visibility = View.GONE
            }else {
                holder.tvPostReply.visibility = View.VISIBLE
                bindReplies(holder.llReplyContainer, this)
            }
        }

        // The comment author's picture goes into the view bound from the reply image id.
        MediaUtils.loadImageWithGlide(context,
                comment.userImage, holder.civReplyUserImage, R.drawable.profile_img)

    }

    var mode = COMMENTS
    val MAX_REPLY_PREVIEW = 1
    /**
     * Fills the child views already in replyContainer instead of inflating new ones. Children past
     * the reply count are hidden. Replies past the child count are skipped because getChildAt
     * returns null for them. For example, 3 replies in a container with 2 children shows the first
     * two replies.
     */
    private fun bindReplies(replyContainer: LinearLayout, comment: Comment) {
        if(comment.replies.size > 0) {
            replyContainer.visibility = View.VISIBLE
            var index = comment.replies.size
            val max = replyContainer.childCount
            while (index < max) {
                replyContainer.getChildAt(index).visibility = View.GONE
                index += 1
            }
            for (i in 0 until comment.replies.size) {
                replyContainer.getChildAt(i)?.let {
                    it.visibility = View.VISIBLE
                    val reply = comment.replies[i]
                    MediaUtils.loadImageWithGlide(it.context,
                            reply.userImage, it.findViewById<ImageView>(R.id.civ_reply_user_image), R.drawable.profile_img)
                    it.findViewById<TextView>(R.id.tv_reply_username).text = reply?.userNickName?.decodeUTF()
                    it.findViewById<TextView>(R.id.tv_reply_content).text = reply.content?.decodeUTF()
                    it.findViewById<TextView>(R.id.tv_reply_time).text = DateUtils.getRelativeTimeSpanString(reply.timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                }
            }
        }else
            replyContainer.visibility = View.GONE
    }

    fun getItem(pos: Int): Comment {
        // Throws if data was never set, because of the non-null assertion.
        return data!![pos]
    }

    /**
     * This value is read when each CommentVH is created, so a value set later does not reach
     * holders that already exist.
     */
    var mCallback: ((buttonId: Int, view: View) -> Unit)? = null

    inner class CommentVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvComment = bind<TextView>(R.id.tv_comment_content)
        val tvUserName = bind<TextView>(R.id.tv_comment_username)
        val tvPostReply = bind<TextView>(R.id.tv_reply_to_comment)
        val tvTime = bind<TextView>(R.id.tv_comment_time)
        val tvReplyUsername = bind<TextView>(R.id.tv_reply_username)
        val tvReply = bind<TextView>(R.id.tv_reply_content)
        val civReplyUserImage = bind<CircularImageView>(R.id.civ_reply_user_image)
        val tvReplyTime = bind<TextView>(R.id.tv_reply_time)
        val tvViewMoreReplies = bind<TextView>(R.id.tv_view_more_replies)
        val llReplyContainer = bind<LinearLayout>(R.id.ll_reply_container)

        init {
            listenClickOn(mCallback, tvPostReply, tvViewMoreReplies)
        }
    }

    /**
     * Holds the same Comment objects that data held at the last switchToReplyMode, so adding to
     * their replies also changes what comment mode shows after switching back.
     */
    private val originalComments = ArrayList<Comment>()
    fun switchToReplyMode(comment: Comment) {
        val replies = comment.replies
        mode = REPLIES
        originalComments.clear()
        // The list is saved before data is cleared. The replies are then copied into data rather
        // than shared with comment.replies.
        originalComments.addAll(data!!)
        data!!.clear()
        data!!.addAll(replies)
        notifyDataSetChanged()
    }

    fun switchToCommentsMode() {
        mode = COMMENTS
        data!!.clear()
        data!!.addAll(originalComments)
        notifyDataSetChanged()
    }

    fun addComment(comment: Comment) {
        if(data == null)
            data = ArrayList()

        // A nonzero parentId marks a reply. In reply mode the reply is shown at once. It is also
        // added to its parent's replies, found by id in originalComments, so it is still there
        // after switching back.
        if(comment.parentId != 0) {
            if(mode == REPLIES)
                data!!.add(comment)
            for (original in originalComments) {
                if(original.id == comment.parentId) {
                    original.replies.add(comment)
                    break
                }
            }
        }else {
            data!!.add(comment)
        }

        notifyDataSetChanged()
    }
}
