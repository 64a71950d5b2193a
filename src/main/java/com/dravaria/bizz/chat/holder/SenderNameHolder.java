/*
 * Binds the parts of a chat row that message holders share: an optional sender-name label, the
 * left and right bubble arrows, and a favourite-message header with sender, receiver and date. The
 * sender label sits behind a ViewStub and is inflated the first time a name is shown, so
 * sendNameView stays null until then and hideSendNameView has nothing to hide before that.
 * showSenderNameView works out the name from the sender's and recipient's vcards or from the
 * message body, then hands it to showSenderName.
 */
package com.dravaria.bizz.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Vcard;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.chat.presenter.OnChatItemClickListener;
import com.dravaria.bizz.dashboard.view.CustomTextView;

public class SenderNameHolder extends DateViewHolder {
    /**
     * Null until the stub in sendNameViewStub is inflated; hideSendNameView checks for null and
     * showSenderName inflates first.
     */
    private TextView sendNameView;
    /**
     * A ViewStub can be inflated only once, which is why inflation is guarded by the null check on
     * sendNameView.
     */
    private ViewStub sendNameViewStub;
    private View senderBubble;
    private View receiverBubble;
    private CustomTextView favouriteSenderName;
    private CustomTextView favouriteReceiverName;
    private CustomTextView favouriteMessageData;
    private RelativeLayout favouriteMessageNameView;
    private View viewFavouriteMessages;

    public SenderNameHolder(View itemView) {
        super(itemView);
        sendNameViewStub = itemView.findViewById(R.id.sender_view);
        senderBubble = itemView.findViewById(R.id.row_text_right_arrow);
        receiverBubble = itemView.findViewById(R.id.row_text_left_arrow);
        favouriteMessageNameView = itemView.findViewById(R.id.favourite_name);
        favouriteSenderName = itemView.findViewById(R.id.favourite_sender_name);
        favouriteReceiverName = itemView.findViewById(R.id.favourite_receiver_name);
        favouriteMessageData = itemView.findViewById(R.id.favourite_message_date);
        viewFavouriteMessages = itemView.findViewById(R.id.view_favourite_separator);
    }

    public void hideSendNameView() {
        if (sendNameView != null) {
            sendNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the id part of senderJid and replaces it by the recipient vcard's group type. If
     * the sender vcard has a server user name, type "0" gives the nickname and "1" or "2" the
     * decoded server user name. Otherwise "1" or "2" read the name from the message body. Any
     * other type keeps the id, as does a missing sender vcard with type "0".
     */
    public void showSenderNameView(String recipientJid, String senderJid, OnChatItemClickListener listener, Message message) {
        Vcard vcard = CfDatabaseManager.VCARD.getVcard(senderJid);
        Vcard groupVcard = CfDatabaseManager.VCARD.getVcard(recipientJid);
        String senderJId = Utils.getIdFromJid(senderJid);
        if (null != vcard && !TextUtils.isEmpty(vcard.getServerUserName())) {
            if ("0".equals(groupVcard.getGroupType())) {
                senderJId = vcard.getNickName();
            } else if ("2".equals(groupVcard.getGroupType()) || "1".equals(groupVcard.getGroupType())) {
                senderJId = com.talvotra.utils.Utils.getUtfDecodedText(vcard.getServerUserName());
            }
        } else if ("2".equals(groupVcard.getGroupType()) || "1".equals(groupVcard.getGroupType())) {
            // Reached only when the sender vcard or its server user name is missing, so the name
            // comes from the JSON body; a null chat user name becomes an empty string before
            // decoding.
            MessageDetail messageDetail = com.talvotra.utils.Utils.getGSONInstance().fromJson(message.getMsgBody(), MessageDetail.class);
            senderJId = com.talvotra.utils.Utils.getUtfDecodedText(
                    com.talvotra.utils.Utils.returnEmptyStringIfNull(messageDetail.getChatUserName()));
        }
        showSenderName(senderJId, listener);
    }

    public void showFavouriteNameView() {
        if (favouriteMessageNameView != null) {
            favouriteMessageNameView.setVisibility(View.VISIBLE);
            viewFavouriteMessages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each view is null-checked on its own, so a layout lacking one of these ids still gets the
     * other texts set.
     */
    public void favouriteSenderReceiverName(String senderName, String receiverName, String dateAndTime) {
        if (favouriteSenderName != null) {
            favouriteSenderName.setText(senderName);
        }
        if (favouriteReceiverName != null) {
            favouriteReceiverName.setText(receiverName);
        }
        if (favouriteMessageData != null) {
            favouriteMessageData.setText(dateAndTime);
        }
    }

    /**
     * Displays sender name
     *
     * @param senderName      the name to display
     * @param onGridClickedListener listener object
     */
    private void showSenderName(final String senderName, final OnChatItemClickListener onGridClickedListener) {

        if (sendNameView == null) {
            renderSendNameView();
        }
        sendNameView.setVisibility(View.VISIBLE);
        sendNameView.setText(senderName);
        sendNameView.setOnClickListener(v -> {
        });
    }

    private void renderSendNameView() {
        final View inflatedLayout = sendNameViewStub.inflate();
        sendNameView = inflatedLayout.findViewById(R.id.text_chat_sender);
    }


    public void showSenderBubble() {
        senderBubble.setVisibility(View.VISIBLE);
    }

    public void hideSenderBubble() {
        // INVISIBLE, unlike the GONE used for the name label, keeps the arrow's space in the
        // layout.
        senderBubble.setVisibility(View.INVISIBLE);
    }

    public void showReceiverBubble() {
        receiverBubble.setVisibility(View.VISIBLE);
    }

    public void hideReceiverBubble() {
        receiverBubble.setVisibility(View.INVISIBLE);
    }
}
