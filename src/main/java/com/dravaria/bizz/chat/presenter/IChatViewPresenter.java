package com.dravaria.bizz.chat.presenter;

import android.content.Intent;

import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.chat.view.IChatView;

import javax.annotation.Nullable;

/**
 * Presenter contract for the chat screen; attach must precede the other calls.
 */
public interface IChatViewPresenter {
    void attach(IChatView view);

    void setProfile();

    void setChatAdapter();

    void setChatStatus();

    /**
     * requestCode is the code used when the activity was started, such as 2 for audio or 55 for
     * the image picker.
     */
    void handleActivityResult(int requestCode, Intent data);

    void handleContactSelection(Intent data);

    void handleLocationResult(Intent data);

    void handleFileResult(Intent data);

    void handleGalleryResult(Intent data);

    void openInfoActivity();

    void updateMsgSeen();

    /**
     * Called on click of attach menu
     */
    void onAttachMenuClick();

    void contactSelection();

    void audioSelection();

    void gallerySelection();

    void cameraSelection();

    void videoSelection();

    void clearSelection();

    void locationSelection();

    void enableChatEditText();

    /**
     * message may be null.
     */
    void prepareActionMode(@Nullable Message message);

    /**
     * Handles the click events of header.
     *
     * @param itemId Clicked MenuItem Id
     */
    boolean onClickAction(int itemId);

    /**
     * Resets the values of array lists containing selected messages and message IDs.
     */
    void resetSelectedMessages();

    void handleClearConversation();

    void showBlockedAlert(String msg);

    void blockContact();

    void unBlockContact();

    /**
     * Stores whether the block option was chosen, read back by isBlockOptionPressed.
     */
    void resetBlockPressed(boolean isBlockOptionPressed);

    boolean isBlockOptionPressed();

    void onEmailConversationMenuClick();

    void onClearConversationMenuClick();

    void addContact();

    /**
     * userJid identifies the conversation to check.
     */
    void validateChat(String userJid);

    void setUnsentMessage();

    void showProgress();

    /**
     * Refresh messages in adapter when there is any changes in DB. For e.g when someone
     * deletes message for all.
     *
     * @param selectedMessageId String Id of deleted message.
     */
    void markDeletedMessageInAdapter(String selectedMessageId);

    void saveUnsentMessage();

    /**
     * Stores the given text as the draft for this conversation instead of reading it from the
     * input field.
     */
    void saveUnsentMessage(String unsentMessage);

    /**
     * messageIds is a single string, not a list.
     */
    void updateList(String messageIds);

    void updateMessageOnCancelMedia(Message message, MessageDetail messageDetail);

    void resetUnreadMessageCount();

    void setChatMessages();

    /**
     * Refreshes the selection flag of chat messages and updates the adapter whenever there is any changes in selected
     * messages
     *
     * @param deletedMessageId String message id of selected message
     */
    void refreshSelectedMessages(String deletedMessageId);

    void redirectLastMessage();

    void hideProgress();

    void userPresenceChanged(Intent intent);

    /**
     * Checks whether user is available or not before sending message.
     */
    void getAvailability();

    void sendMessage();

    /**
     * @param keepRecording true to keep the recording, false to delete it
     */
    void stopRecording(boolean keepRecording);

    void addMessageAndScroll(Message message);

    void prepareChatMsg(Message message, MessageDetail messageDetail);

    void handleTakePhotoResult();

    /**
     * Takes both the original and the compressed file path of the recorded or picked video.
     */
    void sendVideo(String mediaFilePath, String compressedFilePath);
}
