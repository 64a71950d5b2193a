/*
 * Drives the app's group features end to end under Robolectric. Each test signs the user in,
 * connects one or more peer XMPP connections, builds the screens the user would use and clicks
 * through them. It then checks the result in three places: the server's group records read through
 * Groups, the app's local database through CfDatabaseManager, and the stanzas the peer receives.
 * startWithPeer fills the shared fields me, peer and peerJid and feeds the peer's incoming stanzas
 * into toPeer, so tests that use those fields call it first. Almost every action is followed by
 * TestSession.pump with a time budget, so that the app's asynchronous work finishes before the
 * next step or assertion.
 */
package com.dravaria.bizz.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.SplashActivity;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.around.AroundGroupsAdapter;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.settings.EditProfileActivity;
import com.dravaria.bizz.status.view.StatusUpdateActivity;
import com.dravaria.bizz.userprofile.view.UserProfileActivity;
import com.dravaria.bizz.views.SearchBar;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.model.GroupUser;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.model.Message;
import com.talvotra.model.Vcard;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.extension.RespondMUCRequestExtension;
import com.talvotra.v2.iqs.IQAddParticipants;
import com.talvotra.v2.iqresponse.ResponseOpenSecureGroups;
import com.talvotra.v2.iqs.IQCreateGroup;
import com.talvotra.v2.iqs.IQGetGroupRequest;
import com.talvotra.v2.iqs.IQParticipants;
import com.talvotra.v2.iqs.IQSetGroupRequest;
import com.talvotra.v2.iqs.IQGroupMessage;
import com.talvotra.v2.iqs.IQGroupVcardUpdate;
import com.talvotra.v2.iqs.IQSetGroupInfo;
import com.talvotra.v2.iqs.IQUpdateVCard;
import com.talvotra.v2.models.ChatMessage;
import com.talvotra.v2.models.Profile;
import com.talvotra.v2.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.HostRunner;
import stubs.rest.GroupRoutes;
import stubs.xmpp.Groups;

/**
 * The group jobs, each driven from the screen the user starts it on;
 * the other users are plain Smack clients of the XMPP stand-in.
 */
@RunWith(HostRunner.class)
public class GroupJobsTest {

    /**
     * Bare JID of the signed-in user, set by startWithPeer; it is the member the peer adds to
     * groups and the user whose affiliation and membership the tests check.
     */
    private String me;
    /**
     * The peer's own connection, which plays the other side of each group job: it creates rooms
     * and groups, grants roles and reads the requests.
     */
    private XMPPTCPConnection peer;
    /**
     * Peer's JID without resource, the form the app's database and the group servers compare
     * against.
     */
    private String peerJid;
    /**
     * Every stanza the peer receives, in arrival order, added by the listener set in
     * startWithPeer; peerGets removes what it reads, so a stanza skipped by one search is gone for
     * the next.
     */
    private final BlockingQueue<Stanza> toPeer = new LinkedBlockingQueue<>();

    /** Signs in and connects a peer named "Peer" that is one of the user's contacts. */
    private void startWithPeer(String phone) throws Exception {
        // The user's phone is the prefix plus "1" and the peer's is the prefix plus "2", so prefix
        // "2001" gives "20011" and "20012", the ids later assertions use.
        me = TestSession.signIn(phone + "1");
        peer = TestSession.peer(phone + "2");
        peerJid = Utils.getJidWithoutResource(peer.getUser());
        // The filter accepts every stanza, so toPeer sees messages, presences and IQs alike, and
        // peerGets must pick out what it wants by text.
        peer.addAsyncStanzaListener(toPeer::add, s -> true);
        // Waiting for the IQ result makes the peer's name "Peer" exist on the server before the
        // app asks for the peer's vCard below.
        peer.createPacketCollectorAndSend(new IQUpdateVCard(profile("Peer", phone + "2"))).nextResultOrThrow();
        // Contacts are synced in both directions so that each user appears in the other's contact
        // list.
        stubs.xmpp.XmppStandIn.syncContacts(Utils.getIdFromJid(peerJid), Utils.getIdFromJid(me));
        stubs.xmpp.XmppStandIn.syncContacts(Utils.getIdFromJid(me), Utils.getIdFromJid(peerJid));
        // The chat service first fetches the peer's vCard and then the roster, so the peer appears
        // as a named contact in lists such as the select-contacts screen.
        service(new Intent().setAction("com.zalderio.unknown_vcard").putExtra("roster_jid", peerJid));
        service(new Intent().setAction("com.zalderio.getroster"));
    }

    /**
     * Builds a minimal vCard profile: the given name as both nickname and name, the phone, status
     * "Hi", empty image and email, and every privacy flag "0"; used for the peer and for the extra
     * users made by other.
     */
    private static Profile profile(String name, String phone) {
        Profile profile = new Profile();
        profile.setNickName(name);
        profile.setName(name);
        profile.setImage("");
        profile.setMobileNumber(phone);
        profile.setStatus("Hi");
        profile.setEmail("");
        profile.setImagePrivacyFlag("0");
        profile.setStatusPrivacyFlag("0");
        profile.setLastSeenPrivacyFlag("0");
        profile.setMobileNumberPrivacyFlag("0");
        return profile;
    }

    /**
     * Sends the intent to ChatService through the app's request handler, which is the path the
     * app's own screens use, then pumps 700 ms so the service's work is done before the caller
     * goes on.
     */
    private static void service(Intent intent) throws Exception {
        ChatOperationRequestHandler.sendChatServiceRequest(RuntimeEnvironment.getApplication(),
                intent.setClass(RuntimeEnvironment.getApplication(), ChatService.class));
        TestSession.pump(700);
    }

    /**
     * setup() creates, starts and resumes the activity; the 500 ms pump then lets the loading it
     * starts finish before the test reads its views.
     */
    private static <T extends Activity> T show(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSession.pump(500);
        return activity;
    }

    /** The screen that the activity started for a result, shown. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Takes the activity's most recent start-for-result; if it started nothing, started is
        // null and the next line throws instead of a clear assertion failing.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The intent that was captured is replayed into a new instance of the target screen, so
        // extras the first screen put in reach the second.
        return show(screen, started.intent);
    }

    /** The row view at the position, after laying out the list. */
    private static View row(Activity activity, int listId, int position) {
        // A headless RecyclerView binds no rows until it is measured and laid out, so the list is
        // forced to a fixed 1080 by 5000 pixel size here.
        RecyclerView list = activity.findViewById(listId);
        // Scrolling first makes the wanted position part of the laid-out window; without it,
        // positions far down the list would have no child view.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are matched by adapter position rather than child index, because after a
            // scroll child 0 need not be position 0.
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        // Reached when the position is out of range or was not laid out, for example when the list
        // is still empty because loading has not finished.
        throw new AssertionError("no row " + position);
    }

    /** Fills in the create-group screen and goes on (Next). */
    private static CreateGroupActivity createGroup(String name, int typeButton) throws Exception {
        // Opens a fresh create-group screen, sets the name and the description "About " plus the
        // name, checks the type radio button and presses the toolbar's right-hand item; the
        // activity is returned so that callers can inspect what it started or the toast it showed.
        CreateGroupActivity create = show(CreateGroupActivity.class, new Intent());
        ((EditText) create.findViewById(R.id.et_create_group_name)).setText(name);
        ((EditText) create.findViewById(R.id.et_create_group_desc)).setText("About " + name);
        create.findViewById(typeButton).performClick();
        create.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        // 1000 ms lets the name check finish before the caller asks what the screen started.
        TestSession.pump(1000);
        return create;
    }

    /** The next stanza the peer got that holds this text, within a few seconds. */
    private Stanza peerGets(String text) throws Exception {
        // Each poll waits up to 5 seconds for the next stanza, so the search ends only after a
        // 5-second gap with nothing new; stanzas that don't match are dropped from the queue.
        for (Stanza s; (s = toPeer.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (s.toXML().toString().contains(text)) {
                return s;
            }
        }
        // Null means nothing matched in time; callers wrap the call in assertNotNull.
        return null;
    }

    /** The peer makes a room (secure "1" or open "2") with a profile, as the app's creation does. */
    private String peerRoom(String name, String type, String category, double lat, double lng) throws Exception {
        // nanoTime plus the peer's id gives a new room address on each call, so rooms from earlier
        // tests or repeated names never collide.
        String room = System.nanoTime() + Utils.getIdFromJid(peerJid) + "@conference.localhost";
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(room);
        // Creating the room with the peer's id as nickname makes the peer its owner, which the
        // tests rely on when the peer grants roles to the user.
        muc.create(Utils.getIdFromJid(peerJid));
        Form form = muc.getConfigurationForm().createAnswerForm();
        // The room is made persistent so it stays on the server after the peer's session, where
        // the search, join and membership calls can still find it.
        form.setAnswer("muc#roomconfig_persistentroom", true);
        muc.sendConfigurationForm(form);
        // The group profile is built as JSON and converted to a Profile with Gson, so the keys
        // must match Profile's field names; latitude, longitude and created_at are stored as
        // strings.
        JsonObject profile = new JsonObject();
        profile.addProperty("jid", room);
        profile.addProperty("nickName", name);
        profile.addProperty("name", name);
        profile.addProperty("image", "");
        profile.addProperty("status", "About " + name);
        profile.addProperty("groupType", type);
        profile.addProperty("groupCategory", category);
        profile.addProperty("groupLatitude", String.valueOf(lat));
        profile.addProperty("groupLongitude", String.valueOf(lng));
        // created_at is milliseconds times 1000, that is microseconds; peerPrivateGroup uses the
        // same scale.
        profile.addProperty("created_at", String.valueOf(System.currentTimeMillis() * 1000));
        peer.createPacketCollectorAndSend(new IQGroupVcardUpdate(new Gson().fromJson(profile, Profile.class)))
                .nextResultOrThrow();
        return room;
    }

    /** The peer makes a private group with the user in it. */
    private String peerPrivateGroup(String name) throws Exception {
        // Private groups live on mix.localhost, unlike rooms on conference.localhost; the nanoTime
        // prefix again keeps each address distinct.
        String group = System.nanoTime() + Utils.getIdFromJid(peerJid) + "@mix.localhost";
        peer.createPacketCollectorAndSend(new IQCreateGroup(group)).nextResultOrThrow();
        Profile profile = new Profile();
        profile.setJid(group);
        profile.setNickName(name);
        // Type "0" marks the private group, next to "1" for secure and "2" for open rooms.
        profile.setGroupType("0");
        profile.setStatus("About " + name);
        profile.setCreated_at(String.valueOf(System.currentTimeMillis() * 1000));
        peer.createPacketCollectorAndSend(new IQSetGroupInfo(profile)).nextResultOrThrow();
        // Adding the user as a participant is what notifies the app; the 2000 ms pump lets the app
        // store the group before the caller checks the database.
        peer.createPacketCollectorAndSend(new IQAddParticipants(group, Collections.singletonList(me))).nextResultOrThrow();
        TestSession.pump(2000);
        return group;
    }

    /** The app's text message body for an id, as the app encrypts it. */
    private static String body(String text, String mid) throws Exception {
        // The text goes into the JSON as it is, with no escaping, so the test texts passed here
        // contain no quotes.
        String json = "{\"message_type\":\"text\",\"message\":\"" + text + "\"}";
        // URLEncoder turns spaces into "+", which is replaced with "%20"; the encoded JSON is then
        // encrypted with the message id as the second argument, the same id the message carries as
        // stanza id.
        return Utils.encryptString(URLEncoder.encode(json, "UTF-8").replace("+", "%20"), mid);
    }

    private static void send(ChatViewActivity chat, String text) throws Exception {
        // Types into the chat's input and taps send, then pumps 2000 ms so the message is stored
        // and sent before the caller checks either.
        chat.getChatEditText().setText(text);
        chat.findViewById(R.id.image_chat_send).performClick();
        TestSession.pump(2000);
    }

    private static String stored(String chat, String text) {
        // Returns the status of the first stored message in that chat whose body contains the
        // text, or null if none does; a substring match lets "hi all" match "hi all " followed by
        // the group JID.
        for (Message m : CfDatabaseManager.MESSAGE.getMessagesForUser(chat)) {
            if (m.getMsgBody() != null && m.getMsgBody().contains(text)) {
                return m.getStatus();
            }
        }
        return null;
    }

    /** Creates a secure or open group up to its invite screen: name, place, category. */
    private Intent createRoomGroup(String name, int typeButton) throws Exception {
        // For secure and open groups, Next opens a place picker instead of the contact picker used
        // for private groups, and the assertion below checks that.
        CreateGroupActivity create = createGroup(name, typeButton);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(create).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, pick.intent.getAction());
        // Feeds the picked place back as latitude 12.97 and longitude 77.59;
        // createSecureGroupWithPlaceAndCategory later finds "12.97" in the group's vCard.
        Shadows.shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 12.97).putExtra("longitude", 77.59));
        // Receiving the place makes the create screen start category selection for a result, which
        // is read here and shown.
        ShadowActivity.IntentForResult categoryRequest = Shadows.shadowOf(create).getNextStartedActivityForResult();
        SelectCategoryActivity category = show(SelectCategoryActivity.class, categoryRequest.intent);
        // Picking row 1 is what makes the server's category "2" in the tests that check it.
        row(category, R.id.rv_select_category, 1).performClick();
        category.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        // Five seconds, longer than other steps, because pressing Next on the category screen
        // creates the group on the server before the screen finishes.
        TestSession.pump(5000);
        assertTrue(category.isFinishing());
        // The category screen's result code and intent are passed back by hand; Robolectric does
        // not route results between activities on its own.
        Shadows.shadowOf(create).receiveResult(categoryRequest.intent, Shadows.shadowOf(category).getResultCode(),
                Shadows.shadowOf(category).getResultIntent());
        // After the category result the create screen starts the invite screen with a plain start,
        // not for a result, so it is read with getNextStartedActivity; its extras include
        // group_jid.
        return Shadows.shadowOf(create).getNextStartedActivity();
    }

    @Test
    public void createPrivateGroup() throws Exception {
        startWithPeer("2001");
        CreateGroupActivity create = createGroup("Book club", R.id.rb_create_group_private);
        // For a private group, Next goes straight to contact selection; row 0 is the peer, the
        // user's only contact.
        SelectContactsActivity contacts = next(create, SelectContactsActivity.class);
        ((CheckBox) row(contacts, R.id.rv_select_contacts, 0).findViewById(R.id.check_selection)).setChecked(true);
        contacts.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        // 4000 ms covers creating the group, setting its info and adding the peer on the server.
        TestSession.pump(4000);

        assertTrue(contacts.isFinishing());
        // The new group's id is read from the server's list for user "20011", and the mix domain
        // is added to form the JID the database uses.
        String group = Groups.groupsOf("20011").get(0) + "@mix.localhost";
        assertEquals("Book club", Groups.info(Utils.getIdFromJid(group)).get("nickname"));
        assertEquals("Book club", CfDatabaseManager.VCARD.getVcard(group).getNickName());
        // The creator's affiliation is stored as "o" in the local group-user table.
        assertEquals("o", CfDatabaseManager.GROUP_USER.getGroupUser(group, me).getAffiliation());
        assertTrue(CfDatabaseManager.GROUP_USER.isUserOfGroup(group, peerJid));
        // The peer learns of the group through a stanza naming the participants node, which is
        // proof that the add reached the server and was sent on.
        assertNotNull(peerGets("urn:xmpp:mix:nodes:participants"));
    }

    @Test
    public void groupMadeElsewhereWhileSelectingContacts() throws Exception {
        startWithPeer("2011");
        // The select-contacts screen stays open while the peer creates a group with the user in
        // it, so its event handlers run while it is idle.
        SelectContactsActivity contacts = show(SelectContactsActivity.class, new Intent());
        // Clearing the log first limits the check below to errors logged while the other group is
        // being made.
        ShadowLog.clear();
        String group = peerPrivateGroup("zq20 Elsewhere");
        assertTrue(CfDatabaseManager.GROUP_USER.isUserOfGroup(group, me));
        // A group made by someone else must not make the open selection screen finish.
        assertFalse(contacts.isFinishing());
        // The screen's event handlers log and drop what they throw, so a fault shows only as an error logged.
        for (ShadowLog.LogItem error : ShadowLog.getLogsForTag("ERROR:")) {
            fail(error.msg);
        }
    }

    @Test
    public void createSecureGroupWithPlaceAndCategory() throws Exception {
        startWithPeer("2101");
        // Registers a sponsor entry keyed "Runners" with value 7; the created group's vCard is
        // expected to carry "7" as its sponsor.
        GroupRoutes.SPONSORS.put("Runners", 7);
        Intent invite = createRoomGroup("Runners of Cubbon", R.id.rb_create_group_secure);

        assertEquals(GroupInviteActivity.class.getName(), invite.getComponent().getClassName());
        String group = invite.getStringExtra("group_jid");
        Map<String, Object> info = Groups.info(Utils.getIdFromJid(group));
        assertEquals("Runners of Cubbon", info.get("nickname"));
        // Type "1" is the secure type chosen by the secure radio button, and category "2" comes
        // from picking row 1 in createRoomGroup.
        assertEquals("1", info.get("type"));
        assertEquals("2", info.get("category"));
        Vcard vcard = CfDatabaseManager.VCARD.getVcard(group);
        assertEquals("7", vcard.getGroupSponsor());
        assertEquals("12.97", vcard.getGroupLatitude());
        assertEquals("o", CfDatabaseManager.GROUP_USER.getGroupUser(group, me).getAffiliation());
    }

    @Test
    public void inviteContacts() throws Exception {
        startWithPeer("2901");
        // The invite screen is built straight from the intent createRoomGroup returns, so the
        // group exists on the server before anyone is invited.
        GroupInviteActivity invite = show(GroupInviteActivity.class, createRoomGroup("Chess lovers", R.id.rb_create_group_open));
        ((CheckBox) row(invite, R.id.rv_group_invite, 0).findViewById(R.id.check_selection)).setChecked(true);
        invite.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        // The toolbar item sends the invites; 1500 ms lets them reach the peer.
        TestSession.pump(1500);

        org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) peerGets("groupInvite");
        // The invite body is decoded in the reverse order of body(): decrypt with the stanza id,
        // URL-decode, then parse, and read the groupInvite object.
        JsonObject detail = JsonParser.parseString(URLDecoder.decode(Utils.decryptString(m.getBody(), m.getStanzaId()),
                "UTF-8")).getAsJsonObject().getAsJsonObject("groupInvite");
        assertEquals("Chess lovers", detail.get("groupname").getAsString());
        // Type 2 is the open type, and category 2 again comes from row 1 of the category list.
        assertEquals(2, detail.get("groupType").getAsInt());
        assertEquals(2, detail.get("groupCategory").getAsInt());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void groupMessagesEachType() throws Exception {
        startWithPeer("1001");
        // One group of each kind is tested: a private mix group and a secure room, which take
        // different send paths.
        String mix = peerPrivateGroup("Family");
        String secure = peerRoom("Neighbours", "1", "8", 12.9, 77.6);
        // Membership is granted and the app then re-fetches its room list, so the chat screen
        // knows the secure room before it opens.
        MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(secure).grantMembership(me);
        service(new Intent().setAction("com.zalderio.get.muc.groups"));
        for (String group : new String[]{mix, secure}) {
            ChatViewActivity chat = show(ChatViewActivity.class,
                    new Intent().putExtra("jid", group).putExtra("chat_type", "groupchat"));
            send(chat, "hi all " + group);
            // Any stanza to the peer that names the group's id counts as delivery, since the two
            // kinds of group send in different stanza shapes.
            assertNotNull(peerGets(Utils.getIdFromJid(group)));
            // The user's own message is stored with status "A" once it has been sent.
            assertEquals("A", stored(group, "hi all"));
            // The id is the UUID's 32 hex digits with dashes removed, followed by the current time
            // in seconds.
            String mid = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() / 1000;
            if (group.contains("@mix.")) {
                ChatMessage m = new ChatMessage();
                m.setMid(mid);
                m.setChatUser(group);
                // Mix groups take the body through an IQGroupMessage, URL-encoded but not
                // encrypted here.
                m.setMsgBody(URLEncoder.encode("{\"message_type\":\"text\",\"message\":\"hello from peer\"}", "UTF-8").replace("+", "%20"));
                peer.createPacketCollectorAndSend(new IQGroupMessage(m, peerJid, "text")).nextResultOrThrow();
            } else {
                // Secure rooms take an ordinary groupchat message whose body is encrypted with
                // body() under the same id, plus the content extension of type text.
                org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(group,
                        org.jivesoftware.smack.packet.Message.Type.groupchat);
                m.setStanzaId(mid);
                m.setBody(body("hello from peer", mid));
                m.addExtension(new ChatContentExtension("text", "", ""));
                peer.sendStanza(m);
            }
            TestSession.pump(2000);
            assertNotNull(stored(group, "hello from peer"));
            // Finishing the chat keeps the second group's screen separate from the first one's.
            chat.finish();
        }
    }

    /** A second peer with a name, registered and connected. */
    private static XMPPTCPConnection other(String phone, String name) throws Exception {
        // Unlike the peer, this user is connected and given a vCard but is not made one of the
        // user's contacts; tests that need that sync the contacts themselves.
        XMPPTCPConnection c = TestSession.peer(phone);
        c.createPacketCollectorAndSend(new IQUpdateVCard(profile(name, phone))).nextResultOrThrow();
        return c;
    }

    /** The names shown by a list of group results. */
    private static List<String> names(SearchGroupsResultsActivity results) {
        // Reads the adapter's data rather than the row views, so every result counts, whether laid
        // out or not; names are decoded with getUtfDecodedText before comparing.
        List<String> names = new ArrayList<>();
        RecyclerView list = results.findViewById(R.id.rv_search_groups_results);
        for (Group g : ((SearchGroupsResultsAdapter) list.getAdapter()).getData()) {
            names.add(com.talvotra.utils.Utils.getUtfDecodedText(g.getGroupName()));
        }
        return names;
    }

    /** Picks a member's option (the member row's popup menu calls the screen with its title). */
    private static void choose(GroupInfoActivity info, int title, int member) throws Exception {
        // Calls the screen's handler with the option's title, resolved from the string resource,
        // and the member's position, as the popup menu would.
        info.onGroupUserOptionSelected(RuntimeEnvironment.getApplication().getString(title), member);
        TestSession.pump(2000);
    }

    private static void confirm() throws Exception {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(3000);
    }

    @Test
    public void browseAndSearchGroups() throws Exception {
        // Three rooms: two in category "9", one secure and one open, and one open room in category
        // "7".
        startWithPeer("2201");
        peerRoom("zq22 Jazz nights", "2", "7", 0, 0);
        peerRoom("zq22 Jazz runners", "1", "9", 0, 0);
        peerRoom("zq22 Football", "2", "9", 0, 0);
        // Mode 4081 with a category list of just 9 opens the results for that category.
        SearchGroupsResultsActivity results = show(SearchGroupsResultsActivity.class, new Intent()
                .putExtra("selected_mode", 4081).putIntegerArrayListExtra("category", new ArrayList<>(Arrays.asList(9))));
        TestSession.pump(1000);
        // Both category "9" rooms are listed, secure and open alike, and the category "7" one is
        // not.
        assertTrue(names(results).containsAll(Arrays.asList("zq22 Jazz runners", "zq22 Football")));
        assertFalse(names(results).contains("zq22 Jazz nights"));

        ((SearchBar) results.findViewById(R.id.sb_search_groups_results)).getEditText().setText("zq22 jazz");
        TestSession.pump(2000);
        // The lower-case query "zq22 jazz" matches "zq22 Jazz runners", so the search ignores
        // case; "zq22 Jazz nights" stays out because the category filter still applies.
        assertEquals(Collections.singletonList("zq22 Jazz runners"), names(results));
    }

    @Test
    public void groupsAroundMe() throws Exception {
        startWithPeer("2301");
        // Lakeside walkers is about 1.5 km from the device's position set below; Delhi walkers is
        // more than a thousand kilometres away.
        peerRoom("zq23 Lakeside walkers", "2", "9", 12.98, 77.60);
        peerRoom("zq23 Delhi walkers", "2", "9", 28.61, 77.20);
        // The permission, an enabled GPS provider and a last known position at 12.97, 77.59 are
        // all in place before the dashboard is built, so the location is there when the screen
        // asks for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        DashboardActivity dashboard = show(DashboardActivity.class, new Intent());
        ((ViewPager) dashboard.findViewById(R.id.vp_dashboard)).setCurrentItem(0, false);
        TestSession.pump(1500);
        List<String> near = new ArrayList<>();
        // The suggested groups are read from the adapter's data, like names() does for search
        // results.
        for (Group g : ((AroundGroupsAdapter) ((RecyclerView) dashboard.findViewById(R.id.rv_around_suggested_groups)).getAdapter()).getData()) {
            near.add(com.talvotra.utils.Utils.getUtfDecodedText(g.getGroupName()));
        }
        assertTrue(near.contains("zq23 Lakeside walkers"));
        assertFalse(near.contains("zq23 Delhi walkers"));
        // "See more" lists them on their own screen.
        SearchGroupsResultsActivity around = show(SearchGroupsResultsActivity.class, new Intent()
                .putExtra("selected_mode", 4083).putIntegerArrayListExtra("category", new ArrayList<>()));
        TestSession.pump(1500);
        assertTrue(names(around).contains("zq23 Lakeside walkers"));
        assertFalse(names(around).contains("zq23 Delhi walkers"));
    }

    @Test
    public void joinOpenAndRequestSecure() throws Exception {
        startWithPeer("2401");
        // An open room and a secure room, both in category "7", so the search below lists both.
        String open = peerRoom("zq24 Open mic", "2", "7", 0, 0);
        String secure = peerRoom("zq24 Closed circle", "1", "7", 0, 0);
        SearchGroupsResultsActivity results = show(SearchGroupsResultsActivity.class, new Intent()
                .putExtra("selected_mode", 4081).putIntegerArrayListExtra("category", new ArrayList<>(Arrays.asList(7))));
        ((SearchBar) results.findViewById(R.id.sb_search_groups_results)).getEditText().setText("zq24");
        TestSession.pump(2000);
        // Tapping the secure group's button in the results sends a join request instead of
        // joining.
        row(results, R.id.rv_search_groups_results, names(results).indexOf("zq24 Closed circle"))
                .findViewById(R.id.tv_friends_group_button).performClick();
        TestSession.pump(1500);
        // The open group is joined from the friends' groups of the dashboard's Groups tab.
        DashboardActivity dashboard = show(DashboardActivity.class, new Intent());
        ViewPager tabs = dashboard.findViewById(R.id.vp_dashboard);
        tabs.setCurrentItem(1, false);
        TestSession.pump(1500);
        // The friends' groups are a list nested in row 0 of the Groups tab, and it needs its own
        // measure and layout before its rows exist.
        RecyclerView friends = row(dashboard, R.id.rv_groups, 0).findViewById(R.id.rv_friends_groups);
        friends.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        friends.layout(0, 0, 1080, 600);
        for (int i = 0; i < friends.getChildCount(); i++) {
            View friend = friends.getChildAt(i);
            // The matching row is found by its shown name, since the order of friends' groups is
            // not fixed.
            if ("zq24 Open mic".equals(((TextView) friend.findViewById(R.id.tv_friends_group_name)).getText().toString())) {
                friend.findViewById(R.id.tv_friends_group_button).performClick();
            }
        }
        TestSession.pump(3000);
        // Switching to tab 2 and back to tab 1 makes the Groups tab load again, so its list shows
        // the group that was just joined.
        tabs.setCurrentItem(2, false);
        TestSession.pump(500);
        tabs.setCurrentItem(1, false);
        TestSession.pump(1500);

        assertTrue(Groups.isMember(Utils.getIdFromJid(open), "24011"));
        List<String> myGroups = new ArrayList<>();
        for (Group g : ((GroupsAdapter) ((RecyclerView) dashboard.findViewById(R.id.rv_groups)).getAdapter()).getData()) {
            myGroups.add(com.talvotra.utils.Utils.getUtfDecodedText(g.getGroupName()));
        }
        // Only the open group is in the user's groups; the secure one was requested, not joined.
        assertEquals(Collections.singletonList("zq24 Open mic"), myGroups);
        assertFalse(Groups.isMember(Utils.getIdFromJid(secure), "24011"));
        assertTrue(CfDatabaseManager.GROUP_USER.isRequested(secure));
        // The peer, as owner, reads the secure room's pending requests, which must name the user's
        // id "24011".
        ResponseOpenSecureGroups requests = peer.createPacketCollectorAndSend(
                new IQGetGroupRequest(Utils.getIdFromJid(secure))).nextResultOrThrow();
        assertTrue(requests.getSecureOpenGroupVcard().contains("24011"));
    }

    @Test
    public void requestedGroupShownInAnotherRowStaysRequested() throws Exception {
        startWithPeer("2404");
        peerRoom("zq24 Quiet corner", "1", "7", 0, 0);
        peerRoom("zq24 Loud corner", "1", "7", 0, 0);
        SearchGroupsResultsActivity results = show(SearchGroupsResultsActivity.class, new Intent()
                .putExtra("selected_mode", 4081).putIntegerArrayListExtra("category", new ArrayList<>(Arrays.asList(7))));
        ((SearchBar) results.findViewById(R.id.sb_search_groups_results)).getEditText().setText("zq24");
        TestSession.pump(2000);
        // The second row is requested; searching for its name alone shows that group in the first row.
        String requested = names(results).get(1);
        row(results, R.id.rv_search_groups_results, 1).findViewById(R.id.tv_friends_group_button).performClick();
        TestSession.pump(1500);
        ((SearchBar) results.findViewById(R.id.sb_search_groups_results)).getEditText().setText(requested);
        TestSession.pump(2000);
        View shown = row(results, R.id.rv_search_groups_results, 0);
        // Searching for the requested name alone leaves a single result at row 0, where it must
        // still show the requested label; the requested state follows the group, not the row it
        // was first in.
        assertEquals(Collections.singletonList(requested), names(results));
        assertEquals(results.getString(R.string.msg_requested),
                ((TextView) shown.findViewById(R.id.tv_friends_group_button)).getText().toString());
    }

    @Test
    public void acceptedRequestLeavesOneMemberRowAndNoPendingRequest() throws Exception {
        startWithPeer("2403");
        String secure = peerRoom("zq24 Accepting circle", "1", "7", 0, 0);
        // The request is sent through the app's client library directly, without any screen.
        new CfGroup().joinOpenSecureGroup(secure);
        TestSession.pump(1500);
        assertTrue(CfDatabaseManager.GROUP_USER.isRequested(secure));
        // Acceptance is two steps: membership on the server, then a headline message carrying the
        // "accepted" response for the room.
        MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(secure).grantMembership(me);
        org.jivesoftware.smack.packet.Message status = new org.jivesoftware.smack.packet.Message(me,
                org.jivesoftware.smack.packet.Message.Type.headline);
        status.addExtension(new RespondMUCRequestExtension(secure, "accepted"));
        peer.sendStanza(status);
        TestSession.pump(3000);
        assertFalse(CfDatabaseManager.GROUP_USER.isRequested(secure));
        // Exactly one group-user row for the user is expected after acceptance, and no pending
        // request alongside it.
        assertEquals(1, CfDatabaseManager.GROUP_USER.getGroupUsersCount(secure, me));
    }

    @Test
    public void joinFromInviteMessage() throws Exception {
        startWithPeer("2402");
        String open = peerRoom("zq24 Invited", "2", "7", 0, 0);
        // The same id form as in groupMessagesEachType: UUID hex digits followed by seconds.
        String mid = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() / 1000;
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(me,
                org.jivesoftware.smack.packet.Message.Type.chat);
        m.setStanzaId(mid);
        // The invite JSON carries the group's name, its id without domain and type 2; it is
        // URL-encoded and encrypted with the stanza id, matching what inviteContacts decodes.
        m.setBody(Utils.encryptString(URLEncoder.encode("{\"message_type\":\"groupInvite\",\"groupInvite\":{\"groupname\":"
                + "\"zq24 Invited\",\"group_id\":\"" + Utils.getIdFromJid(open) + "\",\"groupType\":2}}", "UTF-8"), mid));
        m.addExtension(new ChatContentExtension("groupInvite", "", ""));
        peer.sendStanza(m);
        TestSession.pump(1500);
        ChatViewActivity chat = show(ChatViewActivity.class, new Intent().putExtra("jid", peerJid).putExtra("chat_type", "chat"));
        // The invite is the only message in the chat, so it is row 0; tapping its
        // view_receive_image opens the invite detail dialog.
        row(chat, R.id.view_chat_list, 0).findViewById(R.id.view_receive_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_invite_detail_join).performClick();
        TestSession.pump(3000);
        assertTrue(Groups.isMember(Utils.getIdFromJid(open), "24021"));
        // Joining also adds the room to the roster, so it shows among the user's chats.
        assertTrue(CfDatabaseManager.ROSTER.isRosterAvailable(open));
    }

    @Test
    public void approveOrRejectRequests() throws Exception {
        startWithPeer("2501");
        String room = peerRoom("zq25 Secret garden", "1", "4", 0, 0);
        // The user is made an admin, which is what lets the requests screen read and answer the
        // room's requests.
        MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(room).grantAdmin(me);
        XMPPTCPConnection asker = other("25013", "Asker");
        XMPPTCPConnection other = other("25014", "Other");
        BlockingQueue<Stanza> answers = new LinkedBlockingQueue<>();
        for (XMPPTCPConnection c : new XMPPTCPConnection[]{asker, other}) {
            // Both users listen only for stanzas mentioning "requeststatus", so the answers queue
            // holds just the replies to their requests.
            c.addAsyncStanzaListener(answers::add, st -> st.toXML().toString().contains("requeststatus"));
            c.createPacketCollectorAndSend(new IQSetGroupRequest(Utils.getJidWithoutResource(c.getUser()),
                    Utils.getIdFromJid(room))).nextResultOrThrow();
        }
        GroupRequestsActivity requests = show(GroupRequestsActivity.class, new Intent().putExtra("group_id", room));
        TestSession.pump(1000);
        // Row 0 is tapped twice: accept takes the first request out of the list, so the second tap
        // rejects the request that moved up; the test expects the asker's request to be listed
        // first.
        row(requests, R.id.rv_group_requests, 0).findViewById(R.id.iv_request_accept).performClick();
        TestSession.pump(2000);
        row(requests, R.id.rv_group_requests, 0).findViewById(R.id.iv_request_reject).performClick();
        TestSession.pump(2000);

        assertTrue(Groups.isMember(Utils.getIdFromJid(room), "25013"));
        assertFalse(Groups.isMember(Utils.getIdFromJid(room), "25014"));
        // Replies arrive in the order they were given: accepted, then rejected.
        assertTrue(answers.poll(5, TimeUnit.SECONDS).toXML().toString().contains("accepted"));
        assertTrue(answers.poll(5, TimeUnit.SECONDS).toXML().toString().contains("rejected"));
        // An empty list shows that both answered requests were taken off the screen.
        assertEquals(0, ((RecyclerView) requests.findViewById(R.id.rv_group_requests)).getAdapter().getItemCount());
    }

    @Test
    public void privateGroupMembers() throws Exception {
        startWithPeer("2601");
        XMPPTCPConnection third = other("26013", "Third");
        // Third is made a contact of the user only, then its vCard and the roster are fetched, so
        // it can appear on the add-members screen.
        stubs.xmpp.XmppStandIn.syncContacts("26011", "26013");
        service(new Intent().setAction("com.zalderio.unknown_vcard").putExtra("roster_jid", "26013@localhost"));
        service(new Intent().setAction("com.zalderio.getroster"));
        String group = peerPrivateGroup("zq26 Flat mates");
        // The peer, as the group's creator, makes the user an admin, which is needed to add,
        // promote and remove members.
        peer.createPacketCollectorAndSend(new IQParticipants(group, me, "make_admin")).nextResultOrThrow();
        TestSession.pump(1500);
        GroupInfoActivity info = show(GroupInfoActivity.class, new Intent().putExtra("roster_jid", group));
        RecyclerView list = info.findViewById(R.id.rv_group_info);
        // The add-members control sits in the last row of the group info list.
        row(info, R.id.rv_group_info, list.getAdapter().getItemCount() - 1).findViewById(R.id.tv_group_info_add_members).performClick();
        SelectContactsActivity add = show(SelectContactsActivity.class, Shadows.shadowOf(info).getNextStartedActivity());
        ((CheckBox) row(add, R.id.rv_select_contacts, 0).findViewById(R.id.check_selection)).setChecked(true);
        add.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        TestSession.pump(4000);
        String thirdJid = Utils.getJidWithoutResource(third.getUser());
        assertTrue(Groups.isMember(Utils.getIdFromJid(group), "26013"));

        // The info screen is built again so its member list includes Third.
        info = show(GroupInfoActivity.class, new Intent().putExtra("roster_jid", group));
        List<String> members = new ArrayList<>();
        for (GroupUser u : CfDatabaseManager.GROUP_USER.getGroupUsers(group)) {
            members.add(u.getUserJid());
        }
        // The member's position is taken from the database's order of group users, so the screen's
        // member list must use the same order for the index to pick Third.
        choose(info, R.string.make_group_admin, members.indexOf(thirdJid));
        // Making someone an admin stores affiliation "a" locally.
        assertEquals("a", CfDatabaseManager.GROUP_USER.getGroupUser(group, thirdJid).getAffiliation());
        choose(info, R.string.action_remove, members.indexOf(thirdJid));
        assertFalse(Groups.isMember(Utils.getIdFromJid(group), "26013"));
        // Removal is checked both on the server and in the local database.
        assertFalse(CfDatabaseManager.GROUP_USER.isUserOfGroup(group, thirdJid));
    }

    @Test
    public void addParticipantFromAnyList() throws Exception {
        startWithPeer("2621");
        other("26213", "Third");
        String group = peerPrivateGroup("zq26 Any list");
        peer.createPacketCollectorAndSend(new IQParticipants(group, me, "make_admin")).nextResultOrThrow();
        TestSession.pump(1500);
        // Third is not a contact here; the participant is added by bare JID through the client's
        // group manager, with no screen involved.
        new ZalderioFlyClient().getGroupManager().addParticipantsToTheGroup(group, Collections.singletonList("26213@localhost"));
        TestSession.pump(3000);
        assertTrue(Groups.isMember(Utils.getIdFromJid(group), "26213"));
    }

    @Test
    public void roomAdmins() throws Exception {
        startWithPeer("2611");
        String room = peerRoom("zq26 Club house", "1", "3", 0, 0);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(room);
        // The user is made owner of the room, which is what lets it promote and remove members.
        muc.grantOwnership(me);
        other("26113", "Member");
        muc.grantMembership("26113@localhost");
        service(new Intent().setAction("com.zalderio.get.muc.groups"));
        GroupInfoActivity info = show(GroupInfoActivity.class, new Intent().putExtra("roster_jid", room));
        TestSession.pump(1000);
        // Index 2 is expected to be the member "26113", and the server's member list for "26111"
        // is read at the same index; element [1] of an entry is its affiliation.
        choose(info, R.string.make_group_admin, 2);
        assertEquals("a", Groups.members(Utils.getIdFromJid(room), "26111").get(2)[1]);
        choose(info, R.string.revoke_group_admin, 2);
        assertEquals("m", Groups.members(Utils.getIdFromJid(room), "26111").get(2)[1]);
        // After removal the room has two members left, the peer and the user.
        choose(info, R.string.action_remove, 2);
        assertFalse(Groups.isMember(Utils.getIdFromJid(room), "26113"));
        assertEquals(2, Groups.members(Utils.getIdFromJid(room), "26111").size());
    }

    @Test
    public void editGroupProfile() throws Exception {
        startWithPeer("2701");
        String mix = peerPrivateGroup("zq27 Flat");
        EditProfileActivity rename = show(EditProfileActivity.class, new Intent().putExtra("group_id", mix));
        ((EditText) rename.findViewById(R.id.et_edit_profile_name)).setText("zq27 Flat two");
        rename.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        TestSession.pump(2000);
        // Group names are stored URL-encoded, so the stored nickname is decoded before comparing.
        assertEquals("zq27 Flat two", URLDecoder.decode(CfDatabaseManager.VCARD.getVcard(mix).getNickName(), "UTF-8"));
        GroupInfoActivity mixInfo = show(GroupInfoActivity.class, new Intent().putExtra("roster_jid", mix));
        // The info screen's first row shows the new name, so the rename reaches the screen as well
        // as the database.
        assertEquals("zq27 Flat two", ((TextView) row(mixInfo, R.id.rv_group_info, 0)
                .findViewById(R.id.tv_group_info_name)).getText().toString());

        // An open room in category "5", with the user made its owner and the room list fetched
        // again so the edit screen can load it.
        String room = peerRoom("zq27 Old name", "2", "5", 1, 2);
        MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(room).grantOwnership(me);
        service(new Intent().setAction("com.zalderio.get.muc.groups"));
        EditProfileActivity name = show(EditProfileActivity.class, new Intent().putExtra("group_id", room));
        ((EditText) name.findViewById(R.id.et_edit_profile_name)).setText("zq27 New name");
        name.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        TestSession.pump(2000);
        assertTrue(name.isFinishing());
        assertEquals("zq27 New name", URLDecoder.decode((String) Groups.info(Utils.getIdFromJid(room)).get("nickname"), "UTF-8"));
        // Renaming must leave the category unchanged at "5".
        assertEquals("5", Groups.info(Utils.getIdFromJid(room)).get("category"));

        StatusUpdateActivity status = show(StatusUpdateActivity.class, new Intent().putExtra("group_jid", room));
        ((EditText) status.findViewById(R.id.et_status)).setText("Open to all");
        ((ViewGroup) status.findViewById(R.id.iv_toolbar_left).getParent().getParent()).getChildAt(2).performClick();
        TestSession.pump(2000);
        assertEquals("Open to all", URLDecoder.decode((String) Groups.info(Utils.getIdFromJid(room)).get("status"), "UTF-8"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSession.pump(500);
        GroupInfoActivity info = show(GroupInfoActivity.class, new Intent().putExtra("roster_jid", room));
        // A 40 by 30 PNG is written to the app's cache to serve as the picked image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group27.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        row(info, R.id.rv_group_info, 0).findViewById(R.id.iv_group_info_pick_image).performClick();
        // Choosing the pick-image option starts a picker for a result; the file's URI is fed back
        // as its result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pick_image).performClick();
        Intent pick = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSession.pump(4000);
        // After upload the server stores the group's image as a URL beginning with "http".
        assertTrue(((String) Groups.info(Utils.getIdFromJid(room)).get("image")).startsWith("http"));
    }

    @Test
    public void leaveAndDeleteGroups() throws Exception {
        startWithPeer("2801");
        String left = peerRoom("zq28 Leave me", "2", "5", 0, 0);
        // One room where the user is a plain member, to leave, and one where the user is owner, to
        // delete.
        MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(left).grantMembership(me);
        String owned = peerRoom("zq28 Delete me", "2", "5", 0, 0);
        MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(owned).grantOwnership(me);
        service(new Intent().setAction("com.zalderio.get.muc.groups"));

        GroupInfoActivity info = show(GroupInfoActivity.class, new Intent().putExtra("roster_jid", left));
        // Leaving asks for confirmation first, so the exit only takes effect after confirm().
        info.onUserExitGroup();
        confirm();
        assertTrue(info.isFinishing());
        assertFalse(Groups.isMember(Utils.getIdFromJid(left), "28011"));
        assertFalse(CfDatabaseManager.GROUP_USER.isUserOfGroup(left, me));

        info = show(GroupInfoActivity.class, new Intent().putExtra("roster_jid", owned));
        RecyclerView list = info.findViewById(R.id.rv_group_info);
        // The delete-group control is in the last row of the info list.
        row(info, R.id.rv_group_info, list.getAdapter().getItemCount() - 1).findViewById(R.id.tv_delete_group).performClick();
        confirm();
        assertTrue(info.isFinishing());
        // A deleted group has no info on the server at all.
        assertNull(Groups.info(Utils.getIdFromJid(owned)));
        // The peer, still the room's first owner, is told about the deletion by a stanza naming
        // the room.
        assertNotNull(peerGets(Utils.getIdFromJid(owned)));
    }

    @Test
    public void contactProfileCommonGroups() throws Exception {
        startWithPeer("1801");
        // One room is shared with the user; the other belongs to the peer alone.
        String shared = peerRoom("zq18 Shared", "2", "5", 0, 0);
        MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(shared).grantMembership(me);
        peerRoom("zq18 Peer only", "2", "5", 0, 0);
        service(new Intent().setAction("com.zalderio.get.muc.groups"));
        UserProfileActivity profile = show(UserProfileActivity.class, new Intent().putExtra("roster_jid", peerJid));
        TestSession.pump(1000);
        RecyclerView groups = profile.findViewById(R.id.group_list);
        // The profile's group list shows only the one group both users are in.
        assertEquals(1, groups.getAdapter().getItemCount());
        row(profile, R.id.group_list, 0).performClick();
        // Tapping that row opens a chat whose jid extra is the shared room.
        assertEquals(shared, Shadows.shadowOf(profile).getNextStartedActivity().getStringExtra("jid"));
        // "See all": the groups in common and all of the contact's groups, in two tabs.
        ((ViewGroup) profile.findViewById(R.id.headerCommonGroups)).getChildAt(1).performClick();
        UserGroupsActivity all = show(UserGroupsActivity.class, Shadows.shadowOf(profile).getNextStartedActivity());
        TestSession.pump(1000);
        for (Fragment tab : all.getSupportFragmentManager().getFragments()) {
            RecyclerView list = tab.getView().findViewById(R.id.rv_groups);
            // Common groups show 1 and all of the contact's groups show 2; the count below checks
            // there are exactly these two tabs.
            assertEquals(tab instanceof CommonGroupsFragment ? 1 : 2, list.getAdapter().getItemCount());
        }
        assertEquals(2, all.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void rulesGroupNameAdministrationAndTypes() throws Exception {
        startWithPeer("3001");
        // "zq30 Taken" exists so the duplicate-name case has something to match.
        peerRoom("zq30 Taken", "2", "1", 0, 0);
        String secure = peerRoom("zq30 Members only", "1", "1", 0, 0);
        // Name check: too short, digits only, or another group's name stop the creation before the place picker.
        for (String[] bad : new String[][]{{"ab", "3 to 50"}, {"12345", "only digits"}, {"ZQ30 taken", "already exists"}}) {
            CreateGroupActivity create = createGroup(bad[0], R.id.rb_create_group_open);
            // A rejected name starts no place picker, so creation stops at the first step.
            assertNull(Shadows.shadowOf(create).getNextStartedActivityForResult());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(bad[1]));
        }
        // Who may administer: a plain member can't make admins or see requests; an admin can't remove the owner.
        XMPPTCPConnection member = other("30013", "Member");
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(secure);
        // The roles are set up: "30013" is a plain member, the user is an admin, and the peer is
        // owner.
        room.grantMembership("30013@localhost");
        room.grantAdmin(me);
        assertRefused(() -> MultiUserChatManager.getInstanceFor(member).getMultiUserChat(secure).grantAdmin("30013@localhost"));
        assertRefused(() -> member.createPacketCollectorAndSend(new IQGetGroupRequest(Utils.getIdFromJid(secure))).nextResultOrThrow());
        try {
            // The user, as admin, tries to remove the owner; the server refuses with status 403.
            Groups.removeMember(Utils.getIdFromJid(secure), "30011", Utils.getIdFromJid(peerJid));
            fail();
        } catch (Groups.Refusal e) {
            assertEquals(403, e.status);
        }
        // Types: a secure room admits members only and takes requests; an open one is joined without one.
        XMPPTCPConnection stranger = other("30014", "Stranger");
        // A stranger cannot join the secure room directly or through the open-join call.
        assertRefused(() -> MultiUserChatManager.getInstanceFor(stranger).getMultiUserChat(secure).join("30014"));
        assertRefused(() -> Groups.joinOpen(Utils.getIdFromJid(secure), "30014"));
        // A request is still accepted from the stranger, and the owner then sees "30014" among the
        // pending requests.
        stranger.createPacketCollectorAndSend(new IQSetGroupRequest("30014@localhost", Utils.getIdFromJid(secure))).nextResultOrThrow();
        assertTrue(((ResponseOpenSecureGroups) peer.createPacketCollectorAndSend(new IQGetGroupRequest(Utils.getIdFromJid(secure)))
                .nextResultOrThrow()).getSecureOpenGroupVcard().contains("30014"));
    }

    /**
     * Like Runnable, but run() may throw checked exceptions, so the XMPP calls can be passed as
     * lambdas.
     */
    private interface Action {
        void run() throws Exception;
    }

    /**
     * Passes only when the action throws an XMPP error reply or a group-server refusal; any other
     * exception fails with its text as message.
     */
    private static void assertRefused(Action action) {
        try {
            action.run();
            // fail throws an AssertionError, which is not an Exception, so it is not caught below
            // and a call that is not refused fails the test.
            fail("not refused");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), e instanceof XMPPException.XMPPErrorException || e instanceof Groups.Refusal);
        }
    }
}
