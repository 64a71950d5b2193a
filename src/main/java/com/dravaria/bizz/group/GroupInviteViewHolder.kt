/*
 * Holds the view references for one group-invite row in the chat list, on top of what
 * DateViewHolder already provides. Four fields are declared nullable, so a layout without those
 * ids leaves them null. The other fields are non-null, so a missing id throws when the holder is
 * built.
 */
package com.dravaria.bizz.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.dravaria.bizz.R
import com.dravaria.bizz.chat.holder.DateViewHolder

class GroupInviteViewHolder(view: View) : DateViewHolder(view) {
    var inviteGroupImage: RoundedImageView = view.findViewById(R.id.iv_group_invite_group_image)
    var tvGroupTitle: TextView = view.findViewById(R.id.tv_group_invite_title)
    var tvGroupStatus: TextView = view.findViewById(R.id.tv_group_invite_group_status)
    var space: View = view.findViewById(R.id.space)
    var viewReceiver: View? = view.findViewById(R.id.view_receive_image)
    var viewSender:View? = view.findViewById(R.id.view_chat_send_img)
    var viewRowItem: View = view.findViewById(R.id.row_chat_image)
    var tvJoinGroup: TextView? = view.findViewById(R.id.tv_group_invite_join)
    var tvMessageTime: TextView = view.findViewById(R.id.tv_message_time)
    var imgStatus:ImageView? = view.findViewById(R.id.image_send_status)
}
