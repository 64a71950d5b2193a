/*
 * These tests cover broadcast lists end to end. The user creates a list through CfBroadcast and
 * adds two recipients. The app reads the list back into its roster and group-user tables. A
 * message typed in the broadcast chat must reach each recipient's own connection. Renaming,
 * removing a recipient and deleting are then checked against what the server returns to a second
 * login of the same user.
 */
package com.dravaria.bizz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfBroadcast;
import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.iqresponse.ResponseIQ;
import com.talvotra.v2.iqs.IQGetBroadcasts;
import com.talvotra.v2.models.Broadcast;
import com.talvotra.v2.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.HostRunner;
import stubs.StandIns;

/** Broadcast lists kept on the XMPP stand-in through CfBroadcast, and a message to one. */
@RunWith(HostRunner.class)
public class BroadcastJobTest {

    @Test
    public void broadcastListIsKeptOnTheServerAndItsMessageReachesEachRecipient() throws Exception {
        TestSession.signIn("+15551411");
        XMPPTCPConnection first = TestSession.peer("+15551412");
        XMPPTCPConnection second = TestSession.peer("+15551413");
        // The recipients' bare jids drop the leading plus, so "+15551412" becomes
        // "15551412@localhost".
        String firstJid = "15551412@localhost";
        String secondJid = "15551413@localhost";
        // The current time in the name keeps each run's list jid unique on the same server.
        String list = "friends" + System.currentTimeMillis() + "@broadcast.localhost";
        CfBroadcast broadcasts = new CfBroadcast();
        // Any List type is taken for the members, not only an ArrayList.
        broadcasts.createBroadcast(list, "Friends", Collections.singletonList(firstJid));
        // The second recipient is added after creation, so a count of two users shows that both
        // steps reached the server.
        broadcasts.addUsersToBroadCast(list, Arrays.asList(secondJid));
        // The lists are fetched back from the server, and the pump lets the answer land in the
        // app's database before the checks.
        new CfRoster().getBroadcasts();
        TestSession.pump(1000);
        assertEquals("broadcast", CfDatabaseManager.ROSTER.getRoster(list).getRosterType());
        assertEquals(2, CfDatabaseManager.GROUP_USER.getGroupUsers(list).size());

        // The collectors are made before anything is sent because a collector only sees packets
        // that arrive after it exists. The filter skips messages without a body.
        PacketCollector toFirst = first.createPacketCollector(MessageWithBodiesFilter.INSTANCE);
        PacketCollector toSecond = second.createPacketCollector(MessageWithBodiesFilter.INSTANCE);
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                new Intent().putExtra("jid", list).putExtra("chat_type", "broadcast")).setup().get();
        chat.getChatEditText().setText("Hello");
        chat.findViewById(R.id.image_chat_send).performClick();
        TestSession.pump(1500);
        for (PacketCollector received : Arrays.asList(toFirst, toSecond)) {
            // nextResult waits up to five seconds and returns null if nothing arrives. The next
            // line would then throw rather than fail an assertion.
            Message copy = (Message) received.nextResult(5000);
            assertTrue(Utils.decryptString(copy.getBody(), copy.getStanzaId()).contains("Hello"));
            ChatContentExtension content = copy.getExtension("chatcontent", "urn:xmpp:content");
            // Each copy names the list by its bare id, the part before '@'.
            assertEquals(list.substring(0, list.indexOf('@')), content.getBroadcastId());
        }

        broadcasts.updateBroadcastName("Family", list);
        broadcasts.removeParticipantFromBroadcast(list, firstJid);
        TestSession.pump(1000);
        // get(0) relies on the server holding exactly this one list for the user.
        Broadcast kept = listsOnServer().get(0);
        assertEquals(list, kept.getJid());
        assertEquals("Family", kept.getName());
        // After the removal, only the second recipient is left.
        assertEquals(Collections.singletonList(secondJid), kept.getParticipants());

        broadcasts.deleteBroadcast(list);
        TestSession.pump(1000);
        assertTrue(listsOnServer().isEmpty());
    }

    /** The user's broadcast lists as the stand-in keeps them, asked from another resource. */
    private static List<Broadcast> listsOnServer() throws Exception {
        SharedPreferenceManager prefs = SharedPreferenceManager.instance;
        // A second login with resource "other" uses the username and password the app stored. The
        // lists therefore come from the server, not from the app's database.
        XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost("127.0.0.1").setPort(StandIns.xmppPort)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(prefs.getStringFromPreference("username"), prefs.getStringFromPreference("password"))
                .setResource("other").build());
        other.connect();
        other.login();
        try {
            // nextResultOrThrow throws on an error reply or on no reply, instead of returning
            // null. The connection is closed in either case.
            return ((ResponseIQ) other.createPacketCollectorAndSend(new IQGetBroadcasts()).nextResultOrThrow()).getBroadcasts();
        } finally {
            other.disconnect();
        }
    }
}
