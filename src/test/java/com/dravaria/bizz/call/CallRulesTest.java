/*
 * Checks call rules that need more than one party or stored logs. A second call arriving during a
 * call is turned away BUSY and logged as Missed, and calling a busy user closes the screen with a
 * toast. Unanswered calls are logged as Cancelled, Rejected or Missed, depending on who ended them
 * and when. The call log groups its rows by the other party. The class reuses CallJobsTest's
 * static helpers for permissions, call screens and polling, and closes the CallPeer objects it
 * creates itself.
 */
package com.dravaria.bizz.call;

import static com.dravaria.bizz.call.CallJobsTest.allowCalls;
import static com.dravaria.bizz.call.CallJobsTest.callScreen;
import static com.dravaria.bizz.call.CallJobsTest.text;
import static com.dravaria.bizz.call.CallJobsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.call.utils.CallLogListSegregator;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.CallLog;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.extension.CallContentExtension;
import com.talvotra.v2.models.Call;

import java.util.LinkedHashMap;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.HostRunner;

/** The rules that calls rest on: busy calls, how unanswered calls are logged, and the call log's grouping. */
@RunWith(HostRunner.class)
public class CallRulesTest {

    @Test
    public void callsMeetingACallInProgressAreBusy() throws Exception {
        String me = TestSession.signIn("+15551811");
        allowCalls();
        CallPeer bea = new CallPeer("+15551812");
        CallPeer cy = new CallPeer("+15551813");
        // Bea's call is left ringing, never answered, so the app is busy when Cy rings.
        bea.call(me, "audio");
        Activity screen = callScreen(VoiceCallActivity.class);

        // ring only sends the call message; Cy never needs an offer, since the app refuses at
        // once.
        cy.ring(me, "audio");
        // The app refuses Cy by itself, while the screen still shows Bea's ringing call.
        assertEquals("BUSY", cy.signal("signal_type_client").getString("callStatus"));
        assertEquals("Missed", CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.getUserCallLogs(cy.jid).get(0).getCallAction());
        assertEquals("Incoming voice call", text(screen, R.id.tv_voice_call_status));
        // Rejecting Bea's call leaves no call in progress before the outgoing call below.
        screen.findViewById(R.id.fab_call_reject_end_call).performClick();

        // Calling someone busy: the screen says so and closes.
        Robolectric.buildActivity(CallInfoActivity.class, new Intent().putExtra("user_jid", cy.jid)).setup().get()
                .findViewById(R.id.option_audio_call).performClick();
        screen = callScreen(VoiceCallActivity.class);
        // Cy waits for the app's call message and answers BUSY on a newly connected socket.
        cy.busy(cy.callMessage());
        waitFor(screen::isFinishing);
        // A busy reply closes the screen and shows this toast.
        assertEquals("The user is on another call.", ShadowToast.getTextOfLatestToast());
        bea.close();
        cy.close();
    }

    @Test
    public void unansweredCallsAreMissedRejectedOrCancelled() throws Exception {
        String me = TestSession.signIn("+15551814");
        allowCalls();
        CallPeer bea = new CallPeer("+15551815");
        Call call = bea.call(me, "audio");
        Activity screen = callScreen(VoiceCallActivity.class);
        // Bea hangs up while the app is still ringing, which the app logs as Missed.
        bea.signalStatus(call, "ENDED");
        waitFor(screen::isFinishing);

        bea.call(me, "video");
        screen = callScreen(VideoCallActivity.class);
        // The app rejects the video call itself, which is logged as Rejected.
        screen.findViewById(R.id.fab_video_call_reject_end).performClick();
        assertEquals("ENDED", bea.signal("signal_type_client").getString("callStatus"));

        // Cancelled before the callee's phone signalled: the callee hears of it over XMPP.
        Robolectric.buildActivity(CallInfoActivity.class, new Intent().putExtra("user_jid", bea.jid)).setup().get()
                .findViewById(R.id.option_audio_call).performClick();
        CallContentExtension calling = bea.callMessage();
        // The app ends its call before Bea has connected a socket, so Bea learns of it only from a
        // second call message.
        callScreen(VoiceCallActivity.class).findViewById(R.id.fab_call_reject_end_call).performClick();
        CallContentExtension ended = bea.callMessage();
        // The ending message carries the same call id as the calling one, with status ENDED.
        assertEquals(calling.getCallId() + " ENDED", ended.getCallId() + " " + ended.getCallStatus());

        StringJoiner actions = new StringJoiner(" ");
        // Rows come back newest first: the cancelled outgoing call, then the rejected one, then
        // the missed one.
        for (CallLog log : CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.getUserCallLogs(bea.jid)) {
            actions.add(log.getType() + ":" + log.getCallAction());
        }
        assertEquals("outgoing:Cancelled incoming:Rejected incoming:Missed", actions.toString());
        bea.close();
    }

    @Test
    public void callLogGroupsTheUsersCallsByTheOtherParty() throws Exception {
        // Only the database is used, so storing a username is enough for getUserJidFromPreference
        // to yield Amy's JID without signing in.
        SharedPreferenceManager.instance.storeStringInPreference("username", "amy");
        String amy = SharedPreferenceManager.instance.getUserJidFromPreference();
        // Amy's answered call to Bob is the oldest of the four rows.
        log(amy, "bob@localhost", "outgoing", "Answered");
        log("cy@localhost", amy, "incoming", "Missed");
        log("bob@localhost", amy, "incoming", "Missed");
        // A call between Bob and Dan, where Amy is neither party, so it must not count towards
        // Bob's group.
        log("bob@localhost", "dan@localhost", "incoming", "Missed");

        LinkedHashMap<String, CallLog> groups = new LinkedHashMap<>();
        CallLogListSegregator segregator = new CallLogListSegregator();
        // The method named like the class registers the callback that receives the grouped map;
        // the result can come later, hence waitFor.
        segregator.CallLogListSegregator(groups::putAll);
        segregator.segregate(CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.getAllCallLogs());
        waitFor(() -> !groups.isEmpty());
        // newest first, each party under its latest call with the number of calls
        assertEquals("[bob@localhost, cy@localhost]", groups.keySet().toString());
        CallLog bob = groups.get("bob@localhost");
        // Bob's two calls with Amy give a count of 2, and the group takes the latest action,
        // Missed; the Bob–Dan row is left out.
        assertEquals("2 Missed", bob.getCallCount() + " " + bob.getCallAction());
        assertEquals(1, groups.get("cy@localhost").getCallCount());
    }

    private static void log(String caller, String callee, String type, String action) {
        // Only caller, callee, type, mode and action are set; every other field keeps Call's
        // defaults.
        Call call = new Call();
        call.setCaller(caller);
        call.setCallee(callee);
        call.setType(type);
        call.setMode("audio");
        call.setCallAction(action);
        CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.insertOrUpdateCall(call);
    }
}
