package com.dravaria.bizz.chat.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.Campaign;
import com.talvotra.models.LocationMessage;
import com.talvotra.models.MessageDetail;
import com.talvotra.utils.Constants;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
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
import com.dravaria.bizz.chat.messageitemview.AudioItemView;
import com.dravaria.bizz.chat.messageitemview.FileItemView;
import com.dravaria.bizz.chat.messageitemview.ImageItemView;
import com.dravaria.bizz.chat.messageitemview.MessageItemListener;
import com.dravaria.bizz.chat.messageitemview.VideoItemView;
import com.dravaria.bizz.chat.presenter.OnChatItemClickListener;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.group.GroupInviteViewHolder;
import com.dravaria.bizz.helper.ChatMessageUtils;
import com.dravaria.bizz.helper.ChatMsgTime;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.MediaController;
import com.dravaria.bizz.helper.MediaUtils;

import java.util.List;

/**
 * Besides adapting the list, this class is passed as the callback to the item view helpers built
 * in the constructor, so the MessageItemListener overrides below are driven by those helpers
 * rather than by RecyclerView.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageItemListener {

    /**
     * View type codes. ChatAdapterHelper returns them from getItemViewType, and the bind switches
     * compare holder.getItemViewType() against them. Sent/received pairs are handled by one method
     * that re-checks Message.getIsSender() to pick the holder class.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_LOCATION = 3;
    public static final int TYPE_CONTACT = 5;
    public static final int TYPE_FILE = 6;
    public static final int TYPE_MSG_NOTIFICATION = 7;
    public static final int TYPE_VIDEO_SENT = 8;
    public static final int TYPE_VIDEO_RECEIVED = 9;
    public static final int TYPE_AUDIO_SENT = 10;
    public static final int TYPE_AUDIO_RECEIVED = 11;
    public static final int TYPE_POLL_SENT = 12;
    public static final int TYPE_POLL_RECEIVED = 13;
    public static final int TYPE_CAMPAIGN_SENT = 14;
    public static final int TYPE_CAMPAIGN_RECEIVED = 15;
    public static final int TYPE_GREETING_SENT = 16;
    public static final int TYPE_GREETING_RECEIVED = 17;
    public static final int TYPE_GROUP_INVITE_SENT = 18;
    public static final int TYPE_GROUP_INVITE_RECEIVED = 19;
    public static final int TYPE_DELETED_SENT_MESSAGE = 20;
    public static final int TYPE_DELETED_RECEIVED_MESSAGE = 21;
    /**
     * Null until setChatMessages is called. The same list reference is handed to
     * chatAdapterHelper, so the helper's view-type and header decisions and this adapter's binding
     * read the same data.
     */
    private List<Message> mChatData;
    private Context context;
    /**
     * Receives every user action from bound rows: item clicks and long clicks, downloads, upload
     * cancels and retries, sender names, and group joins. Most click lambdas read this field when
     * the tap happens and check it for null, so a listener set after binding still takes effect.
     */
    private OnChatItemClickListener listener;
    private LayoutInflater inflater;
    private Gson gson;
    private ChatMsgTime chatMsgTime;
    private ChatUtils chatUtils;
    private ChatAdapterHelper chatAdapterHelper;
    private MediaUtils mediaUtils;
    private ChatMessageUtils chatMessageUtils;
    private ImageItemView imageItemView;
    private VideoItemView videoItemView;
    private AudioItemView audioItemView;
    private FileItemView fileItemView;
    private MediaController mMediaController;
    /**
     * Compared against "groupchat" in showSenderNameIfGroupChat; any other value, including null,
     * leaves sender names untouched.
     */
    private String chatType;
    /**
     * Passed to chatUtils.setSelectedChatItem on every bind that supports selection.
     * resetSelectedMessages clears this same list in place, so the caller's list is emptied too.
     */
    private List<String> selectedMessages;

    /**
     * Builds every helper once per adapter. The item views receive this adapter as their listener,
     * and the helper gets the inflater and Gson it needs to create holders and read message data.
     */
    public ChatAdapter(Context context, String chatType) {
        this.context = context;
        // Inflater from the context's system service; it is used only through chatAdapterHelper
        // when holders are created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gson = new GsonBuilder().create();
        chatAdapterHelper = new ChatAdapterHelper(inflater, gson);
        this.chatType = chatType;
        chatMsgTime = new ChatMsgTime();
        chatUtils = new ChatUtils();
        mediaUtils = new MediaUtils();
        chatMessageUtils = new ChatMessageUtils();
        // The image and video item views need the context for loading media; the audio and file
        // views only need the callback.
        imageItemView = new ImageItemView(context, this);
        videoItemView = new VideoItemView(context, this);
        audioItemView = new AudioItemView(this);
        fileItemView = new FileItemView(this);
        // A single MediaController serves every audio row. audioPlayClick repoints it at the
        // tapped row's views before playing, and audio binds ask it to restore the play state for
        // their position.
        mMediaController = new MediaController(context);
    }

    /**
     * Stores the listener used for all row interactions, not only downloads. No rebind is
     * triggered, but click lambdas read the field when tapped.
     */
    public void setOnDownloadClickListener(OnChatItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list by reference and shares it with the helper. No notify call is made here, so
     * the RecyclerView does not redraw until the caller notifies it.
     */
    public void setChatMessages(List<Message> messages) {
        this.mChatData = messages;
        chatAdapterHelper.setChatData(this.mChatData);
    }


    /**
     * The list is kept by reference; later changes the caller makes to it are seen on the next
     * bind.
     */
    public void setSelectedMessages(List<String> selectedMessages) {
        this.selectedMessages = selectedMessages;
    }

    /**
     * Requires setSelectedMessages to have been called first; with the field still null this
     * throws NullPointerException. Rows keep their look until they are rebound.
     */
    public void resetSelectedMessages() {
        this.selectedMessages.clear();
    }

    /**
     * The helper maps viewType to a holder class. The bind methods cast to specific holder classes
     * per type, so the helper's mapping must match those casts or the bind fails inside a catch
     * and the row stays unfilled.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return chatAdapterHelper.getItemViewHolder(parent, viewType);
    }

    /**
     * First binding stage. Every row goes through the DateViewHolder cast for its date header,
     * then dispatch by view type. Any exception from this stage or the methods it calls directly
     * is caught and logged, leaving the row partly bound instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Every holder is cast to DateViewHolder before any type check. A holder of another
            // class throws ClassCastException here, so nothing in the row gets bound.
            chatAdapterHelper.showHideDateHeader((DateViewHolder) holder, position);
            Message message = mChatData.get(position);
            // Dispatches on the holder's own view type, which RecyclerView got from
            // getItemViewType when it created the holder for this position.
            switch (holder.getItemViewType()) {
                case TYPE_IMAGE:
                    showSenderNameIfGroupChat(holder, message, position);
                    getImageView(holder, message, position);
                    break;
                case TYPE_TEXT:
                    showSenderNameIfGroupChat(holder, message, position);
                    getTextView(holder, message, position);
                    break;
                case TYPE_LOCATION:
                    showSenderNameIfGroupChat(holder, message, position);
                    getLocationView(holder, message, position);
                    break;
                case TYPE_FILE:
                    showSenderNameIfGroupChat(holder, message, position);
                    getFileView(holder, message, position);
                    break;
                case TYPE_VIDEO_SENT:
                case TYPE_VIDEO_RECEIVED:
                    handleVideoMessage(message, position, holder);
                    break;
                // Types not listed here go to the next stage, which repeats the date header call
                // and the message lookup before its own switch.
                default:
                    handleBindViewData(holder, position);
                    break;
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Second binding stage: audio and contact rows. Every other type goes on to
     * handleCampaignPollGreetingViews. It has its own catch, so failures in later stages are
     * logged here.
     */
    private void handleBindViewData(RecyclerView.ViewHolder holder, int position) {
        try {
            chatAdapterHelper.showHideDateHeader((DateViewHolder) holder, position);
            Message message = mChatData.get(position);
            switch (holder.getItemViewType()) {
                case TYPE_AUDIO_SENT:
                case TYPE_AUDIO_RECEIVED:
                    handleAudioMessage(message, position, holder);
                    break;
                case TYPE_CONTACT:
                    showSenderNameIfGroupChat(holder, message, position);
                    getContactView(holder, message, position);
                    break;
                default:
                    handleCampaignPollGreetingViews(holder, position);
            }

        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Third stage: polls, campaigns and greetings. It has no try/catch of its own, so exceptions
     * thrown here, such as a failed DateViewHolder cast, propagate to handleBindViewData's catch.
     */
    private void handleCampaignPollGreetingViews(RecyclerView.ViewHolder holder, int position) {
        chatAdapterHelper.showHideDateHeader((DateViewHolder) holder, position);
        Message message = mChatData.get(position);

        switch (holder.getItemViewType()) {
            case TYPE_POLL_SENT:
            case TYPE_POLL_RECEIVED:
                handlePollMessage(message, position, holder);
                break;
            case TYPE_CAMPAIGN_SENT:
            case TYPE_CAMPAIGN_RECEIVED:
                handleCampaignMessage(message, position, holder);
                break;
            case TYPE_GREETING_SENT:
            case TYPE_GREETING_RECEIVED:
                // Greetings reuse the image holder and image binding, then show a greeting marker.
                getGreetingView(holder, mChatData.get(position), position);
                break;
            default:
                getOtherViewTypes(holder, mChatData.get(position), position);
                break;
        }
    }

    /**
     * Last stage. Group invites and deleted messages have their own bind methods; any remaining
     * type parses the body and goes to setBindViews, which fills only TYPE_MSG_NOTIFICATION. An
     * unknown type therefore gets nothing beyond its date header.
     */
    private void getOtherViewTypes(RecyclerView.ViewHolder holder, Message message, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_GROUP_INVITE_SENT:
            case TYPE_GROUP_INVITE_RECEIVED:
                getGroupInviteView(holder, position);
                break;
            case TYPE_DELETED_SENT_MESSAGE:
            case TYPE_DELETED_RECEIVED_MESSAGE:
                getDeletedMessageView(holder, position, message);
                break;
            default:
                setBindViews(holder, Utils.getGSONInstance().fromJson(mChatData.get(position).getMsgBody(), MessageDetail.class));
                break;
        }
    }

    /**
     * Shows a deleted-message placeholder. Both halves are hidden first so a recycled holder does
     * not keep the other side visible; then the half for this message's direction is shown with
     * the matching text and time.
     */
    private void getDeletedMessageView(RecyclerView.ViewHolder holder, int position, Message message) {
        DeletedMessageViewHolder messageItemHolder = (DeletedMessageViewHolder) holder;
        try {
            showSenderNameIfGroupChat(holder, message, position);
            adjustPadding(messageItemHolder.getSpace(), position);
            messageItemHolder.getViewSender().setVisibility(View.GONE);
            messageItemHolder.getViewReceiver().setVisibility(View.GONE);
            // msgTime is a numeric string. getDaySentMsg gets it as a long; a null time is shown
            // as-is, and a non-numeric string throws NumberFormatException into the catch below.
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            if (message.getIsSender()) {
                messageItemHolder.getViewSender().setVisibility(View.VISIBLE);
                // Picks the wording by who deleted it. When the stored user JID equals
                // getDeletingUser() the sender sees msg_deleted_by_sender; otherwise, for example
                // when another group admin deleted it, msg_was_deleted. Received rows always show
                // msg_was_deleted.
                if (SharedPreferenceManager.instance.getUserJidFromPreference().equals(message.getDeletingUser())) {
                    messageItemHolder.getTxtChatSender().setTextKeepState(ResourceHelper.getString(R.string.msg_deleted_by_sender));
                } else {
                    messageItemHolder.getTxtChatSender().setTextKeepState(ResourceHelper.getString(R.string.msg_was_deleted));
                }
                messageItemHolder.getTxtChatTime().setText(chatDayMsgTime);
            } else {
                messageItemHolder.getViewReceiver().setVisibility(View.VISIBLE);
                messageItemHolder.getTxtChatReceiver().setTextKeepState(ResourceHelper.getString(R.string.msg_was_deleted));
                messageItemHolder.getTxtChatRevTime().setText(chatDayMsgTime);
            }
            // Clears any background a recycled holder kept from an earlier row;
            // setSelectedChatItem runs afterwards and has the final say on this row's look.
            messageItemHolder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            // Handlers go on both the sender and receiver text views whatever the direction, since
            // the hidden half cannot be tapped anyway.
            senderItemClick(messageItemHolder.getTxtChatSender(), messageItemHolder.getViewRowItem(), message, position);
            receiverItemClick(messageItemHolder.getTxtChatReceiver(), messageItemHolder.getViewRowItem(), message, position);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Binds a group invite card: time, group image loaded through Glide with a placeholder,
     * UTF-decoded group name and status, a delivery status icon for sent invites, and a Join
     * action. Any failure, such as a body without a group invite, is caught and logged.
     */
    private void getGroupInviteView(RecyclerView.ViewHolder holder, int position) {
        try {
            Message message = mChatData.get(position);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(position).getMsgBody(), MessageDetail.class);
            showSenderNameIfGroupChat(holder, message, position);
            GroupInviteViewHolder messageItemHolder = (GroupInviteViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), position);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));

            }
            // A missing group image becomes an empty string, which is passed on to
            // loadImageWithGlide along with the group_invite_bg placeholder.
            String mediaUrl = Utils.returnEmptyStringIfNull(messageBody.getGroupInvite().getGroupImage());
            messageItemHolder.getTvMessageTime().setText(chatDayMsgTime);
            MediaUtils.loadImageWithGlide(context, mediaUrl, messageItemHolder.getInviteGroupImage(), R.drawable.group_invite_bg);
            messageItemHolder.getTvGroupTitle().setText(Utils.getUtfDecodedText(messageBody.getGroupInvite().getGroupName()));
            // The status text is set when the invite has one, and cleared otherwise.
            if (messageBody.getGroupInvite().getGroupStatus() != null)
                messageItemHolder.getTvGroupStatus().setText(Utils.getUtfDecodedText(messageBody.getGroupInvite().getGroupStatus()));
            else
                messageItemHolder.getTvGroupStatus().setText("");
            messageItemHolder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            // Sent invites show a delivery status icon and use the whole row as the click target;
            // received invites use the receiver view instead.
            if (message.getIsSender()) {
                chatMessageUtils.setRecentChatStatus(messageItemHolder.getImgStatus(), message.getStatus());
                senderItemClick(messageItemHolder.getViewRowItem(), messageItemHolder.getViewRowItem(), message, position);
            } else {
                View viewReceiver = messageItemHolder.getViewReceiver();
                // The result of getClass is discarded; its only effect is to throw
                // NullPointerException when the holder has no receiver view, which the catch below
                // logs.
                viewReceiver.getClass();
                receiverItemClick(viewReceiver, messageItemHolder.getViewRowItem(), message, position);
            }
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
            // At tap time the message body is read again through CfDatabaseManager, not from the
            // body parsed during binding. The group JID is the invite's group id plus the host
            // suffix from Constants; non-members are sent to listener.joinGroup, and members are
            // sent straight to the group through chatUtils.redirectGroup.
            messageItemHolder.getTvJoinGroup().setOnClickListener(v -> {
                String groupInviteJid = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody()).getGroupInvite().getGroupId() + Constants.getOpenSecureGroupHost();
                String currentUserJid = SharedPreferenceManager.instance.getUserJidFromPreference();
                if (!CfDatabaseManager.GROUP_USER.isUserOfGroup(groupInviteJid, currentUserJid))
                    listener.joinGroup(groupInviteJid);
                else {
                    chatUtils.redirectGroup(context, groupInviteJid);
                }
            });
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * The view type alone does not choose the holder class; getIsSender does. If the two disagree,
     * the cast throws and onBindViewHolder's catch logs it.
     */
    private void handleVideoMessage(Message message, int position, RecyclerView.ViewHolder holder) {
        showSenderNameIfGroupChat(holder, message, position);
        if (message.getIsSender()) {
            getVideoSenderView((VideoSentViewHolder) holder, message, position);
        } else {
            getReceiverVideoView((VideoReceivedViewHolder) holder, message, position);
        }
    }

    /**
     * Same sender/receiver split as video; reached from handleBindViewData, whose catch handles a
     * mismatched holder cast.
     */
    private void handleAudioMessage(Message message, int position, RecyclerView.ViewHolder holder) {
        showSenderNameIfGroupChat(holder, message, position);
        if (message.getIsSender()) {
            getSentAudioView((AudioSentViewHolder) holder, message, position);
        } else {
            getReceivedAudioView((AudioReceivedViewHolder) holder, message, position);
        }
    }

    /**
     * The received branch passes the uncast holder; getReceivedPollView does the cast itself
     * inside its own try.
     */
    private void handlePollMessage(Message message, int position, RecyclerView.ViewHolder holder) {
        showSenderNameIfGroupChat(holder, message, position);
        if (message.getIsSender()) {
            getSentPollView((PollSentViewHolder) holder, message, position);
        } else {
            getReceivedPollView(holder, message, position);
        }
    }

    /**
     * Sent and received campaigns go to separate holders; both branches load the same campaign
     * image through Glide.
     */
    private void handleCampaignMessage(Message message, int position, RecyclerView.ViewHolder holder) {
        showSenderNameIfGroupChat(holder, message, position);
        if (message.getIsSender()) {
            getSentCampaignView((CampaignSentViewHolder) holder, message, position);
        } else {
            getReceivedCampaignView((CampaignReceivedViewHolder) holder, message, position);
        }
    }

    /**
     * Greetings are drawn exactly like image messages, through ImageItemView and the image holder,
     * after which the sent or received greeting marker is made visible. getImageView hides both
     * markers, so a recycled holder reused for a plain image does not keep the marker.
     */
    private void getGreetingView(RecyclerView.ViewHolder holder, Message message, int position) {
        try {
            showSenderNameIfGroupChat(holder, message, position);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(position).getMsgBody(), MessageDetail.class);
            ImageViewHolder messageItemHolder = (ImageViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), position);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            // Resets the image holder's state before the sender or receiver variant turns on the
            // views it needs.
            imageItemView.disableImageViews(messageItemHolder);
            // thumbImage supplies the preview URL and localPath the on-device file; either null
            // becomes an empty string before the item view uses it.
            String mediaUrl = Utils.returnEmptyStringIfNull(messageBody.getMedia().getThumbImage());
            String media = Utils.returnEmptyStringIfNull(messageBody.getMedia().getLocalPath());
            if (message.getIsSender()) {
                imageItemView.senderImageItemView(message, messageItemHolder, media, chatDayMsgTime, mediaUrl);
                ((ImageViewHolder) holder).getIvGreetingSentMarker().setVisibility(View.VISIBLE);
            } else {
                imageItemView.receiverImageViewItem(message, messageItemHolder, media, chatDayMsgTime, mediaUrl);
                ((ImageViewHolder) holder).getIvGreetingReceivedMarker().setVisibility(View.VISIBLE);
            }
            messageItemHolder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            senderItemClick(messageItemHolder.getImageSenderImg(), messageItemHolder.getViewRowItem(), message, position);
            receiverItemClick(messageItemHolder.getImgRevImage(), messageItemHolder.getViewRowItem(), message, position);
            downloadClick(messageItemHolder.getViewDownload(), messageItemHolder.getCancelDownload(), message, messageItemHolder.getViewSentCarbonDownload());
            uploadClick(messageItemHolder.getTxtRetry(), messageItemHolder.getCancelUpload(), message);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * The helper decides the type from the shared list at this position; onCreateViewHolder and
     * the bind switches rely on that value.
     */
    @Override
    public int getItemViewType(int position) {
        return chatAdapterHelper.getItemViewType(position);
    }

    /**
     * Throws NullPointerException if setChatMessages has not been called yet.
     */
    @Override
    public int getItemCount() {
        return mChatData.size();
    }

    /**
     * Returns 0 for every position, so item ids never tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Show /hide sender name if chat type is group chat
     *
     * @param holder  ViewHolder
     * @param message Chat Item
     * @param pos     Item position
     */
    private void showSenderNameIfGroupChat(RecyclerView.ViewHolder holder, Message message, int pos) {
        // The literal comes first so a null chatType compares as false instead of throwing. In
        // one-to-one chats, sender name views are not touched here at all.
        if ("groupchat".equals(chatType)) {
            showHideSenderName(holder, pos, listener, message);
        }
    }

    /**
     * text message item
     *
     * @param holder
     * @param message Message Item
     * @param pos     message item position
     */
    private void getTextView(RecyclerView.ViewHolder holder, Message message, int pos) {
        // The cast is outside the try, so a wrong holder class is caught by onBindViewHolder
        // instead of this method's catch.
        TxtViewHolder messageItemHolder = (TxtViewHolder) holder;
        try {
            adjustPadding(messageItemHolder.getSpace(), pos);
            messageItemHolder.getViewSender().setVisibility(View.GONE);
            messageItemHolder.getViewReceiver().setVisibility(View.GONE);
            // The body is parsed from mChatData at pos; when called from onBindViewHolder this is
            // the same Message as the message parameter.
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String message1 = messageBody.getMessage();
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            if (message.getIsSender()) {
                messageItemHolder.getViewSender().setVisibility(View.VISIBLE);
                // The text is the message plus the chat_text string resource appended by
                // getHtmlChatMessageText, and setTextKeepState keeps the view's selection state.
                messageItemHolder.getTxtChatSender().setTextKeepState(getHtmlChatMessageText(message1));
                messageItemHolder.getTxtChatTime().setText(chatDayMsgTime);
                // Linkify runs after setTextKeepState because it scans the text already in the
                // view; setting text afterwards would drop the links.
                Linkify.addLinks(messageItemHolder.getTxtChatSender(), Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                // Only sent text messages show a delivery status icon.
                chatMessageUtils.setRecentChatStatus(messageItemHolder.getImgChatStatus(), message.getStatus());
            } else {
                messageItemHolder.getViewReceiver().setVisibility(View.VISIBLE);
                messageItemHolder.getTxtChatReceiver().setTextKeepState(getHtmlChatMessageText(message1));
                messageItemHolder.getTxtChatRevTime().setText(chatDayMsgTime);
                Linkify.addLinks(messageItemHolder.getTxtChatReceiver(), Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
            }
            messageItemHolder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            senderItemClick(messageItemHolder.getTxtChatSender(), messageItemHolder.getViewRowItem(), message, pos);
            receiverItemClick(messageItemHolder.getTxtChatReceiver(), messageItemHolder.getViewRowItem(), message, pos);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Get image view
     *
     * @param holder
     * @param message Message Item
     * @param pos     message item position
     */
    private void getImageView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            ImageViewHolder messageItemHolder = (ImageViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), pos);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            messageItemHolder.getIvGreetingReceivedMarker().setVisibility(View.GONE);
            ((ImageViewHolder) holder).getIvGreetingSentMarker().setVisibility(View.GONE);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            // Resets the image holder before the sender or receiver variant enables its own views,
            // so nothing carries over from a recycled row.
            imageItemView.disableImageViews(messageItemHolder);
            String mediaUrl = Utils.returnEmptyStringIfNull(messageBody.getMedia().getThumbImage());
            String media = Utils.returnEmptyStringIfNull(messageBody.getMedia().getLocalPath());
            if (message.getIsSender())
                imageItemView.senderImageItemView(message, messageItemHolder, media, chatDayMsgTime, mediaUrl);
            else
                imageItemView.receiverImageViewItem(message, messageItemHolder, media, chatDayMsgTime, mediaUrl);
            messageItemHolder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            // Both listener sets are attached; the item view helper decides which half is visible.
            // The optional carbon download view is wired only for images and greetings.
            senderItemClick(messageItemHolder.getImageSenderImg(), messageItemHolder.getViewRowItem(), message, pos);
            receiverItemClick(messageItemHolder.getImgRevImage(), messageItemHolder.getViewRowItem(), message, pos);
            downloadClick(messageItemHolder.getViewDownload(), messageItemHolder.getCancelDownload(), message, messageItemHolder.getViewSentCarbonDownload());
            uploadClick(messageItemHolder.getTxtRetry(), messageItemHolder.getCancelUpload(), message);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get video sender view
     *
     * @param holder
     * @param message Message Item
     * @param pos     message item position
     */
    private void getVideoSenderView(VideoSentViewHolder holder, Message message, int pos) {
        try {
            adjustPadding(holder.getSpace(), pos);

            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }

            videoItemView.senderVideoItemView(message, holder, chatDayMsgTime);
            holder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            senderItemClick(holder.getImageSenderImg(), holder.getViewRowItem(), message, pos);
            uploadClick(holder.getTxtRetry(), holder.getCancelUpload(), message);
            chatUtils.setSelectedChatItem(holder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get sent audio view
     *
     * @param holder
     * @param message Message Item
     * @param pos     message item position
     */
    private void getSentAudioView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            AudioSentViewHolder messageItemHolder = (AudioSentViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), pos);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            audioItemView.audioSenderItemView(messageItemHolder, chatDayMsgTime, message);
            String media = Utils.returnEmptyStringIfNull(messageBody.getMedia().getLocalPath());
            // The play handler is attached even when the seek bar is disabled; an empty local path
            // is passed through unchanged.
            audioPlayClick(media, pos, messageItemHolder.getImgSenderPlay(), messageItemHolder.getAudioSender(), messageItemHolder.getTxtSendDuration(), true);
            int status = messageBody.getMedia().getIsUploading();
            // State 2 is the uploaded state noted in setMediaStatus. Only then is the seek bar
            // enabled and the controller asked to restore this position's play state, e.g. keeping
            // the pause icon on a row that is still playing after it was recycled.
            if (2 == status) {
                messageItemHolder.getAudioSender().setEnabled(true);
                mMediaController.checkStateOfPlayer(messageItemHolder.getImgSenderPlay(), messageItemHolder.getAudioSender(), messageItemHolder.getTxtSendDuration(), pos);
            } else {
                messageItemHolder.getAudioSender().setEnabled(false);
            }

            // For sent audio the retry control is getViewRetry; image and video rows use
            // getTxtRetry.
            uploadClick(messageItemHolder.getViewRetry(), messageItemHolder.getCancelUpload(), message);
            senderItemClick(messageItemHolder.getViewSender(), messageItemHolder.getViewRowItem(), message, pos);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get received audio view
     *
     * @param holder
     * @param message Message Item
     * @param pos     message item position
     */
    private void getReceivedAudioView(RecyclerView.ViewHolder holder, Message message, int pos) {
        // Received audio mirrors the sent case, but the seek bar is gated on the download state
        // (4) and only the download controls are wired.
        try {
            AudioReceivedViewHolder audioReceivedViewHolder = (AudioReceivedViewHolder) holder;
            adjustPadding(audioReceivedViewHolder.getSpace(), pos);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            audioItemView.audioReceiverItemView(audioReceivedViewHolder, chatDayMsgTime, message);
            String media = Utils.returnEmptyStringIfNull(messageBody.getMedia().getLocalPath());
            audioItemView.audioReceiverItemView(audioReceivedViewHolder, chatDayMsgTime, message);
            audioPlayClick(media, pos, audioReceivedViewHolder.getImgRevPlay(), audioReceivedViewHolder.getAudioRev(), audioReceivedViewHolder.getTxtRevDuration(), false);
            int status = messageBody.getMedia().getIsDownloaded();
            // State 4 is the downloaded state noted in setMediaStatus. Before that the seek bar
            // stays disabled, so a file that is not yet on the device cannot be scrubbed.
            if (4 == status) {
                audioReceivedViewHolder.getAudioRev().setEnabled(true);
                mMediaController.checkStateOfPlayer(audioReceivedViewHolder.getImgRevPlay(), audioReceivedViewHolder.getAudioRev(), audioReceivedViewHolder.getTxtRevDuration(), pos);
            } else {
                audioReceivedViewHolder.getAudioRev().setEnabled(false);
            }
            receiverItemClick(audioReceivedViewHolder.getViewReceiver(), audioReceivedViewHolder.getViewRowItem(), message, pos);
            // Audio rows have no carbon download view, so null is passed and downloadClick skips
            // it.
            downloadClick(audioReceivedViewHolder.getViewDownload(), audioReceivedViewHolder.getCancelDownload(), message, null);
            chatUtils.setSelectedChatItem(audioReceivedViewHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get sent poll view
     *
     * @param holder
     * @param message Chat Message
     * @param pos     message item position
     */
    private void getSentPollView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            PollSentViewHolder messageItemHolder = (PollSentViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), pos);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            // The fully qualified com.talvotra.utils.Utils is a different class from the imported
            // dashboard Utils used for parsing elsewhere.
            messageItemHolder.getTxtSentPollTitle().setText(com.talvotra.utils.Utils.getUtfDecodedText(messageBody.getPoll().getTitle()));
            messageItemHolder.getTxtSendTime().setText(chatDayMsgTime);
            chatMessageUtils.setRecentChatStatus(messageItemHolder.getImgStatus(), message.getStatus());
            senderItemClick(messageItemHolder.getViewSender(), messageItemHolder.getViewRowItem(), message, pos);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get received poll view
     *
     * @param holder
     * @param message Chat Message
     * @param pos     message item position
     */
    private void getReceivedPollView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            PollReceivedViewHolder messageItemHolder = (PollReceivedViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), pos);
            String time = message.getMsgTime();
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            messageItemHolder.getTxtRevPollTitle().setText(com.talvotra.utils.Utils.getUtfDecodedText(messageBody.getPoll().getTitle()));
            messageItemHolder.getTxtRevTime().setText(chatDayMsgTime);
            receiverItemClick(messageItemHolder.getViewReceiver(), messageItemHolder.getViewRowItem(), message, pos);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get sent campaign view
     *
     * @param holder
     * @param message Chat Message
     * @param pos     message item position
     */
    private void getSentCampaignView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            CampaignSentViewHolder messageItemHolder = (CampaignSentViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), pos);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            messageItemHolder.getTxtSentCampaignDescription().setText(Utils.getUtfDecodedText(messageBody.getCampaign().getDescription()));
            messageItemHolder.getTxtSendTime().setText(chatDayMsgTime);
            // Decodes the embedded base64 thumbnail straight into the view, so something shows
            // before any network load.
            MediaUtils.loadBase64((((CampaignSentViewHolder) holder).getIvCampaignThumb()), messageBody.getCampaign().getCampaignThumbImage());
            if (Campaign.Companion.getMEDIA_IMAGE().equals(messageBody.getCampaign().getMediaType())) {
                // Clears any earlier Glide request on this view so a recycled holder cannot
                // receive another row's image once this load starts.
                Glide.clear(((CampaignSentViewHolder) holder).getIvCampaignThumb());
                // Both listener callbacks return false, leaving Glide to do its normal handling of
                // success and failure. thumbnail(0.1f) loads a 10% size version first, and
                // dontAnimate avoids a fade as rows scroll.
                Glide.with(context).load(messageBody.getCampaign().getImage()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).thumbnail(0.1f).dontAnimate().centerCrop().into(((CampaignSentViewHolder) holder).getIvCampaignThumb());
                messageItemHolder.getIvVideoButton().setVisibility(View.GONE);
            } else {
                messageItemHolder.getIvVideoButton().setVisibility(View.VISIBLE);
            }
            // isAuction is an int flag; 0 hides the auction icon and any other value shows it.
            if (messageBody.getCampaign().isAuction() == 0) {
                messageItemHolder.getIvAuctionIcon().setVisibility(View.GONE);
            } else {
                messageItemHolder.getIvAuctionIcon().setVisibility(View.VISIBLE);
            }
            chatMessageUtils.setRecentChatStatus(messageItemHolder.getImgStatus(), message.getStatus());
            senderItemClick(messageItemHolder.getViewSender(), messageItemHolder.getViewRowItem(), message, pos);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get received campaign view
     *
     * @param holder
     * @param message Chat Message
     * @param pos     message item position
     */
    private void getReceivedCampaignView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            CampaignReceivedViewHolder messageItemHolder = (CampaignReceivedViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), pos);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            messageItemHolder.getTxtRevCampaignDescription().setText(Utils.getUtfDecodedText(messageBody.getCampaign().getDescription()));
            messageItemHolder.getTxtRevTime().setText(chatDayMsgTime);
            MediaUtils.loadBase64((((CampaignReceivedViewHolder) holder).getIvCampaignThumb()), messageBody.getCampaign().getCampaignThumbImage());

            if (Campaign.Companion.getMEDIA_IMAGE().equals(messageBody.getCampaign().getMediaType())) {
                Glide.clear(messageItemHolder.getIvCampaignThumb());
                Glide.with(context).load(messageBody.getCampaign().getImage()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).thumbnail(0.1f).dontAnimate().centerCrop().into(messageItemHolder.getIvCampaignThumb());
                messageItemHolder.getIvVideoButton().setVisibility(View.GONE);
            } else {
                messageItemHolder.getIvVideoButton().setVisibility(View.VISIBLE);
            }
            if (messageBody.getCampaign().isAuction() == 0) {
                messageItemHolder.getIvAuctionIcon().setVisibility(View.GONE);
            } else {
                messageItemHolder.getIvAuctionIcon().setVisibility(View.VISIBLE);
            }
            receiverItemClick(messageItemHolder.getViewReceiver(), messageItemHolder.getViewRowItem(), message, pos);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Get received video view
     *
     * @param holder
     * @param message Chat Message
     * @param pos     message item position
     */
    private void getReceiverVideoView(VideoReceivedViewHolder holder, Message message, int pos) {
        try {
            adjustPadding(holder.getSpace(), pos);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            String mediaUrl = Utils.returnEmptyStringIfNull(messageBody.getMedia().getThumbImage());
            videoItemView.receiverVideoViewItem(message, holder, mediaUrl);
            holder.getTxtRevTime().setText(chatDayMsgTime);
            holder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            receiverItemClick(holder.getImgRevImage(), holder.getViewRowItem(), message, pos);
            downloadClick(holder.getViewDownload(), holder.getCancelDownload(), message, null);
            chatUtils.setSelectedChatItem(holder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * @param holder
     * @param message Chat MEssage
     * @param pos     Message Position
     */
    private void getLocationView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            LocationViewHolder messageItemHolder = (LocationViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), pos);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            messageItemHolder.getViewSender().setVisibility(View.GONE);
            messageItemHolder.getViewReceiver().setVisibility(View.GONE);
            LocationMessage locationMessage = messageBody.getLocation();
            String imageUrl = Utils.getMapImageUri(locationMessage.getLatitude(), locationMessage.getLongitude());
            if (message.getIsSender()) {
                messageItemHolder.getViewSender().setVisibility(View.VISIBLE);
                messageItemHolder.getTxtSendTime().setText(chatDayMsgTime);
                MediaUtils.loadImageWithGlide(context, imageUrl, messageItemHolder.getImageSendLocation(), R.drawable.ic_map_placeholder);
                // Uses setChatStatus (chatMessageUtils.setChatStatus), not the setRecentChatStatus
                // used by text, poll and campaign rows.
                setChatStatus(message, messageItemHolder.getImgSenderStatus());
            } else {
                MediaUtils.loadImageWithGlide(context, imageUrl, messageItemHolder.getImageReceiveLocation(), R.drawable.ic_map_placeholder);
                messageItemHolder.getTxtRevTime().setText(chatDayMsgTime);
                messageItemHolder.getViewReceiver().setVisibility(View.VISIBLE);
            }
            messageItemHolder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            senderItemClick(messageItemHolder.getImageSendLocation(), messageItemHolder.getViewRowItem(), message, pos);
            receiverItemClick(messageItemHolder.getImageReceiveLocation(), messageItemHolder.getViewRowItem(), message, pos);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * get file view
     *
     * @param holder
     * @param message message item
     * @param pos     row position
     */
    private void getFileView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            FileViewHolder messageItemHolder = (FileViewHolder) holder;
            adjustPadding(messageItemHolder.getSpace(), pos);
            messageItemHolder.getViewSender().setVisibility(View.GONE);
            messageItemHolder.getViewReceiver().setVisibility(View.GONE);
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            fileItemView.disableFileView(messageItemHolder);
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            if (message.getIsSender()) {
                fileItemView.fileSenderItemView(messageItemHolder, chatDayMsgTime, message);
                // String.valueOf of an int is never empty, so the check below always passes and
                // setFileStatus receives the same int back from parseInt; e.g. a state of 2
                // becomes "2" and then 2 again.
                String progress = Utils.returnEmptyStringIfNull(String.valueOf(messageBody.getMedia().getIsUploading()));
                if (!progress.isEmpty()) {
                    chatAdapterHelper.setFileStatus(messageItemHolder.getViewDownload(), messageItemHolder.getViewRetry(), messageItemHolder.getProgressSend(), Integer.parseInt(progress), messageItemHolder.getCancelUpload(), message.getMid());
                }
            } else {
                fileItemView.fileReceiverItemView(messageItemHolder, chatDayMsgTime, message);
                String progress = Utils.returnEmptyStringIfNull(String.valueOf(messageBody.getMedia().getIsDownloaded()));
                if (!progress.isEmpty()) {
                    chatAdapterHelper.setFileStatus(messageItemHolder.getViewDownload(), messageItemHolder.getViewRetry(), messageItemHolder.getProgressRev(), Integer.parseInt(progress), messageItemHolder.getCancelDownload(), message.getMid());
                }
            }
            messageItemHolder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            senderItemClick(messageItemHolder.getViewSender(), messageItemHolder.getViewRowItem(), message, pos);
            receiverItemClick(messageItemHolder.getViewReceiver(), messageItemHolder.getViewRowItem(), message, pos);
            // File rows have no carbon download view, so null is passed.
            downloadClick(messageItemHolder.getViewDownload(), messageItemHolder.getCancelDownload(), message, null);
            uploadClick(messageItemHolder.getViewRetry(), messageItemHolder.getCancelUpload(), message);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Get contact view
     *
     * @param holder
     * @param message message item
     * @param pos     row position
     */
    private void getContactView(RecyclerView.ViewHolder holder, Message message, int pos) {
        try {
            ContactViewHolder messageItemHolder = (ContactViewHolder) holder;
            MessageDetail messageBody = Utils.getGSONInstance().fromJson(mChatData.get(pos).getMsgBody(), MessageDetail.class);
            adjustPadding(messageItemHolder.getSpace(), pos);
            messageItemHolder.getViewSender().setVisibility(View.GONE);
            messageItemHolder.getViewReceiver().setVisibility(View.GONE);
            String contactName = messageBody.getContact().getName();
            String time = message.getMsgTime();
            String chatDayMsgTime = time;
            if (time != null) {
                chatDayMsgTime = chatMsgTime.getDaySentMsg(context, Long.parseLong(time));
            }
            if (message.getIsSender()) {
                messageItemHolder.getViewSender().setVisibility(View.VISIBLE);
                messageItemHolder.getTxtSendTime().setText(chatDayMsgTime);
                messageItemHolder.getTxtSendName().setText(contactName);
                setStatus(message, messageItemHolder.getImgSenderStatus());
            } else {
                messageItemHolder.getViewReceiver().setVisibility(View.VISIBLE);
                messageItemHolder.getTxtRevTime().setText(chatDayMsgTime);
                messageItemHolder.getTxtRevContact().setText(contactName);
            }
            messageItemHolder.getViewRowItem().setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            senderItemClick(messageItemHolder.getViewSender(), messageItemHolder.getViewRowItem(), message, pos);
            receiverItemClick(messageItemHolder.getViewReceiver(), messageItemHolder.getViewRowItem(), message, pos);
            chatUtils.setSelectedChatItem(messageItemHolder.getViewRowItem(), message, selectedMessages, context);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }


    /**
     * Set view based on view holder types
     *
     * @param holder        Message View Holder
     * @param messageDetail Message Object
     */
    private void setBindViews(RecyclerView.ViewHolder holder, MessageDetail messageDetail) {
        if (holder.getItemViewType() == TYPE_MSG_NOTIFICATION)
            getNotificationView(holder, messageDetail);
    }

    /**
     * Show /hide sender name
     *
     * @param holder            Attached view holder
     * @param pos               Item Position
     * @param onChatItemClickListener Chat Listener
     * @param message           Chat Item
     */
    private void showHideSenderName(final RecyclerView.ViewHolder holder, final int pos, final OnChatItemClickListener onChatItemClickListener
            , final Message message) {
        SenderNameHolder senderNameHolder = (SenderNameHolder) holder;
        senderNameHolder.hideSendNameView();
        if (!message.getIsSender())
            chatAdapterHelper.showHideSenderName(senderNameHolder, pos, onChatItemClickListener, message);
        else
            senderNameHolder.hideSendNameView();
    }

    /**
     * show / hide space view
     *
     * @param view
     * @param adapterPos
     */
    private void adjustPadding(View view, int adapterPos) {
        chatAdapterHelper.showHideSpace(view, adapterPos);
    }

    /**
     * Add bottom padding to the text chat
     *
     * @param source Given Source
     * @return source with the given static text appended
     */
    private String getHtmlChatMessageText(String source) {
        return source + context.getString(R.string.chat_text);
    }

    /**
     * Sets Media duration
     *
     * @param txtMediaDuration Text view
     * @param isDownloaded     Meida downloaded status
     * @param message          Chat message
     * @param imgVideo         Video play button
     */
    @Override
    public void setMediaDuration(TextView txtMediaDuration, int isDownloaded, Message message, ImageView imgVideo) {
        MessageDetail messageBody = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        if (messageBody.getMessageType().equalsIgnoreCase("video"))
            imgVideo.setVisibility(View.VISIBLE);
        if ((messageBody.getMessageType().equalsIgnoreCase("video")
                || messageBody.getMessageType().equalsIgnoreCase("audio"))) {
            // Only in these two states is a local file expected, so mediaUtils can measure it;
            // e.g. an audio still at state 1 shows the duration carried in the message body.
            if (isDownloaded == 4 || isDownloaded == 2)
                txtMediaDuration.setText(mediaUtils.getMediaDuration(context, messageBody.getMedia().getLocalPath()));

            else {
                String mediaDuration = Utils.returnEmptyStringIfNull(messageBody.getMedia().getDuration());
                txtMediaDuration.setText(mediaDuration);
            }
        } else
            txtMediaDuration.setVisibility(View.GONE);
    }

    /**
     * Set message status
     *
     * @param message         Chat Message Item
     * @param statusImageView Status image view
     */
    @Override
    public void setChatStatus(Message message, ImageView statusImageView) {
        chatMessageUtils.setChatStatus(statusImageView, message.getStatus());
    }

    @Override
    public void setRecentChatStatus(ImageView imgStatus, String msgStatus) {
        chatMessageUtils.setRecentChatStatus(imgStatus, msgStatus);
    }

    /**
     * Set image view size
     *
     * @param imageSize Image size
     * @param view      Layout view
     * @param viewSize  Image Size text view
     */
    @Override
    public void setImageViewSize(String imageSize, View view, TextView viewSize) {
        if (!imageSize.isEmpty()) {
            if (view.getVisibility() == View.VISIBLE) {
                String mediaSize = context.getString(R.string.title_kb);
                int size;
                // "0" maps straight to 0 KB without parsing.
                if (imageSize.equalsIgnoreCase(String.valueOf(0)))
                    size = 0;
                else
                    size = Integer.parseInt(imageSize) / 1024;
                // The KB/MB switch happens at 1024 KB; below that the size stays in KB, e.g.
                // "512000" shows 500 KB.
                if (size >= 1024) {
                    size = size / 1024;
                    mediaSize = context.getString(R.string.title_mb);
                }
                viewSize.setText(String.valueOf(size + " " + mediaSize));
            }
        }
    }

    /**
     * Set media status based on is downloaded
     *
     * @param txtMediaSize  Meida Size text view
     * @param exceeded      Download limit exceeded option
     * @param mediaProgress Media progress bar
     * @param isDownloaded  IS downloaded value
     * @param message       Message Item
     * @param imgVideo      Video play icon
     * @param imgStatus     Chat Status Image View
     */
    @Override
    public void setMediaStatus(TextView txtMediaSize, View exceeded, ProgressBar mediaProgress, int isDownloaded, Message message, ImageView imgVideo, ImageView imgStatus) {
        // The body is read through CfDatabaseManager on every call, though only the 2 and 4
        // branches use it.
        MessageDetail messageBody = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        switch (isDownloaded) {
            case 0:
                txtMediaSize.setVisibility(View.VISIBLE);
                chatAdapterHelper.mediaUploadView(mediaProgress, imgStatus);
                break;
            case 1:
            case 3:
                mediaProgress.setVisibility(View.VISIBLE);
                imgStatus.setVisibility(View.VISIBLE);
                break;
            case 2/*Media Uploaded*/:
            case 4/*Media downloaded*/:
                chatAdapterHelper.mediaUploadView(mediaProgress, imgStatus);
                if (messageBody.getMessageType().equalsIgnoreCase("video")) {
                    imgVideo.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                chatAdapterHelper.mediaUploadView(mediaProgress, imgStatus);
                exceeded.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Download call back
     *
     * @param downloadClick           Download Click
     * @param cancelDownload          Cancel Download Click
     * @param message                 Chat Item
     * @param downloadSentCarbonMedia Carbon Copied Media Download
     */
    private void downloadClick(final View downloadClick, final View cancelDownload, final Message message, final View downloadSentCarbonMedia) {
        downloadClick.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDownloadClicked(message);
            }
        });
        cancelDownload.setOnClickListener(v -> {
            if (listener != null) {
                /*
                 Cancelling media progress from manager
                 */
                ZalderioFlyApplication.getZalderioFlyApplication().cancelMediaUpload(message.getMid());
                listener.onCancelDownloadClicked(message);
            }
        });
        if (downloadSentCarbonMedia != null) {
            downloadSentCarbonMedia.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDownloadClicked(message);
                }
            });
        }
    }

    /**
     * Upload call back
     *
     * @param uploadClick  Upload Click
     * @param cancelUpload Cancel Upload Click
     * @param message      Chat Item
     */
    private void uploadClick(final View uploadClick, final View cancelUpload, final Message message) {
        cancelUpload.setOnClickListener(v -> {
            if (listener != null) {
                /*
                 Cancelling media progress from manager
                 */
                ZalderioFlyApplication.getZalderioFlyApplication().cancelMediaUpload(message.getMid());
                listener.onCancelUploadClicked(message);
            }
        });
        uploadClick.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetryClicked(message);
            }
        });
    }

    /**
     * Sender even listener
     *
     * @param itemClick Item click
     * @param viewItem  Layout view
     * @param message   Chat item
     * @param pos       row position
     */
    private void senderItemClick(View itemClick, View viewItem, Message message, int pos) {
        itemClick.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSenderItemClicked(message, pos);
            }
        });
        itemClick.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onSenderItemLongClick(message, pos, viewItem);
            }
            // Returning true consumes the long press, so the view's normal click handling does not
            // run afterward.
            return true;
        });
    }

    /**
     * Receiver even listener
     *
     * @param itemClick Item click
     * @param viewItem  Layout view
     * @param message   Chat item
     * @param pos       row position
     */
    private void receiverItemClick(View itemClick, View viewItem, Message message, int pos) {
        itemClick.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReceiverItemClicked(message, pos);
            }
        });
        itemClick.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onReceiverItemLongClick(message, pos, viewItem);
            }
            // Returning true here consumes the long press, the same as for sent rows.
            return true;
        });
    }

    /**
     * set  chat message data status
     *
     * @param message       Message
     * @param txtSenderTime Message status view
     */
    @Override
    public void setStatus(Message message, ImageView txtSenderTime) {
        chatMessageUtils.setRecentChatStatus(txtSenderTime, message.getStatus());
    }

    /**
     * Get notification view
     *
     * @param holder         ViewHolder
     * @param messageDetails Message Details Object
     */
    private void getNotificationView(RecyclerView.ViewHolder holder, MessageDetail messageDetails) {
        ((NotificationViewHolder) holder).getNotificationView().setText(com.talvotra.utils.Utils.getUtfDecodedText(messageDetails.getMessage()));
    }


    /**
     * Audio play click
     *
     * @param mediaPath  Media path
     * @param position   View position
     * @param imgPlay    Play icon view
     * @param seekBar    Seek bar view
     * @param durationText Media duration view
     * @param isSender Is msg sent by sender
     */
    private void audioPlayClick(String mediaPath, int position, ImageView imgPlay, final SeekBar seekBar, TextView durationText, boolean isSender) {
        imgPlay.setOnClickListener(v -> {
            mMediaController.setMediaResource(mediaPath, imgPlay);
            mMediaController.setMediaSeekBar(seekBar);
            mMediaController.setMediaTimer(durationText);
            mMediaController.setPosition(position);
            mMediaController.setIsSent(isSender);
            mMediaController.handlePlayer();
        });
    }

    /**
     * Get chat item
     *
     * @return Chat message
     */
    public List<Message> getMessages() {
        return mChatData;
    }

    /**
     * Stops the media player
     */
    public void stopMediaPlayer() {
        mMediaController.stopPlayer();
    }
}
