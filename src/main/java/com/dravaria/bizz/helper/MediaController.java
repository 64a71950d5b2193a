/*
 * Keeps a single MediaPlayer for the chat's audio rows and mirrors its state on whichever row
 * views currently show the playing item. The setters only record a request; handlePlayer then
 * either toggles the loaded player or releases it and loads the new path, copying the requested
 * views into the playing ones. A main-thread handler reruns progressUpdater every 200 ms while
 * playing to move the seek bar and timer.
 */
package com.dravaria.bizz.helper;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.R;

import java.util.concurrent.TimeUnit;

/**
 * Plays the voice and audio messages of a chat, one at a time. The adapter hands over the path
 * and the views of the row that was tapped, then calls {@link #handlePlayer()}. Rows are
 * recycled, so while binding it asks {@link #checkStateOfPlayer} to move the play state to
 * whichever views now show the playing position.
 */
public class MediaController implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Refresh period of the seek bar and timer while playing.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Context context;
    /**
     * Bound to the main looper so progress updates touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;

    /* The row that was tapped last. */
    private String requestedPath;
    private ImageView requestedButton;
    private SeekBar requestedSeekBar;
    private TextView requestedTimer;
    /**
     * Starts at -1 like playingPosition; the null player check in handlePlayer keeps the two from
     * counting as a match before anything has played.
     */
    private int requestedPosition = -1;
    private boolean requestedIsSent;

    /* The row being played or paused; playingPosition is -1 when nothing is. */
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView timer;
    private int playingPosition = -1;
    private boolean playingIsSent;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposting only while playing makes the loop end by itself once playback pauses or
            // finishes.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                showProgress();
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MediaController(Context context) {
        this.context = context;
    }

    public void setMediaResource(String mediaPath, ImageView playButton) {
        requestedPath = mediaPath;
        requestedButton = playButton;
    }

    public void setMediaSeekBar(SeekBar seekBar) {
        requestedSeekBar = seekBar;
    }

    public void setMediaTimer(TextView timer) {
        requestedTimer = timer;
    }

    public void setPosition(int position) {
        requestedPosition = position;
    }

    /**
     * Whether the tapped audio was sent by this user: the pause icon of a sent bubble is drawn
     * white, that of a received one in the primary colour.
     */
    public void setIsSent(boolean isSent) {
        requestedIsSent = isSent;
    }

    /**
     * Pauses or resumes the tapped audio when it is the one loaded; otherwise stops the audio
     * playing and plays the tapped one.
     */
    public void handlePlayer() {
        // Rows are matched by adapter position, not by path, so setPosition must be called before
        // this for the toggle to hit the right row.
        if (mediaPlayer != null && requestedPosition == playingPosition) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                handler.removeCallbacks(progressUpdater);
            } else {
                mediaPlayer.start();
                handler.post(progressUpdater);
            }
            showPlayState();
            return;
        }
        // Releases the old player and shows its row stopped while playButton and seekBar still
        // point at that row.
        stopPlayer();
        playButton = requestedButton;
        seekBar = requestedSeekBar;
        timer = requestedTimer;
        playingIsSent = requestedIsSent;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(requestedPath);
            mediaPlayer.setOnCompletionListener(this);
            // prepare() is synchronous, so the file is loaded on the calling thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set only after start succeeds; any failure jumps to stopPlayer, which leaves it at
            // -1.
            playingPosition = requestedPosition;
            // The seek bar range is the duration in milliseconds, so progress values and seekTo
            // share one unit.
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setOnSeekBarChangeListener(this);
            showPlayState();
            handler.post(progressUpdater);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
            // Releases the half-built player and shows the play icon on the row that was just
            // taken over.
            stopPlayer();
        }
    }

    /**
     * Called while binding an audio row: the row showing the playing position takes over the
     * player's views, any other row shows the stopped state.
     *
     * @param button   play icon of the row
     * @param bar      seek bar of the row
     * @param duration duration text of the row
     * @param position adapter position of the row
     */
    public void checkStateOfPlayer(ImageView button, SeekBar bar, TextView duration, int position) {
        if (mediaPlayer != null && position == playingPosition) {
            playButton = button;
            seekBar = bar;
            timer = duration;
            // A recycled row may have been bound to another item before, so its listener and range
            // are set again here.
            bar.setOnSeekBarChangeListener(this);
            bar.setMax(mediaPlayer.getDuration());
            showProgress();
            showPlayState();
        } else {
            // Clearing the references keeps later progress updates from drawing on a row that now
            // shows another message.
            if (bar == seekBar) {
                // This recycled row no longer shows the playing message.
                playButton = null;
                seekBar = null;
                timer = null;
            }
            bar.setProgress(0);
            showStopped(button);
        }
    }

    /**
     * Stops and releases the player and shows the stopped state in the row that played.
     */
    public void stopPlayer() {
        // Removed first so no queued update runs against a player that is being released.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPosition = -1;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        showStopped(playButton);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        handler.removeCallbacks(progressUpdater);
        if (timer != null) {
            timer.setText(formatTime(player.getDuration()));
        }
        // Rewinds without releasing, so the player stays loaded and a new tap on the same row
        // resumes through the toggle branch of handlePlayer.
        player.seekTo(0);
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        showStopped(playButton);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags on the playing row's bar seek; progress set by showProgress reports
        // fromUser false and is ignored.
        if (fromUser && mediaPlayer != null && bar == seekBar) {
            mediaPlayer.seekTo(progress);
            showProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Seeking happens while the thumb moves.
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Seeking happens while the thumb moves.
    }

    private void showProgress() {
        int current = mediaPlayer.getCurrentPosition();
        if (seekBar != null) {
            seekBar.setProgress(current);
        }
        if (timer != null) {
            timer.setText(formatTime(current));
        }
    }

    private void showPlayState() {
        if (playButton == null) {
            return;
        }
        // A paused player shows the stopped look, the play icon with its layout tint.
        if (mediaPlayer.isPlaying()) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            // White suits the sent bubble, the primary colour the received one.
            playButton.setColorFilter(playingIsSent ? Color.WHITE : ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            showStopped(playButton);
        }
    }

    /**
     * Play icon with the row's own tint from its layout.
     */
    private void showStopped(ImageView button) {
        if (button != null) {
            button.setImageResource(android.R.drawable.ic_media_play);
            button.clearColorFilter();
        }
    }

    private String formatTime(long millis) {
        // Splits milliseconds into whole minutes and leftover seconds, e.g. 125000 ms gives 2 and
        // 5, which fill the text_media_duration format.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        return String.format(context.getString(R.string.text_media_duration), minutes,
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes));
    }
}
