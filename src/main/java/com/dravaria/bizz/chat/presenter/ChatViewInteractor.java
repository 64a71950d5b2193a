/*
 * Carries out the chat screen's delegated actions: it answers the shared alert dialog, opens
 * gallery or camera pickers, deletes selected messages, and opens poll, campaign and greeting
 * messages. attach must run before almost every other method, because it sets the IChatInteractor,
 * the MediaUtils and the progress dialog they use. Messages picked for deletion collect in a
 * MessageDeleteHelper, which addMessageToDeleteHelper creates on its first call and which the
 * delete dialog and the delete-for-everyone path read later. Each poll, campaign or greeting fetch
 * shows the progress dialog. Its callback then hides the dialog and either opens a detail screen
 * or shows a toast.
 */
package com.dravaria.bizz.chat.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Recent;
import com.talvotra.models.Campaign;
import com.talvotra.models.MessageDetail;
import com.talvotra.models.Poll;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.utils.RequestCode;
import com.talvotra.utils.SharedPreferenceManager;
import com.esafirm.imagepicker.features.ImagePicker;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.campaign.CampaignDetailActivity;
import com.dravaria.bizz.campaign.CampaignInteractor;
import com.dravaria.bizz.chat.MessageDeleteHelper;
import com.dravaria.bizz.chat.view.IChatInteractor;
import com.dravaria.bizz.greeting.AddEditGreetingActivity;
import com.dravaria.bizz.greeting.GreetingsInteractor;
import com.dravaria.bizz.greeting.model.Greeting;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.CommonAlertDialog;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.poll.PollDetailActivity;
import com.dravaria.bizz.poll.interactor.PollDetailInteractor;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands itself as the callback target to the poll, campaign and greeting interactors, so their
 * results come back through the override methods below.
 */
public class ChatViewInteractor implements IChatViewInteractor, PollDetailInteractor.PollCallbacks, CampaignInteractor.CampaignCallbackDelegate, GreetingsInteractor.GreetingCallbacks {

    /**
     * Made in attach and shown while a poll, campaign or greeting request runs. Every success or
     * failure callback hides it.
     */
    private LoadingProgressDialog progressDialog;
    private IChatInteractor iChatInteractor;
    /**
     * Stays null until the first addMessageToDeleteHelper call. The remove, reset, validate and
     * mark methods do nothing while it is null.
     */
    private MessageDeleteHelper messageDeleteHelper;
    private MediaUtils mediaUtils;
    private PollDetailInteractor pollDetailInteractor;

    public ChatViewInteractor() {
        // Made once and reused for every poll load. Campaign and greeting interactors are made
        // fresh on each request.
        pollDetailInteractor = new PollDetailInteractor(this);
    }

    @Override
    public void attach(IChatInteractor iChatInteractor) {
        this.iChatInteractor = iChatInteractor;
        mediaUtils = new MediaUtils();
        // The dialog needs the activity, so it can't be made in the constructor before a view is
        // attached.
        progressDialog = new LoadingProgressDialog(iChatInteractor.getActivity(), iChatInteractor.getActivity().getResources().getColor(R.color.white));
    }

    @Override
    public void handleDialogResponse() {
        // Branches on the action last stored in the shared alert dialog. Any other action, such as
        // GALLERY or CAMERA, does nothing here.
        CommonAlertDialog.DialogAction dialogAction = iChatInteractor.getAlertDialog().getDialogAction();
        if (dialogAction == CommonAlertDialog.DialogAction.CLEAR_CONVERSATION) {
            iChatInteractor.handleClearConversation();
        } else if (dialogAction == CommonAlertDialog.DialogAction.DELETE_CHAT) {
            deleteSelectedMessages();
        } else if (dialogAction == CommonAlertDialog.DialogAction.UNBLOCK) {
            iChatInteractor.unBlockContact();
        }
    }

    /**
     * Deletes the clicked messages from the database, empties that list and refreshes the adapter.
     * It then points the recent-chat row at a message that still exists.
     */
    private void deleteSelectedMessages() {
        CfDatabaseManager.MESSAGE.deleteSelectedMessages(iChatInteractor.getClickedMessages());
        iChatInteractor.getClickedMessages().clear();
        iChatInteractor.updateAdapter();
        Recent recent = CfDatabaseManager.RECENT_CHAT.getRecentChatOfUser(iChatInteractor.getChatUser());
        // If the recent row is missing or the chat has no messages left, the recent row is not
        // touched.
        if (recent != null && !iChatInteractor.getChatMessages().isEmpty()) {
            // Takes the mid of the last entry in getChatMessages() as the recent chat's message
            // id.
            recent.setMid(iChatInteractor.getChatMessages().get(iChatInteractor.getChatMessages().size() - 1).getMid());
            CfDatabaseManager.RECENT_CHAT.updateRecentChat(recent);
        }
        // Ends selection mode. The delete-for-me listener calls finish() again after this method
        // returns.
        iChatInteractor.getActionMode().finish();
    }

    @Override
    public void handleListOptionSelected(int position) {
        // Positions match the order of the option list. GALLERY uses 0 for images, 1 for video and
        // 2 for audio; CAMERA uses 0 for a photo and 1 for video. Other positions, or other dialog
        // actions, are ignored.
        if (iChatInteractor.getAlertDialog().getDialogAction() == CommonAlertDialog.DialogAction.GALLERY) {
            switch (position) {
                case 0:
                    selectImagesFromGallery();
                    break;
                case 1:
                    mediaUtils.chooseVideoFromGallery(iChatInteractor.getActivity());
                    break;
                case 2:
                    /* Select audio from the device */
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    // The audio pick reuses the FROM_GALLERY request code, so its result comes
                    // back on the same request code as other gallery picks.
                    iChatInteractor.getActivity().startActivityForResult(intent, RequestCode.FROM_GALLERY);
                    break;
                default:
                    break;
            }
        } else if (iChatInteractor.getAlertDialog().getDialogAction() == CommonAlertDialog.DialogAction.CAMERA) {
            switch (position) {
                case 0:
                    // Builds the target file as the sent-images folder, a separator, then a
                    // generated file name.
                    String cameraImagePath = mediaUtils.getSentPath(iChatInteractor.getActivity(), "image") + File.separator + com.dravaria.bizz.utils.Utils.getImageFileName();
                    // Saves the path that takePhotoFromCamera returns, so the captured image can
                    // be found when the camera result comes back.
                    iChatInteractor.setMediaPath(mediaUtils.takePhotoFromCamera(iChatInteractor.getActivity(), cameraImagePath, false));
                    break;
                case 1:
                    iChatInteractor.recordVideo();
                    break;
                default:
                    break;
            }
        }
    }

    private void selectImagesFromGallery() {
        // Opens the picker in folder mode with no camera tile, allows at most five images, and
        // returns the result under SELECT_IMAGES.
        ImagePicker.create(iChatInteractor.getActivity()).returnAfterFirst(true).folderTitle(iChatInteractor.getActivity().getString(R.string.title_select_folder)).folderMode(true).imageTitle(iChatInteractor.getActivity().getString(R.string.msg_tap_select)).single()//single mode
                .multi().limit(5).showCamera(false).start(RequestCode.SELECT_IMAGES);
    }

    /**
     * Show the dialogue to delete messages. Messages can be deleted for either
     * current user or for all users if messages are deleted by the user.
     *
     * @return boolean
     */
    public boolean deleteMessageAlert() {
        // Sets DELETE_CHAT so the shared dialog state shows a pending message delete. Requires
        // messageDeleteHelper to exist already, since it is read here with no null check.
        iChatInteractor.getAlertDialog().setDialogAction(CommonAlertDialog.DialogAction.DELETE_CHAT);
        if (messageDeleteHelper.canEnableDeleteForEveryOne()) {
            showDeleteDialog(true);
        } else {
            showDeleteDialog(false);
        }
        // Always returns true, whichever dialog variant is shown.
        return true;
    }

    /**
     * Shows the message delete dialog.
     *
     * @param canDeleteForAll boolean
     */
    private void showDeleteDialog(boolean canDeleteForAll) {
        Dialog dialog = new Dialog(iChatInteractor.getActivity());
        dialog.setContentView(R.layout.dialog_delete_messages);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Stretches the dialog to full screen width and lets its height wrap the content.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        View deleteForMe = dialog.findViewById(R.id.tv_delete_message_for_me);
        View deleteForAll = dialog.findViewById(R.id.tv_delete_message_for_everyone);
        // Only ever shows the for-everyone option. When canDeleteForAll is false, the option keeps
        // the visibility set in the layout.
        if (canDeleteForAll) {
            deleteForAll.setVisibility(View.VISIBLE);
        }
        // Delete-for-me only removes messages from the local database through
        // deleteSelectedMessages. No service request is sent.
        deleteForMe.setOnClickListener(v -> {
            deleteSelectedMessages();
            dialog.dismiss();
            iChatInteractor.getActionMode().finish();
        });
        // Closes the dialog first, then marks the messages in the database and sends the recall
        // request, then ends selection mode.
        deleteForAll.setOnClickListener(v -> {
            dialog.dismiss();
            deleteSelectedMessagesForEveryone();
            iChatInteractor.getActionMode().finish();
        });
        dialog.show();
    }

    /**
     * Deletes selected messages for everyone in the conversation.
     */
    private void deleteSelectedMessagesForEveryone() {
        // Marks the selected messages as deleted for all, with the current user's JID as the
        // deleting user, before any service request goes out.
        markMessagesAsDeletedForAll(SharedPreferenceManager.instance.getUserJidFromPreference());
        // Only the exact type "chat" takes the peer-to-peer path. Every other value, null
        // included, goes to the group path.
        if ("chat".equals(iChatInteractor.getChatType())) {
            deletePeerMessages();
        } else {
            deleteGroupMessages();
        }
    }

    /**
     * Initiate the service to delete messages in Group
     */
    private void deleteGroupMessages() {
        // With no chat user, no request is sent, but the messages are already marked deleted in
        // the database.
        if (iChatInteractor.getChatUser() == null)
            return;
        // A JID that contains "@mix" sends action msg_delete_mix, and any other group sends
        // msg_delete_muc. Both send the same user_jid and recall_msg_ids extras.
        if (iChatInteractor.getChatUser() != null && iChatInteractor.getChatUser().contains("@mix")) {
            Intent deleteMsgIntent = new Intent(iChatInteractor.getActivity(), ChatService.class);
            deleteMsgIntent.setAction("msg_delete_mix");
            deleteMsgIntent.putExtra("user_jid", iChatInteractor.getChatUser());
            deleteMsgIntent.putStringArrayListExtra("recall_msg_ids", messageDeleteHelper.getSelectedMessageIds());
            ChatOperationRequestHandler.sendChatServiceRequest(iChatInteractor.getActivity(), deleteMsgIntent);
        } else {
            Intent deleteMsgIntent = new Intent(iChatInteractor.getActivity(), ChatService.class);
            deleteMsgIntent.setAction("msg_delete_muc");
            deleteMsgIntent.putExtra("user_jid", iChatInteractor.getChatUser());
            deleteMsgIntent.putStringArrayListExtra("recall_msg_ids", messageDeleteHelper.getSelectedMessageIds());
            ChatOperationRequestHandler.sendChatServiceRequest(iChatInteractor.getActivity(), deleteMsgIntent);
        }
    }

    /**
     * Marks each selected message as deleted for all and updates them in DB.
     *
     * @param userJid String UserJid (current user in application).
     */
    @SuppressWarnings("ConstantConditions")
    private void markMessagesAsDeletedForAll(String userJid) {
        // Marks nothing if no message was ever added to the helper.
        if (messageDeleteHelper != null) {
            ArrayList<Message> messages = messageDeleteHelper.getSelectedMessages();
            for (Message message : messages) {
                message.setDeletedForAll(true);
                message.setDeletingUser(userJid);
            }
            // Writes all changed messages back in one DAO transaction with updateInTx.
            ZalderioFlyApplication.getDaoSession().getMessageDao().updateInTx(messages);
        }
    }

    /**
     * Start recall service to delete messages for peer to peer chat conversation
     */
    private void deletePeerMessages() {
        // Peer chats use the msg_recall_peer_to_peer action with the same extras as the group
        // requests.
        Intent deleteMsgIntent = new Intent(iChatInteractor.getActivity(), ChatService.class);
        deleteMsgIntent.setAction("msg_recall_peer_to_peer");
        deleteMsgIntent.putExtra("user_jid", iChatInteractor.getChatUser());
        deleteMsgIntent.putStringArrayListExtra("recall_msg_ids", messageDeleteHelper.getSelectedMessageIds());
        ChatOperationRequestHandler.sendChatServiceRequest(iChatInteractor.getActivity(), deleteMsgIntent);
    }

    /**
     * Reads the poll id from the stored message body. It continues only if the current user
     * belongs to the group and the network is up. The result arrives in onPollLoaded or
     * onPollLoadFailed.
     */
    public void getPoll(Message message) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        if (CfDatabaseManager.GROUP_USER.isUserOfGroup(message.getChatUser(), SharedPreferenceManager.instance.getUserJidFromPreference())) {
            if (AppController.isNetConnected(AppController.getAppContext())) {
                progressDialog.showProgress();
                pollDetailInteractor.loadPoll(messageDetail.getPoll().getId());
            } else {
                // When offline, it calls the failure callback directly, which hides a progress
                // dialog that was never shown.
                onPollLoadFailed(ResourceHelper.getString(R.string.msg_no_internet));
            }
        } else {
            CustomToast.show(iChatInteractor.getActivity(), ResourceHelper.getString(R.string.error_nor_group_member));
        }
    }

    @Override
    public void onPollLoadFailed(@Nullable String errorMessage) {
        progressDialog.hide();
        CustomToast.show(iChatInteractor.getActivity(), errorMessage);
    }

    @Override
    public void onPollLoaded(@NotNull Poll poll) {
        progressDialog.hide();
        // An isDeleted value of 1 means the poll was removed, so a toast replaces the detail
        // screen. Any other value opens PollDetailActivity.
        if (poll.isDeleted() != 1)
            PollDetailActivity.Companion.start(iChatInteractor.getActivity(), poll.getId(), poll);
        else {
            CustomToast.show(iChatInteractor.getActivity(), iChatInteractor.getActivity().getString(R.string.message_delete_poll_not_exist));
        }
    }

    /**
     * This callback and the next two do nothing.
     */
    @Override
    public void onRequestFailed() {
        //nothing to do
    }

    @Override
    public void onPollDeleted() {
        //nothing to do
    }

    @Override
    public void onPollAnswered() {
        //nothing to do
    }

    /**
     * Works like getPoll, but reads the campaign id from the body, and shows the progress dialog
     * after fetchCampaign starts.
     */
    public void getCampaign(Message message) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        if (CfDatabaseManager.GROUP_USER.isUserOfGroup(message.getChatUser(), SharedPreferenceManager.instance.getUserJidFromPreference())) {
            CampaignInteractor campaignInteractor = new CampaignInteractor(this);
            if (AppController.isNetConnected(AppController.getAppContext())) {

                campaignInteractor.fetchCampaign(messageDetail.getCampaign().getId());
                progressDialog.showProgress();
            } else {
                onCampaignFetchFailed(ResourceHelper.getString(R.string.msg_no_internet));
            }
        } else {
            CustomToast.show(iChatInteractor.getActivity(), ResourceHelper.getString(R.string.error_nor_group_member));
        }
    }

    /**
     * Unlike polls and campaigns, it doesn't read the message body. It asks for the greeting by
     * the message's mid.
     */
    public void getGreeting(Message message) {
        if (CfDatabaseManager.GROUP_USER.isUserOfGroup(message.getChatUser(), SharedPreferenceManager.instance.getUserJidFromPreference())) {
            GreetingsInteractor greetingsInteractor = new GreetingsInteractor(this);
            if (AppController.isNetConnected(AppController.getAppContext())) {
                greetingsInteractor.getGreeting(message.getMid());
                progressDialog.showProgress();
            } else {
                // The offline case goes through onCampaignFetchFailed, which hides the dialog and
                // shows a toast, the same as a greeting failure.
                onCampaignFetchFailed(ResourceHelper.getString(R.string.msg_no_internet));
            }
        } else {
            CustomToast.show(iChatInteractor.getActivity(), ResourceHelper.getString(R.string.error_nor_group_member));
        }

    }

    @Override
    public void onGreetingFetched(@NotNull Greeting greeting) {
        progressDialog.hide();
        // Opens the greeting read-only view for the current chat user.
        AddEditGreetingActivity.Companion.view(iChatInteractor.getChatUser(), iChatInteractor.getActivity(), greeting);
    }

    @Override
    public void onGreetingFetchFailed(@NotNull String errorMessage) {
        progressDialog.hide();
        CustomToast.show(iChatInteractor.getActivity(), errorMessage);
    }

    @Override
    public void onCampaignFetched(@NotNull Campaign campaign) {
        progressDialog.hide();
        // An isDeleted value of 1 shows the not-exist toast. Otherwise CampaignDetailActivity is
        // started for a result.
        if (campaign.isDeleted() != 1)
            CampaignDetailActivity.Companion.startForResult(iChatInteractor.getActivity(), campaign.getId());
        else {
            CustomToast.show(iChatInteractor.getActivity(), iChatInteractor.getActivity().getString(R.string.message_campaign_doesnt_exist));
        }
    }

    @Override
    public void onCampaignFetchFailed(@NotNull String errorMessage) {
        progressDialog.hide();
        CustomToast.show(iChatInteractor.getActivity(), errorMessage);
    }


    /**
     * Sends poll, campaign and greeting messages to their fetches. Every other msgType goes to
     * chatUtils.handleOnListClick.
     */
    public void handleClickedMessage(Message message, ChatUtils chatUtils) {
        switch (message.getMsgType()) {
            case "poll":
                getPoll(message);
                break;
            case "campaign":
                getCampaign(message);
                break;
            case "greeting":
                getGreeting(message);
                break;
            default:
                chatUtils.handleOnListClick(message, iChatInteractor.getActivity());
                break;
        }
    }


    /**
     * Creates the helper the first time it is needed. Its privilege check asks the view each time
     * it runs, so a change in privileges takes effect without rebuilding the helper.
     */
    public void addMessageToDeleteHelper(Message message) {
        if (messageDeleteHelper == null) {
            messageDeleteHelper = new MessageDeleteHelper() {
                @Override
                public boolean hasExclusivePrivileges() {
                    return iChatInteractor.hasExclusiveMessageDeletePrivileges();
                }
            };
        }
        messageDeleteHelper.processAndAddForDeletion(message);
    }

    /**
     * Does nothing if no helper has been created yet.
     */
    public void removeMessageFromDeleteHelper(Message message) {
        if (messageDeleteHelper != null) {
            messageDeleteHelper.removeFromSelected(message);
        }
    }

    public void resetMessageDeleteHelper() {
        if (messageDeleteHelper != null) {
            messageDeleteHelper.clear();
        }
    }

    /**
     * Passes the message id to the helper's validate. Does nothing if there is no helper.
     */
    public void validateSelectedMessage(String selectedMid) {
        if (messageDeleteHelper != null) {
            messageDeleteHelper.validate(selectedMid);
        }
    }
}
