package com.talvotra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravaria.bizz.TestSession;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.models.MessageDetail;
import com.talvotra.service.ChatService;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.extension.StatusExtension;
import com.talvotra.v2.iqs.IQBlockContact;
import com.talvotra.v2.iqs.IQUnblockContact;
import com.talvotra.v2.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.HostRunner;

/**
 * The chat jobs through the SDK as the app calls it (ZalderioFlyClient, CfRoster, CfMessagingClient →
 * ChatService → XMPPConnectionController), with the other user as a plain Smack client.
 */
@RunWith(HostRunner.class)
public class ChatClientTest {

    static final String RECEIPTS = "urn:xmpp:receipts";

    final List<XMPPTCPConnection> peers = new ArrayList<>();
    final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
    ChatService restarted;

    @After
    public void tearDown() throws Exception {
        SharedPreferenceManager.instance.storeBooleanInPreference("is_logout", true);
        ZalderioFlyClient.instance.getAuthenticationManager().disconnectChat();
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
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); TestSession.pump(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** The app's user signs in (ChatService logs in); the peer logs in and collects what it gets. */
    XMPPTCPConnection login(String user, String peerUser) throws Exception {
        TestSession.signIn(user);
        XMPPTCPConnection peer = TestSession.peer(peerUser);
        peer.addAsyncStanzaListener(s -> inbox.add((Message) s), new StanzaTypeFilter(Message.class));
        peers.add(peer);
        return peer;
    }

    /** The next message the peer gets that carries the given element (of any namespace when ns is null). */
    Message next(String element, String ns) throws InterruptedException {
        for (Message m; (m = inbox.poll(10, TimeUnit.SECONDS)) != null; ) {
            ExtensionElement e = ns == null ? null : m.getExtension(ns);
            if (element.equals("body") ? m.getBody() != null : e != null && element.equals(e.getElementName())) {
                return m;
            }
        }
        return null;
    }

    static Message text(String to, String mid, String text) {
        Message m = new Message(to, Message.Type.chat);
        m.setStanzaId(mid);
        String json = "{\"message_type\":\"text\",\"message\":\"" + text + "\"}";
        m.setBody(Utils.encryptString(com.talvotra.utils.Utils.convertUtfEncodedText(json).replace("+", "%20"), mid));
        m.addExtension(new ChatContentExtension("", "", ""));
        return m;
    }

    static Message receipt(String to, String kind, String mid) {
        Message m = new Message(to, Message.Type.chat);
        m.addExtension(new StatusExtension(kind, mid));
        return m;
    }

    static String status(String mid) {
        return CfDatabaseManager.MESSAGE.getMessage(mid).getStatus();
    }

    static Intent broadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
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
        restarted = Robolectric.buildService(ChatService.class).create().get();
        assertTrue(until(ChatService::isXMPPConnected, 20000));
        assertEquals("4101@localhost", Utils.getJidWithoutResource(restarted.getXMPPConnection().getUser()));
    }

    @Test
    public void peersTextIsStoredAndItsCopyBecomesDeliveredThenSeen() throws Exception {
        String me = "4201@localhost", peerJid = "4202@localhost", mid = "in4201";
        XMPPTCPConnection peer = login("4201", "4202");

        peer.sendStanza(text(me, mid, "hello app"));
        assertTrue(until(() -> CfDatabaseManager.RECENT_CHAT.getRecentChatOfUser(peerJid) != null, 10000));
        assertEquals("hello app", CfDatabaseManager.MESSAGE.getMessageBody(
                CfDatabaseManager.MESSAGE.getMessage(mid).getMsgBody()).getMessage());
        assertEquals(1, CfDatabaseManager.RECENT_CHAT.getRecentChatOfUser(peerJid).getUnReadCount());
        assertTrue(next("received", RECEIPTS).toXML().toString().contains(mid));

        ZalderioFlyClient.instance.getMessagingClient().sendSeen(peerJid);
        TestSession.pump(500);
        assertTrue(next("seen", RECEIPTS).toXML().toString().contains(mid));
        assertEquals("S", status(mid));
    }

    @Test
    public void sentTextReachesThePeerAndTicksDeliveredThenSeen() throws Exception {
        String me = "4301@localhost", peerJid = "4302@localhost";
        XMPPTCPConnection peer = login("4301", "4302");
        MessageDetail detail = new MessageDetail();
        detail.setMessageType("text");
        detail.setMessage("hello peer");
        String mid = ZalderioFlyClient.instance.getMessagingClient().getMessageId();

        ZalderioFlyClient.instance.getMessagingClient().sendMessage(mid, detail, peerJid, "chat");
        assertTrue("acknowledged by the server", until(() -> "A".equals(status(mid)), 10000));
        Message got = next("body", null);
        assertEquals(mid, got.getStanzaId());
        assertTrue(com.talvotra.utils.Utils.getUtfDecodedText(Utils.decryptString(got.getBody(), mid)).contains("hello peer"));

        peer.sendStanza(receipt(me, "received", mid));
        assertTrue(until(() -> "D".equals(status(mid)), 10000));
        peer.sendStanza(receipt(me, "seen", mid));
        assertTrue(until(() -> "S".equals(status(mid)), 10000));
    }

    @Test
    public void typingStateReachesTheOtherSide() throws Exception {
        String me = "4401@localhost", peerJid = "4402@localhost";
        XMPPTCPConnection peer = login("4401", "4402");

        ZalderioFlyClient.instance.getMessagingClient().sendTypingStatus(peerJid, "com.zalderio.compose", "chat");
        TestSession.pump(300);
        assertNotNull(next("composing", ChatStateExtension.NAMESPACE));

        Message typing = new Message(me, Message.Type.chat);
        typing.addExtension(new ChatStateExtension(ChatState.composing));
        peer.sendStanza(typing);
        assertTrue(until(() -> broadcast("com.zalderio.compose.result") != null, 10000));
        Intent shown = broadcast("com.zalderio.compose.result");
        assertEquals(peerJid, shown.getStringExtra("username"));
        assertEquals("composing", shown.getStringExtra("Composing"));
    }

    @Test
    public void blockThenUnblockEitherWay() throws Exception {
        String me = "4501@localhost", peerJid = "4502@localhost";
        XMPPTCPConnection peer = login("4501", "4502");
        ZalderioFlyClient.instance.getRosterManager().getUnknownProfile(peerJid);
        assertTrue(until(() -> CfDatabaseManager.ROSTER.isRosterAvailable(peerJid), 10000));

        ZalderioFlyClient.instance.getRosterManager().blockContact(peerJid);
        assertTrue(until(() -> CfDatabaseManager.ROSTER.isRosterBlocked(peerJid), 10000));
        peer.sendStanza(text(me, "blocked4502", "let me in"));
        TestSession.pump(1000);
        assertNull(CfDatabaseManager.MESSAGE.getMessage("blocked4502"));

        ZalderioFlyClient.instance.getRosterManager().unBlockContact(peerJid);
        assertTrue(until(() -> !CfDatabaseManager.ROSTER.isRosterBlocked(peerJid), 10000));
        assertFalse(CfDatabaseManager.ROSTER.getRoster(peerJid).getIsBlock());
        peer.sendStanza(text(me, "open4502", "thanks"));
        assertTrue(until(() -> CfDatabaseManager.MESSAGE.getMessage("open4502") != null, 10000));

        peer.createPacketCollectorAndSend(new IQBlockContact(me)).nextResultOrThrow();
        assertTrue(until(() -> CfDatabaseManager.ROSTER.getRoster(peerJid).getIsBlockedMe(), 10000));
        peer.createPacketCollectorAndSend(new IQUnblockContact(me)).nextResultOrThrow();
        assertTrue(until(() -> !CfDatabaseManager.ROSTER.getRoster(peerJid).getIsBlockedMe(), 10000));
    }

    @Test
    public void ownVcardIsSetAndReadBack() throws Exception {
        TestSession.signIn("4601");
        SharedPreferenceManager prefs = SharedPreferenceManager.instance;
        prefs.storeStringInPreference("user_status", "At work");
        ZalderioFlyClient.instance.getProfileManager().updateUserProfile("profile_name", "Alice");
        assertTrue(until(() -> broadcast("com.zalderio.profile.callback") != null, 10000));
        assertTrue(broadcast("com.zalderio.profile.callback").getBooleanExtra("profile", false));

        prefs.storeStringInPreference("profile_name", "");
        prefs.storeStringInPreference("user_status", "");
        ZalderioFlyClient.instance.getRosterManager().getProfile();
        assertTrue(until(() -> "Alice".equals(prefs.getStringFromPreference("profile_name"))
                && "At work".equals(prefs.getStringFromPreference("user_status")), 10000));
    }
}
