/*
 * Runs a live-streaming camera screen. onCreate inflates the layout, sets camera and audio as the
 * required permissions, reads the group id extra and hides the live badge. In onResume it attaches
 * a tap-to-focus gesture detector when permission, the SDK and a camera view are all present, and
 * turns on continuous focus where the camera supports it. It also listens for a stats broadcast
 * that updates the viewer total. That receiver is registered in onResume and unregistered in
 * onPause, so the two calls must stay paired.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.wowzaimplementation.livestreaming.ui.AutoFocusListener;
import com.dravaria.bizz.wowzaimplementation.livestreaming.wowzamodel.ViewersFormatter;
import com.wowza.gocoder.sdk.api.devices.WOWZCamera;

/**
 * The type Camera activity.
 */
public class CameraActivity extends CameraActivityBase {

    /**
     * Auto focus detector in the camera preview
     */
    protected GestureDetectorCompat mAutoFocusDetector = null;
    private TextView totalViewers;
    /**
     * Runs for each stats broadcast. If the stored stream name is missing or differs from the
     * broadcast's stream_id, the count is left unchanged. A broadcast without viewers_count shows
     * the formatted value of 0.
     */
    private BroadcastReceiver mliveStreamStatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String liveStreamId = SharedPreferenceManager.instance.getStringFromPreference("stream_name");
            if (null != liveStreamId && liveStreamId.equals(intent.getStringExtra("stream_id"))) {
                totalViewers.setText(ViewersFormatter.format(intent.getIntExtra("viewers_count", 0)));
            }
        }
    };
    private String groupJid;

    @Override
    protected BasePresenter initPresenter() {
        // A null presenter means this screen has no presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);
        loadingProgressDialog = new LoadingProgressDialog(this, ResourceHelper.getColor(R.color.white));
        mRequiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        groupJid = this.getIntent().getStringExtra("GroupId");
        liveBadge = findViewById(R.id.live_tag);
        liveBadge.setVisibility(View.GONE);
        mBtnSwitchCamera = findViewById(R.id.ic_switch_camera);
        totalViewers = findViewById(R.id.tv_live_stream_broadcaster_total_viwers);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Set auto focus detector only when there is a valid camera view.
        if (hasDevicePermissionToAccess() && null != sGoCoderSDK && null != mWZCameraView) {
            // The detector is created once and reused, so repeated resumes don't build new ones.
            if (mAutoFocusDetector == null) {
                mAutoFocusDetector = new GestureDetectorCompat(this, new AutoFocusListener(this, mWZCameraView));
            }
            WOWZCamera wzCamera = mWZCameraView.getCamera();
            // 3: continuous focus mode
            if (wzCamera != null && wzCamera.hasCapability(3))
                wzCamera.setFocusMode(3);
        }
        // From Android 13 the receiver is registered as not exported, so apps outside this one
        // can't deliver the stats intent to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mliveStreamStatsReceiver, new IntentFilter("com.zalderio.groups.livestreamstats"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mliveStreamStatsReceiver, new IntentFilter("com.zalderio.groups.livestreamstats"));
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Called when the user taps the Switch Camera button.
     *
     * @param view - View
     */
    public void onSwitchCamera(View view) {
        // With no camera view there is nothing to switch, so the tap is ignored.
        if (null == mWZCameraView) return;
        WOWZCamera newCamera = mWZCameraView.switchCamera();
        // 3: continuous focus mode
        if (newCamera != null && newCamera.hasCapability(3))
            newCamera.setFocusMode(3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This releases the receiver registered in each onResume, so it doesn't stay registered
        // while the screen is paused.
        unregisterReceiver(mliveStreamStatsReceiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches feed the focus detector only after onResume has created it. The event still goes
        // to super for default handling.
        if (mAutoFocusDetector != null)
            mAutoFocusDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }
}
