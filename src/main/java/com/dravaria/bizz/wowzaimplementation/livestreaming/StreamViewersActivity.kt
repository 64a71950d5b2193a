/*
 * Launched through startStreamViewersActivity, which puts the group, stream and time values into
 * intent extras. The screen requests the stream's live status from the API and fills a
 * three-column grid with the returned members. The member list is owned here and shared with
 * LiveEndedAdapter, so it is refilled in place before the adapter is notified.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvotra.utils.SharedPreferenceManager
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.activities.models.LiveStreamMembers
import com.dravaria.bizz.activities.models.LiveStreamStatus
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.IBaseView
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.chat.adapter.LiveEndedAdapter
import retrofit2.Call

/**
 * Everyone who watched the broadcaster's ended stream, in a grid, with the total viewer count.
 */
class StreamViewersActivity : BaseActivity<IBaseView, BasePresenter<IBaseView>>() {

    private val ivBack: ImageView by lazyBind(R.id.iv_stream_viewers_back)
    private val tvViewersCount: TextView by lazyBind(R.id.tv_stream_viewers_count)
    private val rvViewers: RecyclerView by lazyBind(R.id.rv_stream_viewers)

    /**
     * This same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private val viewers = ArrayList<LiveStreamMembers>()
    private lateinit var viewersAdapter: LiveEndedAdapter

    /**
     * Extra keys shared by startStreamViewersActivity and loadViewers; both sides must use the
     * same names.
     */
    companion object {
        private const val GROUP_ID = "group_id"
        private const val STREAM_NAME = "stream_name"
        private const val STREAM_ID = "stream_id"
        private const val STREAM_DATE_TIME = "live_stream_date_time"

        /**
         * @param groupId            JID of the group the stream was shown in
         * @param streamName         name of the stream on the stream server
         * @param streamId           id of the stream on the streaming cloud
         * @param liveStreamDateTime the time sent when the viewer list was first asked for; the
         *                           server answers the same list for it
         */
        fun startStreamViewersActivity(activity: Activity, groupId: String?, streamName: String?,
                                       streamId: String?, liveStreamDateTime: String?) {
            activity.startActivity(Intent(activity, StreamViewersActivity::class.java)
                    .putExtra(GROUP_ID, groupId)
                    .putExtra(STREAM_NAME, streamName)
                    .putExtra(STREAM_ID, streamId)
                    .putExtra(STREAM_DATE_TIME, liveStreamDateTime))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stream_viewers)
        // The adapter exists before loadViewers runs, so the response handler can always notify
        // it.
        viewersAdapter = LiveEndedAdapter(this, viewers, true)
        rvViewers.layoutManager = GridLayoutManager(this, 3)
        rvViewers.adapter = viewersAdapter
        addViewClickListener(ivBack)
        loadViewers()
    }

    override fun initPresenter(): BasePresenter<IBaseView>? = null

    override fun onClick(v: View?) {
        // v may be null; the ?. operator then yields null, which matches no id, and nothing
        // happens.
        if (v?.id == R.id.iv_stream_viewers_back) {
            finish()
        }
    }

    /**
     * Asks for the stream's viewers with the same values as the broadcast screen's viewer list.
     */
    private fun loadViewers() {
        showLoading()
        // The group JID and the user's JID are reduced to ids with Utils.getIdFromJid. The stream
        // name, date-time and stream id go as the intent carried them.
        RetrofitHelper.getInstance().api.getLiveStreamStatus(
                Utils.getIdFromJid(intent.getStringExtra(GROUP_ID)),
                intent.getStringExtra(STREAM_NAME),
                Utils.getIdFromJid(SharedPreferenceManager.instance.userJidFromPreference),
                intent.getStringExtra(STREAM_DATE_TIME),
                intent.getStringExtra(STREAM_ID), "0")
                .enqueue(object : BaseCallback<LiveStreamStatus>(RetrofitHelper.getRetrofit()) {
                    override fun onResponse(call: Call<LiveStreamStatus>, response: LiveStreamStatus) {
                        // Loading is hidden first, so every path below, including the early
                        // return, leaves no spinner showing.
                        hideLoading()
                        val members = response.response?.liveStreamMembers
                        // A flagged error, a missing response body and an empty member list all
                        // show the same toast, and the grid keeps whatever it showed before.
                        if (response.isError || members.isNullOrEmpty()) {
                            showToast(R.string.live_msg_no_viewers)
                            return
                        }
                        // Cleared before refilling so that a repeated load does not append
                        // duplicates.
                        viewers.clear()
                        viewers.addAll(members)
                        // Every member carries the stream's total, so the first one is read.
                        tvViewersCount.text = getString(R.string.total_viewers, members[0].totalCount.toString())
                        viewersAdapter.notifyDataSetChanged()
                    }

                    override fun onFailure(call: Call<LiveStreamStatus>, error: Error) {
                        // Network and server failures both end loading and show the error's
                        // message; the grid stays as it was.
                        hideLoading()
                        showToast(error.message)
                    }
                })
    }
}
