/*
 * Drives the push path with the app closed: a signed-in user's ChatService is logged out, a peer
 * sends over XMPP, the push queued for the user is taken from stubs.xmpp.Push and handed to
 * FirebaseMessagingServiceHandler, and the test checks what was acknowledged, stored, notified and
 * opened. The helpers split that path into steps: closeApp ends the session, send encodes a
 * message as the app does, push and streamPush build data payloads, start and deliver hand a
 * payload to the service, and notification and tap read what was posted and follow its intent.
 * Every wait goes through TestSession.pump, so services started along the way run too.
 */
package com.dravaria.bizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.dravaria.bizz.call.VOIPService;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.dashboard.adapter.DashboardViewAdapter;
import com.dravaria.bizz.wowzaimplementation.livestreaming.PlayerActivity;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.service.ChatService;
import com.talvotra.utils.BroadcastUtils;
import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.models.Call;
import com.talvotra.v2.utils.LibConstants;
import com.talvotra.v2.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.HostRunner;
import stubs.StandIns;
import stubs.xmpp.Push;

/** Pushes handed to FirebaseMessagingServiceHandler as FCM would, while the app is closed. */
@RunWith(HostRunner.class)
public class PushJobTest {

    @Test
    public void pushedMessageIsAcknowledgedStoredAndOpensTheChat() throws Exception {
        String me = TestSession.signIn("+15551401");
        XMPPTCPConnection peer = TestSession.peer("+15551402");
        String peerJid = "15551402@localhost";
        // The roster entry gives the peer a name, so the notification title can be checked against
        // Pat.
        CfDatabaseManager.ROSTER.insertOrUpdateRoster(BroadcastUtils.getContact(peerJid, "Pat", ""), "chat");
        // The app is closed before the peer sends, so the message is expected to reach the user as
        // exactly one push rather than over a live session.
        closeApp();
        String mid = send(peer, me, "text", "{\"message_type\":\"text\",\"message\":\"Are you there?\"}");

        List<Map<String, String>> pushes = Push.take(me);
        assertEquals(1, pushes.size());
        deliver(pushes.get(0));

        Map<String, String> ack = StandIns.rest.deliveries.get(StandIns.rest.deliveries.size() - 1);
        assertEquals(mid, ack.get("message_id"));
        assertEquals("15551401", ack.get("user"));
        Message stored = CfDatabaseManager.MESSAGE.getMessage(mid);
        assertEquals(peerJid, stored.getChatUser());
        // The stored body is read back through getMessageBody, and its message field must equal
        // the text inside the JSON the peer sent.
        assertEquals("Are you there?", CfDatabaseManager.MESSAGE.getMessageBody(stored.getMsgBody()).getMessage());
        Notification shown = notification();
        assertEquals("Pat", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you there?", shown.extras.getString(Notification.EXTRA_TEXT));
        // The tap goes through StartActivity; the screen it starts next must be ChatViewActivity
        // for the peer's jid.
        Intent opened = tap(shown);
        assertEquals(ChatViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(peerJid, opened.getStringExtra("jid"));
    }

    @Test
    public void newGroupPushStoresTheGroupAndOpensIt() throws Exception {
        String me = TestSession.signIn("+15551403");
        // The timestamp keeps the group jid unique across runs, so the roster and group-user rows
        // checked below can only come from this push.
        String group = "hikers" + System.currentTimeMillis() + "@mix.localhost";
        // No XMPP message is sent here; the payload alone, with its group_id and sender, is what
        // must create the group.
        deliver(push("type", "normal", "group_id", group, "sent_from", "15551404@localhost",
                "title", "Hikers", "message_content", "You were added"));

        assertEquals("groupchat", CfDatabaseManager.ROSTER.getRoster(group).getRosterType());
        // Two group users are expected although the push names only sent_from.
        assertEquals(2, CfDatabaseManager.GROUP_USER.getGroupUsers(group).size());
        Notification shown = notification();
        assertEquals("Hikers", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = tap(shown);
        assertEquals(group, opened.getStringExtra("jid"));
        assertEquals("groupchat", opened.getStringExtra("chat_type"));
    }

    @Test
    public void callPushRingsThroughTheCallService() throws Exception {
        String me = TestSession.signIn("+15551405");
        // start rather than deliver: no pump follows, so the VOIPService intent stays queued for
        // getNextStartedService instead of being consumed and run by TestSession.pump.
        start(push("type", "CALL", "caller_id", "15551406@localhost", "call_id", "c1", "socket_id", "s1",
                "call_type", "video", "caller_device", "android", "call_status", "calling"));

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VOIPService.class.getName(), started.getComponent().getClassName());
        Call call = started.getParcelableExtra(LibConstants.CALL_DETAILS);
        assertEquals("15551406@localhost", call.getCaller());
        // The callee is the signed-in user's jid although the push names only the caller, and the
        // push's calling status is expected to yield type incoming.
        assertEquals(me, call.getCallee());
        assertEquals("incoming", call.getType());
        assertEquals("video", call.getMode());
        assertEquals("s1", call.getCallerSocketId());
    }

    @Test
    public void liveStreamPushShowsThenClearsTheStreamNotification() throws Exception {
        TestSession.signIn("+15551407");
        String stream = "stream" + System.currentTimeMillis();
        // A live flag of 1 posts the stream notification, whose content intent opens
        // PlayerActivity directly rather than through StartActivity.
        deliver(streamPush(stream, 1));
        Intent player = Shadows.shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(stream, player.getStringExtra("live_stream_name"));

        // The same stream id with live 0 must clear it, leaving no notification at all.
        deliver(streamPush(stream, 0));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void notificationsSwitchedOffInSettingsStoreThePushSilently() throws Exception {
        String me = TestSession.signIn("+15551408");
        XMPPTCPConnection peer = TestSession.peer("+15551409");
        // The setting is switched off through the UI: open Settings from the dashboard options,
        // then click the toggle.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        ((ViewGroup) dashboard.get().findViewById(R.id.ll_dashboard_options_container))
                .getChildAt(DashboardViewAdapter.POS_SETTINGS).performClick();
        dashboard.get().findViewById(R.id.sw_notifications_toggle).performClick();
        // The dashboard is torn down and the app pumped so whatever the toggle set off has
        // finished before the app is closed.
        dashboard.pause().stop().destroy();
        TestSession.pump(2000);
        closeApp();
        String mid = send(peer, me, "text", "{\"message_type\":\"text\",\"message\":\"Quiet\"}");
        deliver(Push.take(me).get(0));

        // The message is still stored; only the notification is withheld.
        assertNotNull(CfDatabaseManager.MESSAGE.getMessage(mid));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    /** The app goes away as a closed app does: its XMPP session ends and isn't resumed. */
    static void closeApp() throws Exception {
        // Lets pending work settle before the session is torn down.
        TestSession.pump(300);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set aside and cleared while the logout action runs, then put back,
        // so the session ends with no network present; the connection must be down afterwards.
        NetworkInfo online = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                ChatService.class).setAction("com.zalderio.logout"));
        TestSession.pump(500);
        Shadows.shadowOf(net).setActiveNetworkInfo(online);
        assertFalse(ChatService.isXMPPConnected());
    }

    /**
     * A peer sends a message as the app does: the body JSON URL-encoded and encrypted with the
     * message id, the type in chatcontent. Returns the message id.
     */
    public static String send(XMPPTCPConnection peer, String to, String type, String json) throws Exception {
        // The body is URL-encoded with + turned into %20, then encrypted with the stanza id, so a
        // space in Are you there? goes out as %20 and the receiver needs the id to read it.
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(to,
                org.jivesoftware.smack.packet.Message.Type.chat);
        m.setBody(Utils.encryptString(URLEncoder.encode(json, "UTF-8").replace("+", "%20"), m.getStanzaId()));
        // The chatcontent extension carries the type; its other two fields are left empty.
        m.addExtension(new ChatContentExtension(type, "", ""));
        peer.sendStanza(m);
        TestSession.pump(1500);
        return m.getStanzaId();
    }

    /**
     * Builds a payload from alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its last value.
     */
    static Map<String, String> push(String... data) {
        Map<String, String> push = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            push.put(data[i], data[i + 1]);
        }
        return push;
    }

    private static Map<String, String> streamPush(String stream, int live) throws Exception {
        // Unlike send, the JSON is URL-encoded without turning + into %20, and encrypted with the
        // stream name, which also serves as message_id; live 1 gives "isLive":1.
        String json = "{\"streamMessage\":{\"stream_id\":\"" + stream + "\",\"isLive\":" + live + "}}";
        return push("type", "streamMessage", "user_jid", "15551410@localhost", "group_id", "live@mix.localhost",
                "sent_from", "15551410@localhost", "message_id", stream,
                "message_content", Utils.encryptString(URLEncoder.encode(json, "UTF-8"), stream));
    }

    /** Hands the data payload to the push service as FCM does (the extras of its start intent). */
    static void start(Map<String, String> push) {
        // Each payload entry becomes a string extra on an intent with the FCM messaging action.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (Map.Entry<String, String> entry : push.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // The service is built and started directly with start id 1, not through startService, so
        // TestSession.pump never sees this intent.
        Robolectric.buildService(FirebaseMessagingServiceHandler.class, intent).create().startCommand(0, 1);
    }

    /** The push is handed over and the app runs on until its work is done. */
    static void deliver(Map<String, String> push) throws Exception {
        start(push);
        // 1500 ms lets the work the push starts, including services it queues, finish before the
        // test reads results.
        TestSession.pump(1500);
    }

    static ShadowNotificationManager notifications() {
        return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static Notification notification() {
        // Every test reads the notification posted under id 123; a later post with the same id
        // replaces the earlier one.
        return notifications().getNotification(123);
    }

    /** Taps the notification: StartActivity opens with its intent; returns the screen it starts. */
    static Intent tap(Notification notification) {
        // The PendingIntent's saved intent is replayed into a fully set-up StartActivity, and the
        // activity it launches next is what the tap opens; null if it launched none.
        Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        Activity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        return Shadows.shadowOf(start).getNextStartedActivity();
    }
}
