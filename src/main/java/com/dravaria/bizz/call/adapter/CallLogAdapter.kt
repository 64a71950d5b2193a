/*
 * Lists call log entries in a RecyclerView, one row per CallLog in callLogList. Each row resolves
 * the other party to a roster entry for name, avatar and chat type. Each bind picks that party's
 * id from the call direction, then fills name, avatar or initial, and time. It then sets the
 * last-call icon through setCallTypeView and setLastCallIcon. Tapping a row opens call info for
 * that user, and the chat icon opens a chat with them. Because rows are recycled, click listeners
 * are set or removed afresh on every bind, whether or not a roster is found.
 */
package com.dravaria.bizz.call.adapter

import android.app.Activity
import android.content.Intent
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvotra.database.CfDatabaseManager
import com.talvotra.model.CallLog
import com.talvotra.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.ItemClickListener
import com.dravaria.bizz.base.helpers.bind
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.call.CallInfoActivity
import com.dravaria.bizz.chat.ChatViewActivity
import com.dravaria.bizz.dashboard.view.CircularImageView
import com.dravaria.bizz.helper.AppUtils
import com.dravaria.bizz.helper.ChatTimeOperations
import com.dravaria.bizz.helper.MediaUtils

/**
 * callLogList is a public var; getItemCount and every bind read it directly, so it must not change
 * between a count and the binds that follow.
 */
class CallLogAdapter(private val context: Activity, var callLogList: ArrayList<CallLog>) :
    RecyclerView.Adapter<CallLogAdapter.CallLogVH>(), ItemClickListener {
    private val chatTimeOperations = ChatTimeOperations()
    /**
     * Placeholder passed to the image loader on every avatar load.
     */
    private var errorImage = R.drawable.ic_profile_small_place_holder

    open inner class CallLogVH(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val userImageView: CircularImageView = bind(R.id.iv_call_log_user)
        val userShortName: TextView = bind(R.id.call_log_short_name)
        val userName: TextView = bind(R.id.tv_user_name)
        val timeOfCall: TextView = bind(R.id.tv_call_time)
        val ivCallInfo: ImageView = bind(R.id.iv_call_info)
        val chatOption: ImageView = bind(R.id.iv_chat)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CallLogVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_call_log, parent, false)
        return CallLogVH(view)
    }

    override fun getItemCount(): Int {
        return callLogList.size
    }

    /**
     * Only swaps the backing list. The adapter sends no change notification, so the caller must
     * refresh it for rows to update.
     */
    fun setCallLogs(callLogList: ArrayList<CallLog>) {
        this.callLogList = callLogList
    }

    override fun onBindViewHolder(holder: CallLogVH, position: Int) {
        // Incoming calls take the caller as the other party. Any other type, outgoing included,
        // takes the callee.
        val userId = if ("incoming" == callLogList[position].type)
            callLogList[position].caller
        else {
            callLogList[position].callee
        }
        // A null id becomes an empty string before the lookup. When no roster is found, the row is
        // cleared and its listeners removed.
        val roster = CfDatabaseManager.ROSTER.getRoster(Utils.returnEmptyStringIfNull(userId))
        if (roster != null) {
            // With a vcard, the decoded nickname is shown. Without one, the id part of the
            // roster's jid is shown instead.
            if (roster.vcard != null) {
                holder.userName.text = roster.vcard?.nickName?.decodeUTF()
            } else {
                holder.userName.text = com.talvotra.v2.utils.Utils.getIdFromJid(roster.jid)
            }
            // TextUtils.isEmpty is true for both null and empty, so a missing vcard and a blank
            // image both fall back to the initial. In that case the avatar view is hidden and the
            // first character of the decoded nickname is shown.
            if (TextUtils.isEmpty(roster.vcard?.image)) {
                holder.userImageView.visibility = View.GONE
                holder.userShortName.visibility = View.VISIBLE
                holder.userShortName.text =
                        AppUtils.getFirstCharacter(Utils.returnEmptyStringIfNull(roster.vcard?.nickName).decodeUTF())

            } else {
                holder.userImageView.visibility = View.VISIBLE
                holder.userShortName.visibility = View.GONE
                MediaUtils.loadImageWithGlide(
                    context, roster.vcard?.image, holder.userImageView,
                    errorImage
                )
            }
            // A count of 0 or 1 shows only the time. Higher counts add a prefix: callCount 3 gives
            // "(3) " before the formatted time.
            if (callLogList[position].callCount == 0 || callLogList[position].callCount == 1) {
                holder.timeOfCall.text = chatTimeOperations.getRecentChatTime(context, callLogList[position].timeOfCall)
            } else {
                holder.timeOfCall.text =
                    "(" + callLogList[position].callCount + ") " + chatTimeOperations.getRecentChatTime(
                        context,
                        callLogList[position].timeOfCall
                    )
            }
            setCallTypeView(holder, position)

            // The listeners capture this bind's userId and roster. That is why they are set on
            // each bind rather than once in the view holder.
            holder.itemView?.setOnClickListener { CallInfoActivity.startCallInfoActivity(context, userId) }
            holder.chatOption.setOnClickListener {
                // The chat screen receives the other party's id as jid, an empty message_id, and
                // the roster's type as chat_type.
                context.startActivity(
                    Intent(context, ChatViewActivity::class.java).putExtra("jid", userId)
                        .putExtra("message_id", "")
                        .putExtra("chat_type", roster.rosterType)
                )
            }
        } else {
            holder.userName.text = ""
            holder.userImageView.setImageDrawable(null)
            holder.userImageView.visibility = View.GONE
            holder.userShortName.visibility = View.VISIBLE
            holder.userShortName.text = ""
            holder.timeOfCall.text = ""
            holder.ivCallInfo.setImageDrawable(null)
            holder.itemView?.setOnClickListener(null)
            holder.chatOption.setOnClickListener(null)
        }
    }

    /**
     * Only a strictly positive duration counts as connected. A duration of 125 gets the green
     * icon, while 0 or any negative value gets the red one.
     */
    fun setLastCallIcon(
        callLog: CallLog,
        callLogVH: CallLogVH,
        @DrawableRes greenIcon: Int,
        @DrawableRes redIcon: Int
    ) {
        if (callLog.duration > 0L) {
            callLogVH.ivCallInfo.setImageResource(greenIcon)
        } else {
            callLogVH.ivCallInfo.setImageResource(redIcon)
        }
    }

    /**
     * Picks the icon pair from mode and type. A combination outside audio or video and outgoing or
     * incoming leaves ivCallInfo showing whatever it last held.
     */
    private fun setCallTypeView(holder: CallLogVH, position: Int) {
        if ("audio" == callLogList[position].mode) {
            if ("outgoing" == callLogList[position].type) {
                setLastCallIcon(
                    callLogList[position], holder, R.drawable.ic_outgoing_call,
                    R.drawable.ic_outgoing_call_red
                )
            } else if ("incoming" == callLogList[position].type) {
                setLastCallIcon(
                    callLogList[position], holder, R.drawable.ic_incoming_audio_call,
                    R.drawable.ic_incoming_audio_call_red
                )
            }
        } else if ("video" == callLogList[position].mode) {
            if ("outgoing" == callLogList[position].type) {
                setLastCallIcon(
                    callLogList[position], holder, R.drawable.ic_incoming_video_call,
                    R.drawable.ic_incoming_video_call_red
                )
            } else if ("incoming" == callLogList[position].type)
                setLastCallIcon(
                    callLogList[position], holder, R.drawable.ic_incoming_video_call,
                    R.drawable.ic_incoming_video_call_red
                )
        }
    }

    override fun onItemClick(mCallback: (position: Int, view: View) -> Unit) {

    }
}
