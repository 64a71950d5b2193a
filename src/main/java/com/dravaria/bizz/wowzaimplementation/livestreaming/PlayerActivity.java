/*
 * Reads the stream name, group JID and the broadcaster's name and picture from the launching
 * intent and shows the broadcaster. It plays the stream's HLS URL, built from the stream settings,
 * in a VideoView. Playback starts once prepared, and completion or any error ends it with a toast
 * and closes the screen. onStart and onStop send a view status of 1 or 0 to the chat service.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.utils.ConstantActions;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.helper.MediaUtils;

/**
 * Plays a group member's live stream from the stream server (HLS) and counts this user as a viewer
 * while the screen is visible. Started from the group's live strip or from a stream notification.
 */
public class PlayerActivity extends BaseActivity {

    private VideoView videoView;
    private String streamName;
    private String groupJid;

    /**
     * Returns null because this screen has no presenter; it sends its requests to the chat service
     * itself.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Intent intent = getIntent();
        streamName = intent.getStringExtra("live_stream_name");
        groupJid = intent.getStringExtra("group_jid");
        ((TextView) findViewById(R.id.tv_live_player_user_name)).setText(intent.getStringExtra("stream_user_name"));
        MediaUtils.loadImageWithGlide(this, intent.getStringExtra("stream_user_image"),
                (ImageView) findViewById(R.id.iv_live_player_user), R.drawable.ic_contact_img);
        addViewClickListener(findViewById(R.id.iv_live_player_close));

        videoView = findViewById(R.id.vv_live_player);
        // The video starts only once the player has prepared the stream, not when the URI is set.
        videoView.setOnPreparedListener(mediaPlayer -> videoView.start());
        // The stream ends for viewers when the broadcaster stops it or it cannot be reached.
        videoView.setOnCompletionListener(mediaPlayer -> endPlayback());
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            endPlayback();
            // Returning true marks the error as handled. VideoView then shows no error dialog of
            // its own and calls no completion listener, which would run endPlayback a second time.
            return true;
        });
        videoView.setVideoURI(Uri.parse(getStreamUrl()));
    }

    /**
     * The stream's HLS playlist on the stream server of the stream settings, e.g.
     * http://stream.example:1935/live/abc123/playlist.m3u8; without a numeric port the server's
     * default port is used.
     */
    private String getStreamUrl() {
        SharedPreferenceManager prefs = SharedPreferenceManager.instance;
        // The port is used only if it is all digits: "1935" adds :1935, while an empty or
        // non-numeric value adds nothing.
        String port = prefs.getStringFromPreference("port");
        return "http://" + prefs.getStringFromPreference("domain_name")
                + (port.matches("\\d+") ? ":" + port : "")
                + "/" + prefs.getStringFromPreference("app_name") + "/" + streamName + "/playlist.m3u8";
    }

    private void endPlayback() {
        showToast(R.string.live_msg_ended);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so going to the background sends 0 and coming back sends 1 again.
        sendViewStatus(1);
    }

    @Override
    protected void onStop() {
        sendViewStatus(0);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the player when the screen goes away, including after endPlayback has called
        // finish.
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Tells the group's chat server that this user started (1) or stopped (0) watching, so the
     * broadcaster's viewer count follows.
     */
    private void sendViewStatus(int viewStatus) {
        Intent statusIntent = new Intent(this, ChatService.class)
                .setAction(ConstantActions.UPDATE_LIVE_STREAM_VIEW_STATUS)
                .putExtra("id", streamName)
                .putExtra("group_jid", groupJid)
                .putExtra("live_view_status", viewStatus);
        // The status reaches the server as an intent to ChatService, identified by the stream name
        // under "id" and by the group JID.
        ChatOperationRequestHandler.sendChatServiceRequest(this, statusIntent);
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is registered in onCreate, so clicks with any other id are ignored.
        if (view.getId() == R.id.iv_live_player_close) {
            finish();
        }
    }
}
