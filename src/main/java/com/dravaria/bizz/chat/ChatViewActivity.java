/*
 * Shows one conversation, named by the "jid" extra, as a one-to-one "chat", a "groupchat" or a
 * "broadcast". onPostCreate binds the views, creates and attaches ChatViewPresenter and
 * ChatViewInteractor, and builds the adapter. The presenter and interactor then read and write the
 * screen's state through the IChatView getters and setters. Callbacks from the base class keep the
 * shared chatMessagesList and ChatAdapter in step with the database. The clickedMessages ids drive
 * a contextual selection mode, isBlocked gates every sending and calling action, and picked or
 * recorded media comes back through onActivityResult and handleDataResult.
 */
package com.dravaria.bizz.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.model.LiveStreaming;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.models.MessageDetail;
import com.talvotra.models.MultipleImages;
import com.talvotra.utils.ChatUserUtils;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.RequestCode;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.campaign.CampaignsActivity;
import com.dravaria.bizz.chat.adapter.ChatAdapter;
import com.dravaria.bizz.chat.adapter.LiveAdapter;
import com.dravaria.bizz.chat.presenter.ChatViewInteractor;
import com.dravaria.bizz.chat.presenter.ChatViewPresenter;
import com.dravaria.bizz.chat.presenter.OnChatItemClickListener;
import com.dravaria.bizz.chat.utils.ChatViewUtils;
import com.dravaria.bizz.chat.view.IChatInteractor;
import com.dravaria.bizz.chat.view.IChatView;
import com.dravaria.bizz.contact.ContactSync;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.dashboard.utils.ItemClickSupport;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.dashboard.view.CustomTextView;
import com.dravaria.bizz.group.GroupRequestsActivity;
import com.dravaria.bizz.group.OpenGroupHelper;
import com.dravaria.bizz.helper.AnimationUtils;
import com.dravaria.bizz.helper.ChatMessageUtils;
import com.dravaria.bizz.helper.ChatTimeUtils;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.CommonAlertDialog;
import com.dravaria.bizz.helper.Constants;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.EmojiHandler;
import com.dravaria.bizz.helper.EmojiUtils;
import com.dravaria.bizz.helper.ImageProcessor;
import com.dravaria.bizz.helper.MediaPermissions;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.mediagallery.MediaPreviewActivity;
import com.dravaria.bizz.poll.PollsActivity;
import com.dravaria.bizz.utils.VideoAudioCallUtils;
import com.dravaria.bizz.views.CustomRecyclerView;
import com.dravaria.bizz.wowzaimplementation.livestreaming.CameraActivity;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Open the chat view activity with current
 * user chat details.
 *
 * @see ChatViewPresenter
 * @see ChatViewInteractor
 * @see IChatView
 * @see IChatInteractor
 * @see ChatAdapter
 */
public class ChatViewActivity extends ChatViewActivityVariables implements View.OnClickListener, TextWatcher, OnChatItemClickListener, CommonAlertDialog.CommonDialogClosedListener, ActionMode.Callback, IChatView, IChatInteractor, EmojiconsFragment.OnEmojiconBackspaceClickedListener, ChatUtils.JoinOpenSecureGroup, EmojiconGridFragment.OnEmojiconClickedListener, View.OnTouchListener, ContactSync.OnContactSyncResponse, OpenGroupHelper.JoinOpenGroupCallback {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout and the message helper are set up here. Views, presenter and adapter are
        // created in onPostCreate, so nothing that touches them may run before that callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_view);
        chatMessageUtils = new ChatMessageUtils();
    }

    @Override
    protected void userPresenceChanged(Intent intent){
        chatViewPresenter.userPresenceChanged(intent);
    }

    @Override
    protected void rosterCallback() {
       chatViewPresenter.setProfile();
    }

    @Override
    protected void onMessageReceived(Message message) {
        // The event is dropped when it is null, belongs to another conversation, or is already in
        // the list (judged by the list's contains check). This keeps a repeated broadcast from
        // adding the same row twice.
        if (message != null && toUser.equals(message.getChatUser()) && !chatMessagesList.contains(message)) {
            // Stream messages are not shown as rows. They only cause the horizontal live-streamers
            // strip to be fetched and rebound.
            if (message.getMsgType().equalsIgnoreCase("streamMessage")){
                chatUtils.getLiveStreamers(toUser,liveStreamView,liveAdapter,liveStreamingUserList);
            }else {
                chatViewPresenter.addMessageAndScroll(message);
            }
        }
    }

    @Override
    protected void onGroupAdminChanged(String groupJid) {
        // Re-runs the resume path, which reloads the profile, the status line and the pending
        // group requests when this user is an admin.
        onResume();
    }

    @Override
    protected void onMsgStatusUpdated(String messageId) {
        // Broadcast rows are refreshed in full with notifyDataSetChanged. Other chats find the one
        // message by id, reload it with refresh() and rebind only that row.
        if (chatType.equals("broadcast")) {
            chatAdapterData.notifyDataSetChanged();
        } else {
            int messagePosition = chatViewUtils.getMessagePosition(messageId, toUser);
            chatMessagesList.get(messagePosition).refresh();
            chatAdapterData.notifyItemChanged(messagePosition);
        }
    }

    @Override
    protected void onUploadDownloadProgressChanged(String messageId) {
        updateUploadDownloadProgress(messageId);
    }

    private void updateUploadDownloadProgress(String messageId) {
        long current = SystemClock.elapsedRealtime();
        // Throttles progress redraws to at most one per 2000 ms of elapsedRealtime, a clock that
        // keeps counting while the device sleeps. For example, with a last update at 10 000 ms,
        // events at 11 500 ms are ignored and the next event after 12 000 ms reloads the messages
        // and rebinds the row. Events that fall inside the window are dropped, not queued.
        if ((current - updateAdapterTime) > 2000) {
            chatViewPresenter.setChatMessages();
            int messagePosition = chatViewUtils.getMessagePosition(messageId, toUser);
            chatAdapterData.notifyItemChanged(messagePosition);
            updateAdapterTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onProfileUpdatedCallback() {
        chatViewPresenter.setProfile();
    }

    @Override
    protected void onBlockedUserContactUpdated() {
        chatViewPresenter.setProfile();
    }

    @Override
    public void toggleLastSeen(Roster roster) {
        // The last-seen line is hidden only when the roster says the other user blocked this one.
        // A null roster leaves it visible.
        if(roster !=null && roster.getIsBlockedMe()) {
            lastSeenTv.setVisibility(View.GONE);
        }
        else {
            lastSeenTv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMessageRecalled(Intent intent) {
        // The recalled id is first checked against the current selection and then shown as deleted
        // in the adapter. The same pair of calls handles cleared or deleted messages further down.
        String messageId = intent.getStringExtra("message_id");
        chatViewInteractor.validateSelectedMessage(messageId);
        chatViewPresenter.markDeletedMessageInAdapter(messageId);

    }

    @Override
    protected void updateMediaStatus(Intent intent) {
        // The broadcast carries the message as JSON. Only its mid is used, to refresh that entry
        // in the list.
        Message message = Utils.getGSONInstance().fromJson(intent.getStringExtra("message"), Message.class);
        chatViewPresenter.updateList(message.getMid());
    }

    /**
     * @param toJid String
     * @param fromJid String
     * @param statusTyping String
     */
    @Override
    protected void setTypingStatus(String toJid, String fromJid, String statusTyping) {
        // Typing is shown only when either jid passes shouldShowTyping and either jid is the open
        // conversation. This covers both directions of a one-to-one chat and a group jid carried
        // in toJid.
        if (chatUtils.shouldShowTyping(fromJid) || chatUtils.shouldShowTyping(toJid)) {
            if (getChatUser().equals(fromJid) || getChatUser().equals(toJid)) {
                if (statusTyping.equalsIgnoreCase("Composing")) {
                    // With no sender jid the plain typing text is shown. Otherwise the sender's
                    // roster display name is put in front of it, which tells group members apart.
                    if (TextUtils.isEmpty(fromJid)) {
                        chatViewUtils.setChatStatus(getString(R.string.msg_typing), this);
                    } else {
                        String userName = CfDatabaseManager.ROSTER.getDisplayName(fromJid);
                        chatViewUtils.setChatStatus(userName + " " + getString(R.string.msg_typing), this);
                    }
                } else {
                    // Any state other than "Composing" restores the normal status line from the
                    // presenter.
                    chatViewPresenter.setChatStatus();
                }
            }
        }
    }

    /**
     * Method to set the status of last seen.
     *
     * @param timeStamp last seen time.
     */
    @Override
    protected void setAvailability(long timeStamp) {
        // Last-seen text is only set for one-to-one chats. Groups and broadcasts keep the status
        // from setChatStatus.
        if (chatType.equals("chat")) {
            String status = new ChatTimeUtils().getLastSeenTime(this, timeStamp);
            chatViewUtils.setChatStatus(status, this);
        }
    }

    @Override
    protected void onGroupNotificationMessage(Message message) {
        onMessageReceived(message);
    }

    @Override
    protected void onGroupNewUserAdded(String groupJid, String user) {
        if (toUser.equals(groupJid)) {
            chatViewPresenter.setChatStatus();
        }
    }

    @Override
    protected void onGroupMembershipCheckCallback(String groupJid, String chatUser) {
        // The base class handles the membership check first. Then the status line is refreshed
        // only if the group is the one on screen.
        super.onGroupMembershipCheckCallback(groupJid, chatUser);
        if (toUser.equals(groupJid)) {
            chatViewPresenter.setChatStatus();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onGroupUserRemoved(String groupJid) {
        if (toUser.equals(groupJid)) {
            chatViewPresenter.setChatStatus();
        }
        // The resume path runs even when the removal was for another group, so admin and request
        // state is fetched again in either case.
        onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onGroupUpdatedResponse(String groupJid) {
        if (toUser.equals(groupJid)) {
            chatViewPresenter.setProfile();
        }
        onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onGetGroupParticipants(boolean result, String groupResponse) {
        onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        // The draft in the edit box is saved before the activity goes off screen, so
        // setUnsentMessage can restore it next time. The "on_going_chat" preference is emptied so
        // this chat no longer counts as open.
        chatViewPresenter.saveUnsentMessage();
        SharedPreferenceManager.instance.storeStringInPreference("on_going_chat", "");
        super.onStop();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // toUser must be read before initViews and everything after it, because the presenter, the
        // menu helper and the live adapter all use it.
        toUser = intent.getStringExtra("jid");
        // initViews creates and attaches the presenter and interactor and sets up the list. Every
        // later presenter call and chatMessageEditText use in this method depends on it running
        // first.
        initViews();
        activity = ChatViewActivity.this;
        chatViewUtils = new ChatViewUtils();
        mobileApplication = (ZalderioFlyApplication) getApplication();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        String messageId = intent.getStringExtra("message_id");
        chatType = intent.getStringExtra("chat_type");
        clickedMessages = new ArrayList<>();
        typingThread = new TypingThread();
        typingHandler = new Handler();
        chatAdapterData = new ChatAdapter(this, chatType);
        chatMessagesList = new ArrayList<>();
        liveStreamingUserList= new ArrayList<>();
        chatMessageDetailList = new ArrayList<>();
        mediaPermissions = new MediaPermissions();
        imgProcessor = new ImageProcessor();
        cfClient = new ZalderioFlyClient();
        ivMoreOptions = findViewById(R.id.iv_chat_toolbar_more);
        voiceCall = findViewById(R.id.iv_chat_menu_voice_call);
        videoCall = findViewById(R.id.iv_chat_menu_video_call);
        lastSeenTv = findViewById(R.id.text_last_seen);
        voiceCall.setOnClickListener(this);
        videoCall.setOnClickListener(this);
        // Voice and video call buttons are only shown for one-to-one chats. The order of
        // "chat".equals(chatType) means a null chat type just hides them.
        if("chat".equals(chatType))
        {
            voiceCall.setVisibility(View.VISIBLE);
            videoCall.setVisibility(View.VISIBLE);
        }
        else {
            voiceCall.setVisibility(View.GONE);
            videoCall.setVisibility(View.GONE);
        }

        chatMenuHelper = new ChatMenuHelper(ivMoreOptions, this, chatType, toUser);
        tvRequests = findViewById(R.id.tv_chat_toolbar_requests);
        layoutRedirectLastMessage = findViewById(R.id.layout_redirect_message);
        ImageView fabRedirect = findViewById(R.id.fb_redirect_bottom);
        unreadMessageCountView = findViewById(R.id.unread_count);
        ImageView imgSmiley = findViewById(R.id.image_chat_smiley);
        chatUtils = new ChatUtils(this);
        mediaUtils = new MediaUtils();
        emojiHandler = new EmojiHandler(this);
        // Keyboard listeners are attached to the edit box that initViews bound, so the emoji panel
        // and the soft keyboard can switch cleanly.
        emojiHandler.attachKeyboardListeners(chatMessageEditText);
        emojiHandler.setIconImageView(imgSmiley);
        imgSmiley.setOnClickListener(this);
        chatViewPresenter.setProfile();
        // The saved draft is restored before addTextChangedListener is registered below. Filling
        // the box therefore sends no typing status and does not swap the icons through
        // onTextChanged.
        chatViewPresenter.setUnsentMessage();
        handleItemClick();
        commonAlertDialog = new CommonAlertDialog(ChatViewActivity.this);
        fabRedirect.setOnClickListener(this);
        chatAdapterData.setOnDownloadClickListener(this);
        commonAlertDialog.setOnDialogCloseListener(this);
        chatMessageEditText.addTextChangedListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_block).setOnClickListener(this);
        // Membership is only checked for group chats whose jid holds "@conference.", passing the
        // id part taken from the jid.
        if (chatType.equals("groupchat") && toUser.contains("@conference."))
            cfClient.getGroupManager().checkGroupMemberExist(com.talvotra.v2.utils.Utils.getIdFromJid(toUser));
        chatViewPresenter.setChatAdapter();

        ChatViewActivity activities = this;
        // Every scroll of the chat list re-runs refreshChatView. That callback shows or hides the
        // jump-to-latest button and reloads the list once the last row is visible.
        listChats.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                activities.refreshChatView();
            }
        });
        emptyViewLayout = findViewById(R.id.llNoData);
        TextView tvEmptyData = emptyViewLayout.findViewById(R.id.tvNoDataTitle);
        tvEmptyData.setText(R.string.msg_no_message);
        listChats.setEmptyView(emptyViewLayout);
        // Messages forwarded from another screen arrive as a string list extra. They are sent to
        // this chat, then updateAdapter reloads because the database count now differs from the
        // list.
        if (getIntent().hasExtra("chatmessage")) {
            ArrayList<String> chatMessageList = getIntent().getStringArrayListExtra("chatmessage");
            ChatMessageUtils forwardMessage = new ChatMessageUtils();
            forwardMessage.forwardMessages(chatMessageList, toUser, chatType, context);
            updateAdapter();
        }

        // Opening with "is_for_audio" starts audio recording at once, by the same path as tapping
        // send with an empty box.
        if (getIntent().getBooleanExtra("is_for_audio", false)) {
            chatViewPresenter.audioSelection();
        }

        // A "message_id" extra scrolls to that message. scrollToMessage looks it up in the
        // database and finds its index in the loaded list.
        if (!TextUtils.isEmpty(messageId)) {
            scrollToMessage(messageId);
        }

        // The live-streamers strip is a horizontal RecyclerView bound to liveStreamingUserList.
        // getLiveStreamers later fills that same list in place.
        liveStreamView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        liveAdapter = new LiveAdapter(activity,liveStreamingUserList,toUser);
        liveStreamView.setAdapter(liveAdapter);
    }

    private void sendSelectedImage(List<MultipleImages> imageList) {
        // Each image gets its own runnable on a new main-thread Handler, all posted with the same
        // 100 ms delay. They run one after another in list order, after this method has returned.
        // Each run compresses the image, copies it into the sent-media folder, builds a media
        // message with its caption (empty when null) and passes it to prepareChatMsg.
        for (int i = 0; i < imageList.size(); i++) {
            final int temp = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaPath = imageList.get(temp).getImagePath();
                    File toImageFile = mediaUtils.getImageFile(mediaUtils.getSentPath(context, "image"));
                    File fromImageFile = new File(mediaPath);
                    String fileName = imgProcessor.compressImage(fromImageFile.getAbsolutePath(), fromImageFile.getName());
                    runOnUiThread(() -> {
                        chatUtils.copy(new File(fileName), toImageFile);
                    });

                    mediaPath = toImageFile.getAbsolutePath();
                    Message sentMessage = mediaUtils.getMediaDetail(context, "image", fileName, Utils.returnEmptyStringIfNull(imageList.get(temp).getImageCaption()));
                    MessageDetail messageDetail = Utils.getGSONInstance().fromJson(sentMessage.getMsgBody(), MessageDetail.class);
                    chatViewPresenter.prepareChatMsg(sentMessage, messageDetail);
                }
            }, 100);
        }
        // This reload and scroll run straight away, before any of the posted runnables have built
        // their messages.
        chatMessagesList = CfDatabaseManager.MESSAGE.getMessagesForUser(toUser);
        listChats.scrollToPosition(chatMessagesList.size() - 1);

    }

    private void refreshChatView() {
        // Counts how many rows lie below the last visible one. With 50 messages and row 44 last
        // visible, 49 - 44 = 5, which is over 3, so the jump button shows. With row 46 visible the
        // result is 3, so the button and unread badge hide and the unread count resets. Only at
        // row 49, where the result is 0, does updateAdapter also run.
        int i = (chatMessagesList.size() - 1) - mManager.findLastVisibleItemPosition();
        if (i > 3) {
            layoutRedirectLastMessage.setVisibility(View.VISIBLE);
        } else {
            layoutRedirectLastMessage.setVisibility(View.GONE);
            unreadMessageCountView.setVisibility(View.GONE);
            chatViewPresenter.resetUnreadMessageCount();
            if ((chatMessagesList.size() - 1) - mManager.findLastVisibleItemPosition() == 0) {
                runOnUiThread(this::updateAdapter);
            }
        }

    }

    @Override
    public void updateAdapter() {
        // Reloads only when the in-memory list size differs from the stored message count for this
        // user. A change that keeps the count the same, such as an edit to an existing row, does
        // not trigger this reload. The media player is stopped first because notifyDataSetChanged
        // rebinds every row.
        if (chatMessagesList.size() != CfDatabaseManager.MESSAGE.getMessageCountForUser(toUser)) {
            chatAdapterData.stopMediaPlayer();
            chatViewPresenter.setChatMessages();
            chatAdapterData.notifyDataSetChanged();
        }
    }

    @Override
    public void setVideoFile(File mVideoFile){
        videoFile = mVideoFile;

    }

    /**
     * @param messageId String
     */
    private void scrollToMessage(String messageId) {
        Message message = CfDatabaseManager.MESSAGE.getMessage(messageId);
        // indexOf depends on how Message compares for equality. A message missing from the list
        // gives -1, which is passed straight to scrollToPosition.
        if (!chatMessagesList.isEmpty()) {
            int position = chatMessagesList.indexOf(message);
            listChats.scrollToPosition(position);
        }
    }

    /**
     * Binds the views of the chat screen and sets up the chat list.
     */
    private void initViews() {
        findViewById(R.id.fab_chat_contact).setOnClickListener(this);
        findViewById(R.id.fab_chat_attach).setOnClickListener(this);
        findViewById(R.id.fab_chat_location).setOnClickListener(this);
        findViewById(R.id.fab_chat_file).setOnClickListener(this);
        findViewById(R.id.view_back).setOnClickListener(this);
        findViewById(R.id.view_info).setOnClickListener(this);
        imgSend = findViewById(R.id.image_chat_send);
        imgCameraOption = findViewById(R.id.image_camera_option);
        liveStreamView=findViewById(R.id.group_live_participants);
        imgCameraOption.setOnClickListener(this);
        imgSend.setOnClickListener(this);
        chatMessageEditText = findViewById(R.id.edit_chat_msg);
        chatMessageEditText.setOnTouchListener(this);
        txtNoMsg = findViewById(R.id.text_no_msg);
        viewChat = findViewById(R.id.view_chat);
        layoutAttachment = findViewById(R.id.layout_attachment_options);
        layoutAttachment.setOnClickListener(this);
        openGroupHelper = new OpenGroupHelper(this);

        optionAttachment = findViewById(R.id.image_option_attach);
        optionAttachment.setOnClickListener(this);
        groupStatusView = findViewById(R.id.group_status);
        // Change animations are turned off so the frequent notifyItemChanged calls, for status and
        // upload or download progress, rebind a row in place without a cross-fade.
        listChats = findViewById(R.id.view_chat_list);

        ((SimpleItemAnimator) listChats.getItemAnimator()).setSupportsChangeAnimations(false);
        listChats.setOnTouchListener(this);
        listChats.setNestedScrollingEnabled(false);
        listChats.setHasFixedSize(true);
        listChats.setItemViewCacheSize(20);
        listChats.setDrawingCacheEnabled(true);
        listChats.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The interactor and presenter are attached to this view before the layout manager exists.
        // Nothing in them may read getLayoutManager until the end of this method.
        chatViewInteractor = new ChatViewInteractor();
        chatViewPresenter = new ChatViewPresenter();
        liveStreamings=new LiveStreaming();
        chatViewInteractor.attach(this);
        chatViewPresenter.attach(this);
        mManager = new LinearLayoutManager(ChatViewActivity.this);
        // Stacking from the end keeps a short conversation anchored at the bottom above the input
        // box, as chat screens expect.
        mManager.setStackFromEnd(true);
        listChats.setLayoutManager(mManager);
    }

    /**
     * @return ChatViewPresenter
     */
    @Override
    protected ChatViewPresenter initPresenter() {
        return new ChatViewPresenter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Known ids are handled here. Anything else is passed on to handleOptionsMenuClick and
        // then to handleGalleryClick, so each id must appear in only one of the three switches.
        switch (view.getId()) {
            case R.id.btn_block:
                chatViewPresenter.blockContact();
                break;

            case R.id.btn_add:
                chatViewPresenter.addContact();
                break;

            case R.id.image_chat_smiley:
                Utils.hideSoftKey(getCurrentFocus(),this);
                AnimationUtils.revealOrHideAttachment(layoutAttachment, this, false, optionAttachment);
                emptyViewLayout.setVisibility(View.GONE);
                emojiHandler.setKeypad(chatMessageEditText);
                break;

            case R.id.view_back:
                onBackPressed();
                break;

            case R.id.view_info:
                chatViewPresenter.openInfoActivity();
                break;

            case R.id.fb_redirect_bottom:
                chatViewPresenter.redirectLastMessage();
                break;

            case R.id.image_camera_option:
                // The camera, send, call and attachment actions each check isBlocked first.
                // setIsBlocked sets it from the roster, and when it is true the unblock alert is
                // shown instead.
                if (!isBlocked)
                    chatViewPresenter.cameraSelection();
                else
                    chatViewPresenter.showBlockedAlert(ResourceHelper.getString(R.string.msg_unblock));
                break;

            case R.id.image_chat_send:
                validateTextMessage(view);
                break;

            default:
                handleOptionsMenuClick(view);
                break;
        }
    }

    private void handleOptionsMenuClick(View view) {
        // The popup menu is dismissed for every click that reaches this point, including
        // attachment buttons that fall through to handleGalleryClick.
        chatMenuHelper.dismissPopupMenu();
        switch (view.getId()) {
            case R.id.iv_chat_menu_video_call:
                if (!isBlocked) {
                    VideoAudioCallUtils.startVoipCall(this, "video", toUser);
                }
                else
                    (chatViewPresenter).showBlockedAlert(ResourceHelper.getString(R.string.unblock_to_call));
                break;
            case R.id.iv_chat_menu_voice_call:
                if (!isBlocked) {
                    VideoAudioCallUtils.startVoipCall(this, "audio", toUser);
                }
                else
                    chatViewPresenter.showBlockedAlert(ResourceHelper.getString(R.string.unblock_to_call));
                break;

            case R.id.tv_custom_chat_menu_polls:
                PollsActivity.Companion.start(this, toUser);
                break;

            case R.id.tv_custom_chat_menu_campaign:
               CampaignsActivity.Companion.start(this,toUser);
                break;

            case R.id.tv_custom_chat_menu_live:
                Intent cameraIntent =new Intent(this, CameraActivity.class);
                cameraIntent.putExtra("GroupId",toUser);
                startActivity(cameraIntent);
                break;

            case R.id.rl_chat_menu_requests_container:
                GroupRequestsActivity.start(this, getChatUser());
                break;

            case R.id.tv_custom_chat_menu_clear_chat:
                chatViewPresenter.onClearConversationMenuClick();
                break;


            default:
                handleGalleryClick(view);
        }
    }

    /**
     * To classify the type of message.
     *
     * @param view View
     */
    private void validateTextMessage(View view) {
        // Sending always closes the attachment panel first. A non-blank box sends text and reloads
        // the adapter. A blank or whitespace-only box starts audio recording, and the send view is
        // remembered for the permission callback.
        AnimationUtils.revealOrHideAttachment(layoutAttachment, this, false, optionAttachment);
        if (!isBlocked) {
            if (!chatMessageEditText.getText().toString().trim().isEmpty()) {
                chatViewPresenter.sendMessage();
                chatViewPresenter.setChatAdapter();
                updateAdapter();
            } else {
                selectedFloatingButton = view;
                chatViewPresenter.audioSelection();
            }
        } else {
            chatViewPresenter.showBlockedAlert(ResourceHelper.getString(R.string.msg_unblock));
        }
    }

    /**
     * To call the method depend on the type.
     *
     * @param view View
     */
    private void handleGalleryClick(View view) {
        switch (view.getId()) {
            case R.id.fab_chat_contact:
                chatViewPresenter.contactSelection();
                break;

            case R.id.fab_chat_attach:
                chatViewPresenter.gallerySelection();
                break;

            case R.id.fab_chat_location:
                chatViewPresenter.locationSelection();
                break;

            case R.id.fab_chat_file:
                chooseFileToUpload(view);
                break;

            // The attach toggle falls through into default, which does nothing. After the switch,
            // the second check keeps it from being toggled twice. Every other button in this
            // switch toggles the panel once after its action.
            case R.id.image_option_attach:
                handleAttachmentView();

            default:
                break;
        }
        // Stores the button so onRequestPermissionsResult can replay this same click once storage
        // or camera access is granted.
        selectedFloatingButton = view;
        if (view.getId() != R.id.image_option_attach)
            handleAttachmentView();
    }

    /**
     * To revealing the attachment option
     */
    private void handleAttachmentView() {
        if (!isBlocked) {
            if (layoutAttachment.getVisibility() == View.VISIBLE) {
                AnimationUtils.revealOrHideAttachment(layoutAttachment, this, false, optionAttachment);
            } else {
                AnimationUtils.revealOrHideAttachment(layoutAttachment, this, true, optionAttachment);
            }
            Utils.hideSoftKey(getCurrentFocus(),this);
            if (emojiHandler.isEmojiShowing()) {
                emojiHandler.hideEmoji();
            }
        } else {
            chatViewPresenter.showBlockedAlert(ResourceHelper.getString(R.string.msg_unblock));
        }
    }

    /**
     * @param view View
     */
    private void chooseFileToUpload(View view) {
        selectedFloatingButton = view;
        // Without storage permission the request is made with code 239. onRequestPermissionsResult
        // accepts that code and replays the stored button click.
        if (mediaPermissions.isPermissionAllowed(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mediaUtils.pickFile(this);
        } else {
            mediaPermissions.requestCameraStoragePermissions(this, 239);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDownloadClicked(Message message) {
        // A download needs both a network connection and storage permission. When permission is
        // missing only the request is made, and the user has to tap again.
        if (ZalderioFlyApplication.isNetConnected(this)) {
            if (mediaPermissions.isPermissionAllowed(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ChatUserUtils.mediaAutoDownload(message);
                chatViewPresenter.updateList(message.getMid());
            } else {
                mediaPermissions.requestCameraStoragePermissions(this, 239);
            }
        } else {
            CustomToast.show(this, getString(R.string.error_download_failed));
        }
    }

    /**
     * To cancel download process
     */
    @Override
    public void onCancelDownloadClicked(Message message) {
        if (ZalderioFlyApplication.isNetConnected(this)) {
            MessageDetail messageDetail = CfDatabaseManager.MESSAGE.
                    getMessageBody(message.getMsgBody());
            // The stored body is parsed again, given the download-state value 5 and handed to the
            // presenter to save and redraw. The upload cancel below does the same with an upload
            // flag of 0.
            messageDetail.getMedia().setIsDownloaded(5);
            chatViewPresenter.updateMessageOnCancelMedia(message, messageDetail);
        } else {
            CustomToast.show(this, getString(R.string.error_download_failed));
        }
    }

    /**
     * To cancel upload process
     */
    @Override
    public void onCancelUploadClicked(Message message) {
        if (ZalderioFlyApplication.isNetConnected(this)) {
            MessageDetail messageDetail = CfDatabaseManager.MESSAGE.
                    getMessageBody(message.getMsgBody());
            messageDetail.getMedia().setIsUploading(0);
            chatViewPresenter.updateMessageOnCancelMedia(message, messageDetail);
        } else {
            CustomToast.show(this, getString(R.string.error_download_failed));
        }
    }

    /**
     * Retry the text, location, contact, media message to upload or appropriate action.
     */
    @Override
    public void onRetryClicked(Message message) {
        // A retry resends the stored message as it is, through the application, with this chat's
        // type. It is refused when blocked and when offline.
        if (ZalderioFlyApplication.isNetConnected(this)) {
            if (!isBlocked) {
                mobileApplication.sendMessage(message, chatType);
            } else
                chatViewPresenter.showBlockedAlert(ResourceHelper.getString(R.string.msg_unblock));
        } else {
            CustomToast.show(this, getString(R.string.msg_no_internet));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSenderItemClicked(Message message, int position) {
        handleMediaMessageClick(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceiverItemClicked(Message message, int position) {
        handleMediaMessageClick(position);
    }

    private void handleMediaMessageClick(int position) {
        // While any messages are selected, a tap toggles selection instead of opening the message.
        // A position of -1 is ignored in both branches.
        if (clickedMessages.isEmpty()) {
            if (position != -1) {
                long current = SystemClock.elapsedRealtime();
                // Debounces opens to one per 1000 ms. lastClickTime is updated on every tap, even
                // ignored ones, so taps 500 ms apart after the first keep being ignored until a
                // full second passes. Deleted messages, whether deleted locally or for everyone,
                // are never opened.
                if ((current - lastClickTime) > 1000) {
                    Message message = chatMessagesList.get(position);
                    if (!message.getIsDeleted() && !message.isDeletedForAll()) {
                        chatViewInteractor.handleClickedMessage(message, chatUtils);
                    }
                }
                lastClickTime = SystemClock.elapsedRealtime();
            }
        } else {
            onItemClick(position);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSenderItemLongClick(Message message, int position, View view) {
        onItemLongClick(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceiverItemLongClick(Message message, int position, View view) {
        // A long press on a received message goes through onItemClick, the same toggle that taps
        // use in selection mode.
        onItemClick(position);
    }

    @Override
    public void joinGroup(String groupJidTOJoin) {
        joiningOpenSecureGroup(groupJidTOJoin);
    }

    @Override
    public void joiningOpenSecureGroup(String groupJidTOJoin) {
        showLoading();
        // The jid is kept in a field so onJoinGroupSuccess can open that group once the helper's
        // asynchronous join finishes.
        joiningGroupJid = groupJidTOJoin;
        openGroupHelper.joinOpenGroup(joiningGroupJid);
    }

    /**
     * @param position int
     */
    public void onItemLongClick(int position) {
        AnimationUtils.revealOrHideAttachment(layoutAttachment, this, false, optionAttachment);
        Utils.hideSoftKey(getCurrentFocus(),this);
        // Long press only adds a selection. It never removes one, so pressing an already selected
        // row changes nothing.
        if (position != -1) {
            Message message = chatMessagesList.get(position);
            if (!clickedMessages.contains(message.getMid())) {
                onSelectItem(message);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 234 and 239 are replayed, and only when the first permission was granted and
        // a button was stored. The replay goes through handleGalleryClick with that button.
        if ((requestCode == 234 || requestCode == 239) && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && selectedFloatingButton != null) {
            handleGalleryClick(selectedFloatingButton);
        }
    }

    /**
     * @param position int
     */
    private void onItemClick(int position) {
        AnimationUtils.revealOrHideAttachment(layoutAttachment, this, false, optionAttachment);
        Utils.hideSoftKey(getCurrentFocus(),this);
        if (position != -1) {
            Message message = chatMessagesList.get(position);
            // Tapping a selected row stops playback, removes it from the delete helper and from
            // clickedMessages, and lets the presenter refresh the row and menu. prepareActionMode
            // then decides what happens when the selection is empty.
            if (clickedMessages.contains(message.getMid())) {
                chatAdapterData.stopMediaPlayer();
                chatViewInteractor.removeMessageFromDeleteHelper(message);
                clickedMessages.remove(message.getMid());
                chatViewPresenter.refreshSelectedMessages(message.getMid());
                chatViewPresenter.prepareActionMode(message);
            } else {
                onSelectItem(message);
            }
        }
    }

    /**
     * @param message Message
     */
    private void onSelectItem(Message message) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.
                getMessageBody(message.getMsgBody());
        // Notification messages, such as group events, can never be selected.
        if (!messageDetail.getMessageType().equals("notification")) {
            // The action mode is started only for the first selection. It is checked before the id
            // is added, so later selections reuse the same mode and menu.
            if (getClickedMessages().isEmpty()) {
                actionMode = toolbar.startActionMode(ChatViewActivity.this);
            }
            chatAdapterData.stopMediaPlayer();
            chatViewInteractor.addMessageToDeleteHelper(message);
            clickedMessages.add(message.getMid());
            chatViewPresenter.refreshSelectedMessages(message.getMid());
            chatViewPresenter.prepareActionMode(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than 111 sets isResultActivity, so the following onResume skips its
        // full refresh and keeps the list and scroll position.
        if (requestCode != 111)
            isResultActivity = true;
        // A contact-pick result refreshes contacts whatever the result code was. Progress is shown
        // until contactSyncSuccess or contactSyncFailure ends it.
        if (requestCode == RequestCode.PICK_CONTACT) {
            chatViewPresenter.showProgress();
            chatViewUtils.refreshContacts(this);
        } else if (resultCode == RESULT_OK)
            handleDataResult(requestCode, data);
        else if (resultCode == 1 &&
                requestCode == 111) {
            finish();
        }
    }

    @Override
    public void contactSyncSuccess() {
        chatViewPresenter.setProfile();
    }

    @Override
    public void contactSyncFailure() {
        chatViewPresenter.hideProgress();
        CustomToast.show(this,"Server error, kindly try again later");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel. Otherwise it stops playback, saves the draft and
        // returns to the dashboard with CLEAR_TOP, so the activities above it are removed from the
        // task.
        if (emojiHandler.isEmojiShowing()) {
            emojiHandler.hideEmoji();
        } else {
            chatAdapterData.stopMediaPlayer();
            chatViewPresenter.saveUnsentMessage();
            startActivity(new Intent(this, DashboardActivity.class).
                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        if (emojiHandler.isEmojiShowing()) {
            emojiHandler.hideEmoji();
        }
        chatAdapterData.stopMediaPlayer();
        // Recording and playback are stopped when leaving the screen. The open-chat preference is
        // emptied so this conversation is no longer marked as on screen.
        chatViewPresenter.stopRecording(false);
        SharedPreferenceManager.instance.storeStringInPreference("on_going_chat", "");
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The full refresh is skipped right after returning from a started activity. It cancels
        // notification 123, reloads the profile and status, marks messages seen, clears the unseen
        // count and reloads live streamers.
        if (!isResultActivity) {
            NotificationManagerCompat.from(context).cancel(123);
            chatViewPresenter.setProfile();
            // While resumed, the preference holds the open jid. onPause and onStop reset it to an
            // empty string.
            SharedPreferenceManager.instance.storeStringInPreference("on_going_chat", toUser);
            // Pending join requests are fetched only for conference groups where this user is an
            // admin. Their answer arrives in onResponseGroupRequest.
            if (CfDatabaseManager.GROUP_USER.isGroupAdmin(toUser) && toUser.contains("@conference."))
                cfClient.getGroupManager().getSecuredGroupRequest(toUser);
            chatViewPresenter.setChatStatus();
            chatViewPresenter.updateMsgSeen();
            CfDatabaseManager.RECENT_CHAT.clearUnseenMsg(toUser);
            chatViewPresenter.enableChatEditText();
            refreshChatView();
            chatUtils.getLiveStreamers(toUser,liveStreamView,liveAdapter,liveStreamingUserList);
        }
        // The flag is cleared on every resume, so it suppresses exactly one refresh.
        isResultActivity = false;
        scrollToBottomIfNecessary();
    }


    private void scrollToBottomIfNecessary() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs 400 ms after resume, when fields may still be unset, so it
                // returns early on any null.
                if(chatMessagesList==null || listChats==null || mManager==null){
                    return;
                }

                // Uses the same rows-below-last-visible count as refreshChatView. At 3 or fewer,
                // setting the same adapter again throws away the bound rows and rebinds them. A
                // user scrolled further up is left where they are.
                int i = (chatMessagesList.size() - 1) - mManager.findLastVisibleItemPosition();
                if (i <= 3) {
                    listChats.setAdapter(listChats.getAdapter());
                }
            }
        }, 400);
    }

    /**
     * @param requestCode int
     * @param data        Intent
     */
    private void handleDataResult(int requestCode, Intent data) {
        // Results from the image picker, the image and video preview screens and the camera are
        // handled here. Any other code goes to handleMediaDataResult.
        switch (requestCode) {
            case RequestCode.SELECT_IMAGES:
                chatViewUtils.showSelectedImages(toUser, this, data);
                break;

            case Constants.SELECTED_VIDEO_PREVIEW:
                String filePath = data.getStringExtra("selected_video");
                String videoCaption = data.getStringExtra("selected_video_caption");
                chatViewPresenter.sendVideo(filePath, videoCaption);
                break;

            case Constants.SELECTED_IMAGE_PREVIEW:
                List<MultipleImages> imageList = data.getParcelableArrayListExtra("selected_images");
                sendSelectedImage(imageList);
                break;

            case RequestCode.TAKE_PHOTO:
                chatViewPresenter.handleTakePhotoResult();
                break;

            default:
                handleMediaDataResult(requestCode, data);
        }

    }

    /**
     * @param requestCode Integer
     * @param data        Intent
     */
    private void handleMediaDataResult(int requestCode, Intent data) {
        // A result with data goes to the presenter. One without data but with a videoFile set is
        // treated as the recording started by recordVideo.
        if (data != null) {
            chatViewPresenter.handleActivityResult(requestCode, data);
        } else if (videoFile != null) {
            String path = Utils.returnEmptyStringIfNull(videoFile.getAbsolutePath());
            prepareVideo(path);
        }
    }

    /**
     * @param filepath Videopath.
     */
    @Override
    public void prepareVideo(String filepath) {
        // If setDataSource fails, the exception is only logged and the code goes on to read the
        // duration.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filepath);
        } catch (Exception ex) {
            LogMessage.e(ex);
        }
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        long timeInmillisec = 0;
        long maxLimit = 0;

        // The duration in milliseconds is divided by 1000 to give seconds and compared with the
        // "video_limit" preference. For "95000" and a limit of "60", 95 > 60 shows the limit
        // alert. When no duration is read, both stay 0 and the video goes to preview.
        if (time != null) {
            timeInmillisec = Long.parseLong(time) / 1000;
            maxLimit = Long.parseLong(SharedPreferenceManager.instance.getStringFromPreference("video_limit"));
        }
        // Cleared so a later result without data is not taken for this same recording again.
        videoFile = null;
        if (time != null && timeInmillisec > maxLimit) {
            String videoDuration = String.format(getString(R.string.video_upload), String.valueOf(maxLimit));
            commonAlertDialog.showAlertDialog(videoDuration, "", getString(R.string.action_Ok),
                    CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        } else {
            // The preview returns through onActivityResult with SELECTED_VIDEO_PREVIEW.
            // handleDataResult then sends the chosen path and caption with sendVideo.
            startActivityForResult(new Intent(this, MediaPreviewActivity.class).
                    putExtra("file_path", filepath).
                    putExtra("user_jid", toUser).
                    putExtra("is_image", false), Constants.SELECTED_VIDEO_PREVIEW);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBlockListCallBack(Intent data) {
        // The activity is only recreated when this screen asked for the block change, and the flag
        // is reset first so the next block-list event does not recreate it again.
        if (chatViewPresenter.isBlockOptionPressed()) {
            chatViewPresenter.resetBlockPressed(false);
            recreate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleClearConversation() {
        chatViewPresenter.handleClearConversation();
    }

    /**
     * @return Activity
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (layoutAttachment.getVisibility() == View.VISIBLE) {
            AnimationUtils.revealOrHideAttachment(layoutAttachment, this, false, optionAttachment);
        }
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (chatMessageEditText.getText().toString().trim().length() > 0) {
            imgSend.setImageResource(R.drawable.send);
            imgCameraOption.setVisibility(View.GONE);
            // Both times are in whole seconds: typingTime is stored in milliseconds and divided
            // here. With typingTime at 10 000 ms, a key at 12 500 ms gives 12 - 10 = 2 and sends
            // nothing, while one at 13 100 ms gives 3 and sends a compose status.
            long curTime = System.currentTimeMillis() / 1000;
            int timeDiff = (int) (curTime - typingTime / 1000);
            if (timeDiff >= 3) {
                // Group jids containing "@conference." never send a compose status. typingThread
                // is reposted so its countdown of CHAT_TYPING_TIME starts again from the latest
                // keystroke.
                if (!toUser.contains("@conference.")) {
                    cfClient.getMessagingClient().sendTypingStatus(toUser, "com.zalderio.compose", chatType);
                    typingTime = System.currentTimeMillis();
                    typingHandler.removeCallbacks(typingThread);
                    typingHandler.postDelayed(typingThread, CHAT_TYPING_TIME);
                }
            }
        } else {
            // An empty or whitespace-only box brings back the camera and record icons. It sends
            // the "gone" status on every change, including in groups.
            imgCameraOption.setVisibility(View.VISIBLE);
            imgSend.setImageResource(R.drawable.ic_record_audio);
            cfClient.getMessagingClient().sendTypingStatus(toUser,
                    "com.zalderio.compose.gone", chatType);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // not using
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDialogClosed(CommonAlertDialog.DIALOG_TYPE dialogType, boolean isSuccess) {
        // The interactor is told only when the dialog was confirmed. Cancelling does nothing.
        if (isSuccess)
            chatViewInteractor.handleDialogResponse();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void listOptionSelected(int position) {
        chatViewInteractor.handleListOptionSelected(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void recordVideo() {
        // The recording file is kept both here and in mPresenter. handleMediaDataResult reads the
        // field, while getVideoFle returns the presenter's copy.
        videoFile = mediaUtils.startVideoRecording(this);
        mPresenter.setVideoFile(videoFile);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        configureActionMode(mode, menu);
        return true;
    }

    /**
     * @param mode ActionMode
     * @param menu Menu
     */
    private void configureActionMode(ActionMode mode, Menu menu) {
        // The configured menu is kept so the presenter can show or hide items through getMenu as
        // the selection changes.
        this.menu = chatViewUtils.configureMenuActionMode(mode, menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Menu getMenu() {
        return menu;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu is not refreshed here. Changes to it come from
        // prepareActionMode.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return chatViewPresenter.onClickAction(item.getItemId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the mode, whether by back or by the presenter, clears the delete helper, the
        // selected ids and the highlights. Passing null lets the presenter reset its menu state.
        chatViewInteractor.resetMessageDeleteHelper();
        clickedMessages.clear();
        chatViewPresenter.resetSelectedMessages();
        chatViewPresenter.prepareActionMode(null);
    }

    /**
     * Handle item click and long click of the Message.
     */
    public void handleItemClick() {
        ChatViewActivity currentRef = ChatViewActivity.this;
        // Long press always consumes the event by returning true, so no tap follows it.
        ItemClickSupport.addTo(listChats).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View view) {
                currentRef.onItemLongClick(position);
                return true;
            }
        });
        ItemClickSupport.addTo(listChats).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                Utils.hideSoftKey(getCurrentFocus(),currentRef);
                AnimationUtils.revealOrHideAttachment(layoutAttachment, currentRef, false, optionAttachment);

                // A plain tap only toggles selection while a selection exists. Outside that state
                // it just hides the keyboard and the attachment panel.
                if (!clickedMessages.isEmpty()) {
                    currentRef.onItemClick(position);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasExclusiveMessageDeletePrivileges() {
        // Only group chats qualify, and only when this user is an admin or owner of the open
        // group.
        return "groupchat".equals(chatType) && (CfDatabaseManager.GROUP_USER.isGroupAdmin(getChatUser()) || CfDatabaseManager.GROUP_USER.isGroupOwner(getChatUser()));
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return mManager;
    }

    @Override
    public LinearLayout getRedirectUnreadMessageOptionLayout() {
        return layoutRedirectLastMessage;
    }

    @Override
    public TextView getUnreadMessageCountView() {
        return unreadMessageCountView;
    }

    @Override
    public File getVideoFle() {
        return mPresenter.getVideoFile();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TextView getGroupStatusView() {
        return groupStatusView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getChatUser() {
        return toUser;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Message> getChatMessages() {
        // Never returns null. A null or empty list is replaced by a new ArrayList, and the new
        // list becomes the shared field.
        if (chatMessagesList == null || chatMessagesList.isEmpty())
            chatMessagesList = new ArrayList<>();
        return chatMessagesList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChatMessages(List<Message> chatMessages) {
        this.chatMessagesList = chatMessages;
    }

    @Override
    public CustomRecyclerView getChatRecylerView() {
        return listChats;
    }

    @Override
    public RecyclerView getLiveRecyclerView() {
        return liveStreamView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ChatAdapter getChatAdapter() {
        return chatAdapterData;
    }

    @Override
    public String getMediaPath() {
        return mPresenter.getMediaPath();
    }

    /**
     * To store the media path.
     *
     * @param path Path of the media.
     */
    @Override
    public void setMediaPath(String path) {
        mPresenter.setMediaPath(path);
    }

    /**
     * Get the common alert dialog.
     *
     * @return CommonAlertDialog
     */
    @Override
    public CommonAlertDialog getAlertDialog() {
        return commonAlertDialog;
    }

    @Override
    public String getChatType() {
        return chatType;
    }

    @Override
    public ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public void unBlockContact() {
        chatViewPresenter.unBlockContact();
    }

    @Override
    public boolean deleteMessageAlert() {
        return chatViewInteractor.deleteMessageAlert();
    }

    @Override
    public RelativeLayout getChatViewLayout() {
        return viewChat;
    }

    @Override
    public TextView getNoMessageTextView() {
        return txtNoMsg;
    }

    @Override
    public List<String> getClickedMessages() {
        return clickedMessages;
    }

    @Override
    public EditText getChatEditText() {
        return chatMessageEditText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChatName(String userName) {
        CustomTextView chatView = findViewById(R.id.text_chat_name);
        EmojiUtils.setEmojiText(chatView,userName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIsBlocked(Roster roster) {
        // Records whether the other user is blocked. isBlocked then gates sending, calls,
        // attachments and retries throughout this screen.
        isBlocked = roster.getIsBlock();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showUnsentMessage(String unsentMessage) {
        chatMessageEditText.setText(unsentMessage);
        // Restored drafts that are not blank switch the button to the send icon here. The camera
        // icon is left as it is.
        if (chatMessageEditText.getText().toString().trim().length() > 0) {
            imgSend.setImageResource(R.drawable.send);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatMessageEditText, emojicon);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(chatMessageEditText);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the edit box or chat list closes the emoji panel and the attachment panel.
        // Returning false lets the view still handle the touch for typing or scrolling.
        if (emojiHandler.isEmojiShowing()) {
            emojiHandler.hideEmoji();
        }
        AnimationUtils.revealOrHideAttachment(layoutAttachment, ChatViewActivity.this, false, optionAttachment);
        return false;
    }

    @Override
    protected void onResponseGroupRequest(boolean securedResponse, String requestResponse) {
        try {
            // The badge is hidden before parsing, so a malformed response leaves it hidden after
            // the JSONException is logged.
            tvRequests.setVisibility(View.GONE);
            JSONArray jsonObj = new JSONArray(requestResponse);
            securedGroupRequestLength = jsonObj.length();
            // A response like a two-element array gives a count of 2. The count is shown in the
            // badge and the menu only when it is non-zero, this user is an admin or owner, and the
            // jid is a conference group. In every other case the menu count is set to 0.
            if (securedGroupRequestLength != 0 && (CfDatabaseManager.GROUP_USER.isGroupAdmin(toUser)
                    || CfDatabaseManager.GROUP_USER.isGroupOwner(toUser))
                    && toUser.contains("@conference.")) {
                tvRequests.setVisibility(View.VISIBLE);
                tvRequests.setText(Integer.toString(securedGroupRequestLength));
                chatMenuHelper.updateRequestCount(securedGroupRequestLength);
            } else {
                chatMenuHelper.updateRequestCount(0);
            }
        } catch (JSONException e) {
            LogMessage.e(e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showBlockedAlert() {
        chatViewPresenter.showBlockedAlert(ResourceHelper.getString(R.string.msg_unblock));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void handleLoggedIn() {
        (chatViewPresenter).setChatStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMessagesClearedOrDeleted(String message) {
        // Works like a recall: the id is checked against the selection, then shown as deleted in
        // the adapter.
        chatViewInteractor.validateSelectedMessage(message);
        chatViewPresenter.markDeletedMessageInAdapter(message);
    }

    @Override
    public void onJoinGroupSuccess() {
        hideLoading();
        // Opens the group that was just joined, then clears the stored jid. A failure only hides
        // the loader and keeps the stored jid.
        chatUtils.redirectGroup(this,joiningGroupJid);
        joiningGroupJid = "";
    }

    @Override
    public void onJoinGroupFailure() {
        hideLoading();
    }
}
