/*
 * Binds one joined group into a swipeable list row and sends the row's clicks to a
 * GroupOptionListener. The row has a foreground that can be slid aside to reveal a background
 * holding exit and mute actions. getForeground and getBackground hand these two views to the swipe
 * callback, which moves only the foreground. Each bindView stores the group that later clicks
 * report, and the background is sized to the foreground's height after the first layout.
 */
package com.dravaria.bizz.group;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.group.models.Group;

public class MyGroupsVH extends RecyclerView.ViewHolder implements View.OnClickListener,
        RVItemSwipeCallback.SwipeableViewHolder {

    private final TextView tvMyGroupName;
    private final TextView tvMyGroupDesc;
    private final CircularImageView ivGroupImage;
    private final TextView tvMessageCount;
    private final GroupsAdapter.GroupOptionListener mGroupOpsListener;
    private final TextView tvTotalPeople;
    /**
     * Group from the most recent bindView and the one every listener callback receives; it stays
     * null until the first bind.
     */
    private Group mGroup;
    SwipeRevealLayout swipeRevealLayout;
    TextView liveTag;
    private ImageView ivMuted;
    private View exitGroup;
    private View muteGroup;
    private ImageView ivMuteGroup;
    private View myGroupForeground;
    private View myGroupBackground;


    public final RelativeLayout rlGroupImage;

    public MyGroupsVH(View itemView, GroupsAdapter.GroupOptionListener listener) {
        super(itemView);
        mGroupOpsListener = listener;
        liveTag = itemView.findViewById(R.id.live_tag);
        tvMyGroupName = itemView.findViewById(R.id.tv_group_vertical_name);
        tvMyGroupDesc = itemView.findViewById(R.id.tv_group_vertical_desc);
        ivGroupImage = itemView.findViewById(R.id.iv_my_group_image);
        tvMessageCount = itemView.findViewById(R.id.tv_my_group_message_count);
        tvTotalPeople = itemView.findViewById(R.id.tv_total_people_group_vertical);
        swipeRevealLayout = itemView.findViewById(R.id.srl_my_group_item);
        ivMuted = itemView.findViewById(R.id.iv_my_group_muted);
        exitGroup = itemView.findViewById(R.id.fl_exit_group);
        muteGroup = itemView.findViewById(R.id.fl_mute_group);
        ivMuteGroup = itemView.findViewById(R.id.iv_mute_group);
        rlGroupImage = itemView.findViewById(R.id.fl_my_group_image_container);
        myGroupForeground = itemView.findViewById(R.id.rl_my_group_foreground);
        myGroupBackground = itemView.findViewById(R.id.rl_my_group_background);
        exitGroup.setOnClickListener(this);
        muteGroup.setOnClickListener(this);
        myGroupForeground.setOnClickListener(this);
        // Runs on layout passes until the foreground has a nonzero height. It then unregisters
        // itself so the sizing happens once and copies that height to the background, so the
        // revealed actions match the row. requestLayout is needed for the changed layout params to
        // take effect.
        myGroupForeground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (myGroupForeground.getHeight() != 0) {
                    myGroupForeground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    myGroupBackground.getLayoutParams().height = myGroupForeground.getHeight();
                    myGroupBackground.requestLayout();
                }
            }
        });
        // The whole item and the foreground share this listener, so any click that is not on exit
        // or mute reaches onGroupItemClicked.
        itemView.setOnClickListener(this);
    }

    public void bindView(Group group) {

        tvMyGroupName.setText(Utils.getUtfDecodedText(group.getGroupName()));
        tvMyGroupDesc.setText(Utils.getUtfDecodedText(group.getGroupStatus()));
        // Holders are recycled, so each bind sets both visibilities again instead of relying on a
        // previous bind's state.
        tvTotalPeople.setVisibility(View.VISIBLE);
        tvMessageCount.setVisibility(View.GONE);
        // The mute state picks the swipe action's icon, and the small muted indicator is shown
        // only for muted groups.
        if (group.isMuted()) {
            ivMuteGroup.setImageResource(R.drawable.ic_mute_chat);
            ivMuted.setVisibility(View.VISIBLE);
        } else {
            ivMuteGroup.setImageResource(R.drawable.ic_unmute_chat);
            ivMuted.setVisibility(View.GONE);
        }
        if (AppController.isNetConnected(itemView.getContext())) {
            // Cancels any load still pending from this recycled view's previous bind, so an old
            // group's image cannot land on this row. thumbnail(0.1f) shows a 10%-size version
            // first.
            Glide.clear(ivGroupImage);
            Glide.with(itemView.getContext()).load(group.getImageUrl()).thumbnail(0.1f)
                    .dontAnimate()
                    .error(R.drawable.ic_group_primary_vector)
                    .placeholder(R.drawable.ic_group_primary_vector)
                    .into(ivGroupImage);
        } else {
            // When offline, no load is started and the default group drawable is shown directly.
            ivGroupImage.setImageResource(R.drawable.ic_group_primary_vector);
        }

        mGroup = group;
    }

    @NonNull
    @Override
    public View getForeground() {
        return myGroupForeground;
    }

    @NonNull
    @Override
    public View getBackground() {
        return myGroupBackground;
    }


    @Override
    public void onClick(View v) {
        // Closes the revealed actions with animation on every click, including when no listener is
        // set.
        swipeRevealLayout.close(true);
        if (mGroupOpsListener == null) {
            return;
        }
        // Clicks are told apart by view id, and anything other than exit or mute counts as an item
        // click.
        if (v.getId() == exitGroup.getId()) {
            mGroupOpsListener.onExitGroup(mGroup);
        } else if (v.getId() == muteGroup.getId()) {
            mGroupOpsListener.onMuteGroup(mGroup);
        } else {
            mGroupOpsListener.onGroupItemClicked(mGroup);
        }
    }
}
