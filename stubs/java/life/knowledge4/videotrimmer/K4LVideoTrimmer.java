// Stand-in for k4l-video-trimmer: shows the video with a line of information and Cancel / Save
// buttons. Save writes the kept part to a new file in the destination folder and reports it. There
// is no encoder here, so the kept part is the whole file: a video longer than the maximum duration
// is refused with onError instead of being cut.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView videoView;
    private final TextView information;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri source;
    private String destinationPath;
    private int maxDurationSeconds;
    private int durationMs = -1;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        information = new TextView(context);
        information.setVisibility(GONE);
        bar.addView(information);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> onCancelClicked());
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> onSaveClicked());
        buttons.addView(cancel);
        buttons.addView(save);
        bar.addView(buttons);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        videoView.setOnPreparedListener(player -> {
            durationMs = player.getDuration();
            showInformation();
            if (videoListener != null) {
                videoListener.onVideoPrepared();
            }
        });
        videoView.setOnErrorListener((player, what, extra) -> {
            if (trimListener != null) {
                trimListener.onError("Something went wrong reason : " + what);
            }
            return true;
        });
    }

    /** Longest video kept, in seconds. */
    public void setMaxDuration(int maxDurationSeconds) {
        this.maxDurationSeconds = maxDurationSeconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /** The folder the trimmed video is written to. */
    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        videoView.setVideoURI(uri);
        showInformation();
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void showInformation() {
        File file = source == null ? null : new File(source.getPath());
        String size = file != null && file.exists() ? file.length() / 1024 + " KB" : "";
        String length = durationMs >= 0 ? durationMs / 1000 + " sec" : "";
        information.setText(length + (length.isEmpty() || size.isEmpty() ? "" : ", ") + size);
    }

    private void onCancelClicked() {
        videoView.stopPlayback();
        if (trimListener != null) {
            trimListener.cancelAction();
        }
    }

    private void onSaveClicked() {
        if (trimListener == null) {
            return;
        }
        if (maxDurationSeconds > 0 && durationMs > maxDurationSeconds * 1000) {
            trimListener.onError("The video is longer than " + maxDurationSeconds + " seconds");
            return;
        }
        videoView.pause();
        trimListener.onTrimStarted();
        File input = new File(source.getPath());
        String name = input.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".mp4";
        // The copy is named MP4_ plus the time in milliseconds and keeps the source's extension
        // (.mp4 only when the name has none), whereas the library names its trimmed output MP4_
        // with a date-time stamp and always gives it the .mp4 extension.
        File output = new File(destinationPath, "MP4_" + System.currentTimeMillis() + extension);
        new Thread(() -> {
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                mainHandler.post(() -> trimListener.getResult(Uri.fromFile(output)));
            } catch (IOException e) {
                mainHandler.post(() -> trimListener.onError(e.getMessage()));
            }
        }).start();
    }
}
