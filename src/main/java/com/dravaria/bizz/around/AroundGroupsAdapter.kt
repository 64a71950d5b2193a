/*
 * Shows suggested groups in a RecyclerView and lets the user request or join each one from its row
 * button. Binding sets the name, status text and image, and labels the button from the group type
 * and the shared requestedGroups list of ids with the secure group host appended. A tap goes to
 * joinGroup, which sends a secure-group join request itself for type 1 and hands type 2 to the
 * OpenGroupRequest implementer, whose position argument matches what removeJoinedGroup expects.
 * updateRequestedJid swaps in a new requested list for later binds.
 */
package com.dravaria.bizz.around

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talvotra.lib.contacts.CfGroup
import com.talvotra.service.ChatService
import com.talvotra.utils.Constants
import com.talvotra.utils.Utils
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.adapters.BaseListRVAdapter
import com.dravaria.bizz.base.adapters.IBaseAdapterListener
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.dashboard.view.CircularImageView
import com.dravaria.bizz.group.models.Group
import com.dravaria.bizz.helper.CustomToast
import com.dravaria.bizz.helper.MediaUtils

class AroundGroupsAdapter(private val context: Context?, listener: IBaseAdapterListener?, private val openGroupRequest: OpenGroupRequest, private var requestedGroups: ArrayList<String>) : BaseListRVAdapter<AroundGroupsAdapter.AroundGroupVH, Group, ArrayList<Group>>(context, listener) {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int, mInflater: LayoutInflater): AroundGroupVH {
        return AroundGroupVH(mInflater.inflate(R.layout.row_around_suggested_group, parent, false))
    }

    override fun onBindViewHolder(holder: AroundGroupVH?, position: Int) {
        holder?.groupName?.text = data[position].groupName.decodeUTF()
        holder?.groupDescription?.text = data[position].groupStatus.decodeUTF()

        // The !! requires both the holder and its button to be present; if either is null, this
        // line throws.
        setJoinRequestOption(holder?.requestOrJoin!!, data[position].groupType, data[position].id)

        MediaUtils.loadImageWithGlide(context, data[position].imageUrl,
                holder.groupImage,
                R.drawable.ic_group_primary_vector)

        holder.requestOrJoin?.setOnClickListener {
            // The position is read at click time, not at bind time, so the correct row is used
            // after items are removed. It is -1 if the view has been detached, and the tap is then
            // ignored.
            if (holder.adapterPosition != RecyclerView.NO_POSITION)
                joinGroup(data[holder.adapterPosition], holder.requestOrJoin?.text.toString(), holder.requestOrJoin!!, holder.adapterPosition)
        }
    }

    /**
     * Method to join group and update group request sent status
     * @param group selected group chat instance
     * @param requestCheckData text currently shown on the request/join button
     */
    @Synchronized
    private fun joinGroup(group: Group, requestCheckData: String, requestOrJoin: TextView, position: Int) {

        // Both the network and the chat server connection must be up; otherwise only a toast is
        // shown and no request is sent.
        if (AppController.isNetConnected(AppController.getAppContext()) && ChatService.isXMPPConnected()) {
            // The button label serves as the state: a type 1 row already showing the requested
            // text sends nothing, so a second tap does not repeat the request.
            if (group.groupType == "1"
                    && AppController.getInstance().getString(R.string.msg_requested) != requestCheckData) {

                // send Open Secure Group Join Request
                val cfGroup = CfGroup()
                cfGroup.joinOpenSecureGroup(group.id + Constants.getSecureGroupHost())
                // This stores id plus host, matching the lookup in setJoinRequestOption, so a
                // request added here is also reflected on rebind.
                requestedGroups.add(group.id + Constants.getSecureGroupHost())
                requestOrJoin.text = AppController.getInstance().getString(R.string.msg_requested)
            } else if (group.groupType == "2") {
                // Type 2 joins are left to the implementer, which receives the position read at
                // tap time.
                openGroupRequest.joinOpenGroup(group.id, position)
            }
        } else {
            CustomToast.show(AppController.getAppContext(), "Server error, kindly try again later")
        }
    }

    fun removeJoinedGroup(selectedPosition: Int) {
        // A position at or past the end of the list is ignored, so a stale index does not throw.
        if (Utils.isListExist(data) && data.size > selectedPosition) {
            data.removeAt(selectedPosition)
            notifyItemRemoved(selectedPosition)
        }
    }

    /**
     * Only the reference changes and no notify call follows, so rows already on screen keep their
     * label until they are rebound.
     */
    fun updateRequestedJid(requestedGroups: ArrayList<String>) {
        this.requestedGroups = requestedGroups
    }

    /**
     * Type 1 rows get the request background and read requested or request, depending on whether
     * groupJid plus the secure host is in requestedGroups; every other type gets the primary
     * button and the join label.
     */
    fun setJoinRequestOption(requestOrJoin: TextView, groupType: String, groupJid: String) {
        if (Utils.returnEmptyStringIfNull(groupType) == "1") {
            val requestJoin = if (!requestedGroups.contains(groupJid + Constants.getSecureGroupHost())) {
                AppController.getInstance().getString(R.string.msg_request)
            } else {
                AppController.getInstance().getString(R.string.msg_requested)
            }

            // Context.getDrawable exists from API 21, so older devices go through
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestOrJoin.setBackground(AppController.getInstance().getDrawable(R.drawable.background_group_request))
            } else {
                requestOrJoin.setBackground(AppController.getInstance().getResources().getDrawable(R.drawable.background_group_request))
            }
            requestOrJoin.setText(requestJoin)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestOrJoin.setBackground(AppController.getInstance().getDrawable(R.drawable.rounded_btn_color_primary))
            } else {
                requestOrJoin.setBackground(AppController.getInstance().getResources().getDrawable(R.drawable.rounded_btn_color_primary))
            }
            requestOrJoin.setText(AppController.getInstance().getString(R.string.msg_join))
        }
    }

    /**
     * Each view may be null if the inflated layout lacks the id, which is why binding uses safe
     * calls.
     */
    class AroundGroupVH(view: View) :
            RecyclerView.ViewHolder(view) {
        var groupName: TextView? = view.findViewById(R.id.tv_friends_group_name)
        var groupImage: CircularImageView? = view.findViewById(R.id.iv_friends_group_image)
        var groupDescription: TextView? = view.findViewById(R.id.tv_friends_group_desc)
        var requestOrJoin: TextView? = view.findViewById(R.id.tv_friends_group_button)
    }

    /**
     * Receives the group id without the secure host and the adapter position at tap time.
     */
    interface OpenGroupRequest {
        fun joinOpenGroup(groupJid: String, adapterPosition: Int)
    }
}
