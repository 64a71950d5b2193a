package com.dravaria.bizz.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.iqs.IQUpdateVCard;
import com.talvotra.v2.models.Profile;
import com.talvotra.v2.utils.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubs.HostRunner;
import stubs.StandIns;
import stubs.devices.Camera;
import stubs.xmpp.XmppStandIn;

/**
 * The one-to-one chat jobs (jobs.md J6–J9, J11–J15, J17, J46), each driven from the screen the
 * user starts it on, with the other user as a plain Smack client of the XMPP stand-in.
 */
@RunWith(HostRunner.class)
public class ChatJobsTest {

    private String me;
    private XMPPTCPConnection peer;
    private String peerJid;
    /** Messages the peer received, in order. */
    private BlockingQueue<org.jivesoftware.smack.packet.Message> toPeer;
    private final Map<XMPPTCPConnection, BlockingQueue<org.jivesoftware.smack.packet.Message>> inboxes = new HashMap<>();

    @org.junit.Before
    public void debugLog() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** Signs in as a new user with one contact, the peer. */
    private void startWithPeer(String phone) throws Exception {
        me = TestSession.signIn(phone + "1");
        peer = befriend(phone + "2");
        peerJid = Utils.getJidWithoutResource(peer.getUser());
        toPeer = inbox(peer);
    }

    /**
     * Connects a user, named as its phone number, whose messages are queued for the test, and
     * makes it a contact of the signed-in user, both ways.
     */
    private XMPPTCPConnection befriend(String phone) throws Exception {
        XMPPTCPConnection user = TestSession.peer(phone);
        BlockingQueue<org.jivesoftware.smack.packet.Message> inbox = new LinkedBlockingQueue<>();
        user.addAsyncStanzaListener(s -> inbox.add((org.jivesoftware.smack.packet.Message) s),
                s -> s instanceof org.jivesoftware.smack.packet.Message);
        inboxes.put(user, inbox);
        Profile profile = new Profile();
        profile.setNickName(phone);
        profile.setName(phone);
        profile.setImage("");
        profile.setMobileNumber(phone);
        profile.setStatus("");
        profile.setEmail("");
        profile.setImagePrivacyFlag("0");
        profile.setStatusPrivacyFlag("0");
        profile.setLastSeenPrivacyFlag("0");
        profile.setMobileNumberPrivacyFlag("0");
        user.createPacketCollectorAndSend(new IQUpdateVCard(profile)).nextResultOrThrow();
        String jid = Utils.getJidWithoutResource(user.getUser());
        XmppStandIn.syncContacts(Utils.getIdFromJid(jid), Utils.getIdFromJid(me));
        XmppStandIn.syncContacts(Utils.getIdFromJid(me), Utils.getIdFromJid(jid));
        // The app learns the user as it learns an unknown user (its vCard), then as a contact from
        // its roster.
        service(new Intent().setAction("com.zalderio.unknown_vcard").putExtra("roster_jid", jid));
        service(new Intent().setAction("com.zalderio.getroster"));
        return user;
    }

    private BlockingQueue<org.jivesoftware.smack.packet.Message> inbox(XMPPTCPConnection user) {
        return inboxes.get(user);
    }

    private static void service(Intent intent) throws Exception {
        ChatOperationRequestHandler.sendChatServiceRequest(RuntimeEnvironment.getApplication(),
                intent.setClass(RuntimeEnvironment.getApplication(), ChatService.class));
        TestSession.pump(700);
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSession.pump(400);
        return activity;
    }

    private ChatViewActivity openChat() throws Exception {
        return show(ChatViewActivity.class, new Intent().putExtra("jid", peerJid).putExtra("chat_type", "chat"));
    }

    private static void type(ChatViewActivity chat, String text) throws Exception {
        chat.getChatEditText().setText(text);
        chat.findViewById(R.id.image_chat_send).performClick();
        TestSession.pump(700);
    }

    /** The next message with a body that the peer got: its id and its decrypted detail. */
    private JsonObject peerGets() throws Exception {
        return gets(toPeer);
    }

    private static JsonObject gets(BlockingQueue<org.jivesoftware.smack.packet.Message> inbox) throws Exception {
        for (org.jivesoftware.smack.packet.Message m; (m = next(inbox)) != null; ) {
            if (m.getBody() != null) {
                JsonObject detail = JsonParser.parseString(URLDecoder.decode(
                        Utils.decryptString(m.getBody(), m.getStanzaId()), "UTF-8")).getAsJsonObject();
                detail.addProperty("id", m.getStanzaId());
                return detail;
            }
        }
        return null;
    }

    /** The next message in the inbox, running the app while waiting up to 4 s. */
    private static org.jivesoftware.smack.packet.Message next(
            BlockingQueue<org.jivesoftware.smack.packet.Message> inbox) throws Exception {
        for (int i = 0; i < 40 && inbox.isEmpty(); i++) {
            TestSession.pump(100);
        }
        return inbox.poll();
    }

    /** Whether the peer got an extension of this element name within a few seconds. */
    private boolean peerGetsExtension(String element) throws Exception {
        for (org.jivesoftware.smack.packet.Message m; (m = next(toPeer)) != null; ) {
            for (ExtensionElement e : m.getExtensions()) {
                if (element.equals(e.getElementName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The peer sends a chat message whose body is the detail JSON, as the app encodes it. */
    private String peerSays(String detailJson) throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() / 1000;
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(me,
                org.jivesoftware.smack.packet.Message.Type.chat);
        m.setStanzaId(id);
        m.setBody(Utils.encryptString(URLEncoder.encode(detailJson, "UTF-8").replace("+", "%20"), id));
        peer.sendStanza(m);
        TestSession.pump(1000);
        return id;
    }

    private void peerSends(ExtensionElement extension) throws Exception {
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(me,
                org.jivesoftware.smack.packet.Message.Type.chat);
        m.addExtension(extension);
        peer.sendStanza(m);
        TestSession.pump(1000);
    }

    private static void answerDialog(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSession.pump(700);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The view of the dashboard's recent chats tab. */
    private static View recentChats(Activity dashboard) {
        for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) dashboard)
                .getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.dravaria.bizz.dashboard.view.RecentChatFragment) {
                return tab.getView();
            }
        }
        return null;
    }

    /** Picks an item of the popup list (a support PopupMenu) that the screen shows. */
    private static void pickFromPopup(Activity screen, int position) {
        android.view.WindowManager windows = screen.getWindowManager();
        List<View> shown = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(windows)).getViews();
        android.widget.ListView list = find(shown.get(shown.size() - 1), android.widget.ListView.class);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The app as launched (its settings fetched) on a device that lets it use the camera,
     * microphone and storage, with a camera app installed.
     */
    private static void launchWithMediaAccess() throws Exception {
        show(com.dravaria.bizz.SplashActivity.class, new Intent());
        TestSession.pump(1000);
        android.app.Application app = RuntimeEnvironment.getApplication();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // The splash screen went on to the dashboard; the test stays on the chat.
        }
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // The chat service runs (the media service sends an uploaded message only then).
        android.app.ActivityManager.RunningServiceInfo chatService = new android.app.ActivityManager.RunningServiceInfo();
        chatService.service = new android.content.ComponentName(app, ChatService.class);
        Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(chatService));
    }

    private static void pickFromList(int position) throws Exception {
        TestSession.pump(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        TestSession.pump(100);
    }

    /** Returns from the camera to the media preview screen, and sends from there. */
    private static void sendFromPreview(ChatViewActivity chat, Intent camera, Intent taken) throws Exception {
        Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, taken);
        TestSession.pump(300);
        Intent preview = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity previewScreen = show(com.dravaria.bizz.mediagallery.MediaPreviewActivity.class, preview);
        previewScreen.findViewById(R.id.caption_image_send).performClick();
        Shadows.shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, Shadows.shadowOf(previewScreen).getResultIntent());
    }

    /**
     * The peer gets a media message of the type, whose file it downloads from the S3 stand-in as
     * the app has it; returns its media detail.
     */
    private JsonObject peerGetsMedia(String type) throws Exception {
        JsonObject detail = peerGets();
        assertEquals(type, detail.get("message_type").getAsString());
        JsonObject media = detail.getAsJsonObject("media");
        try (java.io.InputStream in = new java.net.URL(media.get("fileUrl").getAsString()).openStream()) {
            assertArrayEquals(localFile(CfDatabaseManager.MESSAGE.getMessage(detail.get("id").getAsString())), in.readAllBytes());
        }
        return media;
    }

    private static byte[] localFile(Message message) throws Exception {
        return Files.readAllBytes(new File(CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody())
                .getMedia().getLocalPath()).toPath());
    }

    /** The peer puts a file in the S3 stand-in's bucket; returns its url. */
    private static String upload(String key, byte[] content) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                StandIns.rest.s3Endpoint() + "/" + stubs.rest.RestStandIn.BUCKET + "/" + key).openConnection();
        http.setRequestMethod("PUT");
        http.setDoOutput(true);
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(content);
        }
        assertEquals(200, http.getResponseCode());
        return http.getURL().toString();
    }

    private static String header(Activity chat) {
        return ((TextView) chat.findViewById(R.id.text_last_seen)).getText().toString();
    }

    private List<Message> stored() {
        return CfDatabaseManager.MESSAGE.getMessagesForUser(peerJid);
    }

    private void selectAndAct(ChatViewActivity chat, int position, int action) throws Exception {
        chat.onItemLongClick(position);
        chat.onActionItemClicked(chat.getActionMode(), new RoboMenuItem(action));
        TestSession.pump(300);
    }

    @Test
    public void j6StartAChatFromTheComposeScreen() throws Exception {
        me = TestSession.signIn("12015550601");
        peer = TestSession.peer("12015550602");
        peerJid = Utils.getJidWithoutResource(peer.getUser());
        toPeer = new LinkedBlockingQueue<>();
        peer.addAsyncStanzaListener(s -> toPeer.add((org.jivesoftware.smack.packet.Message) s),
                s -> s instanceof org.jivesoftware.smack.packet.Message);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        DeviceContacts.entries = new String[][]{{"Bea", "+1 201-555-0602"}, {"Cal", "+1 201-555-0699"}};
        Robolectric.buildContentProvider(DeviceContacts.class).create(android.provider.ContactsContract.AUTHORITY);

        Activity dashboard = show(com.dravaria.bizz.dashboard.DashboardActivity.class, new Intent());
        dashboard.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        Activity compose = show(com.dravaria.bizz.composemessage.view.ComposeMessageActivity.class,
                Shadows.shadowOf(dashboard).getNextStartedActivity());
        compose.findViewById(R.id.synch_contact).performClick();
        TestSession.pump(1500);
        // Of the phone contacts only Bea uses the app.
        RecyclerView contacts = laidOut(compose.findViewById(R.id.user_detail));
        assertEquals(1, contacts.getAdapter().getItemCount());
        contacts.getChildAt(0).performClick();
        Intent chat = Shadows.shadowOf(compose).getNextStartedActivity();
        assertEquals(peerJid, chat.getStringExtra("jid"));
        assertEquals("Bea", ((TextView) show(ChatViewActivity.class, chat).findViewById(R.id.text_chat_name)).getText().toString());
        type((ChatViewActivity) Robolectric.buildActivity(ChatViewActivity.class, chat).setup().get(), "Hi Bea");
        assertEquals("Hi Bea", peerGets().get("message").getAsString());
    }

    @Test
    public void j7SendAndReceiveTextWithTicks() throws Exception {
        startWithPeer("1555070");
        ChatViewActivity chat = openChat();
        type(chat, "   ");
        assertTrue(stored().isEmpty());
        type(chat, "Hello peer");
        JsonObject sent = peerGets();
        assertEquals("Hello peer", sent.get("message").getAsString());
        Message mine = CfDatabaseManager.MESSAGE.getMessage(sent.get("id").getAsString());
        assertEquals("A", mine.getStatus());
        peerSends(new DeliveryReceipt(mine.getMid()));
        assertEquals("D", CfDatabaseManager.MESSAGE.getMessage(mine.getMid()).getStatus());
        com.talvotra.v2.iqresponse.ResponseIqSeen seen = new com.talvotra.v2.iqresponse.ResponseIqSeen();
        seen.setId(mine.getMid());
        peerSends(seen);
        assertEquals("S", CfDatabaseManager.MESSAGE.getMessage(mine.getMid()).getStatus());

        String id = peerSays("{\"message\":\"Hi app\",\"message_type\":\"text\"}");
        Message got = CfDatabaseManager.MESSAGE.getMessage(id);
        assertFalse(got.getIsSender());
        assertEquals(2, chat.getChatMessages().size());
        // The chat is open, so the peer is told the message was delivered and seen.
        assertTrue(peerGetsExtension("received"));
        assertTrue(peerGetsExtension("seen"));
    }

    @Test
    public void j11TypingOnlineAndLastSeenInTheHeader() throws Exception {
        startWithPeer("1555110");
        ChatViewActivity chat = openChat();
        assertEquals(chat.getString(R.string.chat_status_online), header(chat));
        peerSends(new ChatStateExtension(ChatState.composing));
        assertTrue(header(chat).contains(chat.getString(R.string.msg_typing)));
        chat.getChatEditText().setText("typing");
        TestSession.pump(500);
        assertTrue(peerGetsExtension("composing"));
        peer.disconnect();
        TestSession.pump(2500);
        assertTrue(header(chat), header(chat).contains("last seen") || header(chat).contains("Last seen"));
    }

    @Test
    public void j12DeleteForMeAndForEveryone() throws Exception {
        startWithPeer("1555120");
        ChatViewActivity chat = openChat();
        type(chat, "first");
        type(chat, "second");
        String first = peerGets().get("id").getAsString();
        selectAndAct(chat, 0, R.id.action_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_delete_message_for_everyone).getVisibility());
        dialog.findViewById(R.id.tv_delete_message_for_everyone).performClick();
        TestSession.pump(700);
        assertTrue(CfDatabaseManager.MESSAGE.getMessage(first).isDeletedForAll());
        assertTrue(peerGetsExtension("recall"));

        selectAndAct(chat, 1, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_message_for_me).performClick();
        TestSession.pump(500);
        assertEquals(1, stored().size());
        assertEquals(1, chat.getChatMessages().size());

        // The peer recalls its own message: the app marks it deleted for everyone.
        String recalled = peerSays("{\"message\":\"oops\",\"message_type\":\"text\"}");
        peerSends(new com.talvotra.v2.extension.DeleteMessageExtension(recalled));
        assertTrue(CfDatabaseManager.MESSAGE.getMessage(recalled).isDeletedForAll());
    }

    @Test
    public void j13ForwardToAnotherChat() throws Exception {
        startWithPeer("1555130");
        XMPPTCPConnection other = befriend("15551303");
        ChatViewActivity chat = openChat();
        type(chat, "pass it on");
        selectAndAct(chat, 0, R.id.action_forward);
        Intent forward = Shadows.shadowOf(chat).getNextStartedActivity();
        Activity picker = show(com.dravaria.bizz.forwardmessage.ForwardMessageActivity.class, forward);
        ((android.support.v4.view.ViewPager) picker.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSession.pump(300);
        RecyclerView contacts = null;
        for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) picker)
                .getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.dravaria.bizz.forwardmessage.SelectContactFragment) {
                contacts = laidOut(tab.getView().findViewById(R.id.view_list_contacts));
            }
        }
        String otherJid = Utils.getJidWithoutResource(other.getUser());
        List<com.talvotra.model.Roster> listed = CfDatabaseManager.ROSTER.getRosters("chat");
        for (int i = 0; i < listed.size(); i++) {
            if (listed.get(i).getJid().equals(otherJid)) {
                contacts.getChildAt(i).performClick();
            }
        }
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent toOther = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(otherJid, toOther.getStringExtra("jid"));
        show(ChatViewActivity.class, toOther);
        assertEquals("pass it on", gets(inbox(other)).get("message").getAsString());
        assertEquals(1, CfDatabaseManager.MESSAGE.getMessagesForUser(otherJid).size());
    }

    @Test
    public void j14ClearDeleteAndMuteAConversation() throws Exception {
        startWithPeer("1555140");
        ChatViewActivity chat = openChat();
        type(chat, "to be cleared");
        chat.findViewById(R.id.iv_chat_toolbar_more).performClick();
        chat.chatMenuHelper.getPopupMenu().getContentView().findViewById(R.id.tv_custom_chat_menu_clear_chat).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(stored().isEmpty());
        assertTrue(chat.getChatMessages().isEmpty());

        peerSays("{\"message\":\"still here\",\"message_type\":\"text\"}");
        Activity dashboard = show(com.dravaria.bizz.dashboard.DashboardActivity.class, new Intent());
        RecyclerView recents = laidOut(recentChats(dashboard).findViewById(R.id.view_list_contacts));
        assertEquals(1, recents.getAdapter().getItemCount());
        recents.getChildAt(0).findViewById(R.id.fl_recent_chat_mute_unmute).performClick();
        TestSession.pump(300);
        assertTrue(CfDatabaseManager.ROSTER.getRoster(peerJid).getIsMute());
        recents.getChildAt(0).findViewById(R.id.fl_recent_chat_delete).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(CfDatabaseManager.RECENT_CHAT.getRecentChatOfUser(peerJid));
        assertTrue(stored().isEmpty());
        assertEquals(0, recents.getAdapter().getItemCount());
    }

    @Test
    public void j15SearchChatsContactsAndMessages() throws Exception {
        startWithPeer("1555150");
        befriend("15551503");
        ChatViewActivity chat = openChat();
        type(chat, "Lunch at noon?");
        String mine = peerGets().get("id").getAsString();
        String reply = peerSays("{\"message\":\"No, lunch at one\",\"message_type\":\"text\"}");
        Activity dashboard = show(com.dravaria.bizz.dashboard.DashboardActivity.class, new Intent());
        View recent = recentChats(dashboard);
        com.dravaria.bizz.views.SearchBar search = recent.findViewById(R.id.sb_recent_chat);
        search.getEditText().setText("LUNCH");
        TestSession.pump(700);
        RecyclerView results = laidOut(recent.findViewById(R.id.view_list_contacts));
        List<com.talvotra.models.RecentSearch> found =
                ((com.dravaria.bizz.dashboard.adapter.SearchAdapter) results.getAdapter()).getRecentSearch();
        assertEquals(2, found.size());
        assertEquals("Message", found.get(0).getSearchType());
        assertEquals(mine, found.get(0).getMid());
        assertEquals(reply, found.get(1).getMid());
        search.getEditText().setText("51502");
        TestSession.pump(700);
        found = ((com.dravaria.bizz.dashboard.adapter.SearchAdapter) laidOut(results).getAdapter()).getRecentSearch();
        assertEquals(2, found.size());
        assertEquals("Chats", found.get(0).getSearchType());
        assertEquals("Contact", found.get(1).getSearchType());
        results.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(peerJid, opened.getStringExtra("jid"));
    }

    @Test
    public void j17BlockAndUnblockFromTheChat() throws Exception {
        me = TestSession.signIn("15551701");
        peer = TestSession.peer("15551702");
        peerJid = Utils.getJidWithoutResource(peer.getUser());
        toPeer = new LinkedBlockingQueue<>();
        peer.addAsyncStanzaListener(s -> toPeer.add((org.jivesoftware.smack.packet.Message) s),
                s -> s instanceof org.jivesoftware.smack.packet.Message);
        // A stranger writes first: the chat offers to block them.
        peerSays("{\"message\":\"buy now\",\"message_type\":\"text\"}");
        ChatViewActivity chat = openChat();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_block).getVisibility());
        chat.findViewById(R.id.btn_block).performClick();
        TestSession.pump(1500);
        assertTrue(CfDatabaseManager.ROSTER.isRosterBlocked(peerJid));
        assertTrue(peerGetsExtension("userblocked"));
        peerSays("{\"message\":\"are you there\",\"message_type\":\"text\"}");
        assertEquals(1, stored().size());

        chat = openChat();
        type(chat, "hello");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        TestSession.pump(800);
        assertFalse(CfDatabaseManager.ROSTER.isRosterBlocked(peerJid));
        peerSays("{\"message\":\"thanks\",\"message_type\":\"text\"}");
        assertEquals(2, stored().size());
    }

    @Test
    public void j17BlockFromTheProfileUnblockFromBlockedContacts() throws Exception {
        startWithPeer("1555171");
        ChatViewActivity chat = openChat();
        chat.findViewById(R.id.view_info).performClick();
        Activity profile = show(com.dravaria.bizz.userprofile.view.UserProfileActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity());
        ((android.view.ViewGroup) profile.findViewById(R.id.toolbar_menu)).getChildAt(2).performClick();
        TestSession.pump(300);
        pickFromPopup(profile, 0);
        TestSession.pump(1500);
        assertTrue(CfDatabaseManager.ROSTER.isRosterBlocked(peerJid));

        Activity blocked = show(com.dravaria.bizz.settings.BlockedContactsActivity.class, new Intent());
        RecyclerView list = laidOut(blocked.findViewById(R.id.rv_blocked_contacts));
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.iv_blocked_contact_unblock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unblock_yes).performClick();
        TestSession.pump(1500);
        assertFalse(CfDatabaseManager.ROSTER.isRosterBlocked(peerJid));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void j9ShareLocationAndPhoneContact() throws Exception {
        startWithPeer("1555090");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_CONTACTS);
        // The device: location on at a known place, Google Maps installed, one phone contact.
        android.location.LocationManager locations = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        Shadows.shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        android.content.pm.PackageInfo maps = new android.content.pm.PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.enabled = true;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        DeviceContacts.entries = new String[][]{{"Asha", "+91 98765-43210"}};
        Robolectric.buildContentProvider(DeviceContacts.class).create(android.provider.ContactsContract.AUTHORITY);

        ChatViewActivity chat = openChat();
        chat.findViewById(R.id.fab_chat_location).performClick();
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity picker = show(com.dravaria.bizz.map.SelectMapViewActivity.class, pick);
        picker.findViewById(R.id.btn_send_location).performClick();
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        TestSession.pump(700);
        JsonObject location = peerGets();
        assertEquals("location", location.get("message_type").getAsString());
        assertEquals(12.97, location.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-9);

        chat.findViewById(R.id.fab_chat_contact).performClick();
        pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "1")));
        Intent numbers = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity pickNumbers = show(com.dravaria.bizz.contact.PickContactActivity.class, numbers);
        pickNumbers.findViewById(R.id.btn_send_contact).performClick();
        Shadows.shadowOf(chat).receiveResult(numbers, Activity.RESULT_OK, Shadows.shadowOf(pickNumbers).getResultIntent());
        TestSession.pump(700);
        JsonObject contact = peerGets().getAsJsonObject("contact");
        assertEquals("Asha", contact.get("name").getAsString());
        assertEquals("[\"+919876543210\"]", contact.get("phoneNumber").toString());
        assertEquals(2, stored().size());
    }

    @Test
    public void j8SendPhotoVideoVoiceNoteAndDocument() throws Exception {
        startWithPeer("1555080");
        ChatViewActivity chat = openChat();
        launchWithMediaAccess();

        chat.findViewById(R.id.image_camera_option).performClick();
        pickFromList(0);
        Intent camera = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        Camera.photo(new File(chat.getMediaPath()));
        sendFromPreview(chat, camera, null);
        peerGetsMedia("image");

        chat.findViewById(R.id.image_camera_option).performClick();
        pickFromList(1);
        camera = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        android.net.Uri video = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Camera.video(new File(video.getPath()), 4);
        sendFromPreview(chat, camera, new Intent().setData(video));
        peerGetsMedia("video");

        // With nothing typed the send button records a voice note.
        type(chat, "");
        Dialog recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.text_ok).performClick();
        TestSession.pump(1500);
        recorder.findViewById(R.id.text_ok).performClick();
        peerGetsMedia("audio");

        File menu = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "menu.pdf");
        Files.write(menu.toPath(), "%PDF-1.4 menu".getBytes(StandardCharsets.UTF_8));
        chat.findViewById(R.id.fab_chat_file).performClick();
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(menu)));
        assertEquals("menu.pdf", peerGetsMedia("file").get("fileName").getAsString());
        assertEquals(4, stored().size());
    }

    @Test
    public void j46ReceiveDownloadOpenAndBrowseMedia() throws Exception {
        startWithPeer("1555460");
        ChatViewActivity chat = openChat();
        launchWithMediaAccess();
        File photo = File.createTempFile("photo", ".jpg");
        Camera.photo(photo);
        byte[] document = "%PDF-1.4 minutes".getBytes(StandardCharsets.UTF_8);
        peerSays("{\"message_type\":\"image\",\"media\":{\"fileUrl\":\"" + upload("p_1.jpg", Files.readAllBytes(photo.toPath()))
                + "\",\"fileSize\":\"" + photo.length() + "\",\"thumbImage\":\"\"}}");
        peerSays("{\"message_type\":\"file\",\"media\":{\"fileUrl\":\"" + upload("d_1.pdf", document)
                + "\",\"fileName\":\"minutes.pdf\",\"fileSize\":\"" + document.length + "\"}}");
        TestSession.pump(1500);
        // Photos download as they arrive; the document on a tap of its download button.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), localFile(stored().get(0)));
        RecyclerView rows = laidOut(chat.findViewById(R.id.view_chat_list));
        rows.getChildAt(1).findViewById(R.id.view_download).performClick();
        TestSession.pump(1500);
        assertArrayEquals(document, localFile(stored().get(1)));

        rows.getChildAt(0).findViewById(R.id.image_recive_item).performClick();
        assertEquals(com.dravaria.bizz.mediagallery.ImageViewActivity.class.getName(),
                Shadows.shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.findViewById(R.id.view_info).performClick();
        Activity profile = show(com.dravaria.bizz.userprofile.view.UserProfileActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity());
        ((android.view.ViewGroup) profile.findViewById(R.id.sharedMediaHeader)).getChildAt(1).performClick();
        Activity shared = show(com.dravaria.bizz.sharedmedia.view.SharedMediaActivity.class,
                Shadows.shadowOf(profile).getNextStartedActivity());
        List<Integer> shown = new java.util.ArrayList<>();
        for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) shared)
                .getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.dravaria.bizz.sharedmedia.view.SharedMultiMediaFragment) {
                shown.add(((RecyclerView) tab.getView().findViewById(R.id.shared_image)).getAdapter().getItemCount());
            }
        }
        // Media tab: the photo under its date header; documents tab: the document (its date is a
        // sticky header drawn over the list).
        assertEquals(java.util.Arrays.asList(2, 1), shown);
    }

    @Test
    public void receiptsMoveAMessageForwardOnly() {
        Message sent = message("m1", "peer@localhost", true, "text", "{\"message\":\"hi\",\"message_type\":\"text\"}", 0);
        CfDatabaseManager.MESSAGE_STATUS.insertMessageStatus("m1", "peer@localhost", "chat");
        String[][] receipts = {{"A", "A"}, {"S", "S"}, {"D", "S"}, {"A", "S"}};
        for (String[] receipt : receipts) {
            CfDatabaseManager.MESSAGE_STATUS.changeMsgStatus("m1", receipt[0], "1", "peer@localhost");
            assertEquals(receipt[1], CfDatabaseManager.MESSAGE.getMessage(sent.getMid()).getStatus());
        }
        // Seen without a delivered receipt before it counts as delivered then too.
        assertEquals("1", CfDatabaseManager.MESSAGE_STATUS.getMessageStatus("m1").getReceivedTime());
    }

    @Test
    public void deleteForEveryoneOnlyForOwnRecentMessages() {
        boolean[] admin = {false};
        MessageDeleteHelper selection = new MessageDeleteHelper() {
            @Override
            public boolean hasExclusivePrivileges() {
                return admin[0];
            }
        };
        Message mine = message("a", "peer@localhost", true, "text", "{}", 60);
        Message old = message("b", "peer@localhost", true, "text", "{}", 8 * 60);
        Message theirs = message("c", "peer@localhost", false, "text", "{}", 60);
        selection.processAndAddForDeletion(mine);
        assertTrue(selection.canEnableDeleteForEveryOne());
        for (Message other : new Message[]{old, theirs}) {
            selection.processAndAddForDeletion(other);
            assertFalse(selection.canEnableDeleteForEveryOne());
            admin[0] = true;
            assertTrue(selection.canEnableDeleteForEveryOne());
            admin[0] = false;
            selection.removeFromSelected(other);
        }
        mine.setDeletedForAll(true);
        selection.validate("a");
        admin[0] = true;
        assertFalse(selection.canEnableDeleteForEveryOne());
    }

    @Test
    public void searchMatchesTextOfLiveMessagesAndNamesOfContacts() {
        message("t", "peer@localhost", true, "text", "{\"message\":\"Lunch at noon\",\"message_type\":\"text\"}", 0);
        message("r", "peer@localhost", false, "auto_text", "{\"message\":\"Busy at LUNCH\",\"message_type\":\"auto_text\"}", 0);
        message("i", "peer@localhost", false, "image", "{\"message\":\"lunch photo\",\"message_type\":\"image\"}", 0);
        message("d", "peer@localhost", true, "text", "{\"message\":\"lunch is off\",\"message_type\":\"text\"}", 0)
                .setIsDeleted(true);
        ZalderioFlyApplication.getDaoSession().getMessageDao().update(CfDatabaseManager.MESSAGE.getMessage("d"));
        for (String[] contact : new String[][]{{"lu@localhost", "Lunchbox", "live_contact"}, {"x@localhost", "Lunch Stranger", "unknown_contact"}}) {
            com.talvotra.v2.models.Contact row = new com.talvotra.v2.models.Contact();
            row.setJid(contact[0]);
            row.setNickName(contact[1]);
            row.setIsActiveType(contact[2]);
            CfDatabaseManager.ROSTER.insertOrUpdateRoster(row, "chat");
        }
        com.dravaria.bizz.dashboard.view.RecentChatFragment search = new com.dravaria.bizz.dashboard.view.RecentChatFragment();
        List<com.talvotra.models.RecentSearch> found = new java.util.ArrayList<>();
        search.addSearchedMessagesToList("lunch", found);
        search.addSearchedContactsToList("lunch", found);
        List<String> hits = new java.util.ArrayList<>();
        for (com.talvotra.models.RecentSearch hit : found) {
            hits.add(hit.getSearchType() + " " + (hit.getMid() == null ? hit.getJid() : hit.getMid()));
        }
        assertEquals(java.util.Arrays.asList("Message t", "Message r", "Contact lu@localhost"), hits);
    }

    /** Stores a one-to-one message of the given age in seconds. */
    private static Message message(String id, String chatUser, boolean sent, String type, String body, int ageSeconds) {
        Message message = new Message();
        message.setMid(id);
        message.setChatUser(chatUser);
        message.setChatType("chat");
        message.setIsSender(sent);
        message.setMsgType(type);
        message.setMsgBody(body);
        message.setStatus(sent ? "N" : "A");
        message.setMsgTime(String.valueOf((System.currentTimeMillis() - ageSeconds * 1000L) * 1000));
        CfDatabaseManager.MESSAGE.insertMessage(message);
        return message;
    }

    /** The device's address book: a contact (name, number) per entry, contact ids 1, 2, ... */
    public static class DeviceContacts extends android.content.ContentProvider {

        static String[][] entries = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection : new String[]{"_id", "contact_id",
                    "has_phone_number", "display_name", "data1"};
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            for (int i = 0; i < entries.length; i++) {
                String id = String.valueOf(i + 1);
                if (selectionArgs != null && !selectionArgs[0].equals(id)
                        || uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals(id)) {
                    continue;
                }
                Map<String, String> row = new HashMap<>();
                row.put("_id", id);
                row.put("contact_id", id);
                row.put("has_phone_number", "1");
                row.put("display_name", entries[i][0]);
                row.put("data1", entries[i][1]);
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    values[c] = row.get(columns[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
