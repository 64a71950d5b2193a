/*
 * Records a voice message in a reusable dialog and keeps the state the chat screen reads to decide
 * what its buttons do. showRecordingDialog resets the state to idle. startRecording moves it to
 * recording and starts a once-a-second timer on the main thread. stopRecording stops the timer,
 * frees the recorder, keeps or deletes the file and dismisses the dialog. getMediaState and
 * getMediaPath give the result to the click listener between these calls.
 */
package com.dravaria.bizz.views;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseDialog;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.MediaUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Dialog that records a voice message. Its buttons (text_cancel, text_ok) report to the click
 * listener given by the chat screen, which drives the recording: the first ok starts it, the
 * next one sends it, cancel throws it away. The audio is written as an AAC (ADTS) stream, which
 * can already be read while it is being recorded.
 */
public class AudioRecordingDialog {

    /** Media state before the recording started. */
    private static final int STATE_IDLE = 0;
    /** Media state while recording. */
    private static final int STATE_RECORDING = 1;

    private final Activity activity;
    private final View.OnClickListener clickListener;
    /**
     * Bound to the main looper so that the timer updates the text view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseDialog dialog;
    private TextView timerView;
    private TextView okView;
    private MediaRecorder recorder;
    private String mediaPath;
    private int mediaState = STATE_IDLE;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not disturb the shown duration.
     */
    private long recordingStart;

    private final Runnable timerUpdater = new Runnable() {
        @Override
        public void run() {
            // Example: 75,000 ms gives 1 minute and 75 - 60 = 15 seconds, which
            // text_media_duration then formats.
            long elapsed = SystemClock.elapsedRealtime() - recordingStart;
            long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
            timerView.setText(String.format(activity.getString(R.string.text_media_duration), minutes,
                    TimeUnit.MILLISECONDS.toSeconds(elapsed) - TimeUnit.MINUTES.toSeconds(minutes)));
            // The runnable reposts itself every second until stopRecording removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * @param activity      screen that shows the dialog
     * @param clickListener receives the clicks of text_cancel and text_ok
     */
    public AudioRecordingDialog(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * Shows the dialog, ready to record.
     */
    public void showRecordingDialog() {
        // The dialog and its views are built only on the first show and reused after that; the
        // listener is attached once, together with them.
        if (dialog == null) {
            dialog = new BaseDialog(activity);
            dialog.setContentView(R.layout.dialog_audio_recording);
            dialog.setTitle(activity.getString(R.string.title_voice_message));
            dialog.enableClose(false);
            dialog.setCancelable(false);
            View content = dialog.getContentView();
            timerView = content.findViewById(R.id.text_recording_time);
            okView = content.findViewById(R.id.text_ok);
            okView.setOnClickListener(clickListener);
            content.findViewById(R.id.text_cancel).setOnClickListener(clickListener);
        }
        // Resetting here makes each show start a fresh recording, whatever the previous one left
        // behind.
        mediaState = STATE_IDLE;
        mediaPath = null;
        timerView.setText(String.format(activity.getString(R.string.text_media_duration), 0L, 0L));
        okView.setText(R.string.action_record);
        dialog.show();
    }

    /**
     * Starts recording into a new file of the app's sent audio folder.
     */
    public void startRecording() {
        MediaUtils mediaUtils = new MediaUtils();
        File file = mediaUtils.getFile(mediaUtils.getSentPath(activity, activity.getString(R.string.title_audio)), ".aac");
        try {
            // MediaRecorder needs this order: source, output format, encoder, file, prepare and
            // then start; a step out of order throws.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
            // A failed setup frees the recorder and leaves the state idle with no path, so the
            // listener sees nothing to send.
            releaseRecorder();
            CustomToast.show(activity, activity.getString(R.string.error_audio_recording));
            return;
        }
        // The state and path are set only after start succeeds.
        mediaPath = file.getAbsolutePath();
        mediaState = STATE_RECORDING;
        recordingStart = SystemClock.elapsedRealtime();
        handler.post(timerUpdater);
        okView.setText(R.string.action_send);
    }

    /**
     * Stops recording and closes the dialog.
     *
     * @param keepRecording true when the recording is taken (it stays at {@link #getMediaPath()}),
     *                      false to delete it
     */
    public void stopRecording(boolean keepRecording) {
        handler.removeCallbacks(timerUpdater);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopping right after the start leaves no valid audio.
                LogMessage.e("Zalderio Fly", e);
                keepRecording = false;
            }
            releaseRecorder();
        }
        // A path exists only after a successful start, so cancelling before recording deletes
        // nothing.
        if (!keepRecording && mediaPath != null) {
            new File(mediaPath).delete();
            mediaPath = null;
        }
        mediaState = STATE_IDLE;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isAudioDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * @return 0 before the recording started, 1 while recording
     */
    public int getMediaState() {
        return mediaState;
    }

    /**
     * @return path of the recording, or null when there is none
     */
    public String getMediaPath() {
        return mediaPath;
    }

    private void releaseRecorder() {
        // Clearing the field makes a second call do nothing.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
