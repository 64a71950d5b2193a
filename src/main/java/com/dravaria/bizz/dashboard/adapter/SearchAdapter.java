/*
 * Shows search results grouped into "Chats", "Contact" and "Message" sections, filling each row
 * from the local database by jid or message id. onBindViewHolder shows a section header wherever
 * the row's search type differs from the previous row's. It then dispatches by type to a renderer
 * that fills name, avatar, last message, time, unread count and selection background.
 * setRecentSearch replaces the list and the highlight key together, but it does not notify the
 * RecyclerView. Exceptions are caught and logged per row, so a row that fails is left partly
 * filled instead of breaking the list.
 */
package com.dravaria.bizz.dashboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Recent;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.models.MessageDetail;
import com.talvotra.models.RecentSearch;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.dashboard.view.CustomTextView;
import com.dravaria.bizz.helper.ChatMessageUtils;
import com.dravaria.bizz.helper.ChatTimeOperations;
import com.dravaria.bizz.helper.EmojiUtils;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.helper.PrivacyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, string and color resources, and Glide image loads.
     */
    private Context context;

    /**
     * selectedChats is checked with contains, so matching relies on RecentSearch equality.
     * recentSearch holds the rows in display order.
     */
    private List<RecentSearch> selectedChats = null, recentSearch;

    private ChatMessageUtils chatMessageUtils;

    public SearchAdapter(Context context) {
        this.context = context;
        chatMessageUtils = new ChatMessageUtils();
        recentSearch = new ArrayList<>();
        selectedChats = new ArrayList<>();
    }

    public List<RecentSearch> getRecentSearch() {
        return recentSearch;
    }

    /**
     * The key is matched against lower-cased names and message text, so it should itself be lower
     * case for any highlight to be found.
     */
    public void setRecentSearch(List<RecentSearch> recentSearch, String searchKey) {
        this.recentSearch = recentSearch;
        this.searchKey = searchKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every search type; viewType is ignored.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_search_contact_message, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            // Marking the holder non-recyclable means each holder shows only one position. Views
            // that are made visible only conditionally (unread badge, type icon, status tick)
            // therefore cannot carry over from another row.
            viewHolder.setIsRecyclable(false);
            enableHeader((SearchViewHolder) viewHolder, i);
            // An unknown search type gets only its header and no row content.
            switch (recentSearch.get(i).getSearchType()) {
                case "Chats":
                    viewRecentChatItem((SearchViewHolder) viewHolder, i);
                    break;
                case "Contact":
                    viewContactItem((SearchViewHolder) viewHolder, i);
                    break;
                case "Message":
                    viewMessageItem((SearchViewHolder) viewHolder, i);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one.
        return null == recentSearch || recentSearch.isEmpty() ? 0 : recentSearch.size();
    }

    public void setSelectedChats(List<RecentSearch> selectedChats) {
        this.selectedChats = selectedChats;
    }

    /**
     * The position 0 check must come first, because canEnableHeader reads position - 1. For types
     * [Chats, Chats, Contact], headers show at 0 and 2. Rows of the same type must be contiguous,
     * or a section header repeats.
     */
    private void enableHeader(SearchViewHolder viewHolder, int position) {
        if (position == 0 || canEnableHeader(position)) {
            viewHolder.getViewSearchHeader().setVisibility(View.VISIBLE);
            setSearchHeader(viewHolder.getHeaderSearchRecent(), position);
        } else {
            viewHolder.getViewSearchHeader().setVisibility(View.GONE);
        }
    }

    private void setSearchHeader(CustomTextView headerSearchRecent, int position) {
        headerSearchRecent.setText(recentSearch.get(position).getSearchType());
    }

    private boolean canEnableHeader(int position) {
        return !recentSearch.get(position).getSearchType().equals(recentSearch.get(position - 1).getSearchType());
    }

    private void viewMessageItem(SearchViewHolder viewHolder, int i) {
        try {
            Roster roster = CfDatabaseManager.ROSTER.getRoster(recentSearch.get(i).getJid());
            if (null == roster) {
                viewHolder.getRosterImageView().setImageResource(R.drawable.ic_profile_small_place_holder);
                viewHolder.getNameTextView().setText(recentSearch.get(i).getJid().split("@")[0]);
                viewHolder.getMessageTextView().setVisibility(View.VISIBLE);
                setMessageView(recentSearch.get(i).getMid(), viewHolder);
                return;
            }
            // The vcard is used without a null check; a null vcard throws, and the row keeps only
            // the name state set so far.
            Vcard vcard = roster.getVcard();
            viewHolder.getNameTextView().setText(vcard.getNickName());
            viewHolder.getMessageTextView().setVisibility(View.VISIBLE);
            // The avatar is loaded only when the privacy helper returns "0"; otherwise the image
            // view keeps its layout default.
            if (PrivacyHelper.handleUserPrivacyOption(vcard.getImagePrivacyFlag()).equals("0")) {
                MediaUtils.loadImageWithGlide(context, vcard.getImage(), viewHolder.getRosterImageView(), setErrorImage(roster));
            }
            setMessageView(recentSearch.get(i).getMid(), viewHolder);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Highlight key set together with the list in setRecentSearch.
     */
    private String searchKey;

    /**
     * The roster entry is assumed to exist. A missing one throws, and the exception is caught
     * below.
     */
    private void viewContactItem(SearchViewHolder viewHolder, int i) {
        try {
            RecentSearch model = recentSearch.get(i);
            Roster rosterUserDetail = CfDatabaseManager.ROSTER.getRoster(model.getJid());
            Vcard vcardUserDetail = rosterUserDetail.getVcard();
            // The row's search flag decides whether the name is highlighted. For the nickname
            // "Maria" and key "ar", startIndex is 1 and endIndex is 3.
            if (!Collections.emptyList().equals(recentSearch) && recentSearch.get(i).getSearch()) {
                int startIndex = vcardUserDetail.getNickName().toLowerCase().indexOf(searchKey);
                int endIndex = startIndex + searchKey.length();
                EmojiUtils.setEmojiTextAndHighLightSearchText(viewHolder.getNameTextView(), vcardUserDetail.getNickName(), startIndex, endIndex);
            } else {
                EmojiUtils.setEmojiText(viewHolder.getNameTextView(), String.valueOf(vcardUserDetail.getNickName()));
            }
            // The message line is hidden for contacts and shown again only for a non-empty status.
            // That status check also requires the image privacy check to pass.
            viewHolder.getMessageTextView().setVisibility(View.GONE);
            if (PrivacyHelper.handleUserPrivacyOption(vcardUserDetail.getImagePrivacyFlag()).equals("0")) {
                MediaUtils.loadImageWithGlide(context, vcardUserDetail.getImage(), viewHolder.getRosterImageView(), R.drawable.ic_profile_small_place_holder);
            }

            String status = Utils.returnEmptyStringIfNull(vcardUserDetail.getUserInfo().getStatus());
            if (!status.isEmpty() && PrivacyHelper.handleUserPrivacyOption(vcardUserDetail.getImagePrivacyFlag()).equals("0")) {
                viewHolder.getMessageTextView().setVisibility(View.VISIBLE);
                EmojiUtils.setEmojiText(viewHolder.getMessageTextView(), status);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * There is no local try here, so a missing recent chat record throws a NullPointerException at
     * getUnReadCount, which onBindViewHolder catches.
     */
    private void viewRecentChatItem(SearchViewHolder viewHolder, int i) {
        RecentSearch recentChat = recentSearch.get(i);
        Recent recentsTable = CfDatabaseManager.RECENT_CHAT.getRecentChatOfUser(recentChat.getJid());
        setUserView(recentChat, viewHolder, i);
        setMessageView(recentChat.getMid(), viewHolder);
        int unReadCount = recentsTable.getUnReadCount();
        // The badge is shown only for a non-zero count; otherwise it keeps its layout default,
        // which works because holders are not recycled.
        if (unReadCount != 0) {
            viewHolder.getUnSeenCountTextView().setVisibility(View.VISIBLE);
            viewHolder.getUnSeenCountTextView().setText(returnFormattedCount(unReadCount));
        }
        setSelected(viewHolder.itemView, recentChat);
    }

    /**
     * A message id with no stored message leaves the time and message text as inflated.
     */
    public void setMessageView(String messageId, SearchViewHolder viewHolder) {
        try {
            Message message = CfDatabaseManager.MESSAGE.getMessage(messageId);
            if (null != message) {
                setMessageData(viewHolder, message);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    private void setMessageData(SearchViewHolder viewHolder, Message message) {
        // msgTime must parse as a long. A NumberFormatException here is outside the inner try and
        // is caught in setMessageView.
        String timestamp = new ChatTimeOperations().getRecentChatTime(context, Long.parseLong(message.getMsgTime()));
        viewHolder.getTimeTextView().setText(timestamp);
        MessageDetail messageBody = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        String messageType = messageBody.getMessageType();

        try {
            // Only the first match is tinted blue. For the content "See you Later" and key
            // "later", the lower-cased indexOf gives 8, so the span covers 8 to 13.
            if ("text".equals(messageType) || "auto_text".equals(messageType)) {
                String content = getMessageContent(message, messageBody);
                Spannable spanText = new SpannableString(content);
                int startIndex = content.toLowerCase().indexOf(searchKey);
                if(startIndex != -1) {
                    int endIndex = startIndex + searchKey.length();
                    spanText.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                viewHolder.getMessageTextView().setText(spanText);
            } else if ("notification".equals(messageType)) {
                viewHolder.getMessageTextView().setText(Utils.getUtfDecodedText(messageBody.getMessage()));
            } else {
                viewHolder.getMessageTypeImageView().setVisibility(View.VISIBLE);
                setImageStatus(viewHolder, messageType);
            }
            // Runs for every message type, after the message text or label has been set.
            setMessageStatus(message, viewHolder.getMessageStatusImageView());
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * A deleted message is replaced by one of two strings. The choice depends on whether the
     * stored user jid equals the deleting user.
     */
    private String getMessageContent(Message message, MessageDetail messageBody) {
        String messageContent = Utils.getUtfDecodedText(messageBody.getMessage());
        return message.isDeletedForAll() || message.getIsDeleted() ?
                SharedPreferenceManager.instance.getUserJidFromPreference().equals(message.getDeletingUser()) ?
                        ResourceHelper.getString(R.string.msg_deleted_by_sender) :
                        ResourceHelper.getString(R.string.msg_was_deleted) : messageContent;
    }

    /**
     * A status tick shows only for the user's own messages that are not deleted.
     */
    private void setMessageStatus(Message message, ImageView messageStatusImage) {
        if (message.getIsSender() && !message.getIsDeleted() && !message.isDeletedForAll()) {
            messageStatusImage.setVisibility(View.VISIBLE);
            chatMessageUtils.setRecentChatStatus(messageStatusImage, message.getStatus());
        } else {
            messageStatusImage.setVisibility(View.GONE);
        }
    }

    /**
     * The greeting type reuses the camera icon. An unmatched type hides the icon and leaves the
     * message text untouched.
     */
    private void setImageStatus(SearchViewHolder viewHolder, String messageType) {
        if ("audio".equalsIgnoreCase(messageType)) {
            viewHolder.getMessageTypeImageView().setImageResource(R.drawable.ls_ic_record);
            viewHolder.getMessageTextView().setText(context.getString(R.string.title_audio));
        } else if ("image".equalsIgnoreCase(messageType)) {
            viewHolder.getMessageTypeImageView().setImageResource(R.drawable.ls_ic_camera);
            viewHolder.getMessageTextView().setText(context.getString(R.string.title_image));
        } else if ("video".equalsIgnoreCase(messageType)) {
            viewHolder.getMessageTypeImageView().setImageResource(R.drawable.ls_ic_video);
            viewHolder.getMessageTextView().setText(context.getString(R.string.title_video));
        } else if ("location".equalsIgnoreCase(messageType)) {
            viewHolder.getMessageTypeImageView().setImageResource(R.drawable.ic_location);
            viewHolder.getMessageTextView().setText(context.getString(R.string.action_location));
        } else if ("contact".equalsIgnoreCase(messageType)) {
            viewHolder.getMessageTypeImageView().setImageResource(R.drawable.ic_contact_2);
            viewHolder.getMessageTextView().setText(context.getString(R.string.action_contact));
        } else if ("file".equalsIgnoreCase(messageType)) {
            viewHolder.getMessageTypeImageView().setImageResource(R.drawable.ic_file);
            viewHolder.getMessageTextView().setText(context.getString(R.string.title_file));
        } else if ("greeting".equalsIgnoreCase(messageType)) {
            viewHolder.getMessageTypeImageView().setImageResource(R.drawable.ls_ic_camera);
            viewHolder.getMessageTextView().setText(context.getString(R.string.title_greetings));
        } else {
            viewHolder.getMessageTypeImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Three cases. A roster entry with a vcard gets a name (highlighted when the row is flagged as
     * a search hit) and an avatar. A roster entry without a vcard gets only the placeholder
     * avatar. A missing roster entry gets the placeholder and the jid's part before "@".
     */
    public void setUserView(RecentSearch recent, SearchViewHolder viewHolder, int i) {
        try {
            Roster rosterUserDetail = CfDatabaseManager.ROSTER.getRoster(recent.getJid());
            if (null != rosterUserDetail) {
                Vcard vcardUserDetail = rosterUserDetail.getVcard();
                if (null != vcardUserDetail && !Collections.emptyList().equals(recentSearch) && recentSearch.get(i).getSearch()) {
                    int startIndex = vcardUserDetail.getNickName().toLowerCase().indexOf(searchKey);
                    int endIndex = startIndex + searchKey.length();
                    EmojiUtils.setEmojiTextAndHighLightSearchText(viewHolder.getNameTextView(),
                            vcardUserDetail.getNickName(),startIndex,endIndex);
                    loadUserImage(rosterUserDetail, viewHolder);
                } else if (null != vcardUserDetail) {
                    EmojiUtils.setEmojiText(viewHolder.getNameTextView(),vcardUserDetail.getNickName());
                    loadUserImage(rosterUserDetail, viewHolder);
                } else {
                    viewHolder.getRosterImageView().setImageResource(R.drawable.ic_profile_small_place_holder);
                }
            } else {
                viewHolder.getRosterImageView().setImageResource(R.drawable.ic_profile_small_place_holder);
                viewHolder.getNameTextView().setText(recent.getJid().split("@")[0]);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Uses the same privacy gate as the other avatar loads and falls back to a drawable chosen by
     * roster type.
     */
    private void loadUserImage(Roster rosterUserDetail, SearchViewHolder viewHolder) {
        if (PrivacyHelper.handleUserPrivacyOption(rosterUserDetail.getVcard().getImagePrivacyFlag()).equals("0")) {
            MediaUtils.loadImageWithGlide(context, rosterUserDetail.getVcard().getImage(), viewHolder.getRosterImageView(), setErrorImage(rosterUserDetail));
        }
    }

    /**
     * "broadcast" and "groupchat" get their own fallback icons; every other roster type gets the
     * profile placeholder.
     */
    private int setErrorImage(Roster roster) {
        return roster.getRosterType().equals("broadcast") ? R.drawable.icon_bcast :
                roster.getRosterType().equals("groupchat") ? R.drawable.ic_group_primary_vector :
                        R.drawable.ic_profile_small_place_holder;
    }

    /**
     * Caps the badge text, so 150 becomes "99+" and 99 stays "99".
     */
    private String returnFormattedCount(int unSeenCount) {
        return unSeenCount > 99 ? "99+" : String.valueOf(unSeenCount);
    }

    /**
     * A selected row tints the inner search_recent_item view, while an unselected row clears the
     * background of itemView itself.
     */
    private void setSelected(View itemView, RecentSearch contact) {
        if (selectedChats.contains(contact)) {
            View selectedView = itemView.findViewById(R.id.search_recent_item);
            int color = ContextCompat.getColor(context, R.color.color_transparent_bg);
            selectedView.setBackgroundColor(color);
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }
}
