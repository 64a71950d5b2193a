/*
 * Holds the views of one recent-chat row, including a swipe-reveal layout whose hidden background
 * exposes exit-group, delete, clear and mute/unmute actions. The constructor looks up every child
 * view once and registers the holder itself as the click listener for the four actions and for the
 * foreground. bind stores the current Recent so that onClick can report which item was acted on.
 * If bind has not been called for the row, the listener receives the previously bound item or
 * null. Each click first closes the swipe menu and then dispatches by view id to the menu
 * listener.
 */
package com.dravaria.bizz.dashboard.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.talvotra.model.Recent;
import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.dashboard.view.CustomTextView;
import com.dravaria.bizz.group.RVItemSwipeCallback;

/**
 * <p>
 * This is the custom view holder, which holds the individual item of recent chat.
 * </p>
 */
class RecentViewHolder extends RecyclerView.ViewHolder implements RVItemSwipeCallback.SwipeableViewHolder, View.OnClickListener {

    /**
     * RecentChatMenuListener adapter Recent menu item action callback
     */
    private final RecentChatAdapter.RecentChatMenuListener mListener;

    /**
     * The holder only looks these views up; it never sets their content itself.
     */
    CustomTextView nameTextView, messageTextView;

    TextView unSeenCountTextView, groupNameTextView;

    TextView timeTextView, liveTag;

    ImageView messageStatusImageView, messageTypeImageView, ivMuted;

    CircularImageView rosterImageView;

    public final RelativeLayout rlProfileImage;
    CustomTextView recentShortName;

    //Recent Chat Menu Swipe
    private SwipeRevealLayout swipeRevealLayout;
    /**
     * Swipe menu action buttons. onClick tells them apart by view id, so each must carry a
     * distinct id in the layout.
     */
    View exitGroup,deleteChat;
    ImageView ivMuteUnmuteChat;
    private View clearChat;
    View muteUnmuteChat;
    private FrameLayout foreground;
    private RelativeLayout background;
    /**
     * Item last passed to bind and handed to every listener callback; null until bind is first
     * called.
     */
    private Recent mRecentItem;

    public RecentViewHolder(View view, RecentChatAdapter.RecentChatMenuListener listener) {
        super(view);
        mListener = listener;
        nameTextView = view.findViewById(R.id.text_chat_person);
        ivMuted = view.findViewById(R.id.iv_muted);
        rlProfileImage = view.findViewById(R.id.image_parent);

        unSeenCountTextView = view.findViewById(R.id.text_unseen_count);
        groupNameTextView = view.findViewById(R.id.text_group_person);

        timeTextView = view.findViewById(R.id.text_recentchat_time);
        messageTextView = view.findViewById(R.id.text_recent_chatmsg);
        liveTag = view.findViewById(R.id.live_tag);
        rosterImageView = view.findViewById(R.id.image_contact);
        recentShortName = view.findViewById(R.id.recent_short_name);
        messageStatusImageView = view.findViewById(R.id.image_recent_chat_status);
        messageTypeImageView = view.findViewById(R.id.image_recent_chat_type);

        //Recent Chat Swipe menu Initialization
        swipeRevealLayout = view.findViewById(R.id.srl_recent_chat);
        // itemView is the same view that was passed to super, so these lookups search the same
        // tree as the view.findViewById calls above.
        exitGroup = itemView.findViewById(R.id.fl_recent_chat_exit_group);
        deleteChat = itemView.findViewById(R.id.fl_recent_chat_delete);
        clearChat = itemView.findViewById(R.id.fl_recent_chat_clear);
        muteUnmuteChat = itemView.findViewById(R.id.fl_recent_chat_mute_unmute);
        ivMuteUnmuteChat = itemView.findViewById(R.id.iv_recent_chat_mute);

        // Every one of these views must exist in the layout, because a null result from
        // findViewById would throw here.
        exitGroup.setOnClickListener(this);
        deleteChat.setOnClickListener(this);
        clearChat.setOnClickListener(this);
        muteUnmuteChat.setOnClickListener(this);

        //Recent Chat Swipe layout Initialization
        foreground = view.findViewById(R.id.ll_recent_chat_foreground);
        background = view.findViewById(R.id.ll_recent_chat_background);
        foreground.setOnClickListener(this);

        // The background cannot match the foreground's height until layout has run. The listener
        // waits for a non-zero foreground height, copies it to the background's minimum height and
        // then unregisters itself. While the height is still 0, it stays registered and runs again
        // on the next layout pass.
        foreground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure you call it only once :
                if (foreground.getHeight() != 0) {
                    foreground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Here you can get the size :)
                    background.setMinimumHeight(foreground.getHeight());
                }
            }
        });
    }

    /**
     * Exposes the swipe layout so callers can open or close the menu from outside the holder.
     */
    public SwipeRevealLayout getSwipeRevealLayout() {
        return swipeRevealLayout;
    }

    /**
     * Part of the SwipeableViewHolder contract, so RVItemSwipeCallback can reach the sliding front
     * layer.
     */
    @Override
    @NonNull
    public View getForeground() {
        return foreground;
    }

    /**
     * The layer revealed under the foreground; its minimum height is synced in the constructor.
     */
    @Override
    @NonNull
    public View getBackground() {
        return background;
    }

    /**
     * @param recent Recent item from list
     */
    public void bind(Recent recent) {
        mRecentItem = recent;
    }

    /**
     * The menu is closed even when no listener is set. A tap on the foreground reports
     * onRecentClicked; a tap on a menu button reports that button's action.
     */
    @Override
    public void onClick(View v) {
        swipeRevealLayout.close(true);
        if (mListener != null) {
            if (v.getId() == deleteChat.getId()) {
                mListener.onDeleteChat(mRecentItem);
            } else if (v.getId() == exitGroup.getId()) {
                mListener.onExitGroup(mRecentItem);
            } else if (v.getId() == muteUnmuteChat.getId()) {
                mListener.onMuteChat(mRecentItem);
            } else if (v.getId() == clearChat.getId()) {
                mListener.onClearChat(mRecentItem);
            } else if (v.getId() == foreground.getId()) {
                mListener.onRecentClicked(mRecentItem);
            }
        }
    }
}
