/*
 * Drives the SDK against the chat server. TestSession signs the app's user in, gives a second user
 * as a plain Smack connection, and pump runs the app's pending work for a while. Since results
 * arrive asynchronously, tests poll the database or connection state with until. tearDown sets the
 * logout flag before disconnecting, stops any ChatService a test built itself, and closes every
 * peer opened through login.
 */
package com.talvotra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravaria.bizz.TestSession;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.service.ChatService;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.iqs.IQBlockContact;
import com.talvotra.v2.iqs.IQUnblockContact;
import com.talvotra.v2.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.HostRunner;

/**
 * What the chat jobs' tests don't reach (logging in again after a restart, being blocked by the peer),
 * through the SDK as the app calls it (ZalderioFlyClient, CfRoster → ChatService →
 * XMPPConnectionController), with the other user as a plain Smack client.
 */
@RunWith(HostRunner.class)
public class ChatClientTest {

    /**
     * Every peer opened through login, each closed in tearDown.
     */
    final List<XMPPTCPConnection> peers = new ArrayList<>();
    /**
     * Set only by the restart test; tearDown destroys it and closes its connection.
     */
    ChatService restarted;

    @After
    public void tearDown() throws Exception {
        // The flag is set before disconnectChat, the same order the restart test uses when the app
        // goes to the background.
        SharedPreferenceManager.instance.storeBooleanInPreference("is_logout", true);
        ZalderioFlyClient.instance.getAuthenticationManager().disconnectChat();
        // Gives the disconnect 300 ms of app work before the restarted service and the peers are
        // closed.
        TestSession.pump(300);
        if (restarted != null) {
            restarted.onDestroy();
            restarted.getXMPPConnection().disconnect();
        }
        for (XMPPTCPConnection peer : peers) {
            peer.disconnect();
        }
    }

    /** Runs the app until done holds (true) or ms have passed (false). */
    static boolean until(BooleanSupplier done, long ms) throws Exception {
        // done is checked first, so a condition already true returns at once without pumping.
        // Otherwise the loop pumps 50 ms at a time and gives up once the deadline has passed, so
        // it can overrun ms by one pump and one check.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); TestSession.pump(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** The app's user signs in (ChatService logs in); the peer logs in. */
    XMPPTCPConnection login(String user, String peerUser) throws Exception {
        TestSession.signIn(user);
        XMPPTCPConnection peer = TestSession.peer(peerUser);
        peers.add(peer);
        return peer;
    }

    static Message text(String to, String mid, String text) {
        Message m = new Message(to, Message.Type.chat);
        m.setStanzaId(mid);
        String json = "{\"message_type\":\"text\",\"message\":\"" + text + "\"}";
        // The JSON text is UTF-encoded with + turned into %20 and then passed to encryptString
        // with the mid, so the stanza id given above must be the same mid.
        m.setBody(Utils.encryptString(com.talvotra.utils.Utils.convertUtfEncodedText(json).replace("+", "%20"), mid));
        m.addExtension(new ChatContentExtension("", "", ""));
        return m;
    }

    @Test
    public void logsInAndLogsInAgainAfterTheServiceRestarts() throws Exception {
        TestSession.signIn("4101");
        assertTrue(ChatService.isXMPPConnected());

        // The app goes to the background: logout action, then the service is stopped.
        SharedPreferenceManager.instance.storeBooleanInPreference("is_logout", true);
        ZalderioFlyClient.instance.getAuthenticationManager().disconnectChat();
        assertTrue(until(() -> !ChatService.isXMPPConnected(), 10000));
        // Back in the foreground, a new instance of the service is created and logs in again.
        SharedPreferenceManager.instance.storeBooleanInPreference("is_logout", false);
        // A fresh service instance with is_logout false must log in by itself within 20 s.
        restarted = Robolectric.buildService(ChatService.class).create().get();
        assertTrue(until(ChatService::isXMPPConnected, 20000));
        // The connection's user carries a resource, so only the bare jid is compared.
        assertEquals("4101@localhost", Utils.getJidWithoutResource(restarted.getXMPPConnection().getUser()));
    }

    @Test
    public void blockThenUnblockEitherWay() throws Exception {
        String me = "4501@localhost", peerJid = "4502@localhost";
        XMPPTCPConnection peer = login("4501", "4502");
        // Fetching the peer's profile gives the roster row that blocking then flags.
        ZalderioFlyClient.instance.getRosterManager().getUnknownProfile(peerJid);
        assertTrue(until(() -> CfDatabaseManager.ROSTER.isRosterAvailable(peerJid), 10000));

        ZalderioFlyClient.instance.getRosterManager().blockContact(peerJid);
        assertTrue(until(() -> CfDatabaseManager.ROSTER.isRosterBlocked(peerJid), 10000));
        // There is no event to wait on when a message is dropped, so the test pumps a fixed second
        // and then checks the message was not stored.
        peer.sendStanza(text(me, "blocked4502", "let me in"));
        TestSession.pump(1000);
        assertNull(CfDatabaseManager.MESSAGE.getMessage("blocked4502"));

        ZalderioFlyClient.instance.getRosterManager().unBlockContact(peerJid);
        assertTrue(until(() -> !CfDatabaseManager.ROSTER.isRosterBlocked(peerJid), 10000));
        assertFalse(CfDatabaseManager.ROSTER.getRoster(peerJid).getIsBlock());
        peer.sendStanza(text(me, "open4502", "thanks"));
        assertTrue(until(() -> CfDatabaseManager.MESSAGE.getMessage("open4502") != null, 10000));

        // The peer blocks the app's user with its own IQ, and nextResultOrThrow waits for the
        // server's answer. The app must record this as getIsBlockedMe on the peer's roster,
        // separate from getIsBlock, and clear it again on the unblock IQ.
        peer.createPacketCollectorAndSend(new IQBlockContact(me)).nextResultOrThrow();
        assertTrue(until(() -> CfDatabaseManager.ROSTER.getRoster(peerJid).getIsBlockedMe(), 10000));
        peer.createPacketCollectorAndSend(new IQUnblockContact(me)).nextResultOrThrow();
        assertTrue(until(() -> !CfDatabaseManager.ROSTER.getRoster(peerJid).getIsBlockedMe(), 10000));
    }
}
