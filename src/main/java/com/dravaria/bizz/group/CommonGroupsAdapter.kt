/*
 * Shows a list of group vcards in a RecyclerView, with each row's name and status decoded from the
 * vcard. When the adapter is not in common mode, groups of type "1" or "2" get an extra button.
 * Tapping that button goes through joinGroup. For type "1" it sends a join request and records the
 * group's full jid in requestedGroups. Because that list is the caller's own ArrayList, the caller
 * sees the addition. Type "2" is passed to the OpenGroupRequest callback. In common mode a row tap
 * opens the group chat instead. The list is replaced or shrunk through the update and remove
 * methods.
 */
package com.dravaria.bizz.group

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvotra.database.CfDatabaseManager
import com.talvotra.lib.contacts.CfGroup
import com.talvotra.model.Vcard
import com.talvotra.service.ChatService
import com.talvotra.utils.Constants
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.chat.ChatViewActivity
import com.dravaria.bizz.helper.CustomToast
import com.dravaria.bizz.helper.MediaUtils

/**
 * isCommonGroup decides the mode. When true, the join button is hidden and row taps open chat.
 * When false, join buttons are shown for group types "1" and "2" and row taps do nothing.
 */
class CommonGroupsAdapter constructor(val context: Context, private var groupsVcard: ArrayList<Vcard>,
                                      private val requestedGroups: ArrayList<String>, private val isCommonGroup: Boolean,
                                      val openGroupRequest: OpenGroupRequest) :
        RecyclerView.Adapter<CommonGroupsAdapter.CommonGroupsVH>() {

    /**
     * Receives type "2" groups as a full jid, built with the open secure host suffix, together
     * with the row's position.
     */
    interface OpenGroupRequest {
        fun joinOpenGroup(groupJid: String, adapterPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonGroupsAdapter.CommonGroupsVH {
        val view: View = LayoutInflater.from(context).inflate(R.layout.row_other_group, parent, false)
        return CommonGroupsVH(view)
    }

    override fun getItemCount(): Int {
        return groupsVcard.size
    }

    /**
     * Swaps in the caller's list rather than a copy, so later removals here change that same list.
     */
    fun updateAdapter(groupVcards: ArrayList<Vcard>) {
        groupsVcard = groupVcards
        notifyDataSetChanged()
    }

    /**
     * The position must be inside the list, or removeAt throws.
     */
    fun removeGroup(adapterPosition: Int) {
        groupsVcard.removeAt(adapterPosition)
        notifyItemRemoved(adapterPosition)

    }

    /**
     * Matches the bare jid stored in the vcard, not the suffixed form. Only the first match is
     * removed, and a null or unknown jid leaves the list unchanged.
     */
    fun removeSecureGroup(groupJid: String?) {
        for (i in 0 until groupsVcard.size) {
            if (groupsVcard[i].jid == groupJid) {
                groupsVcard.removeAt(i)
                notifyItemRemoved(i)
                return
            }
        }
    }

    override fun onBindViewHolder(holder: CommonGroupsAdapter.CommonGroupsVH?, position: Int) {
        holder?.groupName?.text = groupsVcard[position].nickName?.decodeUTF()
        holder?.groupDesc?.text = groupsVcard[position].status?.decodeUTF()

        MediaUtils.loadImageWithGlide(context,
                "", holder?.groupImage,
                R.drawable.ic_group_primary_vector)
        // Rows are recycled, so the button is hidden first. Otherwise a row could keep the button
        // of the group it showed before.
        holder?.joinGroup?.visibility = View.GONE
        if (!isCommonGroup && groupsVcard[position].groupType == "1") {
            holder?.joinGroup?.visibility = View.VISIBLE
            // requestedGroups holds suffixed jids. A vcard jid "g1" is therefore looked up as "g1"
            // plus the secure group host.
            if (requestedGroups.contains(groupsVcard[position].jid + Constants.getSecureGroupHost())) {
                holder?.joinGroup?.setText(R.string.msg_requested)
            } else {
                holder?.joinGroup?.setText(R.string.msg_request)
            }
            holder?.joinGroup?.let { setGroupOptionBackground(R.drawable.background_group_request, it) }
        } else if (!isCommonGroup && groupsVcard[position].groupType == "2") {
            holder?.joinGroup?.visibility = View.VISIBLE
            holder?.joinGroup?.setText(R.string.msg_join)
            holder?.joinGroup?.let { setGroupOptionBackground(R.drawable.rounded_btn_color_primary, it) }
        }
    }

    private fun setGroupOptionBackground(backgroundDrawable: Int, optionView: TextView) {
        // On older API levels the drawable is read straight from the application resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            optionView.background = ResourceHelper.getDrawable(backgroundDrawable)
        else
            optionView.background = AppController.getInstance().resources.getDrawable(backgroundDrawable)
    }

    /**
     * Synchronized on the adapter, so two join taps cannot run this body at the same time.
     */
    @Synchronized
    private fun joinGroup(groupVcard: Vcard, requestCheckData: String, optionView: TextView, adapterPosition: Int) {
        if (AppController.isNetConnected(context) && ChatService.isXMPPConnected()) {
            // The button label stands in for request state. A type "1" group whose label already
            // reads "requested" sends nothing again.
            if (groupVcard.groupType.equals("1") &&
                    AppController.getInstance().getString(R.string.msg_requested) != requestCheckData) {
                CfGroup().joinOpenSecureGroup(groupVcard.jid + Constants.getSecureGroupHost())
                requestedGroups.add(groupVcard.jid + Constants.getSecureGroupHost())
                optionView.text = AppController.getInstance().getString(R.string.msg_requested)

            } else if (groupVcard.groupType.equals("2")) {
                openGroupRequest.joinOpenGroup(groupVcard.jid + Constants.getOpenSecureGroupHost(), adapterPosition)
            }
        } else {
            // With no network or no XMPP connection, only a toast is shown and nothing is sent.
            CustomToast.show(context, "Server error, kindly try again later")
        }
    }

    inner class CommonGroupsVH(val view: View) : RecyclerView.ViewHolder(view) {
        val groupImage: ImageView = itemView.findViewById(R.id.iv_my_group_image)
        val groupName: TextView = itemView.findViewById(R.id.tv_group_vertical_name)
        val groupDesc: TextView = itemView.findViewById(R.id.tv_group_vertical_desc)
        val joinGroup: TextView = itemView.findViewById(R.id.tv_friends_group_button)

        init {

            joinGroup.setOnClickListener {
                // The row may already be removed while a layout is pending. In that case
                // adapterPosition is NO_POSITION and the tap is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION)
                    joinGroup(groupsVcard[adapterPosition], joinGroup.text.toString(),
                            joinGroup, adapterPosition)
            }

            view.setOnClickListener {
                val groupJid = groupsVcard[adapterPosition].jid + Constants.getOpenSecureGroupHost()
                val roster = CfDatabaseManager.ROSTER.getRoster(groupJid)
                // The chat opens only in common mode and only if the group is in the local roster.
                // The roster's type is passed on as chat_type.
                if (isCommonGroup && CfDatabaseManager.ROSTER.isRosterAvailable(groupJid)) {
                    context.startActivity(Intent(context, ChatViewActivity::class.java)
                            .putExtra("jid", groupJid)
                            .putExtra("message_id", "")
                            .putExtra("chat_type", roster.rosterType))
                }
            }
        }
    }
}
