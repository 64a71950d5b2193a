package com.talvotra.database;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.MessageDao;
import com.talvotra.dao.TempMessageDao;
import com.talvotra.model.Message;
import com.talvotra.model.TempMessage;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.Utils;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Manages the database functions to perform some operations related to Message.
 * </p>
 *
 */
public class MessageDatabaseManager {

    /**
     * Method to update a message  in database
     *
     * @param message message which has to be updated
     */
    public void updateMessage(Message message) {
        ZalderioFlyApplication.getDaoSession().getMessageDao()
                .update(message);
    }

    /**
     * Returns received messages in this chat whose status is still "D" or "A", newest first,
     * leaving out soft-deleted rows and "streamMessage" children.
     */
    public List<Message> getUnSeenSentMessages(String chatId) {
        QueryBuilder<Message> queryBuilder = ZalderioFlyApplication.getDaoSession().getMessageDao().queryBuilder();
        return queryBuilder.where(queryBuilder.or(MessageDao.Properties.Status.eq("D"),
                MessageDao.Properties.Status.eq("A")), MessageDao.Properties.IsSender.eq(false), MessageDao.Properties.ChatUser.eq(chatId))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .where(MessageDao.Properties.MsgType.notEq("streamMessage"))
                .orderDesc(MessageDao.Properties.MsgTime)
                .list();
    }

    /**
     * Method to get the unsent messages from database
     *
     * @return messages which are not send
     */
    public List<Message> getOfflineMessage() {
        // Outgoing messages still in status "N" are the ones to resend; soft-deleted rows are
        // skipped so removed messages are never sent.
        return ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class).where(MessageDao.Properties.IsSender.eq(true),
                MessageDao.Properties.Status.eq("N"))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .list();
    }

    /**
     * Method to get the unseen messages from database
     *
     * @return all messages which has status as received(D) or Acknoledged(A)
     * along with that it should be received message and should not contain stream children
     */
    public List<Message> getUnseenMessages() {
        // Unlike the per-chat query, this one does not filter on IsDeleted, so soft-deleted
        // received messages in status "D" or "A" are counted too.
        QueryBuilder<Message> messageQueryBuilder = ZalderioFlyApplication.getDaoSession().getMessageDao().queryBuilder();
        List<Message> messages = messageQueryBuilder.where(messageQueryBuilder.or(MessageDao.Properties.
                        Status.eq("D"),
                MessageDao.Properties.Status.eq("A")),
                MessageDao.Properties.IsSender.eq(false))
                .where(MessageDao.Properties.MsgType.notEq("streamMessage"))
                .orderDesc(MessageDao.Properties.MsgTime)
                .list();
        // Callers always get a non-null list, empty when nothing matches.
        if (messages != null && !messages.isEmpty()) {
            return messages;
        }
        return new ArrayList<>();
    }

    /**
     * Method to retrieve a particular message from message table.
     *
     * @param messageId Message id of the message which has to be retrieved.
     * @return retrieved message object
     */
    public Message getMessage(String messageId) {
        // unique() throws if more than one row matches, so Mid is expected to be unique among
        // non-deleted, non-stream rows; with no match it returns null.
        return (Message) ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(messageId))
                .orderDesc(MessageDao.Properties.MsgTime)
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .where(MessageDao.Properties.MsgType.notEq("streamMessage"))
                .unique();
    }

    /**
     * Method to retrieve list of messages from message table.
     *
     * @param messageIdList list of message id for the messages which has to be retrieved.
     * @return list of messages for corresponding message ids.
     */
    public List<Message> getMessageList(List<String> messageIdList) {
        // An empty id list gives an IN clause with no values; the result is still normalised to an
        // empty list below.
        List<Message> list = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.in(messageIdList))
                .orderDesc(MessageDao.Properties.MsgTime)
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .where(MessageDao.Properties.MsgType.notEq("streamMessage"))
                .list();
        if (list != null && !list.isEmpty()) {
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Method to update the messages as deleted for selected message ids from message table
     *
     * @param messageIdList List of message ids of the messages which has to be updated as deleted
     */
    public void deleteMessages(List<String> messageIdList) {
        // Rows are not removed here; each matching message is only flagged IsDeleted, so history
        // and status rows stay in place.
        if (!messageIdList.isEmpty()) {
            for (String messageId : messageIdList) {
                List<Message> messageList = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                        .where(MessageDao.Properties.Mid.eq(messageId))
                        .list();
                if (!messageList.isEmpty()) {
                    // Only the first row for a Mid is flagged; any duplicate rows with that Mid
                    // keep their old flag.
                    Message message = messageList.get(0);
                    message.setIsDeleted(true);
                    ZalderioFlyApplication.getDaoSession().getMessageDao()
                            .update(message);
                }
            }
        }
    }

    /**
     * Unlike deleteMessages, this removes rows for good; entities already loaded in the session
     * are left attached and may still hold the old data.
     */
    public void deleteSelectedMessages(List<String> messageIds) {
        if (!messageIds.isEmpty()) {
            DeleteQuery<Message> deleteQuery = ZalderioFlyApplication.getDaoSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Mid.in(messageIds)).buildDelete();
            if (deleteQuery != null) {
                deleteQuery.executeDeleteWithoutDetachingEntities();
            }
        }
    }

    /**
     * Method to update message with status
     *
     * @param messageId message id of the message for which the status has to be updated
     * @param status    status of the message to be updated in message object
     */
    void updateMessageStatus(String messageId, String status) {
        // Status is set on the first row with this Mid whether or not it is soft-deleted; unknown
        // ids change nothing.
        List<Message> messageList = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(messageId))
                .list();
        if (!messageList.isEmpty()) {
            Message message = messageList.get(0);
            message.setStatus(status);
            ZalderioFlyApplication.getDaoSession().getMessageDao()
                    .update(message);
        }
    }

    /**
     * Method to retrieve all messages available in message table.
     *
     * @return list of messages retrieved from database
     */
    @SuppressWarnings("unused")
    public List<Message> getMessages() {
        // listLazy keeps a cursor open and loads rows on access, so the returned list must be
        // closed after use.
        return ZalderioFlyApplication.getDaoSession().getMessageDao()
                .queryBuilder()
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .listLazy();
    }

    /**
     * Method to retrieve all messages of a particular chat user available in message table.
     *
     * @return list of messages retrieved from database
     */
    public List<Message> getMessagesForUser(String chatUser) {
        // IsDeleted.eq(false) leaves out rows where the flag is null, unlike notEq(true) used
        // elsewhere; results are oldest first for display order.
        return ZalderioFlyApplication.getDaoSession().getMessageDao()
                .queryBuilder()
                .where(MessageDao.Properties.IsDeleted.eq(false),
                        MessageDao.Properties.ChatUser.eq(chatUser))
                .where(MessageDao.Properties.MsgType.notEq("streamMessage"))
                .orderAsc(MessageDao.Properties.MsgTime)
                .list();
    }

    /**
     * Method to retrieve message count of particular chat user available in message table.
     *
     * @param chatId - jabberId
     * @return message count
     */
    public int getMessageCountForUser(String chatId) {
        // The count uses the same filters as getMessagesForUser, so it matches that list's size;
        // the long count is narrowed to int.
        return (int) ZalderioFlyApplication.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.IsDeleted.eq(false),
                        MessageDao.Properties.ChatUser.eq(chatId))
                .where(MessageDao.Properties.MsgType.notEq("streamMessage"))
                .count();
    }

    /**
     * Method to update all messages of a users as deleted which is deleted from chat list
     *
     * @param userJId - jabber id of the user which is deleted from chat list
     */
    public void deleteMessagesOfUser(String userJId) {
        // Every row for the user is flagged, including stream messages and already deleted ones,
        // each in its own update call.
        List<Message> messageList = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class).where(MessageDao.Properties.ChatUser.eq(userJId))
                .list();

        if (!messageList.isEmpty()) {
            for (Message message : messageList) {
                message.setIsDeleted(true);
                ZalderioFlyApplication.getDaoSession().getMessageDao()
                        .update(message);
            }
        }
    }

    /**
     * Method to insert message in database
     *
     * @param message message object which has to be inserted in database
     */
    public void insertMessage(Message message) {
        // The lookup ignores IsDeleted, so a soft-deleted row with the same Mid still counts as
        // present and the new message is not inserted.
        Message msg = (Message) ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class).
                where(MessageDao.Properties.Mid.eq(message.getMid())).unique();
        if (msg == null) {
            message.setIsDeleted(false);
            ZalderioFlyApplication.getDaoSession().insert(message);
        } else {
            // A message already marked deleted-for-all is overwritten with the incoming data but
            // keeps that mark, so a late copy cannot bring the content back; in any other case a
            // duplicate Mid is dropped.
            if (msg.isDeletedForAll()) {
                message.setDeletedForAll(true);
                message.setIsDeleted(false);
                ZalderioFlyApplication.getDaoSession().update(message);
                LogMessage.i("FFFF", "Message already present. but deleted. " + message.getMid());
            }
        }
    }

    /**
     * Method to delete from offline message table in database.
     *
     * @param messageId temp message id which has to be deleted from temp message table
     */
    public void deleteOfflineMessage(String messageId) {
        // Removes the queued copy from the temp message table, leaving the main message row
        // untouched.
        DeleteQuery<TempMessage> deleteQuery = ZalderioFlyApplication.getDaoSession().getTempMessageDao().queryBuilder()
                .where(TempMessageDao.Properties.Mid.eq(messageId))
                .buildDelete();
        if (deleteQuery != null) {
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Method to get message body
     *
     * @param msgBody Message body string
     * @return Message Details.
     */
    public MessageDetail getMessageBody(String msgBody) {
        // Parses the JSON body with the shared Gson instance; a malformed body makes Gson throw.
        return Utils.getGSONInstance().fromJson(msgBody, MessageDetail.class);
    }

    /**
     * Method to delete all the data from message table
     */
    void deleteAll() {
        // Removes every row of the message table, soft-deleted ones included.
        ZalderioFlyApplication.getDaoSession().getMessageDao().deleteAll();
    }

    /**
     * Latest visible message of the chat by MsgTime, skipping stream children; null when the chat
     * has none.
     */
    public Message getLastMessageWithoutStreamMessage(String chatId) {
        List<Message> message = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.ChatUser.eq(chatId))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .where(MessageDao.Properties.MsgType.notEq("streamMessage"))
                .orderDesc(MessageDao.Properties.MsgTime)
                .limit(1)
                .list();
        return message != null && !message.isEmpty() ? message.get(0) : null;
    }

    /**
     * Same as above but stream children may be returned as the last message.
     */
    public Message getLastMessage(String chatId) {
        List<Message> message = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.ChatUser.eq(chatId))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .orderDesc(MessageDao.Properties.MsgTime)
                .limit(1)
                .list();
        return message != null && !message.isEmpty() ? message.get(0) : null;
    }

    /**
     * Soft-deleted rows are included here, so this can return a message the user has removed.
     */
    public Message getLastMessageIncludingDeleted(String chatId) {
        List<Message> message = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.ChatUser.eq(chatId))
                .where(MessageDao.Properties.MsgType.notEq("streamMessage"))
                .orderDesc(MessageDao.Properties.MsgTime)
                .limit(1)
                .list();
        return message != null && !message.isEmpty() ? message.get(0) : null;
    }

    /**
     * No ordering is applied, so "last" is the last row in database order, not by MsgTime.
     */
    public Message getLastReceivedMessage(String chatId) {
        List<Message> message = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.ChatUser.eq(chatId))
                .where(MessageDao.Properties.IsSender.notEq(true))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .list();
        return message != null && !message.isEmpty() ? message.get(message.size() - 1) : null;
    }

    /**
     * Returns the chat user of the first row with this Mid, deleted or not; null if none exists.
     */
    public String getMessageUser(String valueOf) {
        List<Message> message = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(valueOf))
                .list();
        return message != null && !message.isEmpty() ? message.get(0).getChatUser() : null;
    }

    /**
     * A null id returns false without querying; soft-deleted rows do not count as existing.
     */
    public boolean isMessageExist(String messageId) {
        List<Message> message = null;
        if (messageId != null)
            message = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                    .where(MessageDao.Properties.Mid.eq(messageId))
                    .where(MessageDao.Properties.IsDeleted.notEq(true))
                    .list();
        return message != null && !message.isEmpty();
    }

    /**
     * Starred messages across all chats, newest first, hiding soft-deleted ones.
     */
    public List<Message> getFavouriteMessages() {
        return ZalderioFlyApplication.getDaoSession()
                .getMessageDao()
                .queryBuilder().where(MessageDao.Properties.IsFavourite.eq(true))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .orderDesc(MessageDao.Properties.MsgTime)
                .list();
    }


    /**
     * Any failure while finding or removing the local file is logged and swallowed, so the caller
     * still goes on to update the database row.
     */
    private void deleteMedia(String messageId) {
        try {
            MediaAvailability mediaAvailability=new MediaAvailability();
            // getMessage skips deleted and stream rows, so media of such messages is not removed
            // here.
            Message message=CfDatabaseManager.MESSAGE.getMessage(messageId);
            if(message!=null && mediaAvailability.isMediaAvailable(message)){
                MessageDetail messageDetail= CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
                if(messageDetail!=null) {
                    File file=new File(messageDetail.getMedia().getLocalPath());
                    if(file.exists()){
                        file.delete();
                    }
                }
            }
        }catch (Exception e){
            // Covers a missing media object or path in the parsed body as well as file errors.
            LogMessage.e(e);
        }
    }


    /**
     * Delete the message along with the media file from storage
     * @param messageId Message ID for the message to delete
     */
    public void deleteMessage(String messageId) {
        //Delete the Media file
        deleteMedia(messageId);
        //Delete the Message from DB
        List<Message> messageList = ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                .where(MessageDao.Properties.Mid.eq(messageId))
                .list();
        // The row is only flagged deleted, not removed, after its media file is gone.
        if (!messageList.isEmpty()) {
            Message message = messageList.get(0);
            message.setIsDeleted(true);
            ZalderioFlyApplication.getDaoSession().getMessageDao()
                    .update(message);
        }

    }



    /**
     * Set the isDeletedForAll field as true to that message
     * @param messageId message ID for the message to delete
     * @param isSender boolean value for whether its a message sent or received
     */
    public void deleteMessageForAll(String messageId, boolean isSender) {

        //Delete the Media file
        deleteMedia(messageId);

        // The lookup ignores IsDeleted so a soft-deleted copy is still marked; unique() throws if
        // the Mid is duplicated.
        Message message = (Message) ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class).
                where(MessageDao.Properties.Mid.eq(messageId)).unique();
        if (message != null) {
            message.setDeletedForAll(true);
            ZalderioFlyApplication.getDaoSession().getMessageDao()
                    .update(message);
        } else {
            // When the delete-for-all arrives before the message, a placeholder row is stored so
            // insertMessage later keeps the message marked deleted-for-all.
            LogMessage.i("FFFFFF", "Inserting deleted message");
            Message msg = new Message();
            msg.setMid(messageId);
            msg.setIsSender(isSender);
            msg.setDeletedForAll(true);
            // MsgTime is stored as epoch milliseconds times 1000, i.e. microseconds, e.g.
            // 1700000000000 ms becomes "1700000000000000".
            msg.setMsgTime(String.valueOf(System.currentTimeMillis()* 1000L));
            ZalderioFlyApplication.getDaoSession()
                    .getMessageDao().insert(msg);
        }
    }

    /**
     * Get message list based on message type and chat ID
     *
     * @param chatId to fetch the messages for,msgType for type of media to be returned in resultant list
     * @return list of messages for the given type
     */
    public List<Message> getRequiredMessage(String chatId, String msgType) {
        // Messages deleted for everyone are also hidden, unlike the other queries here.
        return ZalderioFlyApplication.getDaoSession().getMessageDao()
                .queryBuilder().where(MessageDao.Properties.ChatUser.eq(chatId))
                .where(MessageDao.Properties.MsgType.eq(msgType))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .where(MessageDao.Properties.IsDeletedForAll.notEq(true))
                .orderDesc(MessageDao.Properties.MsgTime)
                .list();
    }


    /**
     * Method to get the list of media messages of user
     * @param chatId jabber ID of the user
     * @return list of media messages
     */
    public List<Message> getMediaMessage(String chatId) {
        // Media here means the four types image, video, audio and file.
        QueryBuilder<Message> queryBuilder = ZalderioFlyApplication.getDaoSession().
                getMessageDao().queryBuilder();
        return queryBuilder.where(MessageDao.Properties.ChatUser.eq(chatId))
                .where(queryBuilder.or(MessageDao.Properties.MsgType.eq("image"),
                        MessageDao.Properties.MsgType.eq("video"),
                        MessageDao.Properties.MsgType.eq("audio"),
                        MessageDao.Properties.MsgType.eq("file")))
                .where(MessageDao.Properties.IsDeleted.notEq(true))
                .orderDesc(MessageDao.Properties.MsgTime)
                .list();
    }
}
