package com.talvotra.lib.chat;

import android.content.Context;
import android.content.Intent;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.OfflineReceipt;
import com.talvotra.models.MessageDetail;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.utils.ChatUtils;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaOperations;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;

import java.util.List;

/**
 * Description :
 * <p/>
 * This class contains the chat message operations of the zalderio fly library.
 * <p/>
 */
public class CfMessagingClient {

  /**
   * One ChatUtils instance is shared by every call on this client, for both message timestamps and
   * forwarding.
   */
  private ChatUtils chatUtils = new ChatUtils();

  /**
   * This method is used to send a chat message to specified user.
   * @param messageId         message id of the message.
   * @param messageDetailInfo
   * @param toUser            to belong user id
   * @param chatType          chat type; single or group.
   */
  public void sendMessage(final String messageId, final com.talvotra.models.MessageDetail messageDetailInfo, final String toUser,
                          final String chatType) {
    // Any failure while building or handing off the message is only logged, so the caller gets no
    // signal that the message was not sent.
    try {
      // The message is built here with a local timestamp and status "N" before it is passed on
      // with the same chat type.
      Message message = getMessage(messageId, messageDetailInfo, toUser, chatType);
      ZalderioFlyApplication.getZalderioFlyApplication().sendMessage(message, chatType);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to update the status of media upload and download
   *
   * @param messageId         message id of the message.
   * @param messageDetailInfo message detail info object.
   */
  public void updateMediaMessage(final String messageId, final com.talvotra.models.MessageDetail messageDetailInfo) {
    // If no stored message has this id, the null result fails on the next line; that failure is
    // caught and logged, and nothing is updated.
    try {
      final Message message = CfDatabaseManager.MESSAGE.getMessage(messageId);
      // The whole body is replaced by the new JSON of the detail object, so every field of the old
      // body is overwritten, not merged.
      message.setMsgBody(Utils.getGSONInstance().toJson(messageDetailInfo));
      CfDatabaseManager.MESSAGE.updateMessage(message);
      // Only outgoing messages are passed on for sending again after the media update; received
      // media messages are just stored.
      if (message.getIsSender()) {
        ZalderioFlyApplication.getZalderioFlyApplication().validateAndSendMessage(message);
      }
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to get the created message object.
   *
   * @param messageId         message id of the message.
   * @param messageDetailInfo messageDetailInfo
   * @param toUser            to belong user id
   * @param chatType          chat type; single or group.
   * @return Message
   */
  private Message getMessage(final String messageId, final com.talvotra.models.MessageDetail messageDetailInfo, final String toUser,
                             final String chatType) {
    // Every message built here is outgoing and not deleted, and its body is the JSON form of the
    // detail object.
    Message message;
    message = new Message();
    message.setChatUser(toUser);
    message.setMsgType(messageDetailInfo.getMessageType());
    message.setChatType(chatType);
    message.setMid(messageId);
    message.setIsSender(true);
    message.setIsDeleted(false);
    // A new outgoing message starts at status "N"; later receipts replace this value, as sendSeen
    // does with "S".
    message.setStatus("N");
    // The time comes from the shared ChatUtils, so it reflects this device's clock at build time.
    message.setMsgTime(chatUtils.getCurrentTime());
    message.setMsgBody(Utils.getGSONInstance().toJson(messageDetailInfo));
    return message;
  }

  /**
   * This method used to get the message id.
   *
   * @return message id.
   */
  public String getMessageId() {
    return ZalderioFlyApplication.getZalderioFlyApplication().getMessageId();
  }

  /**
   * This method used to forward message to selected friends
   *
   * @param selectedListMessageIdToForward selected message id's.
   * @param selectedFriendsJidList         selected friends jid.
   * @param chatType                       selected chat type; single or group.
   * @param context                        context
   */
  public void forwardMessages(final List<String> selectedListMessageIdToForward, final String selectedFriendsJidList,
                              final String chatType, final Context context) {

    // Forwarding errors are only logged, so a partial forward is not reported to the caller.
    try {
      chatUtils.forwardMessages(selectedListMessageIdToForward, selectedFriendsJidList, chatType, context);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }


  /**
   * This method is used to get the message object form database using its ID.
   *
   * @param mId message id.
   * @return Message
   */
  public Message getMessageFromDb(final String mId) {
    return CfDatabaseManager.MESSAGE.getMessage(mId);
  }

  /**
   * This method is used to send seen to all the messages from specified user.
   *
   * @param fromJid user id of the user.
   */
  public void sendSeen(final String fromJid) {
    try {
      // The loop sits inside the try block, so one failing message stops receipts for all messages
      // after it.
      for (Message message : CfDatabaseManager.MESSAGE.getUnSeenSentMessages(fromJid)) {
        OfflineReceipt receipt = new OfflineReceipt();
        receipt.setMid(message.getMid());
        // Each unseen message gets a stored "S" receipt addressed to that message's chat user.
        receipt.setType("S");
        receipt.setToJid(message.getChatUser());
        message.setStatus("S");
        // The status and receipt are saved before the service request, so the receipt stays stored
        // even if the request itself fails.
        CfDatabaseManager.MESSAGE.updateMessage(message);
        CfDatabaseManager.OFFLINE_RECEIPTS.insertOfflineReceipts(receipt);
        Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
        intent.putExtra("message_id", message.getMid());
        intent.putExtra("roster_jid", chatUtils.getMessageSenderJid(message));
        // Each message gets its own service request carrying its id, so N unseen messages cause N
        // requests.
        intent.setAction("com.zalderio.sendseen");
        ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
      }
    } catch (Exception e) {
      LogMessage.e(e);
    }
  }

  /**
   * This method used to store the online chat user.
   *
   * @param onlineChatUserJid online user jid.
   */
  public void setOnlineChatUser(final String onlineChatUserJid) {
    // Only one ongoing chat user is kept; each call overwrites the value stored before it.
    SharedPreferenceManager.instance.storeStringInPreference("on_going_chat", onlineChatUserJid);
  }

  /**
   * This method used to send the typing status to specified user.
   *
   * @param fromUser typing from user jid.
   * @param status   type of the typing.
   * @param chatType selected chat type; single or group.
   */
  public void sendTypingStatus(final String fromUser, final String status, final String chatType) {
    try {
      Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
      intent.putExtra("username", fromUser);
      intent.putExtra("chat_type", chatType);
      // The status string itself is used as the intent action, so it must be an action that
      // ChatService handles.
      intent.setAction(status);
      ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to get the last seen status of the user.
   *
   * @param fromUser status request to user.
   */
  public void getLastSeen(final String fromUser) {
    try {
      Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
      intent.putExtra("username", fromUser);
      // The result is not returned here; this only asks the chat service to query the user's last
      // activity.
      intent.setAction("com.zalderio.lastactivity");
      ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to retrieve the thumb nail image.
   *
   * @param messageId message id of the thumb image.
   * @return thumb image.
   */
  public String getThumbImage(final String messageId) {
     return new MediaOperations().getThumbImage(messageId);
  }

  /**
   * This method used to clear conversation of particular user.
   *
   * @param mJid jid for the delete conversation.
   */
  public void clearConversationOfParticularUserOrGroup(final String mJid) {
    try {
      // Removes the stored messages for this jid only; failures are logged and not rethrown.
      CfDatabaseManager.MESSAGE.deleteMessagesOfUser(mJid);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to get the list of the message for particular user.
   *
   * @param mJid jid for the particular user.
   * @return list of the messages.
   */
  public List<Message> getConversationListOfParticularUser(final String mJid) {
    return CfDatabaseManager.MESSAGE.getMessagesForUser(mJid);
  }

  /**
   * This method used to delete messages from list.
   *
   * @param mMessageIdList list of the message id's.
   */
  public void deleteSelectedMessages(final List<String> mMessageIdList) {
    try {
      CfDatabaseManager.MESSAGE.deleteMessages(mMessageIdList);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used to delete the messages from message table.
   */
  public void deleteAllMessagesFromTheTable() {
    try {
      // Clears the whole message store through the database manager, for every user and group.
      CfDatabaseManager.getDatabaseManager().deleteAllMessages();
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }

  /**
   * This method used the return the list of messages according to message type.
   *
   * @param jid  jid of the user.
   * @param type message type
   * @return list of the messages.
   */
  public List<Message> getMessageForType(final String jid, final String type) {
    return CfDatabaseManager.MESSAGE.getRequiredMessage(jid, type);
  }

  /**
   * This method used the return the list of messages according to media type.
   *
   * @param type message type
   * @return list of the messages.
   */
  public List<Message> getMediaMessage(final String type) {
    return CfDatabaseManager.MESSAGE.getMediaMessage(type);
  }

  /**
   * This method used to send invitation status for secure message.
   *
   * @param jid      group id of the request.
   * @param status   status of the invitation.
   * @param userJids list of the jids to accept the invitation.
   */
  public void sendMucRequestStatus(String jid, String status, String userJids) {
    try {
      // The group id, status and user jids are passed to the chat service as plain string extras
      // under the secure request status action.
      Intent intent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), ChatService.class);
      intent.putExtra("group_id", jid);
      intent.putExtra("status", status);
      intent.putExtra("user_jid", userJids);
      intent.setAction("com.zalderio.secure.request.status");
      ChatOperationRequestHandler.sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), intent);
    } catch (Exception e) {
      LogMessage.e("Zalderio Fly", e);
    }
  }
}
