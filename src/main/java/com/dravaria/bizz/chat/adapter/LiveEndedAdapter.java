/*
 * Lists the members of streams that have ended, built on BaseListRVAdapter. A flag set at
 * construction picks one of two modes. The compact mode uses live_member_item and shows at most
 * five rows. The detailed mode uses layout_stream_viewer_item and shows every row. Rows are read
 * from the list stored here, not from the base class.
 */
package com.dravaria.bizz.chat.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.LiveStreamMembers;
import com.dravaria.bizz.base.adapters.BaseListRVAdapter;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.helper.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveEndedAdapter extends BaseListRVAdapter<LiveEndedAdapter.LiveVideoViewHolder, LiveStreamMembers, ArrayList<LiveStreamMembers>> {

    private Activity activity;
    private List<LiveStreamMembers> liveStreamingUserList;
    /**
     * Fixed at construction. It selects both the row layout and whether the row count is capped.
     */
    private boolean isDetailedListView = false;

    public LiveEndedAdapter(Activity activity,
                            ArrayList<LiveStreamMembers> liveStreamingUserList,
                            boolean isDetailedListView) {
        // The base class gets null as its second argument, so this class holds and indexes its own
        // list.
        super(activity, null);

        this.activity = activity;
        this.liveStreamingUserList = liveStreamingUserList;
        this.isDetailedListView = isDetailedListView;
    }

    @Override
    public void onBindViewHolder(LiveVideoViewHolder holder, int position) {
        // The nickname is decoded through the com.talvotra Utils before display.
        holder.userName.setText(Utils.getUtfDecodedText(liveStreamingUserList.get(position).getNickname()));
        // Only a null image is skipped here, unlike the live list, which also skips empty strings.
        // Rows without an image show the default contact picture.
        if (liveStreamingUserList.get(position).getImage() != null)
            MediaUtils.loadImageWithGlide(activity, liveStreamingUserList.get(position).getImage(), holder.roundedImageView, R.drawable.ic_contact_img);
        else
            holder.roundedImageView.setImageResource(R.drawable.ic_contact_img);
    }

    @Override
    protected LiveVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View convertView;

        if (isDetailedListView) {
            // Both layouts must contain roundedImageView and live_user_name, because the holder
            // looks up those ids whatever the mode.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stream_viewer_item, parent, false); // inflate the layout
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_member_item, parent, false); // inflate the layout
        }
        return new LiveVideoViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        if (!isDetailedListView) {
            // Caps compact mode at five rows. For example, 8 members give 5 rows, 3 give 3, and an
            // empty list gives 0.
            return liveStreamingUserList.size() <= 5 ? liveStreamingUserList.size() : 5;
        } else {
            return liveStreamingUserList.size();
        }
    }

    class LiveVideoViewHolder extends RecyclerView.ViewHolder {

        private CircularImageView roundedImageView;
        private TextView userName;

        private LiveVideoViewHolder(View convertView) {
            super(convertView);
            // These fields are looked up once per holder and reused on every bind.
            roundedImageView = convertView.findViewById(R.id.roundedImageView);
            userName = convertView.findViewById(R.id.live_user_name);
        }
    }
}
