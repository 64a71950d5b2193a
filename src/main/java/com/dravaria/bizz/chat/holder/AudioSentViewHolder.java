/*
 * Holds the views of a sent audio message row. These include playback, a seek bar, upload progress
 * with cancel, retry, delivery status, and a separate download control. Each view is looked up
 * once when the holder is created and handed out through getters. The class sets no visibility or
 * listeners, so the binding code decides which controls appear.
 */
package com.dravaria.bizz.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravaria.bizz.R;

public class AudioSentViewHolder  extends SenderNameHolder {
    private ImageView viewRetry;
    private TextView txtSendTime;
    private TextView txtSendDuration;
    private ProgressBar progressSender;
    private ImageView imgSenderPlay;
    private ImageView imgSenderStatus;
    private SeekBar audioSender;
    private ImageView cancelUpload;
    private RelativeLayout viewSender;
    private LinearLayout viewRowItem;
    private View space;
    private ImageView sentCarbonAudioDownload;


    public AudioSentViewHolder(View itemView) {
        // Runs first so that SenderNameHolder sets up its own part of the same row view.
        super(itemView);
        // The typed fields work as checked casts. If view_chat_send_audio is not a RelativeLayout,
        // or row_chat_audio is not a LinearLayout, building the holder throws ClassCastException.
        viewSender = itemView.findViewById(R.id.view_chat_send_audio);
        txtSendTime = itemView.findViewById(R.id.text_audio_send_time);
        txtSendDuration = itemView.findViewById(R.id.text_audio_send_duration);
        // The retry, cancel-upload and status views are distinct, so a row can show any mix of
        // them.
        viewRetry = itemView.findViewById(R.id.view_retry);
        imgSenderPlay = itemView.findViewById(R.id.image_audio_sender_play);
        imgSenderStatus = itemView.findViewById(R.id.image_send_status);
        progressSender = itemView.findViewById(R.id.progress_audio_send);
        audioSender = itemView.findViewById(R.id.seekbar_sender);
        viewRowItem = itemView.findViewById(R.id.row_chat_audio);
        cancelUpload = itemView.findViewById(R.id.audio_upload_cancel);
        space = itemView.findViewById(R.id.space);
        // Has its own id, separate from the play, retry and cancel views. It is null if the
        // inflated layout does not contain it.
        sentCarbonAudioDownload = itemView.findViewById(R.id.view_sent_audio_carbon_download);
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public RelativeLayout getViewSender() {
        return viewSender;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtSendDuration() {
        return txtSendDuration;
    }

    public ProgressBar getProgressSender() {
        return progressSender;
    }

    public ImageView getViewRetry() {
        return viewRetry;
    }

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    public ImageView getImgSenderPlay() {
        return imgSenderPlay;
    }

    public SeekBar getAudioSender() {
        return audioSender;
    }

    public ImageView getCancelUpload() {
        return cancelUpload;
    }

    public View getSpace() {
        return space;
    }

    public ImageView getSentCarbonAudioDownload() {
        return sentCarbonAudioDownload;
    }
}
