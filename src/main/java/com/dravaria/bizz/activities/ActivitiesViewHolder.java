/*
 * Holds references to the child views of one activity feed row. They are looked up once when the
 * holder is created, so each rebind after recycling reuses them, and the adapter reads them only
 * through the getters. Some fields map to ids with other wording: tvStatus to the group
 * description view, and llJoin and llRequest to the containers around the join and request
 * buttons.
 */
package com.dravaria.bizz.activities;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class ActivitiesViewHolder extends RecyclerView.ViewHolder {
    private TextView tvUserName;
    private TextView tvTime;
    private ImageView ivUserProfile;
    private ImageView ivPost;
    private ImageView ivPostPlay;
    private TextView tvCaption;
    private TextView tvGroupName;
    private TextView tvStatus;
    private TextView tvPeople;
    private ImageView ivGroupProfilePicture;
    /**
     * These buttons receive the clicks; their parent layouts below are what the adapter shows or
     * hides.
     */
    private Button join;
    private Button request;
    private LinearLayout llJoin;
    private LinearLayout llRequest;
    private TextView tvHashtag;
    /**
     * Card with the share option, toggled by the item option button.
     */
    private CardView shareActivity;
    private ImageView imgItemOption;

    /**
     * Every id must exist in the inflated row layout, otherwise the matching field stays null.
     */
    public ActivitiesViewHolder(View itemView) {
        super(itemView);
        tvUserName = itemView.findViewById(R.id.tv_name);
        tvTime = itemView.findViewById(R.id.tv_time);
        ivUserProfile = itemView.findViewById(R.id.profile_picture_name);
        ivPost = itemView.findViewById(R.id.iv_feeds);
        ivPostPlay = itemView.findViewById(R.id.iv_feed_play);
        tvCaption = itemView.findViewById(R.id.tv_caption);
        tvGroupName = itemView.findViewById(R.id.tv_group_name);
        tvStatus = itemView.findViewById(R.id.tv_group_description);
        tvPeople = itemView.findViewById(R.id.tv_no_of_people);
        ivGroupProfilePicture = itemView.findViewById(R.id.group_profile_picture_name);
        join = itemView.findViewById(R.id.but_join);
        llJoin = itemView.findViewById(R.id.button_join);
        llRequest = itemView.findViewById(R.id.button_request);
        request = itemView.findViewById(R.id.but_request);
        tvHashtag = itemView.findViewById(R.id.tv_hashtag);
        shareActivity = itemView.findViewById(R.id.option_share_activity);
        imgItemOption = itemView.findViewById(R.id.item_option);
    }

    public TextView getTvUserName() {
        return tvUserName;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public ImageView getIvUserProfile() {
        return ivUserProfile;
    }

    public ImageView getIvPost() {
        return ivPost;
    }

    public ImageView getIvPostPlay() {
        return ivPostPlay;
    }

    public ImageView getIvGroupProfilePicture() {
        return ivGroupProfilePicture;
    }

    public TextView getTvCaption() {
        return tvCaption;
    }

    public TextView getTvGroupName() {
        return tvGroupName;
    }

    public TextView getTvStatus() {
        return tvStatus;
    }

    public TextView getTvPeople() {
        return tvPeople;
    }

    public Button getJoin() {
        return join;
    }

    public Button getRequest() {
        return request;
    }

    public LinearLayout getLlRequest() {
        return llRequest;
    }

    public LinearLayout getLlJoin() {
        return llJoin;
    }

    public TextView getTvHashtag() {
        return tvHashtag;
    }

    public CardView getShareActivity() {
        return shareActivity;
    }

    public ImageView getImgItemOption() {
        return imgItemOption;
    }
}
