package com.dravaria.bizz.group.presenters

import com.talvotra.ZalderioFlyApplication
import com.talvotra.model.Message
import com.talvotra.models.MessageDetail
import com.talvotra.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.dashboard.utils.UserBusyStatusHandler
import com.dravaria.bizz.group.views.IGroupInviteView

/**
 * The Group invite presenter class for sending the group invite.
 *
 * Whenever a invite to add users to the group is requested
 * This class will invoke the xmpp api from sdk and will
 * send the invite to the users and will maintain the state
 * of the contacts which are selected in the UI.
 *
 */
class GroupInvitePresenter : BasePresenter<IGroupInviteView>() {

    /**
     * Holds the list of selected contacts JIDs.
     *
     * When the app go to background or in case of rotation of the device,
     * where viewAttached and viewDetached functions are invoked.
     * In order to keep track of user contacts even in such cases
     * we are using this list to restore the values.
     */
    var selectedContacts: HashSet<String>? = null

    /**
     * Initialize the views with the required data from the bundle or service.
     */
    override fun initViews() {
        // A null set means nothing was kept from an earlier attach, so there is nothing to
        // restore.
        selectedContacts?.let { view.restoreSelectedContacts(it) }
    }

    /**
     * @see BasePresenter.onViewClicked
     */
    override fun onViewClicked(viewId: Int) {
        // The base handling runs first, before the invite-specific cases.
        super.onViewClicked(viewId)

        when (viewId) {
            R.id.iv_partial_tb_left_menu_item ->

                // Left menu item has been clicked so just exit the screen.
                view.exitAndMaybeGoToDashboard()

            R.id.tv_partial_tb_right_menu_item ->

                // Check for valid input.
                if (view.isValidInput()) {

                    // Only an explicit false stops the send. A null view gives null here and falls
                    // through. The early return skips both sending and exitAndMaybeGoToDashboard.
                    if (view?.hasInvitePrivileges() == false) {
                        view?.showToast(ResourceHelper.getString(R.string.no_longer_has_invite_privileges))
                        view?.finish()
                        return
                    }

                    // Send the invites to the selected contacts.
                    sendInvites()

                    // Since the invites are sent, leave the screen.
                    view.exitAndMaybeGoToDashboard()

                }
        }

    }

    /**
     * This method will be used to send invites to the selected contacts.
     */
    private fun sendInvites() {
        // Get the list of selected contacts.
        val selectedContacts = view.getSelectedContacts()
        // Every message is built before any is sent, so the send loop below only dispatches
        // finished messages.
        val messageArrayList = ArrayList<Message>()

        // Iterate through the selected contacts.
        for (i in selectedContacts.indices) {
            // Instance for Message model
            val message = Message()
            // Setting message id, a unique string which identifies each message
            message.mid = ZalderioFlyApplication.getZalderioFlyApplication().messageId
            // Setting chat user id
            message.chatUser = selectedContacts.elementAt(i)
            // Setting chat type
            message.chatType = "chat"
            // Setting message type
            message.msgType = "groupInvite"
            message.status = "N"
            // Setting isCarbon false for irregular sent messages to the user.
            message.isCarbon = false
            message.isDeleted = false
            message.isSender = true
            // The timestamp is taken per message, so invites to several contacts may carry
            // slightly different times.
            message.msgTime = UserBusyStatusHandler().currentTime
            // Retrieve GroupInvite to append invite id to MessageDetail.
            val inviteContent = view.getInviteContent()
            // Each invite records the id of the message that carries it, so every recipient's
            // invite is tied to its own message rather than a shared one.
            inviteContent.messageId = message.mid
            // Instance for MessageDetail model
            val msgDetail = MessageDetail()
            msgDetail.groupInvite = inviteContent
            // The same "groupInvite" type set on the Message is repeated inside the serialized
            // body.
            msgDetail.messageType = "groupInvite"
            // Setting GroupInvite details to message object in the MessageDetail flap.
            message.msgBody = Utils.getGSONInstance().toJson(msgDetail)
            messageArrayList.add(message)
        }
        // Send message to all selected/invited users.
        for (message in messageArrayList)
        // Sending message
            ZalderioFlyApplication.getZalderioFlyApplication().sendMessage(message, "chat")
        // Notify the user that the invites are sent.
        runIfViewAttached { view.showToast(R.string.msg_invites_sent_successfully) }
    }

}
