/*
 * Supports a chat RecyclerView adapter in three ways. First, it looks at the previous message in
 * the list to decide whether a row shows a date header, a sender name, a bubble and top spacing.
 * Second, it maps each message's JSON body type to a ChatAdapter view type, then inflates the
 * matching row layout and holder through a chain of switches. Third, it sets media transfer icons,
 * the progress bar and the cancel button from a numeric status. The position methods read the list
 * given to setChatData, which must be set first and match the adapter's positions. getItemViewType
 * and getItemViewHolder also need the gson and inflater passed to the two-argument constructor.
 */
package com.dravaria.bizz.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.talvotra.service.MediaService;
import com.google.gson.Gson;
import com.dravaria.bizz.R;
import com.dravaria.bizz.chat.holder.AudioReceivedViewHolder;
import com.dravaria.bizz.chat.holder.AudioSentViewHolder;
import com.dravaria.bizz.chat.holder.CampaignReceivedViewHolder;
import com.dravaria.bizz.chat.holder.CampaignSentViewHolder;
import com.dravaria.bizz.chat.holder.ContactViewHolder;
import com.dravaria.bizz.chat.holder.DateViewHolder;
import com.dravaria.bizz.chat.holder.DeletedMessageViewHolder;
import com.dravaria.bizz.chat.holder.FileViewHolder;
import com.dravaria.bizz.chat.holder.ImageViewHolder;
import com.dravaria.bizz.chat.holder.LocationViewHolder;
import com.dravaria.bizz.chat.holder.NotificationViewHolder;
import com.dravaria.bizz.chat.holder.PollReceivedViewHolder;
import com.dravaria.bizz.chat.holder.PollSentViewHolder;
import com.dravaria.bizz.chat.holder.SenderNameHolder;
import com.dravaria.bizz.chat.holder.TxtViewHolder;
import com.dravaria.bizz.chat.holder.VideoReceivedViewHolder;
import com.dravaria.bizz.chat.holder.VideoSentViewHolder;
import com.dravaria.bizz.chat.presenter.OnChatItemClickListener;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.group.GroupInviteViewHolder;
import com.dravaria.bizz.helper.ChatTimeOperations;

import java.util.Calendar;
import java.util.List;

public class ChatAdapterHelper {


    private LayoutInflater inflater;
    private Gson gson;
    /**
     * The reference passed to setChatData is kept as is, so later changes to that list are seen on
     * the next bind.
     */
    private List<Message> mChatData;


    public ChatAdapterHelper(LayoutInflater inflater, Gson gson) {
        this.inflater = inflater;
        this.gson = gson;
    }

    /**
     * Leaves inflater and gson null, so only methods that use neither (date, sender, spacing and
     * media status) work with this instance.
     */
    public ChatAdapterHelper() {

    }


    public void setChatData(List<Message> chatData) {
        this.mChatData = chatData;
    }


    public void showHideDateHeader(DateViewHolder headerHolder, int position) {
        // Position 0 always shows its date. Every later row shows it only when its header id
        // differs from the row above.
        if (position == 0 || isHeaderChanged(position)) {
            headerHolder.showDateView(mChatData.get(position));
        } else {
            headerHolder.hideDateView();
        }
    }

    private boolean isHeaderChanged(int position) {
        return getHeaderId(position) != getHeaderId(position - 1);
    }

    /**
     * msgTime must be a decimal long string, because Long.parseLong throws NumberFormatException
     * otherwise. The id is whatever getDateInMilli returns for it, so two rows share a header
     * exactly when those values match.
     */
    private long getHeaderId(int position) {
        Message message = mChatData.get(position);
        ChatTimeOperations chatTimeOperations = new ChatTimeOperations();
        long epochMilliSecond;

        epochMilliSecond = chatTimeOperations.getDateInMilli(Long.parseLong(message.getMsgTime()));

        return epochMilliSecond;
    }


    public void showHideSenderName(SenderNameHolder sendNameHolder, int position,
                                   OnChatItemClickListener onChatItemClickListener, Message message) {

        // Position 0 short-circuits before isSenderChanged, which would otherwise read index -1.
        if (position == 0 || isSenderChanged(position) || !isMessageDateEqual(position)) {
            sendNameHolder.showSenderNameView(mChatData.get(position).getChatUser(),
                    mChatData.get(position).getGroupChatSender(), onChatItemClickListener, message);

            sendNameHolder.showReceiverBubble();


        } else {
            sendNameHolder.hideSendNameView();
        }
    }


    /**
     * Requires position 1 or more. The message direction is compared first, then the group sender
     * ids, with null treated as "". For example, two incoming rows from "a" and from a null sender
     * differ, while two with null senders match.
     */
    private boolean isSenderChanged(int position) {
        Message message = mChatData.get(position);
        Message previousMessage = mChatData.get(position - 1);

        // getIsSender is compared with equals, so sent and received rows always count as a sender
        // change, even when the group sender ids match.
        if (!message.getIsSender().equals(previousMessage.getIsSender())) {
            return true;
        }

        String senderID = message.getGroupChatSender() == null ? "" : message.getGroupChatSender();
        String oldMessageSenderID = previousMessage.getGroupChatSender() == null ? "" : previousMessage.getGroupChatSender();

        return !oldMessageSenderID.equals(senderID);

    }

    private boolean isMessageDateEqual(int position) {
        Message currentMessage = mChatData.get(position);
        Message oldMessage = getPreviousMessage(position);
        // Returns false when there is no earlier row. Callers only reach here after position 0 is
        // handled.
        return oldMessage != null && isMessageDateEqual(currentMessage, oldMessage);
    }

    private Message getPreviousMessage(int position) {
        Message oldMessage = null;
        if (position > 0) {
            oldMessage = mChatData.get(position - 1);
        }

        return oldMessage;
    }

    /**
     * Calendar.compareTo compares the two millisecond instants, so this returns true only when
     * getDateInMilli yields the same long for both times.
     */
    private boolean isMessageDateEqual(Message currentMessage, Message oldMessage) {

        ChatTimeOperations chatTimeOperations = new ChatTimeOperations();

        long currentEpoch = chatTimeOperations.getDateInMilli(Long.parseLong(currentMessage.getMsgTime()));
        long oldEpoch = chatTimeOperations.getDateInMilli(Long.parseLong(oldMessage.getMsgTime()));

        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTimeInMillis(currentEpoch);
        calendar2.setTimeInMillis(oldEpoch);

        return calendar1.compareTo(calendar2) == 0;
    }

    /**
     * Ignores position and always calls showReceiverBubble.
     */
    public void showHideSenderBubble(SenderNameHolder sendNameHolder) {

        sendNameHolder.showReceiverBubble();

    }

    public void showHideReceiverBubble(SenderNameHolder sendNameHolder, int position) {

        // Uses the same rule as showHideSenderName. When the rule fails there is no else branch,
        // so the holder's bubble is left as it was.
        if (position == 0 || (isSenderChanged(position) || !isMessageDateEqual(position))) {


            sendNameHolder.showReceiverBubble();

        }
    }

    public void showHideSpace(View spaceView, int position) {
        // Spacing appears above a row that starts a new sender run or date, and collapses between
        // consecutive rows from the same sender on the same date.
        if (position == 0 || (isSenderChanged(position) || !isMessageDateEqual(position))) {
            spaceView.setVisibility(View.VISIBLE);

        } else {
            spaceView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("Deprecation")
    public int getItemViewType(int position) {

        int viewType;
        boolean isMine;
        Message message = mChatData.get(position);
        // The whole msgBody is parsed with Gson on every call, before the deleted check, so even
        // deleted messages need a parsable body.
        String messageType = Utils.returnEmptyStringIfNull(gson.fromJson(message.getMsgBody(),
                MessageDetail.class).getMessageType());
        // Deleted-for-all messages always get the received deleted type, whatever their direction.
        // TYPE_DELETED_SENT_MESSAGE is never returned here.
        if (message.isDeletedForAll()) {
            viewType = ChatAdapter.TYPE_DELETED_RECEIVED_MESSAGE;

        } else {

            // Types not matched fall through getMediaItemType, getAudioItemType and
            // getPollItemType in turn. For example, a sent "greeting" misses four switches and
            // returns TYPE_GREETING_SENT.
            switch (messageType) {

                case "text":
                case "auto_text":
                    viewType = ChatAdapter.TYPE_TEXT;
                    break;
                case "location":
                    viewType = ChatAdapter.TYPE_LOCATION;
                    break;
                case "contact":
                    viewType = ChatAdapter.TYPE_CONTACT;
                    break;
                case "notification":
                    viewType = ChatAdapter.TYPE_MSG_NOTIFICATION;
                    break;
                case "poll":
                    // getIsSender is unboxed to a primitive boolean here.
                    isMine = message.getIsSender();
                    viewType = isMine ? ChatAdapter.TYPE_POLL_SENT : ChatAdapter.TYPE_POLL_RECEIVED;
                    break;
                default:
                    viewType = getMediaItemType(messageType, message);
                    break;
            }
        }
        return viewType;
    }

    private int getMediaItemType(String messageType, Message message) {
        int viewType;
        switch (messageType) {
            case "image":
                viewType = ChatAdapter.TYPE_IMAGE;
                break;
            case "video":
                viewType = message.getIsSender() ? ChatAdapter.TYPE_VIDEO_SENT : ChatAdapter.TYPE_VIDEO_RECEIVED;
                break;
            default:
                viewType = getAudioItemType(messageType, message);
                break;
        }
        return viewType;
    }

    private int getAudioItemType(String messageType, Message message) {
        int viewType;
        switch (messageType) {
            case "audio":
                viewType = message.getIsSender() ? ChatAdapter.TYPE_AUDIO_SENT : ChatAdapter.TYPE_AUDIO_RECEIVED;
                break;
            case "file":
                viewType = ChatAdapter.TYPE_FILE;
                break;
            default:
                viewType = getPollItemType(messageType, message);
                break;
        }
        return viewType;
    }

    private int getPollItemType(String messageType, Message message) {
        int viewType;
        switch (messageType) {

            case "campaign":
                viewType = message.getIsSender() ? ChatAdapter.TYPE_CAMPAIGN_SENT : ChatAdapter.TYPE_CAMPAIGN_RECEIVED;
                break;
            case "greeting":
                viewType = message.getIsSender() ? ChatAdapter.TYPE_GREETING_SENT : ChatAdapter.TYPE_GREETING_RECEIVED;
                break;
            case "groupInvite":
                viewType = message.getIsSender() ? ChatAdapter.TYPE_GROUP_INVITE_SENT : ChatAdapter.TYPE_GROUP_INVITE_RECEIVED;
                break;
            default:
                // Any unknown type, including an empty one, maps to view type 0.
                viewType = 0;
                break;
        }
        return viewType;
    }

    /**
     * Mirrors the type chain: each helper below handles a few view types and passes the rest on.
     */
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {


            case ChatAdapter.TYPE_TEXT:
                view = inflater.inflate(R.layout.row_chat_txt_item, parent, false);
                viewHolder = new TxtViewHolder(view);
                break;
            case ChatAdapter.TYPE_IMAGE:
                view = inflater.inflate(R.layout.row_chat_img_item, parent, false);
                viewHolder = new ImageViewHolder(view);
                break;
            case ChatAdapter.TYPE_LOCATION:
                view = inflater.inflate(R.layout.row_location, parent, false);
                viewHolder = new LocationViewHolder(view);
                break;
            case ChatAdapter.TYPE_CONTACT:
                view = inflater.inflate(R.layout.row_msg_contact_item, parent, false);
                viewHolder = new ContactViewHolder(view);
                break;
            default:
                viewHolder = handleCreateViewHolder(parent, viewType);
                break;
        }

        return viewHolder;
    }

    private RecyclerView.ViewHolder handleCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ChatAdapter.TYPE_FILE:
                view = inflater.inflate(R.layout.row_chat_file_item, parent, false);
                viewHolder = new FileViewHolder(view);
                break;
            case ChatAdapter.TYPE_MSG_NOTIFICATION:
                view = inflater.inflate(R.layout.row_chat_notification_item, parent, false);
                viewHolder = new NotificationViewHolder(view);
                break;
            case ChatAdapter.TYPE_VIDEO_SENT:
                view = inflater.inflate(R.layout.row_chat_sent_video_item, parent, false);
                viewHolder = new VideoSentViewHolder(view);
                break;
            case ChatAdapter.TYPE_VIDEO_RECEIVED:
                view = inflater.inflate(R.layout.row_chat_received_video_item, parent, false);
                viewHolder = new VideoReceivedViewHolder(view);
                break;
            case ChatAdapter.TYPE_AUDIO_SENT:
                view = inflater.inflate(R.layout.row_chat_sent_audio_item, parent, false);
                viewHolder = new AudioSentViewHolder(view);
                break;
            case ChatAdapter.TYPE_AUDIO_RECEIVED:
                view = inflater.inflate(R.layout.row_chat_received_audio, parent, false);
                viewHolder = new AudioReceivedViewHolder(view);
                break;
            default:
                viewHolder = handleOtherViewHolders(parent, viewType);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder handleOtherViewHolders(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case ChatAdapter.TYPE_POLL_SENT:
                view = inflater.inflate(R.layout.row_chat_sender_poll_item, parent, false);
                viewHolder = new PollSentViewHolder(view);
                break;
            case ChatAdapter.TYPE_POLL_RECEIVED:
                view = inflater.inflate(R.layout.row_chat_receiver_poll_item, parent, false);
                viewHolder = new PollReceivedViewHolder(view);
                break;
            case ChatAdapter.TYPE_CAMPAIGN_SENT:
                view = inflater.inflate(R.layout.row_chat_campaign_sender_item, parent, false);
                viewHolder = new CampaignSentViewHolder(view);
                break;
            case ChatAdapter.TYPE_CAMPAIGN_RECEIVED:
                view = inflater.inflate(R.layout.row_chat_campaign_receiver_item, parent, false);
                viewHolder = new CampaignReceivedViewHolder(view);
                break;
            // Both deleted types share one layout and holder.
            case ChatAdapter.TYPE_DELETED_SENT_MESSAGE:
            case ChatAdapter.TYPE_DELETED_RECEIVED_MESSAGE:
                view = inflater.inflate(R.layout.row_chat_deleted_message, parent, false);
                viewHolder = new DeletedMessageViewHolder(view);
                break;

            default:
                viewHolder = handleOtherMessageTypeHolders(parent, viewType);

                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder handleOtherMessageTypeHolders(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Sent and received invites use the same holder class with different layouts.
        if (viewType == ChatAdapter.TYPE_GROUP_INVITE_SENT) {
            view = inflater.inflate(R.layout.row_chat_group_invite_sender, parent, false);
            viewHolder = new GroupInviteViewHolder(view);
        } else if (viewType == ChatAdapter.TYPE_GROUP_INVITE_RECEIVED) {
            view = inflater.inflate(R.layout.row_chat_group_invite_receiver, parent, false);
            viewHolder = new GroupInviteViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.row_chat_img_item, parent, false);
            viewHolder = new ImageViewHolder(view);
        }
        return viewHolder;
    }


    /**
     * Only the views a status touches need to be non-null. Status 0 uses imgUpload, 2 and 4 use
     * both images, and 5 uses imgDownload, all unchecked, while 1 and 3 null-check the images.
     */
    public void setFileStatus(ImageView imgDownload, ImageView imgUpload, ProgressBar progress,
                              int status, ImageView imgCancel, String mediaKey) {

        // status 1 and 3 are in-progress transfers, 2 and 4 are finished ones
        switch (status) {
            case 0:
                // Status 0 shows only the upload icon and leaves imgDownload as the holder had it.
                mediaUploadView(progress, imgCancel);
                imgUpload.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3:
                handleProcessing(imgDownload, imgUpload, progress, status, imgCancel, mediaKey);
                break;
            case 2:
            case 4:
                mediaUploadView(progress, imgCancel);
                imgDownload.setVisibility(View.GONE);
                imgUpload.setVisibility(View.GONE);
                break;
            case 5:
                // Status 5 shows the download icon and leaves imgUpload untouched.
                mediaUploadView(progress, imgCancel);
                imgDownload.setVisibility(View.VISIBLE);
                break;
            // Unknown statuses change nothing, so a recycled row keeps its earlier icons.
            default:
                break;
        }
    }

    public void mediaUploadView(ProgressBar uploadProgress, ImageView mediaCancel) {
        uploadProgress.setVisibility(View.GONE);
        mediaCancel.setVisibility(View.GONE);
        // Clearing the listener stops a recycled row's cancel button from cancelling the media key
        // of an earlier binding.
        mediaCancel.setOnClickListener(null);
    }

    public void handleProcessing(ImageView imgDownload, ImageView imgUpload, ProgressBar progress,
                                 int status, ImageView imgCancel, String mediaKey) {


        // An entry for mediaKey in MediaService's operations map means the transfer is treated as
        // running, whatever status was stored.
        if (MediaService.getMediaOperationsMap().containsKey(mediaKey)) {
            progress.setVisibility(View.VISIBLE);
            imgCancel.setVisibility(View.VISIBLE);

            if (imgDownload != null) {
                imgDownload.setVisibility(View.GONE);
            }
            if (imgUpload != null) {
                imgUpload.setVisibility(View.GONE);
            }
            enableMediaCancel(mediaKey, imgCancel);
        } else if (status == 3) {
            mediaUploadView(progress, imgCancel);
            if (imgDownload != null) {
                imgDownload.setVisibility(View.VISIBLE);
            }
        } else if (status == 1) {
            mediaUploadView(progress, imgCancel);
            if (imgUpload != null) {
                imgUpload.setVisibility(View.VISIBLE);
            }
        }

    }

    public void enableMediaCancel(String mediaKey, ImageView imgCancel) {

        // The lambda captures mediaKey at bind time. Rows with status 1 and 3 both get this
        // cancelMediaUpload call.
        imgCancel.setOnClickListener(v -> ZalderioFlyApplication.getZalderioFlyApplication().cancelMediaUpload(mediaKey));

    }
}
