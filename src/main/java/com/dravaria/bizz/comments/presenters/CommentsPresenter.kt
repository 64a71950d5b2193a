/*
 * Loads and posts comments for either a poll or a campaign, choosing the endpoint from mode, so
 * callers must set mode and the matching poll or campaign before initViews runs. initViews starts
 * the fetch, and GetCommentsCallback turns the flat server list into a two-level tree of top-level
 * comments with their replies. Sending builds a local Comment, posts it, and PostCommentCallback
 * stamps it with the server id before appending it to the view. Both requests check connectivity
 * first and show a toast instead of calling when offline.
 */
package com.dravaria.bizz.comments.presenters

import android.util.SparseArray

import com.talvotra.database.CfDatabaseManager
import com.talvotra.models.Campaign
import com.talvotra.models.Poll
import com.talvotra.utils.SharedPreferenceManager
import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.comments.Comment
import com.dravaria.bizz.comments.CommentsActivity
import com.dravaria.bizz.comments.views.ICommentsView
import com.dravaria.bizz.helper.Logger

import retrofit2.Call

class CommentsPresenter: BasePresenter<ICommentsView>() {

    var poll: Poll? = null
    var campaign: Campaign? = null
    var mode: Int? = null

    override fun initViews() {
        loadComments()
    }

    private fun loadComments() {
        if(AppController.isNetConnected(AppController.getAppContext())) {
            getView()?.showLoading()

            // Any mode other than MODE_CAMPAIGN, including null, goes to the poll endpoint with
            // the poll id.
            if(mode != CommentsActivity.MODE_CAMPAIGN)
                RetrofitHelper.getInstance().api.getPollComments(if(mode == CommentsActivity.MODE_CAMPAIGN) campaign?.id else poll?.id).enqueue(GetCommentsCallback())
            else
                RetrofitHelper.getInstance().api.getCampaignComments(if(mode == CommentsActivity.MODE_CAMPAIGN) campaign?.id else poll?.id).enqueue(GetCommentsCallback())
        } else
            getView()?.showToast(R.string.msg_no_internet)
    }

    private fun postComment(comment: String, parentId: Int) {
        if(AppController.isNetConnected(AppController.getAppContext())) {
            getView()?.showLoading()

            // The comment is built locally so it can be appended straight after a successful post
            // without refetching; image, nickname and timestamp come from shared preferences and
            // the device clock.
            val newComment = Comment(content = comment, parentId = parentId)

            newComment.userImage = SharedPreferenceManager.instance.getStringFromPreference("profile_image")
            newComment.timestamp = System.currentTimeMillis()
            newComment.userNickName = SharedPreferenceManager.instance.getStringFromPreference("profile_name")

            if(mode != CommentsActivity.MODE_CAMPAIGN)
                RetrofitHelper.getInstance().api.postPollComment(
                        1, poll?.id, comment, parentId).enqueue(PostCommentCallback(newComment))
            else
                RetrofitHelper.getInstance().api.postCampaignComment(
                        2, campaign?.id, comment, parentId).enqueue(PostCommentCallback(newComment))
        } else
            getView()?.showToast(R.string.msg_no_internet)
    }

    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)
        if(viewId == R.id.iv_send_comment) {
            if(getView()?.validateInput() == true)
                // The double-bang operators throw if the view is gone or returns null for either
                // field after validation passes.
                postComment(getView()?.commentContent!!, getView()?.parentId!!)
        }
    }

    inner class GetCommentsCallback: BaseCallback<CommentsResponse>(RetrofitHelper.getRetrofit()) {
        override fun onResponse(call: Call<CommentsResponse>, apiResponse: CommentsResponse) {
            getView()?.hideLoading()
            // A server-flagged error is routed into onFailure so hiding the loader and showing the
            // message are shared with transport failures.
            if(!apiResponse.isError) {
                val comments = apiResponse.commentsWrapper.data
                if(comments.size > 1)
                    // Sorting by id fixes the order of replies under each parent, for example
                    // replies 9 and 5 to comment 3 end up as [5, 9].
                    comments.sortBy { it.id }

                val usernames = ArrayList<String>()

                comments.forEach { usernames.add(it.userName) }

                // Nicknames are fetched from the local database in one batch; a user missing from
                // the map keeps whatever nickname the server sent.
                val nicknameHash = CfDatabaseManager.VCARD.getNickNameMap(usernames)

                comments.forEach {
                    if(nicknameHash[it.userName] != null)
                        it.userNickName = nicknameHash[it.userName]
                }

                val commentHash = SparseArray<Comment>()
                val replies = ArrayList<Comment>()

                for(i in comments.indices) {
                    // Each comment's replies list is reset so the tree holds only replies from
                    // this response.
                    comments[i].replies = ArrayList()

                    // A parentId of 0 marks a top-level comment, keyed by its own id.
                    if(comments[i].parentId == 0) {
                        commentHash.append(comments[i].id, comments[i])
                    } else
                        replies.add(comments[i])
                }

                // Each reply is attached to the top-level comment whose id equals its parentId;
                // a reply whose parent is not a top-level comment in this page is skipped, since
                // SparseArray returns null for a missing key.
                replies.forEach { commentHash[it.parentId]?.replies?.add(it) }

                val cleanComments = ArrayList<Comment>()

                // SparseArray keeps keys in ascending order, so top-level comments are shown
                // sorted by id.
                for(i in 0 until commentHash.size()) {
                    cleanComments.add(commentHash[commentHash.keyAt(i)])
                }

                getView()?.showComments(cleanComments)
            } else
                onFailure(call, Error(apiResponse.errorCode, apiResponse.message))
        }

        override fun onFailure(call: Call<CommentsResponse>?, error: Error?) {
            getView()?.hideLoading()
            getView()?.showToast(error?.message)
        }
    }

    inner class PostCommentCallback(private val newComment: Comment): BaseCallback<PostCommentResponse>(RetrofitHelper.getRetrofit()) {
        override fun onResponse(call: Call<PostCommentResponse>, apiResponse: PostCommentResponse?) {
            getView()?.hideLoading()
            if(apiResponse != null && !apiResponse.isError) {
                // A missing response wrapper leaves the new comment with id 0.
                newComment.id = apiResponse.commentResponseWrapper?.commentId ?: 0
                getView()?.appendComment(newComment)
                getView()?.clearInputField()
            } else
                onFailure(call, Error(apiResponse?.errorCode ?: -2, apiResponse?.message))
        }

        /**
         * A failed post only logs; no toast is shown and the input field is not cleared.
         */
        override fun onFailure(call: Call<PostCommentResponse>?, error: Error?) {
            getView()?.hideLoading()
            Logger.d("Failed to post comment")
            Logger.e(error?.message)
        }
    }

    inner class CommentsResponse: BaseResponse() {
        /**
         * Both response types read their payload from the JSON field "response".
         */
        @SerializedName("response")
        lateinit var commentsWrapper: PaginatedData<ArrayList<Comment>>
    }

    inner class PostCommentResponse: BaseResponse() {
        @SerializedName("response")
        var commentResponseWrapper: CommentResponseWrapper? = null

        inner class CommentResponseWrapper {
            @SerializedName("id")
            var commentId: Int = 0
        }
    }

    /**
     * Returns true only when the mode is poll or campaign and that object's isActive equals 0; it
     * throws if the matching object was never set, and any other mode yields false.
     */
    fun isCampaignOrPollActive(): Boolean {
        return when(mode) {
            CommentsActivity.MODE_POLL -> poll!!.isActive == 0
            CommentsActivity.MODE_CAMPAIGN -> campaign!!.isActive == 0
            else -> false
        }
    }
}
