/*
 * Checks the chat database's rules by writing through the calls the app makes and reading back
 * through the CfDatabaseManager tables (MESSAGE, MESSAGE_STATUS, RECENT_CHAT, ROSTER, VCARD,
 * GROUP_USER). Tests seed their data with send, which hands a built Message to the Application's
 * sendMessage, or with contact, which builds the Contact that the roster and vcard writers take.
 * They then assert on the managers' getters. The helpers jids and recentJids reduce result lists
 * to jids in list order, so the asserts check order as well as content.
 */
package com.talvotra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.model.Message;
import com.talvotra.model.MsgStatus;
import com.talvotra.model.Recent;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.service.UserOperations;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.models.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.HostRunner;

/** The rules of the chat database that the chat jobs rest on, through the SDK as the app calls it. */
@RunWith(HostRunner.class)
public class ChatStoreTest {

    /**
     * The users differ only by local part: 111, 222 and 333. Because contact takes a mobile number
     * from the first three characters of a jid, these are also their numbers, which the tests
     * expect as fallback names.
     */
    static final String ME = "111@localhost", BOB = "222@localhost", EVE = "333@localhost";

    /**
     * Stores 111, the local part of ME, as the username before every test. The group test expects
     * two status rows for three members, ME among them, and that count rests on ME being the
     * signed-in user.
     */
    @Before
    public void signedIn() {
        SharedPreferenceManager.instance.storeStringInPreference("username", "111");
    }

    /** Sends a text message as the chat screen does: built by the screen, stored and sent by the Application. */
    static void send(String mid, String to, String chatType, String time) {
        Message m = new Message();
        m.setMid(mid);
        m.setChatUser(to);
        m.setChatType(chatType);
        m.setMsgType("text");
        // The body is the JSON text payload that getMessageBody parses back, so hi m1 is what the
        // first test reads out of it.
        m.setMsgBody("{\"message_type\":\"text\",\"message\":\"hi " + mid + "\"}");
        // Times are 16-digit strings, and the recent-chat test expects the chat with the largest
        // value first.
        m.setMsgTime(time);
        m.setStatus("N");
        m.setIsSender(true);
        ZalderioFlyApplication.getZalderioFlyApplication().sendMessage(m, chatType);
    }

    /**
     * Short form with status busy, which the roster and vcard tests read back as the user info
     * status.
     */
    static Contact contact(String jid, String nick, String activeType) {
        return contact(jid, nick, activeType, "busy");
    }

    static Contact contact(String jid, String nick, String activeType, String status) {
        Contact c = new Contact();
        c.setJid(jid);
        c.setNickName(nick);
        c.setName(nick);
        c.setIsActiveType(activeType);
        // The mobile number is the first three characters of the jid, 222 for BOB, and this is the
        // name expected for contacts shown by number.
        c.setMobileNumber(jid.substring(0, 3));
        c.setStatus(status);
        return c;
    }

    /**
     * getMessage gives null for an unknown mid, as ChatClientTest relies on, so this throws
     * NullPointerException there.
     */
    static String status(String mid) {
        return CfDatabaseManager.MESSAGE.getMessage(mid).getStatus();
    }

    @Test
    public void sentMessageIsStoredWithItsStatusRowAndRecentChat() {
        send("m1", BOB, "chat", "1700000000000000");

        // One send gives one message row with status N and exactly one status row, addressed to
        // the recipient. It also gives a recent chat pointing at m1 with unread count 0, and the
        // first entry of the offline queue.
        List<Message> chat = CfDatabaseManager.MESSAGE.getMessagesForUser(BOB);
        assertEquals(1, chat.size());
        assertEquals("hi m1", CfDatabaseManager.MESSAGE.getMessageBody(chat.get(0).getMsgBody()).getMessage());
        assertEquals("N", chat.get(0).getStatus());
        assertEquals(1, CfDatabaseManager.MESSAGE_STATUS.getMsgStatusesCount("m1"));
        assertEquals(BOB, CfDatabaseManager.MESSAGE_STATUS.getMessageStatus("m1").getJid());
        Recent recent = CfDatabaseManager.RECENT_CHAT.getRecentChatOfUser(BOB);
        assertEquals("m1", recent.getMid());
        assertEquals(0, recent.getUnReadCount());
        assertEquals("m1", CfDatabaseManager.MESSAGE.getOfflineMessage().get(0).getMid());
    }

    @Test
    public void receiptsMoveTheTickForwardOnly() {
        send("m2", BOB, "chat", "1700000000000000");
        MessageStatusDatabaseManager statuses = CfDatabaseManager.MESSAGE_STATUS;

        // Receipts only raise the status. D sets delivered with time t1, and S then sets seen with
        // t2. A later D with t3 changes neither the status nor the received time.
        statuses.changeMsgStatus("m2", "D", "t1", BOB);
        assertEquals("D", status("m2"));
        statuses.changeMsgStatus("m2", "S", "t2", BOB);
        statuses.changeMsgStatus("m2", "D", "t3", BOB);
        assertEquals("S", status("m2"));
        // The status row keeps the time of each first step, received t1 and seen t2, and t3 is
        // dropped.
        MsgStatus row = statuses.getMessageStatus("m2");
        assertEquals("t1", row.getReceivedTime());
        assertEquals("t2", row.getSeenTime());
    }

    @Test
    public void groupMessageTickWaitsForEveryMember() {
        String group = "g1@mix.localhost";
        // ME is made a member too, yet only BOB and EVE get status rows, so the sender is not
        // counted.
        for (String member : Arrays.asList(ME, BOB, EVE)) {
            CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(group, member, "m", "", false);
        }
        send("g1", group, "groupchat", "1700000000000000");
        assertEquals(2, CfDatabaseManager.MESSAGE_STATUS.getBroadcastMsgStatusesCount("g1"));

        // The message's tick is the lowest over its members. After BOB's D, EVE has not reported,
        // so it stays N. EVE's S with BOB still at D gives D. BOB's S makes every member S, so the
        // tick becomes S.
        CfDatabaseManager.MESSAGE_STATUS.changeMsgStatus("g1", "D", "t1", BOB);
        assertEquals("N", status("g1"));
        CfDatabaseManager.MESSAGE_STATUS.changeMsgStatus("g1", "S", "t2", EVE);
        assertEquals("D", status("g1"));
        CfDatabaseManager.MESSAGE_STATUS.changeMsgStatus("g1", "S", "t3", BOB);
        assertEquals("S", status("g1"));
    }

    @Test
    public void rosterRoundTripKeepsVcardUserInfoAndBlockFlag() {
        RosterDatabaseManager rosters = CfDatabaseManager.ROSTER;
        // A contact not yet stored is not written when its nick is empty; the same call with a
        // name then inserts it.
        rosters.insertOrUpdateRoster(contact(BOB, "", "live_contact"), "chat");
        assertFalse("a new contact without a name is skipped", rosters.isRosterAvailable(BOB));
        rosters.insertOrUpdateRoster(contact(BOB, "Bob", "live_contact"), "chat");
        rosters.insertOrUpdateRoster(contact(EVE, "Eve", "live_contact"), "chat");
        assertEquals("busy", rosters.getRoster(BOB).getVcard().getUserInfo().getStatus());
        // A second write for a stored contact replaces the nickname and the user info status in
        // place, busy becoming away.
        rosters.insertOrUpdateRoster(contact(BOB, "Bobby", "live_contact", "away"), "chat");

        assertEquals("Bobby", rosters.getDisplayName(BOB));
        assertEquals("away", rosters.getRoster(BOB).getVcard().getUserInfo().getStatus());
        assertEquals("222", CfDatabaseManager.VCARD.getUserInfo(BOB).getMobileNo());
        assertEquals(2, rosters.getUnblockedRosters().size());

        // Blocking EVE moves her from the unblocked list to the blocked list.
        // resetBlockedContactList then clears her flag, as both isRosterBlocked and the roster's
        // own getIsBlock show.
        rosters.updateBlockedContactList(Collections.singletonList(EVE));
        assertTrue(rosters.getRoster(EVE).getIsBlock());
        assertEquals(Collections.singletonList(BOB), jids(rosters.getUnblockedRosters()));
        assertEquals(Collections.singletonList(EVE), jids(rosters.getBlockedRosters()));
        rosters.resetBlockedContactList();
        assertFalse(rosters.isRosterBlocked(EVE));
        assertFalse(rosters.getRoster(EVE).getIsBlock());
    }

    @Test
    public void contactWithoutVcardIsNamedByItsNumberAndGetsTheVcardOfItsNextUpdate() {
        RosterDatabaseManager rosters = CfDatabaseManager.ROSTER;
        // insertRoster stores a roster without a vcard. A nickname lookup by 222 returns the
        // default it is given, and the display name falls back to the number, 222.
        rosters.insertRoster(BOB, "chat", "live_contact", "both");
        assertEquals("Given", CfDatabaseManager.VCARD.getUserNickName("222", "Given"));
        assertEquals("222", rosters.getDisplayName(BOB));

        // updateRoster then creates the missing vcard from the contact, so the nickname becomes
        // Bob.
        rosters.updateRoster(contact(BOB, "Bob", "live_contact"), "chat");
        assertEquals("Bob", CfDatabaseManager.VCARD.getVcard(BOB).getNickName());
    }

    @Test
    public void vcardRoundTripNamesUnknownContactsByTheirNumber() {
        VcardDatabaseManager vcards = CfDatabaseManager.VCARD;
        vcards.insertVCard(contact(BOB, "Bob", "live_contact"), "chat");
        // A live_contact keeps Bob as its nickname. An unknown_contact gets its number, 333, as
        // nickname and keeps the given Eve as server user name.
        vcards.insertVCard(contact(EVE, "Eve", "unknown_contact"), "chat");

        Vcard bob = vcards.getVcard(BOB);
        assertEquals("Bob", bob.getNickName());
        assertEquals("busy", bob.getUserInfo().getStatus());
        assertEquals("333", vcards.getVcard(EVE).getNickName());
        assertEquals("Eve", vcards.getVcard(EVE).getServerUserName());
        // A jid with no vcard gives null, not an empty vcard.
        assertNull(vcards.getVcard("nobody@localhost"));
    }

    @Test
    public void recentChatsComeNewestFirstAndJoinTheirContacts() {
        CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact(BOB, "Bob", "live_contact"), "chat");
        CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact(EVE, "Eve", "live_contact"), "chat");
        // Times rise by 1000000 per message, so r3 is newest. BOB's chat holds r1 and r3 and so
        // ranks above EVE's r2.
        send("r1", BOB, "chat", "1700000000000000");
        send("r2", EVE, "chat", "1700000001000000");
        send("r3", BOB, "chat", "1700000002000000");
        RecentChatDatabaseManager recents = CfDatabaseManager.RECENT_CHAT;

        // There is one recent entry per jid, ordered by its latest message. The search ev finds
        // EVE although neither jid contains ev, so it matches the joined contact name Eve and
        // ignores case.
        assertEquals(Arrays.asList(BOB, EVE), recentJids(recents.getRecentChats()));
        assertEquals(Collections.singletonList(EVE), recentJids(recents.searchRecentContact("ev")));
        CfDatabaseManager.ROSTER.updateBlockedContactList(Collections.singletonList(BOB));
        // Once BOB is blocked, his chat drops out of the unblocked recent chats.
        assertEquals(Collections.singletonList(EVE), recentJids(recents.getUnblockedRecentChats()));

        // Each call adds its count of 1 to BOB's unread count, 0 after sending and 2 after both;
        // clearUnseenMsg sets it back to 0.
        recents.updateRecentChat("r3", BOB, 1);
        recents.updateIfRecent("r3", BOB, 1);
        assertEquals(2, recents.getRecentChatOfUser(BOB).getUnReadCount());
        recents.clearUnseenMsg(BOB);
        assertEquals(0, recents.getRecentChatOfUser(BOB).getUnReadCount());
    }

    @Test
    public void contactSyncDemotesDroppedContactsAndJoinsVcards() {
        RosterDatabaseManager rosters = CfDatabaseManager.ROSTER;
        rosters.insertOrUpdateRoster(contact(BOB, "Bob", "live_contact"), "chat");
        rosters.insertOrUpdateRoster(contact(EVE, "Eve", "live_contact"), "chat");
        // BO matches Bob but not Eve, and neither jid contains it, so this search also goes by
        // name and ignores case.
        assertEquals(Collections.singletonList(BOB), jids(CfDatabaseManager.VCARD.searchContact("BO")));

        // The callback lists only BOB, with an empty active type, and EVE drops out of the chat
        // rosters. Her display name falls back to her number, 333, while getServerNameIfUnknown
        // still gives Eve.
        new UserOperations().handleRosterCallback(ZalderioFlyApplication.getAppContext(),
                Collections.singletonList(contact(BOB, "Bob", "")), true);
        assertEquals(Collections.singletonList(BOB), jids(rosters.getRosters("chat")));
        assertEquals("Bob", rosters.getDisplayName(BOB));
        assertEquals("333", rosters.getDisplayName(EVE));
        assertEquals("Eve", rosters.getServerNameIfUnknown(EVE));
    }

    @Test
    public void groupListsJoinTheUsersMembership() {
        // Two groups of type 1 are named o1 and o2 from their jids; ME is a member of mine only,
        // BOB of other only.
        String mine = "o1@conference.localhost", other = "o2@conference.localhost";
        for (String group : Arrays.asList(mine, other)) {
            Contact c = contact(group, group.substring(0, 2), "");
            c.setGroupType("1");
            CfDatabaseManager.ROSTER.insertOrUpdateRoster(c, "groupchat");
        }
        CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(mine, ME, "o", "", false);
        CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(other, BOB, "o", "", false);
        // Only groups that have ME as a member are listed, both as group rosters and as open
        // secure groups.
        assertEquals(Collections.singletonList(mine), jids(CfDatabaseManager.ROSTER.getGroupRosters()));
        assertEquals(mine, CfDatabaseManager.GROUP_USER.getOpenSecureGroups().get(0).getJid());
        assertEquals(1, CfDatabaseManager.GROUP_USER.getOpenSecureGroups().size());
    }

    /**
     * Keeps list order, so the asserts compare order as well as content.
     */
    static List<String> jids(List<Roster> rosters) {
        List<String> out = new ArrayList<>();
        for (Roster r : rosters) out.add(r.getJid());
        return out;
    }

    static List<String> recentJids(List<Recent> recents) {
        List<String> out = new ArrayList<>();
        for (Recent r : recents) out.add(r.getJid());
        return out;
    }
}
