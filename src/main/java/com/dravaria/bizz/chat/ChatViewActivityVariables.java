/*
 * Gathers the chat screen's shared state as package-visible fields of an abstract activity base,
 * so subclasses in this package reach views, adapters, helpers and chat settings directly. Its
 * only behaviour is TypingThread. That Runnable sends the "gone" typing status to toUser once
 * CHAT_TYPING_TIME milliseconds have passed since typingTime, then clears typingTime and removes
 * pending posts of typingThread from typingHandler.
 */
package com.dravaria.bizz.chat;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.lib.chat.CfMessagingClient;
import com.talvotra.model.LiveStreaming;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.activities.models.LiveStreamMembers;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.chat.adapter.ChatAdapter;
import com.dravaria.bizz.chat.adapter.LiveAdapter;
import com.dravaria.bizz.chat.presenter.ChatViewPresenter;
import com.dravaria.bizz.chat.presenter.IChatViewInteractor;
import com.dravaria.bizz.chat.presenter.IChatViewPresenter;
import com.dravaria.bizz.chat.utils.ChatViewUtils;
import com.dravaria.bizz.chat.view.IChatView;
import com.dravaria.bizz.dashboard.view.CustomTextView;
import com.dravaria.bizz.group.OpenGroupHelper;
import com.dravaria.bizz.helper.ChatMessageUtils;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.CommonAlertDialog;
import com.dravaria.bizz.helper.EmojiHandler;
import com.dravaria.bizz.helper.ImageProcessor;
import com.dravaria.bizz.helper.MediaPermissions;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.views.CustomRecyclerView;

import java.io.File;
import java.util.List;

public abstract class ChatViewActivityVariables extends BaseActivity<IChatView, ChatViewPresenter> {

    /**
     * Milliseconds, compared against the gap between System.currentTimeMillis() and typingTime.
     */
    static final long CHAT_TYPING_TIME = 3000;
    long lastClickTime = 0;
    long updateAdapterTime = 0;
    boolean isResultActivity = false;
    Boolean isBlocked = false;
    /**
     * toUser and chatType are the recipient and chat type passed with each typing status sent by
     * TypingThread.
     */
    String toUser, chatType, mediaPath, joiningGroupJid;
    File videoFile;
    EmojiHandler emojiHandler;
    IChatViewPresenter chatViewPresenter;
    IChatViewInteractor chatViewInteractor;
    MediaUtils mediaUtils;
    MediaPermissions mediaPermissions;
    RelativeLayout viewChat;
    LinearLayout emptyViewLayout;
    ZalderioFlyApplication mobileApplication;
    ZalderioFlyClient cfClient;
    Toolbar toolbar;
    TextView lastSeenTv, unreadMessageCountView, txtNoMsg, tvRequests, tvCustomMenuRequestCount;
    CustomTextView groupStatusView;
    EditText chatMessageEditText;
    ImageView imgSend, voiceCall, videoCall, imgCameraOption, ivMoreOptions, optionAttachment;
    RecyclerView liveStreamView;
    LinearLayout layoutAttachment;
    LinearLayout layoutRedirectLastMessage;
    CustomRecyclerView listChats;
    List<Message> chatMessagesList;
    List<MessageDetail> chatMessageDetailList;
    View selectedFloatingButton;
    ChatAdapter chatAdapterData;
    LinearLayoutManager mManager;
    ChatMessageUtils chatMessageUtils;
    ImageProcessor imgProcessor;
    ChatUtils chatUtils;
    ChatViewUtils chatViewUtils;
    ActionMode actionMode;
    Menu menu;
    ChatMenuHelper chatMenuHelper;
    int securedGroupRequestLength;
    CommonAlertDialog commonAlertDialog;
    OpenGroupHelper openGroupHelper;

    List<String> clickedMessages;

    List<LiveStreamMembers> liveStreamingUserList;
    LiveAdapter liveAdapter;
    LiveStreaming liveStreamings;

    //used to send the "gone" typing status once the user stops typing
    Handler typingHandler;
    TypingThread typingThread;
    /**
     * Wall-clock milliseconds that TypingThread measures from. sendGoneStatus resets it to 0.
     */
    long typingTime;

    /**
     * Runs on typingHandler, not as a java.lang.Thread. A run that comes too early does nothing,
     * so the status goes out only after a quiet period.
     */
    class TypingThread implements Runnable {

        @Override
        public void run() {
            // For example, with typingTime 10000, a run at 12500 sees a gap of 2500 and sends
            // nothing, while a run at 13000 sees 3000 and sends "gone". While typingTime is 0 the
            // gap is always large, so any run sends.
            if (System.currentTimeMillis() - typingTime >= CHAT_TYPING_TIME) {
                sendGoneStatus();
            }
        }

        void sendGoneStatus() {
            // This is cleared before sending, so a run that arrives before typingTime is set again
            // still finds the gap above 3000 and sends "gone" again.
            typingTime = 0;
            // A fresh CfMessagingClient is created for each call. The status string is the fixed
            // "gone" value for toUser in the current chatType.
            new CfMessagingClient().sendTypingStatus(toUser, "com.zalderio.compose.gone", chatType);
            // Removing pending posts stops a queued run from firing after "gone" has been sent.
            // The null checks cover sends made before the handler or runnable exist.
            if (typingHandler != null && typingThread != null) {
                typingHandler.removeCallbacks(typingThread);
            }
        }
    }
}
