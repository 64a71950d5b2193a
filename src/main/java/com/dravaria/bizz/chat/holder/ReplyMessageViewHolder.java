/*
 * Holds the quoted-message block of a reply row, with one sent-side and one received-side
 * container. Each container carries reply text, a user name, a type icon and an image or video
 * preview. Unlike the other holders it extends RecyclerView.ViewHolder directly, and it offers
 * show and hide methods that toggle each container's visibility. Those methods tolerate a missing
 * container, but the getters return whatever the lookup produced, including null.
 */
package com.dravaria.bizz.chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.view.CustomTextView;

public class ReplyMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * sentReplySpace and receivedReplySpace are never assigned in this class, so they remain null.
     */
    private RelativeLayout replyMessageSentView, replyMessageReceivedView;
    /**
     * All four text fields are CustomTextView, so each id must resolve to that type or the
     * constructor's inferred cast throws ClassCastException.
     */
    private CustomTextView txtChatReply, txtChatReceivedReply, txtChatReplyUserName, txtChatReceivedReplyUserName;
    private ImageView imgSenderMessageType, imgSenderImageVideoPreview, imgReceivedReplyMessageType, imgReceivedReplyImageVideoPreview;
    private View sentReplySpace, receivedReplySpace;

    /**
     * The order of these lookups does not matter, because each one searches from the row root and
     * none is scoped to another looked-up view.
     */
    public ReplyMessageViewHolder(View view) {
        super(view);
        replyMessageSentView = view.findViewById(R.id.view_text_reply);
        replyMessageReceivedView = view.findViewById(R.id.view_text_received_reply);
        txtChatReply = view.findViewById(R.id.text_reply_chat);
        txtChatReceivedReply = view.findViewById(R.id.text_reply_received_chat);
        txtChatReceivedReplyUserName = view.findViewById(R.id.text_received_reply_user_name);
        txtChatReplyUserName = view.findViewById(R.id.text_reply_user_name);
        imgSenderMessageType = view.findViewById(R.id.msg_item_icon);
        imgSenderImageVideoPreview = view.findViewById(R.id.msg_image_video);
        imgReceivedReplyMessageType = view.findViewById(R.id.msg_received_item_icon);
        imgReceivedReplyImageVideoPreview = view.findViewById(R.id.msg_received_image_video);
    }

    /**
     * The null check covers layouts that lack the view_text_reply id, as for the received view.
     */
    public void showSentReplyView() {
        if (replyMessageSentView != null)
            replyMessageSentView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden sent container takes no space in the row
     * layout.
     */
    public void hideSentReplyView() {
        if (replyMessageSentView != null)
            replyMessageSentView.setVisibility(View.GONE);
    }

    /**
     * Mirrors showSentReplyView for the received container; if that container is null, the call
     * does nothing.
     */
    public void showReceivedReplyView() {
        if (replyMessageReceivedView != null)
            replyMessageReceivedView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same GONE behaviour as hideSentReplyView to the received container.
     */
    public void hideReceivedReplyView() {
        if (replyMessageReceivedView != null)
            replyMessageReceivedView.setVisibility(View.GONE);
    }

    /**
     * Returns the raw reference, which can be null, so callers that use it directly need the same
     * null check the show and hide methods already make.
     */
    public RelativeLayout getReplyMessageSentView() {
        return replyMessageSentView;
    }

    public RelativeLayout getReplyMessageReceivedView() {
        return replyMessageReceivedView;
    }

    public CustomTextView getTxtChatReply() { return txtChatReply; }

    public CustomTextView getTxtChatReplyUserName() { return txtChatReplyUserName; }

    public CustomTextView getTxtChatReceivedReply() { return txtChatReceivedReply; }

    public CustomTextView getTxtChatReceivedReplyUserName() { return txtChatReceivedReplyUserName; }

    public ImageView getImgSenderMessageType() { return imgSenderMessageType; }

    public ImageView getImgSenderImageVideoPreview() { return imgSenderImageVideoPreview; }

    public ImageView getImgReceivedReplyMessageType() {
        return imgReceivedReplyMessageType;
    }

    public ImageView getImgReceivedReplyImageVideoPreview() {
        return imgReceivedReplyImageVideoPreview;
    }

    /**
     * Always returns null, as does getReceivedReplySpace, because neither field is assigned.
     */
    public View getSentReplySpace() {
        return sentReplySpace;
    }

    public View getReceivedReplySpace() {
        return receivedReplySpace;
    }
}
