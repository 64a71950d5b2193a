/*
 * Splits the date-keyed map into parallel header and section lists, which the sticky grid library
 * reads through the section counts and bind calls. Each item is drawn by message type and dimmed
 * when selected. One set of selected messages is shared by every holder; each change redraws the
 * whole grid and reports the new size to the selection listener. Bulk toggle, forward and delete
 * all act on that set, and forwarding sends the message ids to ForwardMessageActivity.
 */
package com.dravaria.bizz.sharedmedia.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.StickyHeaderLayoutBinding;
import com.dravaria.bizz.forwardmessage.ForwardMessageActivity;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.sharedmedia.SharedMultimediaSelectionListener;
import com.dravaria.bizz.sharedmedia.model.HeaderTitleModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Grid of the images, videos and audio shared in a chat, in sections under sticky date headers.
 * A long press starts selecting; while anything is selected a tap toggles the item, otherwise it
 * opens the media.
 */
public class SharedMediaAdapter extends StickyHeaderGridAdapter {

    private final Activity activity;
    /**
     * headers and sections share indexes: headers.get(i) is the title of sections.get(i).
     */
    private final List<String> headers = new ArrayList<>();
    private final List<List<Message>> sections = new ArrayList<>();
    /**
     * Being a HashSet, it holds a message at most once, and membership follows Message's equals
     * and hashCode.
     */
    private final HashSet<Message> selectedMedia = new HashSet<>();
    /**
     * May stay null; notifySelectionListener checks it before each call.
     */
    private SharedMultimediaSelectionListener mSelectionListener;

    /**
     * The map's iteration order fixes the order of the sections.
     */
    public SharedMediaAdapter(Activity activity, LinkedHashMap<String, List<Message>> media) {
        this.activity = activity;
        // Each section list is stored as given, not copied, so it is the same list object that the
        // map holds.
        for (String header : media.keySet()) {
            headers.add(header);
            sections.add(media.get(header));
        }
    }

    public void setSelectionListener(SharedMultimediaSelectionListener selectionListener) {
        mSelectionListener = selectionListener;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return sections.get(section).size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new HeaderHolder(StickyHeaderLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return new MediaHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_shared_media, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        // A new model on every bind, so a recycled header holder never keeps an old title.
        HeaderTitleModel headerTitleModel = new HeaderTitleModel();
        headerTitleModel.setTitle(headers.get(section));
        StickyHeaderLayoutBinding binding = ((HeaderHolder) viewHolder).binding;
        binding.setModel(headerTitleModel);
        // Applies the binding at once, so the title is drawn in this bind pass rather than on the
        // next frame.
        binding.executePendingBindings();
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {
        MediaHolder holder = (MediaHolder) viewHolder;
        Message message = sections.get(section).get(offset);
        // The holder keeps the message, so its click listeners act on whatever item was bound
        // last.
        holder.message = message;
        // The type comes from the parsed message body. Every type other than audio and video,
        // images included, takes the last branch.
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        String messageType = messageDetail.getMessageType();
        if ("audio".equals(messageType)) {
            // Audio has no picture, so a gray fill with a headphone badge stands in for it.
            holder.mediaImage.setImageResource(R.color.gray);
            holder.mediaType.setImageResource(R.drawable.ic_headhphone_blue);
            holder.mediaType.setVisibility(View.VISIBLE);
        } else if ("video".equals(messageType)) {
            new MediaUtils().loadImageInView(holder.mediaImage, messageDetail.getMedia().getLocalPath(),
                    messageDetail.getMedia().getThumbImage(), messageType, activity);
            holder.mediaType.setImageResource(R.drawable.ic_video_play_blue);
            holder.mediaType.setVisibility(View.VISIBLE);
        } else {
            MediaUtils.loadImageWithGlide(activity, messageDetail.getMedia().getLocalPath(), holder.mediaImage,
                    R.drawable.image_placeholder);
            // The badge must be hidden because the holder may have shown an audio or video item
            // before.
            holder.mediaType.setVisibility(View.GONE);
        }
        // Selected items are dimmed and ticked; recycled holders are reset otherwise.
        boolean isSelected = selectedMedia.contains(message);
        holder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Alpha 150 out of 255 is about 59 percent opacity.
        holder.mediaImage.setImageAlpha(isSelected ? 150 : 255);
        holder.mediaImage.setBackgroundColor(isSelected ? Color.LTGRAY : Color.TRANSPARENT);
    }

    /**
     * Compares counts only, so an empty grid counts as all selected.
     */
    public boolean areAllItemSelected() {
        // E.g. sections of 2, 4 and 1 items give a count of 7, so exactly 7 selected messages
        // count as all selected.
        return selectedMedia.size() == getMediaCount();
    }

    public void clearSelectedMedia() {
        selectedMedia.clear();
        notifyDataSetChanged();
        notifySelectionListener();
    }

    /**
     * Selects every item, or clears the selection when everything is selected.
     */
    public void toggleBulkSelection() {
        // With 5 of 7 selected, every message is added; the set ignores the 5 already present,
        // giving 7.
        if (areAllItemSelected()) {
            selectedMedia.clear();
        } else {
            for (List<Message> section : sections) {
                selectedMedia.addAll(section);
            }
        }
        notifyDataSetChanged();
        notifySelectionListener();
    }

    /**
     * Sends the selected messages to {@link ForwardMessageActivity} and clears the selection.
     */
    public void forwardSelectedMessages() {
        activity.startActivity(new Intent(activity, ForwardMessageActivity.class)
                .putStringArrayListExtra("chatmessage", getSelectedIds()));
        // The ids are already in the intent before the selection is cleared.
        clearSelectedMedia();
    }

    /**
     * Deletes the selected messages from the database; the caller reloads the grid.
     */
    public void deleteSelectedMessages() {
        // The ids are collected before the set is cleared. There is no redraw here, and the
        // listener is told 0.
        CfDatabaseManager.MESSAGE.deleteMessages(getSelectedIds());
        selectedMedia.clear();
        notifySelectionListener();
    }

    private ArrayList<String> getSelectedIds() {
        ArrayList<String> mids = new ArrayList<>();
        // The ids follow the HashSet's iteration order, not the grid's order.
        for (Message message : selectedMedia) {
            mids.add(message.getMid());
        }
        return mids;
    }

    /**
     * Recounted on every call by summing the section sizes.
     */
    private int getMediaCount() {
        int count = 0;
        for (List<Message> section : sections) {
            count += section.size();
        }
        return count;
    }

    private void toggleSelection(Message message) {
        // remove returns false for an unselected message, so the same call selects or deselects.
        if (!selectedMedia.remove(message)) {
            selectedMedia.add(message);
        }
        notifyDataSetChanged();
        notifySelectionListener();
    }

    private void notifySelectionListener() {
        if (mSelectionListener != null) {
            // Only the count is reported, e.g. 0 after a clear.
            mSelectionListener.onMediaSelected(selectedMedia.size());
        }
    }

    static class HeaderHolder extends HeaderViewHolder {

        private final StickyHeaderLayoutBinding binding;

        HeaderHolder(StickyHeaderLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * An inner class, not a static one, so its listeners can reach the adapter's selectedMedia and
     * activity.
     */
    class MediaHolder extends ItemViewHolder {

        private final ImageView mediaImage;
        private final ImageView mediaType;
        private final ImageView selectedIcon;
        private Message message;

        MediaHolder(View itemView) {
            super(itemView);
            mediaImage = itemView.findViewById(R.id.iv_shared_media);
            mediaType = itemView.findViewById(R.id.iv_shared_media_type);
            selectedIcon = itemView.findViewById(R.id.iv_shared_media_selected);
            itemView.setOnClickListener(v -> {
                // A tap opens the media only while nothing is selected anywhere in the grid.
                if (selectedMedia.isEmpty()) {
                    ChatUtils.handleMediaClick(message, activity);
                } else {
                    toggleSelection(message);
                }
            });
            itemView.setOnLongClickListener(v -> {
                toggleSelection(message);
                return true;
            });
        }
    }
}
