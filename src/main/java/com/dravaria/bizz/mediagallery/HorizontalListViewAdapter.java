/*
 * Feeds a RecyclerView with one thumbnail per picked image, each loaded from its local file path.
 * The list is kept by reference from the constructor, so the item count follows changes the owner
 * makes to it, but rows are redrawn only when the owner notifies the adapter. The selection is a
 * single index: setPosition moves it, and onBindViewHolder shows the frame only on the row whose
 * position matches. The owner must therefore call setPosition and then refresh. Taps are passed
 * out with the holder's current adapter position.
 */
package com.dravaria.bizz.mediagallery;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotra.models.MultipleImages;
import com.dravaria.bizz.R;
import com.dravaria.bizz.helper.MediaUtils;

import java.io.File;
import java.util.List;

/**
 * Strip of thumbnails under the media preview; the one shown in the pager is marked, and a tap
 * on a thumbnail goes to the {@link OnItemClickListener}.
 */
public class HorizontalListViewAdapter extends RecyclerView.Adapter<HorizontalListViewAdapter.ThumbnailHolder> {

    private final Activity activity;
    private final List<MultipleImages> images;
    /**
     * Any int; a value outside the list leaves no thumbnail marked.
     */
    private int selectedPosition;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Receives taps on thumbnails.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * @param activity         screen of the strip
     * @param images           picked images, shared with the pager
     * @param selectedPosition position marked first
     */
    public HorizontalListViewAdapter(Activity activity, List<MultipleImages> images, int selectedPosition) {
        this.activity = activity;
        this.images = images;
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Marks the thumbnail at this position; the caller refreshes the strip.
     */
    public void setPosition(int position) {
        // No notify happens here. For example, moving from 0 to 2 needs rows 0 and 2 rebound
        // before the frame moves.
        selectedPosition = position;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_media_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        MediaUtils.loadImageWithGlide(activity, new File(images.get(position).getImagePath()), holder.thumbnail,
                R.drawable.ic_image_placeholder);
        // Visibility is set in both branches because recycled holders keep the state of the row
        // they last showed.
        holder.selectedFrame.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // correct after rows shift.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Looks up the two views once per inflated row, and rebinding reuses them.
     */
    static class ThumbnailHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final View selectedFrame;

        ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_media_thumbnail);
            selectedFrame = itemView.findViewById(R.id.view_media_thumbnail_selected);
        }
    }
}
