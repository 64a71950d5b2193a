/*
 * Shows a list of group join requests, each a Vcard, in a RecyclerView. Binding fills in the name
 * and status, then shows either the profile image or a one-letter initial. Tapping accept or
 * reject passes that row's jid to the listener. The same requests list is read both when binding
 * rows and when handling clicks, and updateAdapter swaps it in and redraws every row.
 */
package com.dravaria.bizz.group

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvotra.model.Vcard
import com.dravaria.bizz.R
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.dashboard.utils.Utils
import com.dravaria.bizz.helper.AppUtils
import com.dravaria.bizz.helper.MediaUtils

import java.util.ArrayList

/**
 * requests is replaced by updateAdapter, and every read goes through this property, so binding and
 * click handlers always see the current list.
 */
class GroupRequestAdapter(val context: Context, var requests: ArrayList<Vcard>, val acceptRejectRequestListener: GroupRequestAdapter.OnRequestAcceptedRejected) : RecyclerView.Adapter<GroupRequestAdapter.GroupRequestVH>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GroupRequestVH {
        return GroupRequestVH(LayoutInflater.from(context).inflate(R.layout.row_group_request, parent, false))
    }

    override fun getItemCount(): Int {
        return requests.size
    }

    /**
     * holder is nullable in this support-library signature, so each safe call quietly skips
     * binding when it is null.
     */
    override fun onBindViewHolder(holder: GroupRequestVH?, position: Int) {
        holder?.userName?.text = requests[position].nickName?.decodeUTF()
        holder?.userStatus?.text = requests[position].status?.decodeUTF()
        // TextUtils.isEmpty is true for both null and "", so a missing image falls to the initial
        // branch. Both branches set both visibilities because a recycled holder keeps whatever
        // state the previous row left.
        if (!TextUtils.isEmpty(requests[position].image)) {
            holder?.userShortName?.visibility = View.GONE
            holder?.userImage?.visibility = View.VISIBLE
            // The image is shown only when the vcard has one; the placeholder drawable shows while
            // it loads.
            MediaUtils.loadImageWithGlide(context, Utils.returnEmptyStringIfNull(requests[position].image), holder?.userImage, R.drawable.ic_profile_small_place_holder)
        } else {
            holder?.userShortName?.visibility = View.VISIBLE
            holder?.userImage?.visibility = View.GONE
            // A null nickName is turned into a string first, so getFirstCharacter is never handed
            // null.
            holder?.userShortName?.text = AppUtils.getFirstCharacter(Utils.returnEmptyStringIfNull(requests[position].nickName).decodeUTF())
        }
    }

    fun updateAdapter(requests: ArrayList<Vcard>) {
        this.requests = requests
        notifyDataSetChanged()
    }

    /**
     * Declared inner so the click handlers can reach the adapter's requests list and listener.
     */
    inner class GroupRequestVH(val view: View) : RecyclerView.ViewHolder(view) {
        val userName: TextView
        val userStatus: TextView
        val userImage: ImageView
        val userShortName: TextView
        val acceptRequest: ImageView
        val rejectRequest: ImageView

        init {
            userName = itemView.findViewById(R.id.tv_request_user_name)
            userStatus = itemView.findViewById(R.id.tv_request_user_status)
            userImage = itemView.findViewById(R.id.iv_request_profile_pic)
            userShortName = itemView.findViewById(R.id.tv_request_member_short_name)
            acceptRequest = itemView.findViewById(R.id.iv_request_accept)
            rejectRequest = itemView.findViewById(R.id.iv_request_reject)

            acceptRequest.setOnClickListener {
                // adapterPosition is read when the click happens, not when the row is bound, so
                // the jid matches the item currently shown in this holder.
                val jid = requests[adapterPosition].jid
                acceptRejectRequestListener.onRequestAccepted(jid)
            }
            rejectRequest.setOnClickListener {
                val jid = requests[adapterPosition].jid
                acceptRejectRequestListener.onRequestRejected(jid)
            }
        }
    }

    interface OnRequestAcceptedRejected {
        fun onRequestAccepted(userJid: String)
        fun onRequestRejected(userJid: String)
    }
}
