/*
 * Lets the user trim a chosen video in a trimming view, re-encodes the trimmed clip with FFmpeg
 * and hands a file path back to the caller as the activity result. A caller opens it through
 * startActivity, which passes the source path as an extra and waits on the TRIM_VIDEO request
 * code. When trimming ends, the view calls getResult, which loads the FFmpeg binary, builds the
 * encode command and runs it. Each outcome of getResult ends in setResult, with either the encoded
 * path or the plain trimmed path. Errors and cancel close the screen without setting a result.
 */
package com.dravaria.bizz.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.RequestCode;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;

import java.io.File;
import java.util.Calendar;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * The type Video trimmer activity.
 */
public class VideoTrimmerActivity extends BaseActivity implements OnTrimVideoListener, OnK4LVideoListener {

    /**
     * The constant SELECTED_VIDEO_PATH.
     */
    public static final String SELECTED_VIDEO_PATH = "selected_video_path";
    /**
     * The constant TRIMMED_VIDEO_PATH.
     */
    public static final String TRIMMED_VIDEO_PATH = "trimmed_video_path";
    private K4LVideoTrimmer mVideoTrimmer;
    private ProgressDialog mProgressDialog;
    private FFmpeg fFmpeg;
    /**
     * Path of the trimmed clip before encoding; it is returned as the fallback when encoding
     * fails.
     */
    private String trimmedVideoFilePath;
    private MediaUtils mediaUtils;
    /**
     * Absolute path the encoder writes to; getResult sets it before the command runs, and it is
     * returned when encoding succeeds.
     */
    private String outputFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);

        // Stays empty when the activity has no intent.
        String videoPath = "";
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra(SELECTED_VIDEO_PATH);
        }

        // One non-cancelable dialog is shared by the trim and encode steps, so the user cannot
        // back out while work runs; the FFmpeg callbacks, cancelAction and onError dismiss it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.msg_loading));
        mediaUtils = new MediaUtils();

        fFmpeg = FFmpeg.getInstance(this);
        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            // Caps the trimmable span at 60, in the trimmer's own units.
            mVideoTrimmer.setMaxDuration(60);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // Calendar.MONTH counts from 0, hence the +1; HOUR is the 12-hour field and no part is
            // zero-padded.
            Calendar c = Calendar.getInstance();
            String date = c.get(Calendar.DATE)+"-"+(c.get(Calendar.MONTH) + 1)+"-"+c.get(Calendar.YEAR)+"-"+
                    c.get(Calendar.HOUR)+"-"+c.get(Calendar.MINUTE)+"-"+c.get(Calendar.SECOND);

            String destinationPath = mediaUtils.getSentPath(this,date);
            mVideoTrimmer.setDestinationPath(destinationPath);
            mVideoTrimmer.setVideoURI(Uri.parse(videoPath));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    /**
     * Start activity.
     *
     * @param context   the context
     * @param videoPath the video path
     */
    public static void startActivity(Activity context, String videoPath) {
        // The caller gets the result in onActivityResult under RequestCode.TRIM_VIDEO, with the
        // path under TRIMMED_VIDEO_PATH.
        Intent intent = new Intent(context, VideoTrimmerActivity.class);
        intent.putExtra(SELECTED_VIDEO_PATH, videoPath);
        context.startActivityForResult(intent, RequestCode.TRIM_VIDEO);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onTrimStarted() {
        // The dialog still shows the loading message here; getResult switches it to the
        // compressing text only when it is not already showing.
        mProgressDialog.show();
    }

    @Override
    public void getResult(Uri uri) {
        if (!mProgressDialog.isShowing()){
            mProgressDialog.setMessage("Compressing...");
            mProgressDialog.show();
        }

        // uri.getPath() drops the scheme, so FFmpeg and the fallback result both get a plain file
        // path.
        trimmedVideoFilePath = uri.getPath();

        // The load handler ignores failure, so the flow goes on to the execute step either way.
        loadFFMpegBinary();

        String destUrl = mediaUtils.getSentPath(this,"video");
        // Keeps the input's extension with its dot, lower-cased: a clip ending in .MP4 gives .mp4,
        // so the encoded file gets the same suffix.
        String extn = trimmedVideoFilePath.substring(trimmedVideoFilePath.lastIndexOf('.')).toLowerCase();
        File file = mediaUtils.getFile(destUrl, extn);
        outputFile = file.getAbsolutePath();

        // Splitting on single spaces makes each token one FFmpeg argument: -y overwrites the
        // output, -strict -2 allows the aac encoder, video goes to x264 at 480x480, 1:1 and 24
        // fps, and audio goes to mono 44100 Hz at 72k.
        String[] complexCommand = ("-y -i "+ uri.getPath()+" -strict -2 -vcodec libx264 -preset ultrafast "+
                "-acodec aac -ar 44100 -ac 1 -b:a 72k -s 480x480 -aspect 1:1 -r 24 "+ file.getAbsolutePath()).split(" ");

        // If an FFmpeg command is already running, the trimmed but unencoded clip is returned
        // instead of waiting.
        if (fFmpeg != null && !fFmpeg.isFFmpegCommandRunning()) {
            executeFfmpegBinary(complexCommand);
        } else {
            setResult(uri.getPath());
        }
    }

    private void executeFfmpegBinary(String[] path) {
        try {
            fFmpeg.execute(path, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    mProgressDialog.dismiss();
                    setResult(trimmedVideoFilePath);
                }

                @Override
                public void onSuccess(String s) {
                    mProgressDialog.dismiss();
                    setResult(outputFile);
                }

                @Override
                public void onProgress(String s) {
                    Logger.d("Ffmpeg compression in progress : " + s);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Each result path ends here: it returns RESULT_OK with the path under TRIMMED_VIDEO_PATH and
     * closes the activity.
     */
    private void setResult(String path) {

        Intent intent = new Intent();
        intent.putExtra(TRIMMED_VIDEO_PATH, path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadFFMpegBinary() {
        try {
            fFmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void cancelAction() {
        mProgressDialog.dismiss();
        // Releases the trimmer view before closing; no result is set, so the caller sees
        // RESULT_CANCELED.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        // Shows the trimmer's message and closes without setting a result.
        mProgressDialog.dismiss();

        showToast(message);
        finish();
    }

    @Override
    public void onClick(View v) {

    }
}
