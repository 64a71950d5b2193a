package com.dravaria.bizz.chat.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.chat.adapter.ChatAdapter;
import com.dravaria.bizz.helper.CommonAlertDialog;
import com.dravaria.bizz.views.CustomRecyclerView;

import java.io.File;
import java.util.List;

/**
 * <p>
 * The {@link IChatView } interface notifies the view of the user based
 * {@link IChatPresenter} action performed.
 * </p>
 * <p>This interface has declaration of methods for notifying the view about action performed by user.
 * </p>
 */

public interface IChatView extends IBaseView {

    /**
     * Abstract method which need to be implemented for get
     * the list of chat messages.
     *
     * @return List<Message> instance
     */
    List<Message> getChatMessages();

    /**
     * Abstract method which need to be implemented for set
     * the list of chat messages.
     *
     * @param chatMessages message instance
     */
    void setChatMessages(List<Message> chatMessages);

    /**
     * Abstract method which need to be implemented for getting
     * the chatUser Jid from view.
     *
     * @return chatUser Jid
     */
    String getChatUser();

    /**
     * Abstract method which need to be implemented for getting
     * the chat type from view (single/group).
     *
     * @return type of chat
     */
    String getChatType();

    /**
     * Abstract method which need to be notify the chat adapter
     * whether any changes effected.
     */
    void updateAdapter();

    /**
     * Abstract method which need to be implemented for check
     * whether menu visible or not in action mode.
     *
     * @return ActionMode instance
     */
    ActionMode getActionMode();

    /**
     * Setting blocked contact when the user is clicked in the chatrecycler view.
     *
     * @param roster roster
     */
    void setIsBlocked(Roster roster);

    /**
     * Notify the alert view whether the user if anyone is blocked by the current user.
     */
    void showBlockedAlert();

    /**
     * Show alert message to user
     *
     * @param message Message to be displayed
     */
    void showUnsentMessage(String message);

    /**
     * Call delete messages alert for select a delete
     * option (Clear Chat/Delete chat) from interactor
     * to view.
     *
     * @return Confirmation of delete options after click OK action.
     */
    boolean deleteMessageAlert();

    /**
     * Base layout of chat view.
     *
     * @return RelativeLayout instance
     */
    RelativeLayout getChatViewLayout();

    /**
     * Class which represents the visual appearance of chat recycler view.
     *
     * @return CustomRecyclerView instance
     */
    CustomRecyclerView getChatRecylerView();

    /**
     * Class which represents the status of group/broadcast(total,online) in the view.
     *
     * @return TextView instance
     */
    TextView getGroupStatusView();

    /**
     * Class which represents the live/online/offline status view.
     *
     * @return RecyclerView instance
     */
    RecyclerView getLiveRecyclerView();

    /**
     * Class which represents the unread messages count view.
     *
     * @return TextView instance
     */
    TextView getUnreadMessageCountView();

    /**
     * Class which represents the layout clicking which redirects to unread messages.
     *
     * @return LinearLayout instance
     */
    LinearLayout getRedirectUnreadMessageOptionLayout();

    /**
     * Getting clicked messages list count for multi selection of message items.
     *
     * @return List<String> instance
     */
    List<String> getClickedMessages();

    /**
     * Class which handles the display of adapter items based on user interaction.
     *
     * @return ChatAdapter instance
     */
    ChatAdapter getChatAdapter();

    /**
     * Class used to contain list of menus.
     *
     * @return Menu instance
     */
    Menu getMenu();

    /**
     * Class which handles the display of text message in the view.
     *
     * @return EditText instance
     */
    EditText getChatEditText();

    /**
     * Getting mediaPath from view whenever the media such as image, video and audio
     * has been send.
     *
     * @return MediaPath instance
     */
    String getMediaPath();

    /**
     * Setting the mediaPath from view whenever the media such as image, video and audio
     * has been send.
     *
     * @param mediaPath mediaPath
     */
    void setMediaPath(String mediaPath);

    /**
     * Setting toggle status for live status of users whenever the user
     * is live/online/offline.
     *
     * @param roster message instance.
     */
    void toggleLastSeen(Roster roster);

    /**
     * Class used for setting chat username in ActionBar title.
     *
     * @param userName Display user/GroupName
     */
    void setChatName(String userName);

    /**
     * Linear layout manager used for displaying the chat items in recyclerview.
     *
     * @return LayoutManager instance
     */
    LinearLayoutManager getLayoutManager();

    /**
     * Text view shown when there are no messages.
     *
     * @return TextView instance
     */
    TextView getNoMessageTextView();

    /**
     * get Video file to be uploaded
     *
     * @return captured video file
     */
    File getVideoFle();

    /**
     * start video player to play video
     *
     * @param videoPath path of video to be played
     */
    void prepareVideo(String videoPath);

    /**
     * start camera to record a video
     */
    void recordVideo();

    /**
     * @return an instance of activity
     */
    Activity getActivity();

    /**
     * @return an instance of CommonAlertDialog object
     */
    CommonAlertDialog getAlertDialog();
}
