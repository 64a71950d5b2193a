/*
 * Shows the members who are streaming live right now. Each row shows a decoded nickname and a
 * round avatar. Tapping a row opens PlayerActivity for that member's stream. The list and the
 * group JID come from the constructor. Both binding and clicks read the list at the moment they
 * run, so the rows always follow the list's current contents.
 */
package com.dravaria.bizz.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.LiveStreamMembers;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.utils.CircularTransform;
import com.dravaria.bizz.wowzaimplementation.livestreaming.PlayerActivity;

import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveStreamHolder> {

    private Activity activity;
    /**
     * Kept as the caller's own list object, not a copy, so later edits by the caller appear once
     * the adapter is notified.
     */
    private List<LiveStreamMembers> liveStreamingUserList;
    /**
     * Passed unchanged into every player launch under the "group_jid" extra.
     */
    private final String groupJid;

    public LiveAdapter(Activity activity,
                       List<LiveStreamMembers> liveStreamingUserList, String groupJid) {
        super();

        this.activity = activity;
        this.liveStreamingUserList = liveStreamingUserList;
        this.groupJid = groupJid;
    }

    @Override
    public LiveStreamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row its layout params, while
        // RecyclerView adds the row to the view itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_member_item,parent,false);
        return new LiveStreamHolder(convertView);
    }

    /**
     * The image is only loaded when non-empty. A recycled row with an empty image is cleared and
     * shows the placeholder instead.
     */
    @Override
    public void onBindViewHolder(LiveStreamHolder holder, int position) {
        holder.userName.setText(Utils.getUtfDecodedText(liveStreamingUserList.get(position).getNickname()));
        if (!TextUtils.isEmpty(liveStreamingUserList.get(position).getImage())) {
            // The image is loaded as a 50x50 bitmap, center-cropped and then made circular. The
            // contact picture shows while it loads and if the load fails.
            Glide.with(activity).load(liveStreamingUserList.get(position).getImage())
                    .asBitmap()
                    .centerCrop()
                    .override(50, 50)
                    .placeholder(R.drawable.ic_contact_img)
                    .error(R.drawable.ic_contact_img)
                    .transform(new CircularTransform(activity))
                    .into(holder.roundedImageView);
        } else {
            // Cancels any load still pending on this recycled view. Without it, an earlier row's
            // image could arrive late and replace the placeholder.
            Glide.clear(holder.roundedImageView);
            holder.roundedImageView.setImageResource(R.drawable.ic_contact_img);
        }
    }

    @Override
    public int getItemCount() {
        return liveStreamingUserList.size();
    }

    class LiveStreamHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView userName;
        private CircularImageView roundedImageView;

        private LiveStreamHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.live_user_name);
            roundedImageView = itemView.findViewById(R.id.roundedImageView);
            // Made visible on every row of this adapter. LiveEndedAdapter inflates the same layout
            // and leaves this tag alone.
            itemView.findViewById(R.id.live_tag).setVisibility(View.VISIBLE);
            // The whole row is the tap target, and the holder itself handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() is read again for each extra. It can be NO_POSITION (-1) during
            // a removal animation, so such taps are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Extra keys must match what PlayerActivity reads. The nickname is decoded the same
            // way as the displayed text.
            Intent streamPlayIntent = new Intent(activity, PlayerActivity.class);
            streamPlayIntent.putExtra("live_stream_name", liveStreamingUserList.get(getAdapterPosition()).getStreamId());
            streamPlayIntent.putExtra("live_stream_target_id", liveStreamingUserList.get(getAdapterPosition()).getTargetId());
            streamPlayIntent.putExtra("stream_user_name", Utils.getUtfDecodedText(liveStreamingUserList.get(getAdapterPosition()).getNickname()));
            streamPlayIntent.putExtra("user_jid", liveStreamingUserList.get(getAdapterPosition()).getUsername());
            streamPlayIntent.putExtra("stream_user_image", liveStreamingUserList.get(getAdapterPosition()).getImage());
            streamPlayIntent.putExtra("group_jid", groupJid);
            // Started from the activity given to the constructor, not from the row's own context.
            activity.startActivity(streamPlayIntent);
        }
    }
}
