package com.talvotra.v2.listener;

import com.talvotra.v2.models.ChatMessage;

import org.jivesoftware.smack.packet.Message;

/**
 * <p>
 * Listener for messaging based operations.
 *
 */
public interface MessageListener {

    /**
     * Method to notify when all the messages are deleted successfully.
     */
    void onAllMessagesCleared();

    /**
     * Callback to notify when a lastseen of an user is available.
     *
     * @param lastSeenDate The timestamp of last seen date-time.
     */
    void onLastSeen(String lastSeenDate);

    /**
     * Delivers a message copy sent from another session of the same user, as a parsed ChatMessage
     * and the raw Message.
     */
    void onCarbonMessageReceived(ChatMessage chatMessage, Message message, boolean status, String lastId, String userId, String toId);

    /**
     * Callback to notify when favorite or unfavorite messages is completed.
     *
     * @param isFavouriteReceived The boolean information to identify the favorite status.
     */
    void onSetOrUpdateFavouriteMessage(boolean isFavouriteReceived);

    /**
     * Called when the server acknowledges a sent message, with the time of acknowledgement.
     */
    void onMsgAcknowledgementReceived(String messageId, String chatId, String userId, String timestamp);

    /**
     * Called when a message has been delivered to the recipient.
     */
    void onMsgDeliveryReceived(String messageId, String chatId, String userId, String timestamp);

    /**
     * Called when a message was seen from a web session.
     */
    void onMsgSeenOnWeb(String messageId, String chatId);


    /**
     * Called when the recipient has seen a message.
     */
    void onMsgSeenReceived(String messageId, String chatId, String userId, String timestamp);

    /**
     * Reports the status of a request made to a group chat.
     */
    void onResponseMucRequestStatus(String groupId, String status);

    /**
     * Callback to notify when favorite message list is available.
     *
     * @param favouriteMessages          will be favorite message list
     * @param isFavouriteMsgListReceived The boolean status for the favorite messages list available or not.
     */
    void onFavouriteMessageListReceived(boolean isFavouriteMsgListReceived, String favouriteMessages);

    /**
     * The method to listen message receivers callback.
     *
     * @param chatMessage The {@link ChatMessage} object of the message details.
     */
    void onMessageReceived(ChatMessage chatMessage);

    /**
     * Called when a user is removed from a group chat.
     */
    void onMucUserRemoved(String groupId, String userId);

    /**
     * Reports a typing state change by userId within chatId.
     */
    void onTypingStatus(String chatId, String userId, String status);

    /**
     * Method to notify when all the messages of a chat are deleted successfully.
     *
     * @param chatId The chat id.
     */
    void onMessagesCleared(String chatId);

    /**
     * Method to notify when selected messages are deleted successfully.
     *
     * @param messageId messageId contains the msgid to delete the message for everyone
     * @param chatId The chat id.
     */
    void onMessageDeleted(String messageId, String chatId);

    /**
     * Callback to notify when selected messages are deleted successfully.
     *
     * @param chatId The chat id with respect to the chat.
     */
    void onMessagesDeleted(String chatId);
}
