package com.dravaria.bizz.chat.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravaria.bizz.chat.adapter.ChatAdapterHelper;

/**
 * <p>
 * Handler class for ChatAdapter - audio message type views.
 * </p>
 */
public class AudioHandler {

    /**
     * Responsible for audio play view state based on
     * the events triggered in audio blocks.
     *
     * @param imgAudioPlay    Audio play view
     * @param imgAudioPause   Audio pause view
     * @param pbarAudioBar    Audio progressbar
     * @param mediaStatus     mediaStatus of audio
     * @param imgAudioDnldBtn Audio download view
     * @param imgAudioCancel  Audio cancel view
     */
    public void setAudioStatus(ImageView imgAudioPlay, ImageView imgAudioPause,
                               ProgressBar pbarAudioBar, int mediaStatus, ImageView imgAudioDnldBtn, ImageView imgAudioCancel, String TAG) {
        // Statuses 1 and 3 share the processing view, 2 and 4 show the download button, and any
        // other value, including 0 and 5, falls to handleAudioOptions.
        switch (mediaStatus) {
            case 1:
                new ChatAdapterHelper().handleProcessing(imgAudioPlay, imgAudioPause, pbarAudioBar, mediaStatus, imgAudioCancel, TAG);
                break;
            case 2:
                new ChatAdapterHelper().mediaUploadView(pbarAudioBar, imgAudioCancel);
                // The download button is dereferenced without a null check, unlike play and pause,
                // so callers must always supply it for statuses 2, 4, 5 and 0.
                imgAudioDnldBtn.setVisibility(View.VISIBLE);
                if (imgAudioPause != null) {
                    imgAudioPause.setVisibility(View.GONE);
                }
                break;
            case 3:
                new ChatAdapterHelper().handleProcessing(imgAudioPlay, imgAudioPause, pbarAudioBar, mediaStatus, imgAudioCancel, TAG);
                break;

            case 4:
                new ChatAdapterHelper().mediaUploadView(pbarAudioBar, imgAudioCancel);

                if (imgAudioPlay != null) {
                    imgAudioPlay.setVisibility(View.GONE);
                }

                imgAudioDnldBtn.setVisibility(View.VISIBLE);
                break;
            default:
                handleAudioOptions(imgAudioPlay, imgAudioPause, pbarAudioBar, mediaStatus, imgAudioDnldBtn, imgAudioCancel);
                break;
        }
    }

    /**
     * <p>
     * Mostly called when media is not downloaded to play in the phone.
     * Used to handle progress bar for download handling.
     * </p>
     *
     * @param imgAudioPlay    Audio play view
     * @param imgAudioPause   Audio pause view
     * @param pbarAudioBar    Audio progressbar
     * @param mediaStatus     mediaStatus of audio
     * @param imgAudioDnldBtn Audio download view
     * @param imgAudioCancel  Audio cancel view
     */
    private void handleAudioOptions(ImageView imgAudioPlay, ImageView imgAudioPause, ProgressBar pbarAudioBar, int mediaStatus, ImageView imgAudioDnldBtn, ImageView imgAudioCancel) {
        // Status 5 shows play and status 0 shows pause, both hiding the download button; any other
        // value leaves the views unchanged.
        if (mediaStatus == 5) {
            new ChatAdapterHelper().mediaUploadView(pbarAudioBar, imgAudioCancel);
            if (imgAudioPlay != null) {
                imgAudioPlay.setVisibility(View.VISIBLE);
            }
            imgAudioDnldBtn.setVisibility(View.GONE);
        } else if (mediaStatus == 0) {
            new ChatAdapterHelper().mediaUploadView(pbarAudioBar, imgAudioCancel);
            if (imgAudioPause != null) {
                imgAudioPause.setVisibility(View.VISIBLE);
            }
            imgAudioDnldBtn.setVisibility(View.GONE);
        }
    }
}
