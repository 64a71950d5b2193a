/*
 * Binds thumbnails for media shared in a group, one per Message. Each bind looks up the message's
 * detail, then styles the cell by file extension first and message type second: a document gets
 * its extension icon, audio gets a dimmed gray tile with a headphone overlay, video gets a dimmed
 * thumbnail with a play overlay, and anything else is loaded as a full-opacity image. Tapping a
 * thumbnail passes its message to ChatUtils.handleMediaClick.
 */
package com.dravaria.bizz.group;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.R;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.MediaUtils;

import java.util.ArrayList;

public class SharedGroupMediaPreviewAdapter extends RecyclerView.Adapter<SharedGroupMediaPreviewAdapter.GroupSharedMediaHolder> {

    /**
     * Kept as the caller's own list, not a copy, so the caller must notify the adapter after
     * changing it.
     */
    private final ArrayList<Message> messageList;
    private final Context context;

    public SharedGroupMediaPreviewAdapter(Context context, ArrayList<Message> messageList) {
        this.messageList = messageList;
        this.context = context;
    }

    @Override
    public GroupSharedMediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_profile_shared_media, parent, false);
        return new GroupSharedMediaHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupSharedMediaHolder holder, final int position) {
        Message message = messageList.get(position);
        // Each bind calls getMessageBody with the message body, and no result is cached between
        // binds.
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        String extn = MediaUtils.getFileExtension(messageDetail.getMedia().getFileName());
        // The extension check comes before the type checks, so a document file gets a document
        // icon whatever its message type.
        if (MediaUtils.isDocument(extn)) {
            int imageRes = MediaUtils.getIconForExtn(extn);
            holder.imageViewMediaPreview.setImageResource(imageRes);
            holder.ivGroupSharedMediaPreviewType.setVisibility(View.GONE);
        } else if ("audio".equals(messageDetail.getMessageType())) {
            holder.ivGroupSharedMediaPreviewType.setImageResource(R.drawable.ic_headhphone_blue);
            holder.ivGroupSharedMediaPreviewType.setVisibility(View.VISIBLE);
            // A gray tile over a black background at alpha 155 out of 255 gives the dimmed look;
            // audio loads no thumbnail.
            holder.imageViewMediaPreview.setImageResource(R.color.gray);
            holder.imageViewMediaPreview.setBackgroundColor(Color.BLACK);
            holder.imageViewMediaPreview.setImageAlpha(155);
        } else if ("video".equals(messageDetail.getMessageType())) {
            holder.ivGroupSharedMediaPreviewType.setImageResource(R.drawable.ic_video_play_blue);
            holder.imageViewMediaPreview.setImageResource(R.color.gray);
            holder.ivGroupSharedMediaPreviewType.setVisibility(View.VISIBLE);
            holder.imageViewMediaPreview.setBackgroundColor(Color.BLACK);
            holder.imageViewMediaPreview.setImageAlpha(155);
            // Video loads a thumbnail from the local path under the same dimming, falling back to
            // a transparent drawable.
            MediaUtils.loadImageWithGlide(holder.imageViewMediaPreview.getContext(), messageDetail.getMedia().getLocalPath(),
                    holder.imageViewMediaPreview, R.drawable.transparent_bg);
        } else {
            // Resets the background and alpha to full opacity, undoing the dimming a recycled
            // holder may carry from an audio or video bind.
            holder.ivGroupSharedMediaPreviewType.setVisibility(View.GONE);
            holder.imageViewMediaPreview.setBackgroundColor(Color.TRANSPARENT);
            holder.imageViewMediaPreview.setImageAlpha(255);
            MediaUtils.loadImageWithGlide(holder.imageViewMediaPreview.getContext(), messageDetail.getMedia().getLocalPath(),
                    holder.imageViewMediaPreview, R.drawable.image_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messageList == null ? 0 : messageList.size();
    }

    class GroupSharedMediaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageViewMediaPreview;
        private ImageView ivGroupSharedMediaPreviewType;

        public GroupSharedMediaHolder(View view) {
            super(view);
            imageViewMediaPreview = view.findViewById(R.id.iv_shared_multi_media_preview);
            ivGroupSharedMediaPreviewType = view.findViewById(R.id.iv_shared_media_preview_type);
            imageViewMediaPreview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned when the holder no longer maps to an adapter item, for
            // example during removal; such clicks are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ChatUtils.handleMediaClick(messageList.get(position), context);
        }
    }

}
