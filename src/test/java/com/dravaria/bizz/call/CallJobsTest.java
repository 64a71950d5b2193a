/*
 * Drives the app's call flows end to end: each test signs in, stores a CallPeer as a roster
 * contact, then places or receives a call. It checks three things: what the peer receives over
 * XMPP and the signalling socket, the text on the call screen, and the rows stored in the call
 * log. The helpers callScreen, waitFor and message polling in CallPeer share one pattern, pumping
 * TestSession in 100 ms steps until something appears and failing after a bounded number of
 * rounds. callScreen may only be called once the call service has started the call activity, and
 * it binds that screen to the running VOIPService. closePeer runs after every test to release the
 * peer's connections.
 */
package com.dravaria.bizz.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.userprofile.view.UserProfileActivity;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.CallLog;
import com.talvotra.v2.extension.CallContentExtension;
import com.talvotra.v2.models.Call;
import com.talvotra.v2.models.Contact;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.HostRunner;

/**
 * Calls from the chat menu and the user profile to a second phone (a {@link CallPeer}) over
 * the XMPP and signalling stand-ins, a call from it rejected with a text, and the calls in the
 * call log and call info.
 */
@RunWith(HostRunner.class)
public class CallJobsTest {

    /**
     * JID returned by TestSession.signIn; the peer uses it as the callee when it calls the app.
     */
    private String me;
    /**
     * Set by signIn and left null in a test that never signs in, which closePeer checks before
     * closing.
     */
    private CallPeer peer;

    /** Signs in, with the other phone as a contact, and lets the app use the microphone and camera. */
    private void signIn(String phone, String peerPhone) throws Exception {
        // Each test passes its own pair of numbers, so roster rows and call logs from one test
        // never mix with another's.
        me = TestSession.signIn(phone);
        peer = new CallPeer(peerPhone);
        Contact contact = new Contact();
        contact.setJid(peer.jid);
        contact.setNickName("Bea");
        contact.setName("Bea");
        contact.setIsActiveType("live_contact");
        // The peer is stored as a live chat contact named Bea, so the chat and profile screens
        // opened by its JID find a roster row; the voice test checks that name on the call screen.
        CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact, "chat");
        allowCalls();
    }

    /**
     * Package-visible so CallRulesTest can grant the same permissions without going through
     * signIn; the grant goes through the Robolectric shadow of the application.
     */
    static void allowCalls() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
    }

    /**
     * Runs after every test, including failing ones, so a peer's socket and XMPP connection do not
     * outlive their test.
     */
    @After
    public void closePeer() {
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void voiceCallFromChatMenu() throws Exception {
        signIn("+15551801", "+15551802");
        // The "jid" and "chat_type" extras select the one-to-one conversation with the peer.
        Activity chat = Robolectric.buildActivity(ChatViewActivity.class,
                new Intent().putExtra("jid", peer.jid).putExtra("chat_type", "chat")).setup().get();
        chat.findViewById(R.id.iv_chat_menu_voice_call).performClick();
        // The app announces the call to the peer as an XMPP message; callMessage pumps until it
        // arrives or fails after about 100 rounds.
        CallContentExtension incoming = peer.callMessage();
        assertEquals("audio", incoming.getCallType());
        Activity screen = callScreen(VoiceCallActivity.class);
        // Before the peer answers, the status line reads "Calling…".
        assertEquals("Calling…", text(screen, R.id.tv_voice_call_status));

        // The answer goes out in a fixed order: connect a socket, send init with this socket id,
        // wait for the app's offer, then reply with an answer and a candidate.
        peer.answer(incoming);
        // Once the call connects, the status becomes an mm:ss timer such as "00:03", which the
        // two-digit pattern matches.
        waitFor(() -> text(screen, R.id.tv_voice_call_status).matches("\\d\\d:\\d\\d"));
        assertEquals("Bea", text(screen, R.id.tv_voice_call_user_name));
        screen.findViewById(R.id.fab_call_reject_end_call).performClick();
        // Ending the call from the app sends the peer a client signal whose payload has callStatus
        // ENDED.
        assertEquals("ENDED", peer.signal("signal_type_client").getString("callStatus"));
        assertTrue(screen.isFinishing());

        // get(0) takes the newest row for the peer, and this test has made exactly one call to it.
        CallLog log = CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.getUserCallLogs(peer.jid).get(0);
        // Type, mode and action are joined so a single assertion shows all three on failure.
        assertEquals("outgoing audio Answered", log.getType() + " " + log.getMode() + " " + log.getCallAction());
        // The call log, from the chats tab of the dashboard: a row for Bea, which opens the calls with her.
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard's secondary toolbar icon starts the call log; the started intent is
        // replayed to build CallLogActivity.
        dashboard.findViewById(R.id.iv_partial_tb_secondary_icon).performClick();
        Activity calls = Robolectric.buildActivity(CallLogActivity.class, Shadows.shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView rows = calls.findViewById(R.id.rv_call_log);
        waitFor(() -> {
            // Each poll measures and lays out the list at a fixed 1080 by 1920 size, so the
            // adapter's rows become child views whose texts texts() can collect.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return texts(rows).contains("Bea");
        });
        // Child 0 is Bea's row, the only party called in this test; clicking it starts
        // CallInfoActivity for her.
        rows.getChildAt(0).performClick();
        Activity info = Robolectric.buildActivity(CallInfoActivity.class, Shadows.shadowOf(calls).getNextStartedActivity()).setup().get();
        // The call info list puts calls under a day header, here "Today", above the entry for the
        // outgoing voice call.
        waitFor(() -> texts(info.findViewById(R.id.rv_call_info)).containsAll(List.of("Today", "Outgoing voice call")));
    }

    @Test
    public void videoCallFromUserProfile() throws Exception {
        signIn("+15551803", "+15551804");
        // The profile is opened by "roster_jid"; the first child of the toolbar menu is the action
        // that starts a video call, as the peer's call type shows.
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().putExtra("roster_jid", peer.jid)).setup().get();
        ((ViewGroup) profile.findViewById(R.id.toolbar_menu)).getChildAt(0).performClick();
        CallContentExtension incoming = peer.callMessage();
        assertEquals("video", incoming.getCallType());
        Activity screen = callScreen(VideoCallActivity.class);

        Call call = peer.answer(incoming);
        waitFor(() -> text(screen, R.id.tv_video_call_status).matches("\\d\\d:\\d\\d"));
        // Here the peer hangs up with a client signal of ENDED; the app closes the screen on its
        // own, so the test waits rather than checking at once.
        peer.signalStatus(call, "ENDED");
        waitFor(screen::isFinishing);

        CallLog log = CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.getUserCallLogs(peer.jid).get(0);
        assertEquals("outgoing video Answered", log.getType() + " " + log.getMode() + " " + log.getCallAction());
    }

    @Test
    public void incomingCallRejectedWithText() throws Exception {
        signIn("+15551805", "+15551806");
        // The roles are swapped: the peer calls, then waits for the app's init before sending its
        // offer.
        peer.call(me, "audio");
        Activity screen = callScreen(VoiceCallActivity.class);
        waitFor(() -> "Incoming voice call".equals(text(screen, R.id.tv_voice_call_status)));

        screen.findViewById(R.id.fab_voip_audio_incoming_reject_with_message).performClick();
        // Reject-with-message opens a dialog of canned replies, and item 0 is picked.
        AlertDialog replies = (AlertDialog) ShadowDialog.getLatestDialog();
        replies.getListView().performItemClick(null, 0, 0);
        // The reply reaches the peer as an encrypted chat message, which CallPeer.text decrypts
        // and decodes.
        assertEquals("Can't talk now. Call me later?", peer.text());
        assertEquals("ENDED", peer.signal("signal_type_client").getString("callStatus"));

        CallLog log = CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.getUserCallLogs(peer.jid).get(0);
        assertEquals("incoming audio Rejected", log.getType() + " " + log.getMode() + " " + log.getCallAction());
    }

    /** The call screen that the call service opened, bound to the service. */
    static Activity callScreen(Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Allows up to 50 rounds of 100 ms, about 5 seconds, for the call service to start the
        // screen; started intents for other activities are taken and skipped.
        for (int i = 0; i < 50; i++) {
            Intent started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started != null && type.getName().equals(started.getComponent().getClassName())) {
                // Before the activity is built, binding to VOIPService is pointed at the binder of
                // the service instance TestSession runs, so the screen works on the live call
                // rather than a fresh service.
                Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VOIPService.class),
                        voipService().onBind(null));
                Activity screen = Robolectric.buildActivity(type, started).setup().get();
                // Extra pumping lets the new screen finish binding and show its first state before
                // callers read it.
                TestSession.pump(300);
                return screen;
            }
            TestSession.pump(100);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The call service that TestSession.pump runs. */
    static VOIPService voipService() throws Exception {
        // Reads TestSession's private static SERVICES map by reflection; it is keyed by class
        // name, and a missing entry yields null.
        Field services = TestSession.class.getDeclaredField("SERVICES");
        services.setAccessible(true);
        return (VOIPService) ((Map<?, ?>) services.get(null)).get(VOIPService.class.getName());
    }

    /**
     * Lets a condition throw checked exceptions, which java.util.function.BooleanSupplier does not
     * allow.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // Checks first, then pumps up to 100 rounds of 100 ms; the final assert evaluates once
        // more, so a condition that never holds fails here instead of returning quietly.
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            TestSession.pump(100);
        }
        assertTrue(condition.holds());
    }

    /**
     * The id must name a TextView on the screen, or the cast or getText fails.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first collection of every TextView's text in child order; leaf views of other kinds
     * add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
