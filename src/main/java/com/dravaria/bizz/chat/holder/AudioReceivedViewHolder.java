/*
 * Holds the views of a received audio message row. Each view is looked up once at construction and
 * exposed through getters, so binding code can reach them without searching the view tree again.
 * No state is set here: visibility, progress and listeners are all left to whoever binds the row.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class AudioReceivedViewHolder extends SenderNameHolder {
    private TextView txtRevTime;
    private TextView txtRevDuration;
    private ProgressBar progressRev;
    private ImageView viewDownload;
    private ImageView imgRevPlay;
    private SeekBar audioRev;
    private View viewReceiver;
    private ImageView cancelDownload;
    private LinearLayout viewRowItem;
    private View space;

    public AudioReceivedViewHolder(View itemView) {
        // Java requires super to run first, and it hands the same row view to SenderNameHolder.
        super(itemView);
        // findViewById returns null for an id the layout lacks, and the matching getter then
        // returns null.
        viewReceiver = itemView.findViewById(R.id.view_chat_rev_audio);
        txtRevTime = itemView.findViewById(R.id.text_audio_rev_time);
        txtRevDuration = itemView.findViewById(R.id.text_audio_rev_duration);
        // The download control, the cancel control and the progress bar are separate views, each
        // of which can be shown or hidden on its own.
        viewDownload = itemView.findViewById(R.id.image_view_download);
        imgRevPlay = itemView.findViewById(R.id.image_audio_rev_play);
        progressRev = itemView.findViewById(R.id.progress_audio_rev);
        // The seek bar is exposed raw, so its range and position are whatever the binder sets.
        audioRev = itemView.findViewById(R.id.seek_bar_rev);
        // The declared type means the row_chat_audio view must be a LinearLayout, or the
        // assignment throws ClassCastException when the holder is built.
        viewRowItem = itemView.findViewById(R.id.row_chat_audio);
        cancelDownload = itemView.findViewById(R.id.audio_download_cancel);
        space = itemView.findViewById(R.id.space);
    }

    public View getViewReceiver() {
        return viewReceiver;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public TextView getTxtRevDuration() {
        return txtRevDuration;
    }

    public ProgressBar getProgressRev() {
        return progressRev;
    }

    public ImageView getViewDownload() {
        return viewDownload;
    }

    public ImageView getImgRevPlay() {
        return imgRevPlay;
    }

    public SeekBar getAudioRev() {
        return audioRev;
    }

    public ImageView getCancelDownload() {
        return cancelDownload;
    }

    public View getSpace() {
        return space;
    }
}
