/*
 * Runs the host side of a live broadcast: onResume builds the UI, attaches camera and microphone
 * to the broadcast config once permissions allow, starts the preview after 300 ms and toggles the
 * broadcast after 800 ms. Starting creates a stream through a REST call, stores its id, primary
 * URL and stream name in shared preferences, starts the GoCoder broadcast, then reports the stream
 * to a status endpoint and sends a live chat message to the group. Ending through back, close, the
 * toggle or onStop calls that status endpoint again, then sends an end message, stops the
 * broadcast and loads the viewer grid, and Done deletes the stream. The stored id and stream name
 * link all these calls and are cleared in onDestroy, while isEndMessageSent keeps resume and stop
 * from restarting or re-ending a finished session.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotra.model.LiveStreaming;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.utils.Utils;
import com.esafirm.imagepicker.view.GridSpacingItemDecoration;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.LiveStreamMembers;
import com.dravaria.bizz.activities.models.LiveStreamStatus;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.Error;
import com.dravaria.bizz.chat.adapter.LiveEndedAdapter;
import com.dravaria.bizz.helper.ChatMessageUtils;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.wowzaimplementation.livestreaming.config.GoCoderSDKPrefs;
import com.dravaria.bizz.wowzaimplementation.livestreaming.ui.MultiStateButton;
import com.dravaria.bizz.wowzaimplementation.livestreaming.ui.StatusView;
import com.dravaria.bizz.wowzaimplementation.livestreaming.wowzamodel.LiveStream;
import com.dravaria.bizz.wowzaimplementation.livestreaming.wowzamodel.LiveStreamResponseCloud;
import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.broadcast.WOWZBroadcast;
import com.wowza.gocoder.sdk.api.devices.WOWZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WOWZCamera;
import com.wowza.gocoder.sdk.api.devices.WOWZCameraView;
import com.wowza.gocoder.sdk.api.errors.WOWZError;
import com.wowza.gocoder.sdk.api.errors.WOWZStreamingError;
import com.wowza.gocoder.sdk.api.geometry.WOWZSize;
import com.wowza.gocoder.sdk.api.graphics.WOWZColor;
import com.wowza.gocoder.sdk.api.status.WOWZStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import retrofit2.Call;

/**
 * Base class for the host broadcast (camera) activity
 */
public abstract class CameraActivityBase extends GoCoderSDKActivityBase implements WOWZCameraView.PreviewStatusListener {

    protected MultiStateButton mBtnBroadcast = null;
    protected StatusView mStatusView = null;
    protected WOWZCameraView mWZCameraView = null;
    protected WOWZAudioDevice mWZAudioDevice = null;
    private boolean mDevicesInitialized = false;
    private boolean mUIInitialized = false;
    protected MultiStateButton mBtnSwitchCamera = null;
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefsChangeListener = null;
    /**
     * Kept in ascending order because the preference listener looks keys up with
     * Arrays.binarySearch, which needs a sorted array.
     */
    private static final String[] CAMERA_CONFIG_PREFS_SORTED = {"wz_video_enabled", "wz_video_frame_size", "wz_video_preset"};
    private String groupId;
    private ChatMessageUtils chatMessageUtils;
    private TextView liveCount;
    private LiveStreaming liveStreaming;
    /**
     * Viewers returned by callLiveList are appended here, and the grid adapter is built on this
     * same list in initUIControls, so it must be created in onCreate before onResume runs.
     */
    ArrayList<LiveStreamMembers> liveStreamingUserList;
    /**
     * Set by sendLiveStreamEndMessage after a successful end call; once true, onResume skips all
     * setup and the automatic start, and onStop no longer calls endApiCall, so the ended screen
     * stays as it is.
     */
    private boolean isEndMessageSent = false;
    private String liveStreamDateTime;
    /**
     * Interval in milliseconds: 15 * 1000 = 15000, that is 15 seconds.
     */
    static final long COUNT_UPDATE_TIME = 15 * 1000;
    private Handler countUpdateHandler;
    private CountUpdateThread countUpdateThread;
    /**
     * Shown before the create and go-live requests and dismissed in every response and failure
     * branch of those two requests.
     */
    public LoadingProgressDialog loadingProgressDialog;
    protected TextView liveBadge;
    private RelativeLayout liveEndedLayout;
    private RecyclerView liveGrid;
    private LiveEndedAdapter liveAdapter;
    private GridLayoutManager layoutManager;
    private GridSpacingItemDecoration itemOffsetDecoration;
    private LinearLayout layoutViewerCount;
    private Button done;
    private ImageView close;
    private TextView tvMoreViewers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group id from the launching intent is sent with every status request and every live
        // or end chat message, so it must be present for those calls to target the right group.
        groupId = getIntent().getStringExtra("GroupId");
        chatMessageUtils = new ChatMessageUtils();
        liveStreaming = new LiveStreaming();
        liveStreamingUserList = new ArrayList<>();
        countUpdateHandler = new Handler();
        countUpdateThread = new CountUpdateThread();
    }

    /**
     * Posting to the main looper runs the preview change on the UI thread; stopping before
     * starting forces a fresh preview even when one is already running.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener =
            () -> new Handler(Looper.getMainLooper()).post(() -> {
                // needed to pause/restart video preview after nav stack changes
                if (mWZBroadcastConfig.isVideoEnabled()) {
                    mWZCameraView.stopPreview();
                    mWZCameraView.startPreview();
                } else
                    mWZCameraView.stopPreview();
            });


    @Override
    public void onBackPressed() {
        // While the broadcast button is on, back asks for confirmation through endLive instead of
        // leaving the screen.
        if (mBtnBroadcast.isOn()) {
            endLive();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the host must choose; Yes only starts
     * endApiCall with the stored stream name, and the screen changes later in that call's
     * response.
     */
    private void endLive() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Are you sure do you want to end live?")
                .setTitle("End Live")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        (dialog, id) -> {
                            endApiCall(SharedPreferenceManager.instance.getStringFromPreference("stream_name"));
                            dialog.cancel();
                        })
                .setNegativeButton("No",
                        (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Helper method to set Grid Item Decoration
     */
    private void setItemDecoration() {
        // Three columns, matching both the GridLayoutManager created in initUIControls and the
        // span given to the spacing decoration below.
        layoutManager.setSpanCount(3);
        if (itemOffsetDecoration != null) {
            // Removing the previous decoration first keeps padding from stacking if this method
            // runs more than once.
            liveGrid.removeItemDecoration(itemOffsetDecoration);
        }
        itemOffsetDecoration = new GridSpacingItemDecoration(
                3,
                getResources().getDimensionPixelSize(R.dimen.ef_item_padding),
                false
        );
        liveGrid.addItemDecoration(itemOffsetDecoration);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Once the end message has been sent, returning to the activity does nothing here, so no
        // preview is reopened and no new broadcast is started.
        if (!isEndMessageSent) {
            // One handler schedules both delayed tasks, the preview at 300 ms and the broadcast
            // toggle at 800 ms, so the preview is requested before the broadcast starts.
            Handler resumeHandler = new Handler();

            // initialize the UI controls
            if (!mUIInitialized)
                initUIControls();

            // prepare the encoding devices
            if (!mDevicesInitialized)
                initGoCoderDevices();

            // check device permissions
            hasDevicePermissionToAccess((hasPermission) -> {
                // prepare the encoding devices
                if (!mDevicesInitialized || hasPermission) {
                    // Runs again after the permission result so the camera and microphone are
                    // attached once granted; the condition holds whenever the devices are not yet
                    // fully initialized.
                    initGoCoderDevices();
                }
            });
            // Start the camera preview display
            if (sGoCoderSDK != null && hasDevicePermissionToAccess(Manifest.permission.CAMERA)) {
                // Only reached when the SDK exists and the camera permission is held; the preview
                // takes the broadcast config, and its scale mode comes from the default
                // preferences.
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

                mWZCameraView.setCameraConfig(getBroadcastConfig());
                mWZCameraView.setScaleMode(GoCoderSDKPrefs.getScaleMode(sharedPrefs));
                mWZCameraView.setVideoBackgroundColor(WOWZColor.DARKGREY);

                // Create an event handler for camera preferences changes, so the camera
                // preview follows frame size and video enabled changes
                mPrefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        // Only the camera keys in the sorted list trigger an update; width and
                        // height default to the current frame size, so a missing key keeps that
                        // dimension, e.g. no width stored and height 720 on a 1280x1080 preview
                        // gives 1280x720.
                        if (mWZCameraView != null && Arrays.binarySearch(CAMERA_CONFIG_PREFS_SORTED, key) != -1) {
                            WOWZSize currentSize = mWZCameraView.getFrameSize();
                            int width = sharedPreferences.getInt("wz_video_frame_width", currentSize.getWidth());
                            int height = sharedPreferences.getInt("wz_video_frame_height", currentSize.getHeight());
                            WOWZSize newSize = new WOWZSize(width, height);

                            // Update the frame size
                            if (!newSize.equals(currentSize))
                                mWZCameraView.setFrameSize(newSize);

                            // disable video if it is not enabled
                            boolean videoEnabled = sharedPreferences.getBoolean("wz_video_enabled", mWZBroadcastConfig.isVideoEnabled());
                            // When video is turned back on the preview restarts; when turned off,
                            // the background is set to black and the view cleared before stopping,
                            // so no last frame stays on screen.
                            if (videoEnabled && !mWZCameraView.isPreviewing())
                                mWZCameraView.startPreview();
                            else if (!videoEnabled && mWZCameraView.isPreviewing()) {
                                mWZCameraView.setVideoBackgroundColor(WOWZColor.BLACK);
                                mWZCameraView.clearView();
                                mWZCameraView.stopPreview();
                            }
                        }
                    }
                };
                // Paired with the unregister in onPause, so the listener only reacts while the
                // activity is resumed.
                sharedPrefs.registerOnSharedPreferenceChangeListener(mPrefsChangeListener);
                // delay the preview start slightly
                resumeHandler.postDelayed(() -> {
                    if (mWZBroadcastConfig.isVideoEnabled() && !mWZCameraView.isPreviewing()) {
                        // This activity is passed as the PreviewStatusListener, so preview errors
                        // reach onWZCameraPreviewError.
                        mWZCameraView.startPreview(getBroadcastConfig(), this);
                    } else {
                        mWZCameraView.stopPreview();
                        Toast.makeText(CameraActivityBase.this, "The video stream is currently turned off", Toast.LENGTH_LONG).show();
                    }
                }, 300);
            }

            // Update the UI controls based on the current state of the GoCoder SDK, etc.
            syncUIControlState();

            // start streaming after a short delay
            resumeHandler.postDelayed(this::onToggleBroadcast, 800);
        }
    }

    @Override
    public void onWZCameraPreviewStarted(WOWZCamera wzCamera, WOWZSize wzSize, int i) {
    }

    @Override
    public void onWZCameraPreviewStopped(int i) {
    }

    @Override
    public void onWZCameraPreviewError(WOWZCamera wzCamera, WOWZError wzError) {
        // Preview errors are shown in a dialog; the started and stopped callbacks above take no
        // action.
        displayErrorDialog(wzError);
    }

    @Override
    protected void onPause() {
        // The listener is removed before the preview stops so a preference change during pause
        // cannot restart it; super.onPause runs last, after the preview is stopped.
        if (mPrefsChangeListener != null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(mPrefsChangeListener);
        }

        // stop the camera preview
        if (mWZCameraView != null && mWZCameraView.isPreviewing())
            mWZCameraView.stopPreview();

        // let the base activity do its thing
        super.onPause();
    }

    @Override
    public void onWZStatus(WOWZStatus wzStatus) {
        // A successful status transition has been reported by the GoCoder SDK
        new Handler(Looper.getMainLooper()).post(() -> {
            if (wzStatus.isRunning()) {
                // While running, the screen is kept on and the current host config is saved to
                // preferences; on idle the keep-on flag is cleared, and other statuses leave it
                // unchanged.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                GoCoderSDKPrefs.storeHostConfig(PreferenceManager.getDefaultSharedPreferences(CameraActivityBase.this), mWZBroadcastConfig); // store the current host config
            } else if (wzStatus.isIdle()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // Everything here is posted to the main looper because it touches the window, the
            // status view and the broadcast button.
            if (mStatusView != null)
                mStatusView.setStatus(wzStatus);

            // Update the UI controls based on the current state of the GoCoder SDK, etc.
            syncUIControlState();
        });
    }

    @Override
    public void onWZError(WOWZStatus wzStatus) {
    }

    /**
     * Idle status starts a new stream through hitWowzaForStream, and any other status ends the
     * live session through endApiCall; e.g. with audio off and video on, one toast warns about
     * audio and the start still goes ahead.
     */
    public void onToggleBroadcast() {
        // ignore if the broadcast config is not properly set yet
        if (getBroadcast() == null)
            return;

        // Start/stop the broadcast
        if (getBroadcast().getStatus().isIdle()) {
            // With both audio and video disabled nothing is published and no request is made.
            if (!mWZBroadcastConfig.isVideoEnabled() && !mWZBroadcastConfig.isAudioEnabled()) {
                Toast.makeText(this, "Unable to publish if both audio and video are disabled", Toast.LENGTH_LONG).show();
                return;
            } else {
                if (!mWZBroadcastConfig.isAudioEnabled())
                    Toast.makeText(this, "The audio stream is currently turned off", Toast.LENGTH_LONG).show();
                if (!mWZBroadcastConfig.isVideoEnabled())
                    Toast.makeText(this, "The video stream is currently turned off", Toast.LENGTH_LONG).show();
            }
            hitWowzaForStream();
        } else {
            endApiCall(SharedPreferenceManager.instance.getStringFromPreference("stream_name"));
        }
    }

    /**
     * Requests a new stream with push delivery and HLS enabled, named after the user's JID; the
     * broadcast itself only starts in the success callback, and a failure just dismisses the
     * progress dialog.
     */
    private void hitWowzaForStream() {
        loadingProgressDialog.showProgress();
        RetrofitHelper restClient = RetrofitHelper.getInstance();
        LiveStreamResponseCloud response = new LiveStreamResponseCloud();
        LiveStream liveStream = new LiveStream();
        liveStream.setSourceDeliveryMethod("push");
        liveStream.setEnableHls(true);
        liveStream.setEnabled(true);
        liveStream.setName(SharedPreferenceManager.instance.getStringFromPreference("user_jid"));
        response.setLiveStream(liveStream);
        Call<LiveStreamResponseCloud> createStreamResponseCall = restClient.getAPI().createStream("YOUR_WOWZA_API_KEY", "YOUR_WOWZA_ACCESS_KEY", response);
        createStreamResponseCall.enqueue(new BaseCallback<LiveStreamResponseCloud>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<LiveStreamResponseCloud> call, LiveStreamResponseCloud response) {
                loadingProgressDialog.dismiss();
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(CameraActivityBase.this);
                // Debug levels come from string preferences: network log level defaults to 2, and
                // a stats level of 0 turns both stat logs off, 1 gives summaries only and 2 or
                // more gives summaries and samples.
                mWZNetworkLogLevel = Integer.valueOf(sharedPrefs.getString("wz_debug_net_log_level", String.valueOf(2)));
                int statsLevel = Integer.valueOf(sharedPrefs.getString("wz_debug_bandwidth_monitor_log_level", String.valueOf(0)));
                WOWZBroadcast.LOG_STAT_SUMMARY = statsLevel > 0;
                WOWZBroadcast.LOG_STAT_SAMPLES = statsLevel > 1;
                // The stored id, primary URL and stream name are what endApiCall, endStream,
                // callLiveList and the viewers screen read later, so they must be saved before any
                // of those run.
                SharedPreferenceManager.instance.storeStringInPreference("id", response.getLiveStream().getId());
                SharedPreferenceManager.instance.storeStringInPreference("domain_name", response.getLiveStream().getPrimaryUrl());
                SharedPreferenceManager.instance.storeStringInPreference("stream_name", response.getLiveStream().getStreamName());
                // make sure the config is set properly
                if (mWZBroadcastConfig != null)
                    GoCoderSDKPrefs.updateConfigFromPrefs(sharedPrefs, mWZBroadcastConfig);

                // Start streaming
                WOWZStreamingError configError = startBroadcast();
                // A startBroadcast error is only shown in the status view; the go-live request
                // below is made either way.
                if (configError != null && mStatusView != null)
                    mStatusView.setErrorMessage(configError.getErrorDescription());

                hitGoLiveButton(response.getLiveStream().getStreamName());
            }

            @Override
            public void onFailure(Call<LiveStreamResponseCloud> call, Error error) {
                loadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * Reports the stream to the status endpoint with group id, stream name, user id, an empty
     * date, the stored stream id and "0"; on success it shows the live badge and viewer count and
     * sends a chat message with isLive set to 1.
     */
    private void hitGoLiveButton(String streamName) {
        loadingProgressDialog.showProgress();
        RetrofitHelper restClient = RetrofitHelper.getInstance();
        Call<LiveStreamStatus> callLive = restClient.getAPI().getLiveStreamStatus(Utils.getIdFromJid(groupId), streamName, Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()), "", SharedPreferenceManager.instance.getStringFromPreference("id"), "0");
        callLive.enqueue(new BaseCallback<LiveStreamStatus>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<LiveStreamStatus> call, LiveStreamStatus status) {
                // An error status dismisses the dialog without any toast, unlike a network
                // failure, which shows the error message.
                if (!status.isError()) {
                    liveBadge.setVisibility(View.VISIBLE);
                    liveCount.setVisibility(View.VISIBLE);
                    loadingProgressDialog.dismiss();
                    liveStreaming.setIsLive(1);
                    liveStreaming.setUserGroupJid(groupId);
                    liveStreaming.setStreamName(SharedPreferenceManager.instance.getStringFromPreference("stream_name"));
                    liveStreaming.setJid(SharedPreferenceManager.instance.getUserJidFromPreference());
                    chatMessageUtils.sendLiveMessage(liveStreaming, groupId);
                    Logger.shortToastMessage(CameraActivityBase.this, "Live Started");
                } else {
                    loadingProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LiveStreamStatus> call, Error error) {
                loadingProgressDialog.dismiss();
                CustomToast.show(CameraActivityBase.this, error.getMessage());
            }
        });
    }

    /**
     * Deletes the stream by the stored id; success only shows a toast, and the activity finishes
     * only when the failure callback carries code 204.
     */
    private void endStream() {
        RetrofitHelper restClient = RetrofitHelper.getInstance();
        Call<LiveStreamResponseCloud> deleteStreamResponseCall = restClient.getAPI().endStream("YOUR_WOWZA_API_KEY", "YOUR_WOWZA_ACCESS_KEY", SharedPreferenceManager.instance.getStringFromPreference("id"));
        deleteStreamResponseCall.enqueue(new BaseCallback<LiveStreamResponseCloud>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<LiveStreamResponseCloud> call, LiveStreamResponseCloud response) {
                Logger.shortToastMessage(CameraActivityBase.this, "Live Ended");
            }

            @Override
            public void onFailure(Call<LiveStreamResponseCloud> call, Error error) {
                if (error.getCode() == 204) {
                    finish();
                }
            }
        });
    }

    private void callLiveList() {
        // The timestamp is kept in liveStreamDateTime and later passed to the viewers screen, so
        // both queries use the same value.
        liveStreamDateTime = new Date().toString();
        RetrofitHelper restClient = RetrofitHelper.getInstance();
        Call<LiveStreamStatus> callLive = restClient.getAPI().getLiveStreamStatus(Utils.getIdFromJid(groupId), SharedPreferenceManager.instance.getStringFromPreference("stream_name"), Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()), liveStreamDateTime, SharedPreferenceManager.instance.getStringFromPreference("id"), "0");
        callLive.enqueue(new BaseCallback<LiveStreamStatus>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<LiveStreamStatus> call, LiveStreamStatus status) {
                // On success the ended layout appears and camera switching is hidden; viewers are
                // appended to the shared list, and the total text comes from the first member's
                // total count.
                if (!status.isError()) {
                    liveEndedLayout.setVisibility(View.VISIBLE);
                    liveCount.setVisibility(View.VISIBLE);
                    mBtnSwitchCamera.setVisibility(View.GONE);
                    if (status.getResponse().getLiveStreamMembers() != null && !status.getResponse().getLiveStreamMembers().isEmpty()) {
                        liveStreamingUserList.addAll(status.getResponse().getLiveStreamMembers());
                        liveCount.setText(String.format(getString(R.string.total_viewers), status.getResponse().getLiveStreamMembers().get(0).getTotalCount()));
                        liveAdapter.setData(liveStreamingUserList);
                        // Counts entries in the accumulated list, e.g. 8 viewers show "3" more
                        // viewers, and 5 or fewer hide the label.
                        if(liveStreamingUserList.size() > 5){
                            tvMoreViewers.setVisibility(View.VISIBLE);
                            int count = liveStreamingUserList.size() - 5;
                            String sCount = Integer.toString(count);
                            tvMoreViewers.setText(String.format(getString(R.string.more_viewers), sCount));
                        }else {
                            tvMoreViewers.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LiveStreamStatus> call, Error error) {

            }
        });
    }

    /**
     * Sends the status request with an empty date; only a non-error response ends the session, and
     * a failed request leaves the broadcast running.
     */
    private void endApiCall(String streamName) {
        RetrofitHelper restClient = RetrofitHelper.getInstance();
        Call<LiveStreamStatus> callLive = restClient.getAPI().getLiveStreamStatus(Utils.getIdFromJid(groupId), streamName, Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()), "", SharedPreferenceManager.instance.getStringFromPreference("id"), "0");
        callLive.enqueue(new BaseCallback<LiveStreamStatus>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<LiveStreamStatus> call, LiveStreamStatus status) {
                if (!status.isError()) {
                    liveBadge.setVisibility(View.GONE);
                    liveCount.setVisibility(View.GONE);
                    // The end message sets isEndMessageSent before the broadcast stops and the
                    // viewer list is requested, so later stops and resumes no longer end or
                    // restart anything.
                    sendLiveStreamEndMessage();
                    // stop the broadcast that is currently running
                    endBroadcast();
                    callLiveList();
                }
            }

            @Override
            public void onFailure(Call<LiveStreamStatus> call, Error error) {
            }
        });
    }

    private void updateViewersCount() {

    }

    private class CountUpdateThread implements Runnable {
        @Override
        public void run() {
            updateViewersCount();
        }
    }

    @Override
    protected void onStop() {
        // Every stop before the end message is sent ends the live session, so leaving the screen
        // while live ends it; the call is asynchronous and its response may arrive after this
        // method returns.
        if (!isEndMessageSent) {
            endApiCall(SharedPreferenceManager.instance.getStringFromPreference("stream_name"));
        }
        super.onStop();
    }

    private void sendLiveStreamEndMessage() {
        // isLive 0 marks the chat message as the end of the session, the counterpart of the value
        // 1 sent in hitGoLiveButton.
        liveStreaming.setIsLive(0);
        liveStreaming.setUserGroupJid(groupId);
        liveStreaming.setStreamName(SharedPreferenceManager.instance.getStringFromPreference("stream_name"));
        liveStreaming.setJid(SharedPreferenceManager.instance.getUserJidFromPreference());
        StreamUtils.sendLiveStreamEndMessage(liveStreaming, groupId);
        isEndMessageSent = true;
    }

    @Override
    protected void onDestroy() {
        // The stored stream id and name are overwritten with empty strings so a later session does
        // not reuse this stream's values.
        SharedPreferenceManager.instance.storeStringInPreference("id", "");
        SharedPreferenceManager.instance.storeStringInPreference("stream_name", "");
        super.onDestroy();
    }

    // Prepare the encoding devices
    protected void initGoCoderDevices() {

        // Nothing is attached without the SDK; video is attached only when the camera view reports
        // at least one camera, otherwise video is disabled in the broadcast config.
        if (sGoCoderSDK != null) {
            boolean videoPermissionGranted = hasDevicePermissionToAccess(Manifest.permission.CAMERA);
            if (videoPermissionGranted) {
                if (mWZCameraView != null) {
                    // Verify that the device has a camera before proceeding
                    if (mWZCameraView.getCameras().length > 0)
                        getBroadcastConfig().setVideoBroadcaster(mWZCameraView);
                    else {
                        mStatusView.setErrorMessage("Could not detect or gain access to any cameras on this device");
                        videoPermissionGranted = false;
                        getBroadcastConfig().setVideoEnabled(false);
                    }
                } else {
                    videoPermissionGranted = false;
                    getBroadcastConfig().setVideoEnabled(false);
                }
            }

            // check for microphone permission also
            boolean audioPermissionGranted = false;
            // A new audio device is created and attached on each call while the microphone
            // permission is held.
            if (hasDevicePermissionToAccess(Manifest.permission.RECORD_AUDIO)) {
                mWZAudioDevice = new WOWZAudioDevice();
                getBroadcastConfig().setAudioBroadcaster(mWZAudioDevice);
                audioPermissionGranted = true;
            }

            // If all permissions have been granted, mark the devices as initialized
            if (videoPermissionGranted && audioPermissionGranted) {
                mDevicesInitialized = true;
            }
        }
    }

    // Initialize the UI controls
    protected void initUIControls() {
        // mUIInitialized is set here, so views are looked up once per activity instance, and
        // onResume calls this before any preview or device setup.
        mBtnBroadcast = findViewById(R.id.ic_broadcast);
        mStatusView = findViewById(R.id.statusView);
        liveEndedLayout = findViewById(R.id.live_ended_layout);
        done = findViewById(R.id.button_done);
        close = findViewById(R.id.close);
        liveGrid = findViewById(R.id.recycler_grid_live);
        liveCount = findViewById(R.id.live_count);
        tvMoreViewers = findViewById(R.id.tv_more_viewers);
        layoutViewerCount = findViewById(R.id.layout_viewer_count);
        mWZCameraView = findViewById(R.id.cameraPreview);
        mUIInitialized = true;

        // Check for a GoCoder SDK initialization error
        if (sGoCoderSDK == null && mStatusView != null)
            mStatusView.setErrorMessage(WowzaGoCoder.getLastError().getErrorDescription());

        // Done deletes the stream on the server, and the activity finishes only through
        // endStream's failure branch with code 204.
        done.setOnClickListener(v -> {
            endStream();
        });

        // Opens the full viewer list with the same group, stream name, stream id and timestamp
        // that callLiveList used.
        tvMoreViewers.setOnClickListener(v -> {
            StreamViewersActivity.Companion.startStreamViewersActivity(
                    CameraActivityBase.this,
                    groupId,
                    SharedPreferenceManager.instance.getStringFromPreference("stream_name"),
                    SharedPreferenceManager.instance.getStringFromPreference("id"),
                    liveStreamDateTime
            );
        });

        // Close matches back: while broadcasting it asks for confirmation, otherwise it finishes
        // at once.
        close.setOnClickListener(v -> {
            if (mBtnBroadcast.isOn()) {
                endLive();
            } else {
                finish();
            }
        });

        // The adapter wraps the same list that callLiveList appends to, and false is passed as its
        // third argument.
        liveAdapter = new LiveEndedAdapter(this, liveStreamingUserList, false);
        layoutManager = new GridLayoutManager(this, 3);
        liveGrid.setLayoutManager(layoutManager);
        liveGrid.setHasFixedSize(true);
        setItemDecoration();
        liveGrid.setAdapter(liveAdapter);
    }

    protected void syncUIControlState() {
        // The button is enabled only while the broadcast is idle or running and shows on only when
        // running; any other status disables it, so it cannot be pressed while a start or stop is
        // in progress.
        boolean isDisplaying = (getBroadcast() != null && (getBroadcast().getStatus().isIdle() || getBroadcast().getStatus().isRunning()));
        boolean isStreaming = (getBroadcast() != null && getBroadcast().getStatus().isRunning());

        if (isDisplaying) {
            if (mBtnBroadcast != null) {
                mBtnBroadcast.setState(isStreaming);
                mBtnBroadcast.setEnabled(true);
            }
        } else {
            if (mBtnBroadcast != null)
                mBtnBroadcast.setEnabled(false);
        }

    }

    interface PermissionCallbackInterface {
        void onPermissionResult(boolean v);
    }

}
