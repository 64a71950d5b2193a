/*
 * Caches the child views of one search result row, including that row's own section header, so
 * SearchAdapter fills them through getters instead of looking them up on every bind. Every field
 * is found once in the constructor and never reassigned. The header is part of each row and is
 * shown or hidden per row by the adapter.
 */
package com.dravaria.bizz.dashboard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.dashboard.view.CustomTextView;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    /**
     * headerSearchRecent displays the section title, which is the row's search type.
     */
    private CustomTextView nameTextView, messageTextView,headerSearchRecent;

    private TextView unSeenCountTextView, groupPNameTextView, timeTextView;

    private ImageView messageStatusImageView, messageTypeImageView;

    private CircularImageView rosterImageView;

    /**
     * Same id that SearchAdapter tints when the row is selected.
     */
    private RelativeLayout viewItem;

    /**
     * Container shown only on the first row of each section.
     */
    private LinearLayout viewSearchHeader;

    /**
     * Each id must exist in the inflated layout, or the matching getter returns null and the
     * adapter's calls on it throw.
     */
    public SearchViewHolder(View itemView) {
        super(itemView);

        viewSearchHeader = itemView.findViewById(R.id.view_search_header);
        headerSearchRecent = itemView.findViewById(R.id.header_search_recent);
        nameTextView = itemView.findViewById(R.id.search_text_chat_person);
        unSeenCountTextView = itemView.findViewById(R.id.search_text_unseen_count);

        groupPNameTextView = itemView.findViewById(R.id.search_text_group_person);
        timeTextView = itemView.findViewById(R.id.search_text_recentchat_time);

        messageTextView = itemView.findViewById(R.id.search_text_recent_chatmsg);
        rosterImageView = itemView.findViewById(R.id.search_image_contact);

        messageStatusImageView = itemView.findViewById(R.id.search_image_recent_chat_status);
        messageTypeImageView = itemView.findViewById(R.id.search_image_recent_chat_type);

        viewItem = itemView.findViewById(R.id.search_recent_item);

    }

    public CustomTextView getHeaderSearchRecent() {
        return headerSearchRecent;
    }

    public TextView getGroupPNameTextView() {
        return groupPNameTextView;
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

    public TextView getUnSeenCountTextView() {
        return unSeenCountTextView;
    }

    public CustomTextView getMessageTextView() {
        return messageTextView;
    }

    public CustomTextView getNameTextView() {
        return nameTextView;
    }

    public CircularImageView getRosterImageView() {
        return rosterImageView;
    }

    public ImageView getMessageStatusImageView() {
        return messageStatusImageView;
    }

    public ImageView getMessageTypeImageView() {
        return messageTypeImageView;
    }

    public RelativeLayout getViewItem() {
        return viewItem;
    }

    /**
     * The adapter toggles this view's visibility to show or hide the section header.
     */
    public LinearLayout getViewSearchHeader() {
        return viewSearchHeader;
    }
}
