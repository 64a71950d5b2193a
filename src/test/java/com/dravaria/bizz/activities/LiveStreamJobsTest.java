/*
 * Covers going live from a group chat, viewer counts and ending a stream. It also covers seeing
 * and watching another member's live stream, and the error a stats update gets once a stream has
 * ended. A peer connection creates the group and listens to what reaches it, while the signed-in
 * user drives ChatViewActivity, CameraActivity and PlayerActivity. Stream state is checked in
 * WowzaRoutes.STREAMS, keyed by cloud id, and in ActivityRoutes.STREAMS, keyed by stream name. The
 * GoCoder licence and the static SDK instance are process-wide, so the @After method resets both
 * after every test.
 */
package com.dravaria.bizz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.wowzaimplementation.livestreaming.CameraActivity;
import com.dravaria.bizz.wowzaimplementation.livestreaming.GoCoderSDKActivityBase;
import com.dravaria.bizz.wowzaimplementation.livestreaming.PlayerActivity;
import com.google.gson.Gson;
import com.talvotra.models.MessageDetail;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.iqs.IQLiveStreamStats;
import com.talvotra.v2.utils.Utils;
import com.wowza.gocoder.sdk.api.WowzaGoCoder;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.HostRunner;
import stubs.rest.ActivityRoutes;
import stubs.rest.WowzaRoutes;

/** Going live in a group, watching who is live, and how a live stream's state changes. */
@RunWith(HostRunner.class)
public class LiveStreamJobsTest {

    /** Takes the GoCoder licence back, and the SDK instance that a licensed test's screen set up. */
    @After
    public void unlicensed() throws Exception {
        WowzaGoCoder.licensedForTests(false);
        // The static field is cleared through reflection so that the next test's camera screen
        // sets the SDK up again rather than reusing a licensed instance.
        Field sdk = GoCoderSDKActivityBase.class.getDeclaredField("sGoCoderSDK");
        sdk.setAccessible(true);
        sdk.set(null, null);
    }

    /**
     * One live session, start to finish: the stream is created and announced with isLive 1, a
     * viewer count of 1 arrives, ending is confirmed, the group gets isLive 0, and Done deletes
     * the cloud stream.
     */
    @Test
    public void goLiveInAGroupFromTheChatMenuSeeViewersAndEnd() throws Exception {
        WowzaGoCoder.licensedForTests(true);
        XMPPTCPConnection ann = TestSession.peer("3800000002");
        BlockingQueue<Message> toGroup = new LinkedBlockingQueue<>();
        Fixtures.room(ann, "walkers38", "2", "6", "3800000001").addMessageListener(toGroup::add);
        TestSession.signIn("3800000001");
        CameraActivity camera = camera("walkers38").get();
        // The camera flow stores the stream name and the cloud id in preferences. These are the
        // keys into the two STREAMS maps.
        String stream = SharedPreferenceManager.instance.getStringFromPreference("stream_name");
        String cloudId = SharedPreferenceManager.instance.getStringFromPreference("id");
        assertTrue(WowzaRoutes.STREAMS.containsKey(cloudId));
        assertTrue(ActivityRoutes.STREAMS.get(stream).live);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.live_tag).getVisibility());
        assertEquals(1, liveFlag(toGroup));

        // Ann reports one viewer for the stream, and the broadcaster's viewer label must show "1".
        ann.sendStanza(new IQLiveStreamStats(stream, "walkers38@conference.localhost", 1));
        TestSession.pump(1000);
        assertEquals("1", ((TextView) camera.findViewById(R.id.tv_live_stream_broadcaster_total_viwers)).getText().toString());

        // Back asks for confirmation, and only the positive button ends the stream.
        camera.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(2000);
        assertFalse(ActivityRoutes.STREAMS.get(stream).live);
        assertEquals(0, liveFlag(toGroup));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.live_ended_layout).getVisibility());
        // After the stream ends, the grid lists one entry.
        assertEquals(1, ((RecyclerView) camera.findViewById(R.id.recycler_grid_live)).getAdapter().getItemCount());

        camera.findViewById(R.id.button_done).performClick();
        TestSession.pump(1000);
        assertFalse(WowzaRoutes.STREAMS.containsKey(cloudId));
        assertTrue(camera.isFinishing());
    }

    /** Opens the group's chat, picks Live from its menu and runs the camera screen until it is live. */
    private static ActivityController<CameraActivity> camera(String group) throws Exception {
        // Camera and microphone permissions are granted up front so the camera screen starts
        // without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Fixtures.dashboard(2);
        ActivityController<ChatViewActivity> chat = Robolectric.buildActivity(ChatViewActivity.class, new Intent()
                .putExtra("jid", group + "@conference.localhost").putExtra("chat_type", "groupchat")).setup();
        TestSession.pump(500);
        chat.get().findViewById(R.id.iv_chat_toolbar_more).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_custom_chat_menu_live).performClick();
        Intent started = Shadows.shadowOf(chat.get()).getNextStartedActivity();
        // The chat screen is paused and stopped before the camera screen is built, as when a new
        // screen covers it.
        chat.pause().stop();
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, started).setup();
        TestSession.pump(2500);
        return camera;
    }

    /** isLive of the next live stream message that reaches the group. */
    private static int liveFlag(BlockingQueue<Message> toGroup) throws Exception {
        // poll waits up to 5 seconds, and a null result fails the assertion.
        Message message = toGroup.poll(5, TimeUnit.SECONDS);
        assertNotNull(message);
        // The body is passed to Utils.decryptString together with the message's stanza id. The
        // output is URL-decoded JSON for a MessageDetail.
        String json = URLDecoder.decode(Utils.decryptString(message.getBody(), message.getStanzaId()), "UTF-8");
        MessageDetail detail = new Gson().fromJson(json, MessageDetail.class);
        assertEquals("streamMessage", detail.getMessageType());
        return detail.getLiveStreaming().getIsLive();
    }

    @Test
    public void seeWhoIsLiveInAGroupAndWatchTheViewIsCounted() throws Exception {
        XMPPTCPConnection ann = TestSession.peer("3900000002");
        BlockingQueue<Stanza> toAnn = new LinkedBlockingQueue<>();
        // Only headline messages are queued, which is how the stats pushes that counted() reads
        // arrive.
        ann.addAsyncStanzaListener(toAnn::add, s -> s instanceof Message && ((Message) s).getType() == Message.Type.headline);
        Fixtures.room(ann, "runners39", "1", "6", "3900000001");
        // Ann registers stream ann39 in runners39 through the livestream/ route before the
        // signed-in user opens the chat. The chat should then list her as live.
        Fixtures.rest("3900000002", "livestream/", "group_id=runners39&stream_id=ann39&user_id=3900000002&time=&id=c39&status=0");
        TestSession.signIn("3900000001");
        Fixtures.dashboard(2);
        ActivityController<ChatViewActivity> chat = Robolectric.buildActivity(ChatViewActivity.class, new Intent()
                .putExtra("jid", "runners39@conference.localhost").putExtra("chat_type", "groupchat")).setup();
        TestSession.pump(1000);
        RecyclerView live = chat.get().findViewById(R.id.group_live_participants);
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals(1, live.getAdapter().getItemCount());

        Fixtures.tapRow(live, 0);
        Intent started = Shadows.shadowOf(chat.get()).getNextStartedActivity();
        assertEquals("ann39", started.getStringExtra("live_stream_name"));
        chat.pause().stop();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        TestSession.pump(1000);
        // Opening the player puts the viewer in the stream's watching set, and Ann gets a count of
        // 1.
        assertEquals("[3900000001]", ActivityRoutes.STREAMS.get("ann39").watching.toString());
        assertEquals("1", counted(toAnn));

        // Stopping the player removes the viewer from watching and pushes a count of 0. The
        // viewers record keeps the viewer.
        player.pause().stop();
        TestSession.pump(1000);
        assertTrue(ActivityRoutes.STREAMS.get("ann39").watching.isEmpty());
        assertEquals("0", counted(toAnn));
        assertEquals("[3900000001]", ActivityRoutes.STREAMS.get("ann39").viewers.toString());
    }

    /** The viewer count in the next stats push the broadcaster gets. */
    private static String counted(BlockingQueue<Stanza> pushes) throws Exception {
        Stanza push = pushes.poll(5, TimeUnit.SECONDS);
        assertNotNull(push);
        // The regex keeps the digits of the count attribute, so "<message><x
        // count='1'/></message>" gives "1". Because . does not match newlines here, multi-line XML
        // or a missing count returns the XML unchanged, and the caller's assertion then shows it.
        return push.toXML().toString().replaceAll(".*count='(\\d+)'.*", "$1");
    }

    @Test
    public void leavingTheCameraScreenEndsTheLiveAndAnEndedStreamCannotBeWatched() throws Exception {
        WowzaGoCoder.licensedForTests(true);
        XMPPTCPConnection ann = TestSession.peer("3800000012");
        BlockingQueue<Message> toGroup = new LinkedBlockingQueue<>();
        Fixtures.room(ann, "swimmers38", "2", "6", "3800000011").addMessageListener(toGroup::add);
        TestSession.signIn("3800000011");
        ActivityController<CameraActivity> camera = camera("swimmers38");
        String stream = SharedPreferenceManager.instance.getStringFromPreference("stream_name");
        assertEquals(1, liveFlag(toGroup));

        // Pausing and stopping the camera screen, with no confirmation dialog, must end the stream
        // and announce isLive 0.
        camera.pause().stop();
        TestSession.pump(1500);
        assertFalse(ActivityRoutes.STREAMS.get(stream).live);
        assertEquals(0, liveFlag(toGroup));
        // A stats update for the ended stream gets an error reply, and no viewer is recorded for
        // it.
        IQ reply = ann.createPacketCollectorAndSend(new IQLiveStreamStats(stream, "swimmers38@conference.localhost", 1)).nextResult();
        assertEquals(IQ.Type.error, reply.getType());
        assertTrue(ActivityRoutes.STREAMS.get(stream).viewers.isEmpty());
    }

    @Test
    public void withoutTheGoCoderLicenceTheCameraScreenSaysItWasRefused() throws Exception {
        Fixtures.room(TestSession.peer("3800000022"), "divers38", "2", "6", "3800000021");
        TestSession.signIn("3800000021");
        TextView status = camera("divers38").get().findViewById(R.id.statusView);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("The GoCoder SDK license key was refused", status.getText().toString());
    }
}
