/*
 * Robolectric tests of one-to-one chat: sending, receipts, typing, deleting, forwarding,
 * searching, blocking, and sharing location, contacts and media, plus receiving and browsing
 * media. The other party is a Peer, a Smack connection from TestSession.peer whose listener queues
 * every incoming message. Tests first set the me and peer fields, through startWithPeer, befriend
 * or directly, and openChat, stored, peerSays and peerGetsExtensions all read those fields. Bodies
 * travel as URL-encoded JSON encrypted with Utils.encryptString under the stanza id, and gets
 * undoes this. The last tests call MessageDeleteHelper and RecentChatFragment directly on rows
 * that message stores.
 */
package com.dravaria.bizz.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.SplashActivity;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.composemessage.view.ComposeMessageActivity;
import com.dravaria.bizz.contact.PickContactActivity;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.dashboard.adapter.SearchAdapter;
import com.dravaria.bizz.dashboard.view.RecentChatFragment;
import com.dravaria.bizz.forwardmessage.ForwardMessageActivity;
import com.dravaria.bizz.forwardmessage.SelectContactFragment;
import com.dravaria.bizz.map.SelectMapViewActivity;
import com.dravaria.bizz.mediagallery.ImageViewActivity;
import com.dravaria.bizz.mediagallery.MediaPreviewActivity;
import com.dravaria.bizz.settings.BlockedContactsActivity;
import com.dravaria.bizz.sharedmedia.view.SharedMediaActivity;
import com.dravaria.bizz.sharedmedia.view.SharedMultiMediaFragment;
import com.dravaria.bizz.userprofile.view.UserProfileActivity;
import com.dravaria.bizz.views.SearchBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.RecentSearch;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.extension.DeleteMessageExtension;
import com.talvotra.v2.iqresponse.ResponseIqSeen;
import com.talvotra.v2.iqs.IQUpdateVCard;
import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Profile;
import com.talvotra.v2.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.HostRunner;
import stubs.StandIns;
import stubs.devices.Camera;
import stubs.rest.RestStandIn;
import stubs.xmpp.XmppStandIn;

/**
 * The one-to-one chat jobs, each driven from the screen the
 * user starts it on, with the other user as a plain Smack client of the XMPP stand-in; then the
 * rules they rest on.
 */
@RunWith(HostRunner.class)
public class ChatJobsTest {

    /** The other user: a Smack client and the messages it got. */
    private static final class Peer {
        final XMPPTCPConnection connection;
        /**
         * The bare JID, without resource, which the app's stored messages and intents use for this
         * user.
         */
        final String jid;
        /**
         * Filled from Smack's async listener thread and drained by next(Peer) on the test thread,
         * hence a thread-safe queue.
         */
        final BlockingQueue<org.jivesoftware.smack.packet.Message> inbox = new LinkedBlockingQueue<>();

        Peer(String phone) throws Exception {
            connection = TestSession.peer(phone);
            jid = Utils.getJidWithoutResource(connection.getUser());
            // The filter passes only Message stanzas, so the cast in the listener cannot fail, and
            // IQs and presence never reach the inbox.
            connection.addAsyncStanzaListener(s -> inbox.add((org.jivesoftware.smack.packet.Message) s),
                    s -> s instanceof org.jivesoftware.smack.packet.Message);
        }
    }

    /**
     * The signed-in user's JID as TestSession.signIn returns it. Everything the peer sends is
     * addressed to it.
     */
    private String me;
    /**
     * The current other user. Some tests reassign it, and then peerSays and stored address the
     * newer user.
     */
    private Peer peer;

    /** Signs in as a new user whose contact is the peer. */
    private void startWithPeer(String phone) throws Exception {
        // Phone numbers are the prefix plus one digit: "1555070" signs in "15550701" and befriends
        // "15550702".
        me = TestSession.signIn(phone + "1");
        peer = befriend(phone + "2");
    }

    /**
     * A user, named as its phone number, with no privacy flags set (the profile is visible to
     * everyone), who is a contact of the signed-in user and has the user as a contact.
     */
    private Peer befriend(String phone) throws Exception {
        // Empty privacy flags and fields give a profile with nothing hidden. Its name, nickname
        // and mobile number are all the phone number, which the profile tests read back.
        Peer user = new Peer(phone);
        Profile profile = new Profile();
        profile.setNickName(phone);
        profile.setName(phone);
        profile.setMobileNumber(phone);
        profile.setImage("");
        profile.setStatus("");
        profile.setEmail("");
        profile.setImagePrivacyFlag("");
        profile.setStatusPrivacyFlag("");
        profile.setLastSeenPrivacyFlag("");
        profile.setMobileNumberPrivacyFlag("");
        // The vCard is published, and nextResultOrThrow waits for the server's answer, throwing on
        // an error or on no answer, so the profile exists before the app asks for it.
        user.connection.createPacketCollectorAndSend(new IQUpdateVCard(profile)).nextResultOrThrow();
        // Each user is synced as the other's contact, in both directions, so the roster the app
        // fetches next lists this user.
        XmppStandIn.syncContacts(Utils.getIdFromJid(user.jid), Utils.getIdFromJid(me));
        XmppStandIn.syncContacts(Utils.getIdFromJid(me), Utils.getIdFromJid(user.jid));
        // The app learns the user as it learns an unknown user (its vCard), then as a contact from
        // its roster.
        service(new Intent("com.zalderio.unknown_vcard").putExtra("roster_jid", user.jid));
        // The roster request comes after the vCard request, so the user is learned as an unknown
        // user before becoming a contact.
        service(new Intent("com.zalderio.getroster"));
        return user;
    }

    private static void service(Intent intent) throws Exception {
        // The intent is aimed at ChatService and passed through the app's own request handler, and
        // the app then gets 700 ms to act on it.
        ChatOperationRequestHandler.sendChatServiceRequest(RuntimeEnvironment.getApplication(),
                intent.setClass(RuntimeEnvironment.getApplication(), ChatService.class));
        TestSession.pump(700);
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) throws Exception {
        // setup() runs create, start and resume. The 400 ms pause lets work the screen posts on
        // start finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSession.pump(400);
        return activity;
    }

    private static Intent next(Activity screen) {
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Consumes the next activity started for a result and returns its intent, which receiveResult
     * needs to route the answer back to that request.
     */
    private static Intent nextForResult(Activity screen) {
        return Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private ChatViewActivity openChat() throws Exception {
        // The chat is opened on the peer's JID with chat type "chat", as a one-to-one chat.
        return show(ChatViewActivity.class, new Intent().putExtra("jid", peer.jid).putExtra("chat_type", "chat"));
    }

    private static void type(ChatViewActivity chat, String text) throws Exception {
        // With text present the send button sends it. With "" it opens the voice recorder instead,
        // which one test relies on.
        chat.getChatEditText().setText(text);
        chat.findViewById(R.id.image_chat_send).performClick();
        TestSession.pump(700);
    }

    private static void selectAndAct(ChatViewActivity chat, int position, int action) throws Exception {
        // A long click on the row at this position starts the action mode, and the menu item with
        // the given id is then clicked in it.
        chat.onItemLongClick(position);
        chat.onActionItemClicked(chat.getActionMode(), new RoboMenuItem(action));
        TestSession.pump(300);
    }

    /**
     * The latest dialog must be a support AlertDialog, or the cast fails.
     */
    private static void answerDialog(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSession.pump(700);
    }

    private static void pickFromList(int position) throws Exception {
        // The list dialog gets 100 ms to appear. The item is then clicked by position, with the
        // position also as its id and no view.
        TestSession.pump(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        TestSession.pump(100);
    }

    /** Picks an item of the popup menu (a support PopupMenu, not shadowed) that the screen shows. */
    private static void pickFromPopup(Activity screen, int position) throws Exception {
        // The support PopupMenu's window is the last view the window manager holds. Its ListView
        // is found by walking that view tree, and the click passes the adapter's id as the item
        // id.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        ListView items = find(windows.get(windows.size() - 1), ListView.class);
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
        TestSession.pump(1500);
    }

    private static <V> V find(View view, Class<V> type) {
        // Depth-first, checking a view before its children and returning the first match. A view
        // that is not a ViewGroup has no children to walk, and null comes back when nothing
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exact specs of 1080 by 4000 px make the list lay out every row that fits, so getChildAt
        // indexes the bound rows from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static <F extends Fragment> List<F> tabs(Activity screen, Class<F> type) {
        // Only fragments of the given class, in the fragment manager's order. get(0) in the tests
        // takes the first such tab.
        List<F> tabs = new ArrayList<>();
        for (Fragment tab : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                tabs.add(type.cast(tab));
            }
        }
        return tabs;
    }

    private static String header(Activity chat) {
        // The header line that the tests read for online, typing and last seen.
        return ((TextView) chat.findViewById(R.id.text_last_seen)).getText().toString();
    }

    private List<Message> stored() {
        // The messages the database holds for the current peer's JID, so clearing or deleting
        // shows up here.
        return CfDatabaseManager.MESSAGE.getMessagesForUser(peer.jid);
    }

    /** The next message with a body that the user got: its detail, decrypted, with its "id". */
    private static JsonObject gets(Peer user) throws Exception {
        // Bodiless messages, such as receipts, chat states and seen notices, are taken from the
        // inbox and dropped. The first message with a body is decrypted with its stanza id,
        // URL-decoded and parsed. Returns null once a 4 s wait brings nothing.
        for (org.jivesoftware.smack.packet.Message m; (m = next(user)) != null; ) {
            if (m.getBody() != null) {
                JsonObject detail = JsonParser.parseString(URLDecoder.decode(
                        Utils.decryptString(m.getBody(), m.getStanzaId()), "UTF-8")).getAsJsonObject();
                detail.addProperty("id", m.getStanzaId());
                return detail;
            }
        }
        return null;
    }

    /** The next message the user got, the app running while waiting up to 4 s. */
    private static org.jivesoftware.smack.packet.Message next(Peer user) throws Exception {
        // Up to 40 pauses of 100 ms while the inbox is empty. poll returns null if it is still
        // empty after about 4 s.
        for (int i = 0; i < 40 && user.inbox.isEmpty(); i++) {
            TestSession.pump(100);
        }
        return user.inbox.poll();
    }

    /** The element names of the extensions in the messages the peer got, until they ran out. */
    private Set<String> peerGetsExtensions() throws Exception {
        // Drains the inbox until a 4 s wait brings nothing, so each call takes at least 4 s. Any
        // message with a body taken here is no longer available to a later gets.
        Set<String> names = new HashSet<>();
        for (org.jivesoftware.smack.packet.Message m; (m = next(peer)) != null; ) {
            for (ExtensionElement e : m.getExtensions()) {
                names.add(e.getElementName());
            }
        }
        return names;
    }

    /** The peer sends a chat message whose body is the detail JSON, encrypted as the app does. */
    private String peerSays(String detailJson) throws Exception {
        // The stanza id is the UUID's 32 hex digits followed by the current epoch seconds.
        String id = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() / 1000;
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(me,
                org.jivesoftware.smack.packet.Message.Type.chat);
        m.setStanzaId(id);
        // The JSON is URL-encoded with spaces as %20 rather than +, then encrypted with the stanza
        // id. gets reverses both steps, decrypting first.
        m.setBody(Utils.encryptString(URLEncoder.encode(detailJson, "UTF-8").replace("+", "%20"), id));
        peer.connection.sendStanza(m);
        TestSession.pump(1000);
        // The id is returned so the test can look up the stored message by it.
        return id;
    }

    private void peerSends(ExtensionElement extension) throws Exception {
        // A chat message with no body that carries only the extension; receipts, seen notices,
        // chat states and recalls are sent this way.
        org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(me,
                org.jivesoftware.smack.packet.Message.Type.chat);
        m.addExtension(extension);
        peer.connection.sendStanza(m);
        TestSession.pump(1000);
    }

    /**
     * The app as launched (its settings fetched) on a device that lets it use the camera,
     * microphone and storage, with a camera app installed.
     */
    private static void launchWithMediaAccess() throws Exception {
        // The splash screen is run so the app fetches its settings. The activities it starts are
        // drained from the application's shadow so none are left queued.
        show(SplashActivity.class, new Intent());
        TestSession.pump(1000);
        android.app.Application app = RuntimeEnvironment.getApplication();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // The splash screen went on to the dashboard; the test stays on the chat.
        }
        // Camera, microphone and storage permissions are granted, and a camera app is registered
        // for ACTION_IMAGE_CAPTURE, so taking a photo resolves to an activity.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // The media service sends an uploaded message only while the chat service runs.
        ActivityManager.RunningServiceInfo chatService = new ActivityManager.RunningServiceInfo();
        chatService.service = new ComponentName(app, ChatService.class);
        // The activity manager's shadow reports ChatService as the only running service.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(chatService));
    }

    /** Returns from the camera to the media preview screen, and sends from there. */
    private static void sendFromPreview(ChatViewActivity chat, Intent camera, Intent taken) throws Exception {
        // The preview's result is delivered at once, unlike callers of pressSendInPreview that
        // hold it.
        Intent[] sent = pressSendInPreview(chat, camera, taken);
        Shadows.shadowOf(chat).receiveResult(sent[0], Activity.RESULT_OK, sent[1]);
    }

    /**
     * Returns from the camera to the media preview screen and presses send there; returns the
     * preview's request and its result, not yet back at the chat.
     */
    private static Intent[] pressSendInPreview(ChatViewActivity chat, Intent camera, Intent taken) throws Exception {
        // The camera's answer goes to the chat: null for a photo, an intent with the video URI for
        // a video. After a pause the chat starts the preview for a result.
        Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, taken);
        TestSession.pump(300);
        Intent preview = nextForResult(chat);
        Activity previewScreen = show(MediaPreviewActivity.class, preview);
        previewScreen.findViewById(R.id.caption_image_send).performClick();
        // Pairs the preview's request with the result it set on send, so a caller can deliver
        // several results at once with receiveResult.
        return new Intent[]{preview, Shadows.shadowOf(previewScreen).getResultIntent()};
    }

    /**
     * The peer gets a media message of the type, and from the S3 stand-in the file the app has;
     * returns the media detail.
     */
    private JsonObject peerGetsMedia(String type) throws Exception {
        // The next message with a body must be of this type. Its fileUrl is downloaded and must
        // match, byte for byte, the local file of the stored message with the same id.
        JsonObject detail = gets(peer);
        assertEquals(type, detail.get("message_type").getAsString());
        JsonObject media = detail.getAsJsonObject("media");
        try (InputStream in = new URL(media.get("fileUrl").getAsString()).openStream()) {
            assertArrayEquals(localFile(CfDatabaseManager.MESSAGE.getMessage(detail.get("id").getAsString())), in.readAllBytes());
        }
        return media;
    }

    private static byte[] localFile(Message message) throws Exception {
        // The stored body is parsed by the database helper and the media's local path is read. The
        // whole file is returned.
        return Files.readAllBytes(new File(CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody())
                .getMedia().getLocalPath()).toPath());
    }

    /** The peer puts a file into the S3 stand-in's bucket; returns its url. */
    private static String upload(String key, byte[] content) throws Exception {
        // An HTTP PUT to endpoint/bucket/key that must answer 200. The returned URL is what the
        // peer's message names as fileUrl.
        HttpURLConnection http = (HttpURLConnection) new URL(StandIns.rest.s3Endpoint() + "/"
                + RestStandIn.BUCKET + "/" + key).openConnection();
        http.setRequestMethod("PUT");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(content);
        }
        assertEquals(200, http.getResponseCode());
        return http.getURL().toString();
    }

    /**
     * A chat started from the compose screen goes to the one device contact who uses the app,
     * shows that contact's device name, and delivers the typed text.
     */
    @Test
    public void startAChatFromTheComposeScreen() throws Exception {
        me = TestSession.signIn("12015550601");
        peer = new Peer("12015550602");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Two device contacts, of which only the first number matches the peer connected above.
        DeviceContacts.install(new String[]{"Bea", "+1 201-555-0602"}, new String[]{"Cal", "+1 201-555-0699"});

        Activity dashboard = show(DashboardActivity.class, new Intent());
        dashboard.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        Activity compose = show(ComposeMessageActivity.class, next(dashboard));
        // synch_contact reads the device contacts, and 1.5 s lets that finish before the list is
        // laid out.
        compose.findViewById(R.id.synch_contact).performClick();
        TestSession.pump(1500);
        // Of the phone contacts only Bea uses the app.
        RecyclerView contacts = laidOut(compose.findViewById(R.id.user_detail));
        assertEquals(1, contacts.getAdapter().getItemCount());
        contacts.getChildAt(0).performClick();
        Intent opened = next(compose);
        // The started chat is for the peer's JID, and its title is the device contact's name
        // rather than the number.
        assertEquals(peer.jid, opened.getStringExtra("jid"));
        ChatViewActivity chat = show(ChatViewActivity.class, opened);
        assertEquals("Bea", ((TextView) chat.findViewById(R.id.text_chat_name)).getText().toString());
        type(chat, "Hi Bea");
        assertEquals("Hi Bea", gets(peer).get("message").getAsString());
    }

    /**
     * Sent text moves from status A to D to S as the receipt and the seen notice arrive. An
     * incoming message is stored as not sent by the user and joins the open chat.
     */
    @Test
    public void sendAndReceiveTextWithTicks() throws Exception {
        startWithPeer("1555070");
        ChatViewActivity chat = openChat();
        // Whitespace only is neither sent nor stored.
        type(chat, "   ");
        assertTrue(stored().isEmpty());
        type(chat, "Hello peer");
        JsonObject sent = gets(peer);
        assertEquals("Hello peer", sent.get("message").getAsString());
        String id = sent.get("id").getAsString();
        // The status is read from the database by the stanza id the peer received.
        assertEquals("A", CfDatabaseManager.MESSAGE.getMessage(id).getStatus());
        peerSends(new DeliveryReceipt(id));
        assertEquals("D", CfDatabaseManager.MESSAGE.getMessage(id).getStatus());
        ResponseIqSeen seen = new ResponseIqSeen();
        seen.setId(id);
        peerSends(seen);
        assertEquals("S", CfDatabaseManager.MESSAGE.getMessage(id).getStatus());

        String reply = peerSays("{\"message\":\"Hi app\",\"message_type\":\"text\"}");
        assertFalse(CfDatabaseManager.MESSAGE.getMessage(reply).getIsSender());
        // Two rows: the sent text and the reply.
        assertEquals(2, chat.getChatMessages().size());
        // The chat is open, so the peer is told the message was delivered and seen.
        assertTrue(peerGetsExtensions().containsAll(Arrays.asList("received", "seen")));
    }

    /**
     * On opening the header shows online. It shows typing while the peer sends composing, and last
     * seen after the peer disconnects.
     */
    @Test
    public void typingOnlineAndLastSeenInTheHeader() throws Exception {
        startWithPeer("1555110");
        ChatViewActivity chat = openChat();
        assertEquals(chat.getString(R.string.chat_status_online), header(chat));
        peerSends(new ChatStateExtension(ChatState.composing));
        assertTrue(header(chat).contains(chat.getString(R.string.msg_typing)));
        // The text is set without sending, and typing alone makes the app send a composing state.
        chat.getChatEditText().setText("typing");
        assertTrue(peerGetsExtensions().contains("composing"));
        peer.connection.disconnect();
        TestSession.pump(2500);
        // 2.5 s after the disconnect the header text, lower-cased, mentions last seen. The header
        // is the assert message.
        assertTrue(header(chat), header(chat).toLowerCase().contains("last seen"));
    }

    /**
     * The user's own message deleted for everyone is flagged and recalled at the peer. Another
     * deleted only for the user leaves both the database and the list. A recall from the peer
     * marks its own message deleted for everyone.
     */
    @Test
    public void deleteForMeAndForEveryone() throws Exception {
        startWithPeer("1555120");
        ChatViewActivity chat = openChat();
        type(chat, "first");
        type(chat, "second");
        // Only the first message is taken from the peer's inbox here. The second is drained later
        // by peerGetsExtensions.
        String first = gets(peer).get("id").getAsString();
        selectAndAct(chat, 0, R.id.action_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For the user's own fresh message the delete dialog offers deletion for everyone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_delete_message_for_everyone).getVisibility());
        dialog.findViewById(R.id.tv_delete_message_for_everyone).performClick();
        TestSession.pump(700);
        assertTrue(CfDatabaseManager.MESSAGE.getMessage(first).isDeletedForAll());
        assertTrue(peerGetsExtensions().contains("recall"));

        // The first message stays in the list, marked deleted for everyone, so the second is still
        // at position 1. After deleting it for the user, one row is left in the database and on
        // screen.
        selectAndAct(chat, 1, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_message_for_me).performClick();
        TestSession.pump(500);
        assertEquals(1, stored().size());
        assertEquals(1, chat.getChatMessages().size());

        // The peer recalls its own message: the app marks it deleted for everyone.
        String recalled = peerSays("{\"message\":\"oops\",\"message_type\":\"text\"}");
        peerSends(new DeleteMessageExtension(recalled));
        assertTrue(CfDatabaseManager.MESSAGE.getMessage(recalled).isDeletedForAll());
    }

    /**
     * A second contact is made, the message is forwarded to it from the picker's contacts tab, and
     * the second contact gets it once the chat that opens is shown.
     */
    @Test
    public void forwardToAnotherChat() throws Exception {
        startWithPeer("1555130");
        Peer other = befriend("15551303");
        ChatViewActivity chat = openChat();
        type(chat, "pass it on");
        selectAndAct(chat, 0, R.id.action_forward);
        Activity picker = show(ForwardMessageActivity.class, next(chat));
        ((ViewPager) picker.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The pause lets the contacts tab, item 1 of the pager, bind its list.
        TestSession.pump(300);
        RecyclerView contacts = laidOut(tabs(picker, SelectContactFragment.class).get(0).getView()
                .findViewById(R.id.view_list_contacts));
        // The contacts tab's rows are taken to follow the order getRosters("chat") returns, so the
        // row at the second contact's index is clicked.
        List<com.talvotra.model.Roster> listed = CfDatabaseManager.ROSTER.getRosters("chat");
        for (int i = 0; i < listed.size(); i++) {
            if (listed.get(i).getJid().equals(other.jid)) {
                contacts.getChildAt(i).performClick();
            }
        }
        // The positive button confirms the forward, and the picker then starts a chat with the
        // second contact.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent toOther = next(picker);
        assertEquals(other.jid, toOther.getStringExtra("jid"));
        show(ChatViewActivity.class, toOther);
        assertEquals("pass it on", gets(other).get("message").getAsString());
        // Exactly one message is stored for the second contact.
        assertEquals(1, CfDatabaseManager.MESSAGE.getMessagesForUser(other.jid).size());
    }

    /**
     * Clearing empties the chat. On the dashboard a new message brings the chat back as a recent
     * row, whose mute button mutes the roster entry and whose delete button removes the recent
     * chat and its messages.
     */
    @Test
    public void clearDeleteAndMuteAConversation() throws Exception {
        startWithPeer("1555140");
        ChatViewActivity chat = openChat();
        type(chat, "to be cleared");
        chat.findViewById(R.id.iv_chat_toolbar_more).performClick();
        // The chat's more button opens a popup whose content view holds the clear item.
        chat.chatMenuHelper.getPopupMenu().getContentView().findViewById(R.id.tv_custom_chat_menu_clear_chat).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(stored().isEmpty());
        assertTrue(chat.getChatMessages().isEmpty());

        peerSays("{\"message\":\"still here\",\"message_type\":\"text\"}");
        Activity dashboard = show(DashboardActivity.class, new Intent());
        RecyclerView recents = laidOut(tabs(dashboard, RecentChatFragment.class).get(0).getView()
                .findViewById(R.id.view_list_contacts));
        assertEquals(1, recents.getAdapter().getItemCount());
        recents.getChildAt(0).findViewById(R.id.fl_recent_chat_mute_unmute).performClick();
        TestSession.pump(300);
        assertTrue(CfDatabaseManager.ROSTER.getRoster(peer.jid).getIsMute());
        recents.getChildAt(0).findViewById(R.id.fl_recent_chat_delete).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(CfDatabaseManager.RECENT_CHAT.getRecentChatOfUser(peer.jid));
        assertTrue(stored().isEmpty());
        assertEquals(0, recents.getAdapter().getItemCount());
    }

    /**
     * A row view taken before another chat arrives still opens its own chat's profile, 15551452,
     * after the new chat has moved it down.
     */
    @Test
    public void profileTappedOnARecentChatMovedDownByANewChatIsItsOwn() throws Exception {
        startWithPeer("1555145");
        peerSays("{\"message\":\"first\",\"message_type\":\"text\"}");
        Activity dashboard = show(DashboardActivity.class, new Intent());
        RecyclerView recents = laidOut(tabs(dashboard, RecentChatFragment.class).get(0).getView()
                .findViewById(R.id.view_list_contacts));
        View firstChat = recents.getChildAt(0);
        // peer now names the second user, so the next message comes from it and its chat takes the
        // top row.
        peer = befriend("15551453");
        peerSays("{\"message\":\"second\",\"message_type\":\"text\"}");
        // Laying the list out again rebinds the rows after the new chat is added.
        laidOut(recents);
        firstChat.findViewById(R.id.image_parent).performClick();
        PopupWindow profile = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("15551452", ((TextView) profile.getContentView().findViewById(R.id.user_name_txtvw)).getText().toString());
    }

    /**
     * Three chats, newest first: row 0 has lost its roster entry, row 1 its vCard, and row 2 keeps
     * both. Tapping row 2 and then row 1 shows row 1's own number, and tapping row 0 leaves no
     * popup showing.
     */
    @Test
    public void pictureOfAChatMissingItsProfileOrContactShowsNoOtherChatsProfile() throws Exception {
        startWithPeer("1555149");
        peerSays("{\"message\":\"first\",\"message_type\":\"text\"}");
        // noProfile keeps the second user so its vCard can be deleted after peer moves on to the
        // third.
        Peer noProfile = peer = befriend("15551493");
        peerSays("{\"message\":\"second\",\"message_type\":\"text\"}");
        peer = befriend("15551494");
        peerSays("{\"message\":\"third\",\"message_type\":\"text\"}");
        ZalderioFlyApplication.getDaoSession().getVcardDao().deleteByKey(noProfile.jid);
        ZalderioFlyApplication.getDaoSession().getRosterDao().deleteByKey(peer.jid);
        Activity dashboard = show(DashboardActivity.class, new Intent());
        RecyclerView recents = laidOut(tabs(dashboard, RecentChatFragment.class).get(0).getView()
                .findViewById(R.id.view_list_contacts));
        recents.getChildAt(2).findViewById(R.id.image_parent).performClick();
        recents.getChildAt(1).findViewById(R.id.image_parent).performClick();
        PopupWindow profile = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("15551493", ((TextView) profile.getContentView().findViewById(R.id.user_name_txtvw)).getText().toString());
        profile.dismiss();
        recents.getChildAt(0).findViewById(R.id.image_parent).performClick();
        // After the dismissal above, tapping row 0 leaves the latest popup not showing.
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * With the peer's vCard deleted, tapping the chat's row and then destroying the dashboard
     * yields exactly one unknown_vcard request over two 5 s rounds.
     */
    @Test
    public void chatWhoseProfileNeverArrivesIsAskedForNoMoreOnceTheListIsGone() throws Exception {
        startWithPeer("1555147");
        peerSays("{\"message\":\"who am I\",\"message_type\":\"text\"}");
        ZalderioFlyApplication.getDaoSession().getVcardDao().deleteByKey(peer.jid);
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class).setup();
        laidOut(tabs(screen.get(), RecentChatFragment.class).get(0).getView().findViewById(R.id.view_list_contacts))
                .getChildAt(0).findViewById(R.id.ll_recent_chat_foreground).performClick();
        screen.pause().stop().destroy();
        List<String> asked = new ArrayList<>();
        for (int round = 0; round < 2; round++) {
            // The requests are dropped unanswered, as by a server that never sends the profile.
            for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                // The action of each started service is recorded. Services are taken from the
                // application's shadow and not run.
                asked.add(started.getAction());
            }
            // Each round moves the main looper 5 s ahead, which gives any delayed request time to
            // be started.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // frequency counts the unknown_vcard actions, and the whole list is the assert message.
        assertEquals(asked.toString(), 1, Collections.frequency(asked, "com.zalderio.unknown_vcard"));
    }

    /**
     * "LUNCH" finds both messages regardless of case, the user's first. "51502" finds the peer as
     * a chat and as a contact, because 15551502 contains it while 15551501 and 15551503 do not.
     * Tapping the top result opens the peer's chat.
     */
    @Test
    public void searchChatsContactsAndMessages() throws Exception {
        startWithPeer("1555150");
        befriend("15551503");
        type(openChat(), "Lunch at noon?");
        String mine = gets(peer).get("id").getAsString();
        String reply = peerSays("{\"message\":\"No, lunch at one\",\"message_type\":\"text\"}");
        Activity dashboard = show(DashboardActivity.class, new Intent());
        View recentChats = tabs(dashboard, RecentChatFragment.class).get(0).getView();
        SearchBar search = recentChats.findViewById(R.id.sb_recent_chat);
        RecyclerView results = recentChats.findViewById(R.id.view_list_contacts);
        search.getEditText().setText("LUNCH");
        TestSession.pump(700);
        // The list's adapter is cast to SearchAdapter to read the results it holds.
        List<RecentSearch> found = ((SearchAdapter) laidOut(results).getAdapter()).getRecentSearch();
        assertEquals(2, found.size());
        assertEquals("Message", found.get(0).getSearchType());
        assertEquals(mine, found.get(0).getMid());
        assertEquals(reply, found.get(1).getMid());
        search.getEditText().setText("51502");
        TestSession.pump(700);
        found = ((SearchAdapter) laidOut(results).getAdapter()).getRecentSearch();
        assertEquals(2, found.size());
        assertEquals("Chats", found.get(0).getSearchType());
        assertEquals("Contact", found.get(1).getSearchType());
        results.getChildAt(0).performClick();
        assertEquals(peer.jid, next(dashboard).getStringExtra("jid"));
    }

    /**
     * A stranger writes first. Blocking from the chat's bar sends userblocked, and later messages
     * are not stored. Sending to the blocked contact offers to unblock, after which the peer's
     * messages are stored again.
     */
    @Test
    public void blockAndUnblockFromTheChat() throws Exception {
        me = TestSession.signIn("15551701");
        // The peer is never befriended, so the app knows it only from its message.
        peer = new Peer("15551702");
        // A stranger writes first: the chat offers to block them.
        peerSays("{\"message\":\"buy now\",\"message_type\":\"text\"}");
        ChatViewActivity chat = openChat();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_block).getVisibility());
        chat.findViewById(R.id.btn_block).performClick();
        TestSession.pump(1500);
        assertTrue(CfDatabaseManager.ROSTER.isRosterBlocked(peer.jid));
        assertTrue(peerGetsExtensions().contains("userblocked"));
        peerSays("{\"message\":\"are you there\",\"message_type\":\"text\"}");
        // Still one: the message sent while blocked was not stored.
        assertEquals(1, stored().size());

        // Sending to a blocked contact offers to unblock them.
        type(openChat(), "hello");
        // The positive button of the dialog shown on sending unblocks the contact.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        TestSession.pump(800);
        assertFalse(CfDatabaseManager.ROSTER.isRosterBlocked(peer.jid));
        peerSays("{\"message\":\"thanks\",\"message_type\":\"text\"}");
        assertEquals(2, stored().size());
    }

    /**
     * Blocking through the profile's toolbar menu, then unblocking on the blocked contacts screen,
     * which afterwards lists nobody.
     */
    @Test
    public void blockFromTheProfileUnblockFromBlockedContacts() throws Exception {
        startWithPeer("1555171");
        ChatViewActivity chat = openChat();
        chat.findViewById(R.id.view_info).performClick();
        Activity profile = show(UserProfileActivity.class, next(chat));
        ((ViewGroup) profile.findViewById(R.id.toolbar_menu)).getChildAt(2).performClick();
        // The third child of the toolbar menu opens a popup, and its first item blocks.
        TestSession.pump(300);
        pickFromPopup(profile, 0);
        assertTrue(CfDatabaseManager.ROSTER.isRosterBlocked(peer.jid));

        Activity blocked = show(BlockedContactsActivity.class, new Intent());
        RecyclerView list = laidOut(blocked.findViewById(R.id.rv_blocked_contacts));
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.iv_blocked_contact_unblock).performClick();
        // The unblock button asks for confirmation, and tv_unblock_yes gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unblock_yes).performClick();
        TestSession.pump(1500);
        assertFalse(CfDatabaseManager.ROSTER.isRosterBlocked(peer.jid));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * A location and a phone contact are shared. The location message carries the device's last
     * GPS fix, and the contact message carries the contact's name and number with spaces and
     * dashes removed.
     */
    @Test
    public void shareLocationAndPhoneContact() throws Exception {
        startWithPeer("1555090");
        // The device: location on at a known place, Google Maps installed, one phone contact.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS);
        // Both providers are enabled, with a last known GPS fix at 12.97, 77.59.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // An enabled maps package is installed on the device.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.enabled = true;
        Shadows.shadowOf(app.getPackageManager()).installPackage(maps);
        DeviceContacts.install(new String[]{"Asha", "+91 98765-43210"});

        ChatViewActivity chat = openChat();
        chat.findViewById(R.id.fab_chat_location).performClick();
        // The map screen is started for a result, and its send result is handed back to the chat,
        // which then sends the location.
        Intent pick = nextForResult(chat);
        Activity map = show(SelectMapViewActivity.class, pick);
        map.findViewById(R.id.btn_send_location).performClick();
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(map).getResultIntent());
        JsonObject location = gets(peer);
        assertEquals("location", location.get("message_type").getAsString());
        assertEquals(12.97, location.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-9);

        chat.findViewById(R.id.fab_chat_contact).performClick();
        pick = nextForResult(chat);
        // The contact picker is answered with contacts URI .../1, which DeviceContacts reads as id
        // 1, the only contact. The chat then starts the number picker for a result.
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        Intent numbers = nextForResult(chat);
        Activity pickNumbers = show(PickContactActivity.class, numbers);
        pickNumbers.findViewById(R.id.btn_send_contact).performClick();
        Shadows.shadowOf(chat).receiveResult(numbers, Activity.RESULT_OK, Shadows.shadowOf(pickNumbers).getResultIntent());
        JsonObject contact = gets(peer).getAsJsonObject("contact");
        assertEquals("Asha", contact.get("name").getAsString());
        // "+91 98765-43210" arrives as "+919876543210", inside a JSON array.
        assertEquals("[\"+919876543210\"]", contact.get("phoneNumber").toString());
        // Two messages are stored: the location and the contact.
        assertEquals(2, stored().size());
    }

    /**
     * A photo, a video, a voice note and a document are each sent, and each uploaded file matches
     * its local copy byte for byte, leaving four stored messages.
     */
    @Test
    public void sendPhotoVideoVoiceNoteAndDocument() throws Exception {
        startWithPeer("1555080");
        ChatViewActivity chat = openChat();
        // Launched after the chat opens; the splash's started activities are drained, so the
        // chat's own starts are read next.
        launchWithMediaAccess();

        // The camera option shows a list in which item 0 takes a photo and item 1 records a video.
        chat.findViewById(R.id.image_camera_option).performClick();
        pickFromList(0);
        Intent camera = nextForResult(chat);
        // The photo is written to the chat's media path, and the camera then returns with no data.
        Camera.photo(new File(chat.getMediaPath()));
        sendFromPreview(chat, camera, null);
        peerGetsMedia("image");

        chat.findViewById(R.id.image_camera_option).performClick();
        pickFromList(1);
        camera = nextForResult(chat);
        Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Camera.video(new File(video.getPath()), 4);
        sendFromPreview(chat, camera, new Intent().setData(video));
        peerGetsMedia("video");

        // With nothing typed the send button records a voice note.
        type(chat, "");
        // The recorder dialog's ok is pressed twice, 1.5 s apart, and an audio message follows.
        Dialog recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.text_ok).performClick();
        TestSession.pump(1500);
        recorder.findViewById(R.id.text_ok).performClick();
        peerGetsMedia("audio");

        // A small file starting with a PDF header is picked through the file button and arrives
        // under its own file name.
        File menu = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "menu.pdf");
        Files.write(menu.toPath(), "%PDF-1.4 menu".getBytes(StandardCharsets.UTF_8));
        chat.findViewById(R.id.fab_chat_file).performClick();
        Shadows.shadowOf(chat).receiveResult(nextForResult(chat), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(menu)));
        assertEquals("menu.pdf", peerGetsMedia("file").get("fileName").getAsString());
        assertEquals(4, stored().size());
    }

    /**
     * Two videos whose preview results reach the chat together are each uploaded and sent, so two
     * distinct video message ids reach the peer.
     */
    @Test
    public void twoVideosSentBackToBackAreEachUploaded() throws Exception {
        startWithPeer("1555081");
        ChatViewActivity chat = openChat();
        launchWithMediaAccess();
        List<Intent[]> previews = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // A second apart, so each recording has its own file.
            TestSession.pump(1000);
            // Item 1 of the camera list records a video, which Camera.video writes to the
            // EXTRA_OUTPUT path.
            chat.findViewById(R.id.image_camera_option).performClick();
            pickFromList(1);
            Intent camera = nextForResult(chat);
            Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Camera.video(new File(video.getPath()), 4);
            // Each preview's request and result are held so that both can be delivered together
            // below.
            previews.add(pressSendInPreview(chat, camera, new Intent().setData(video)));
        }
        // Both come back to the chat at once: the second compression starts before the first ends.
        for (Intent[] sent : previews) {
            Shadows.shadowOf(chat).receiveResult(sent[0], Activity.RESULT_OK, sent[1]);
        }
        Set<String> uploaded = new HashSet<>();
        // gets returns null after 4 s without a message, which ends the loop.
        for (JsonObject sent; (sent = gets(peer)) != null; ) {
            assertEquals("video", sent.get("message_type").getAsString());
            uploaded.add(sent.get("id").getAsString());
        }
        assertEquals(2, uploaded.size());
    }

    /**
     * A video file the media framework cannot read is still sent, with an empty thumbImage, and is
     * stored once.
     */
    @Test
    public void unreadableVideoIsSentWithoutAThumbnail() throws Exception {
        startWithPeer("1555082");
        ChatViewActivity chat = openChat();
        launchWithMediaAccess();
        chat.findViewById(R.id.image_camera_option).performClick();
        pickFromList(1);
        Intent camera = nextForResult(chat);
        Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Bytes the media framework can't read, so it gives no frame for a thumbnail.
        Files.write(new File(video.getPath()).toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        sendFromPreview(chat, camera, new Intent().setData(video));
        assertEquals("", peerGetsMedia("video").get("thumbImage").getAsString());
        assertEquals(1, stored().size());
    }

    /**
     * A gallery video whose path has no extension is sent, and its stored media gets an upload URL
     * within about 4 s.
     */
    @Test
    public void galleryVideoWithoutAFileExtensionIsSent() throws Exception {
        startWithPeer("1555083");
        ChatViewActivity chat = openChat();
        launchWithMediaAccess();
        File clip = new File(Environment.getExternalStorageDirectory(), "clip");
        Camera.video(clip, 4);
        // The device's media store, whose one video is a file named without an extension.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return "video/mp4"; }
            // The provider answers every query with one row whose DATA column is the path of the
            // file without an extension, and reports video/mp4 as the type of any URI.
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor item = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
                item.addRow(new Object[]{clip.getPath()});
                return item;
            }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        chat.findViewById(R.id.fab_chat_attach).performClick();
        // Item 1 of the attach list is chosen, and its request is answered through the preview
        // with content URI .../1.
        pickFromList(1);
        sendFromPreview(chat, nextForResult(chat), new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1")));
        // The one stored message gets the URL of its upload.
        assertEquals(1, stored().size());
        // Up to 40 pauses of 100 ms, until the stored message's fileUrl is no longer empty.
        for (int i = 0; i < 40 && TextUtils.isEmpty(CfDatabaseManager.MESSAGE.getMessageBody(stored().get(0).getMsgBody()).getMedia().getFileUrl()); i++) {
            TestSession.pump(100);
        }
        assertFalse(TextUtils.isEmpty(CfDatabaseManager.MESSAGE.getMessageBody(stored().get(0).getMsgBody()).getMedia().getFileUrl()));
    }

    /**
     * A photo and a document uploaded by the peer arrive and are downloaded by tap, byte for byte.
     * The photo opens in the image viewer, and the shared media tabs count two items and one.
     */
    @Test
    public void receiveDownloadOpenAndBrowseMedia() throws Exception {
        startWithPeer("1555460");
        ChatViewActivity chat = openChat();
        launchWithMediaAccess();
        File photo = File.createTempFile("photo", ".jpg");
        Camera.photo(photo);
        byte[] document = "%PDF-1.4 minutes".getBytes(StandardCharsets.UTF_8);
        // Each media message names the uploaded URL and the file size as a string. The photo's
        // thumbImage is empty.
        peerSays("{\"message_type\":\"image\",\"media\":{\"fileUrl\":\"" + upload("p_1.jpg", Files.readAllBytes(photo.toPath()))
                + "\",\"fileSize\":\"" + photo.length() + "\",\"thumbImage\":\"\"}}");
        peerSays("{\"message_type\":\"file\",\"media\":{\"fileUrl\":\"" + upload("d_1.pdf", document)
                + "\",\"fileName\":\"minutes.pdf\",\"fileSize\":\"" + document.length + "\"}}");
        TestSession.pump(1500);
        // With no chat settings saved nothing downloads as it arrives: each on a tap of its download button.
        RecyclerView rows = laidOut(chat.findViewById(R.id.view_chat_list));
        // Row 0 is the photo, downloaded with its receive download button, and row 1 is the
        // document, downloaded with its download button.
        rows.getChildAt(0).findViewById(R.id.view_recive_download).performClick();
        rows.getChildAt(1).findViewById(R.id.view_download).performClick();
        TestSession.pump(1500);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), localFile(stored().get(0)));
        assertArrayEquals(document, localFile(stored().get(1)));

        rows.getChildAt(0).findViewById(R.id.image_recive_item).performClick();
        assertEquals(ImageViewActivity.class.getName(), next(chat).getComponent().getClassName());
        chat.findViewById(R.id.view_info).performClick();
        Activity profile = show(UserProfileActivity.class, next(chat));
        ((ViewGroup) profile.findViewById(R.id.sharedMediaHeader)).getChildAt(1).performClick();
        // The profile header's second child starts the shared media screen, and the item count of
        // each SharedMultiMediaFragment tab is collected in order.
        List<Integer> shown = new ArrayList<>();
        for (SharedMultiMediaFragment tab : tabs(show(SharedMediaActivity.class, next(profile)), SharedMultiMediaFragment.class)) {
            shown.add(((RecyclerView) tab.getView().findViewById(R.id.shared_image)).getAdapter().getItemCount());
        }
        // Media tab: the photo under its date header; documents tab: the document (its date is a
        // sticky header drawn over the list).
        assertEquals(Arrays.asList(2, 1), shown);
    }

    /**
     * Delete for everyone is offered for the user's own message under seven minutes old. Adding an
     * older or received message withdraws it unless hasExclusivePrivileges is true. A message
     * already deleted for everyone withdraws it even then.
     */
    @Test
    public void deleteForEveryoneOnlyForOwnRecentMessages() {
        // A one-element array lets the anonymous subclass read a flag that the test changes.
        boolean[] admin = {false};
        MessageDeleteHelper selection = new MessageDeleteHelper() {
            @Override
            public boolean hasExclusivePrivileges() {
                return admin[0];
            }
        };
        // The user's own message, sent 60 s ago.
        Message mine = message("a", "peer@localhost", true, "text", "{}", 60);
        selection.processAndAddForDeletion(mine);
        assertTrue(selection.canEnableDeleteForEveryOne());
        // Older than seven minutes, or the peer's: only group admins may.
        for (Message other : new Message[]{message("b", "peer@localhost", true, "text", "{}", 8 * 60),
                message("c", "peer@localhost", false, "text", "{}", 60)}) {
            // The loop first adds an 8-minute-old own message, then a 60 s old received one.
            // Removing each afterwards leaves the first message alone in the selection.
            selection.processAndAddForDeletion(other);
            assertFalse(selection.canEnableDeleteForEveryOne());
            admin[0] = true;
            assertTrue(selection.canEnableDeleteForEveryOne());
            admin[0] = false;
            selection.removeFromSelected(other);
        }
        // Nobody deletes again what is deleted for everyone.
        mine.setDeletedForAll(true);
        // validate runs for "a" after its flag is set. From then on the option stays off even with
        // exclusive privileges.
        selection.validate("a");
        admin[0] = true;
        assertFalse(selection.canEnableDeleteForEveryOne());
    }

    /**
     * Only the auto reply matches. The image message, the message of the deleted chat and the
     * unknown contact with the word in its nickname are not returned.
     */
    @Test
    public void searchFindsAutoRepliesButNotMediaDeletedChatsOrUnknownContacts() {
        message("r", "peer@localhost", false, "auto_text", "{\"message\":\"Busy at LUNCH\",\"message_type\":\"auto_text\"}", 0);
        message("i", "peer@localhost", false, "image", "{\"message\":\"lunch photo\",\"message_type\":\"image\"}", 0);
        message("d", "gone@localhost", true, "text", "{\"message\":\"lunch is off\",\"message_type\":\"text\"}", 0);
        // The messages of the "d" message's chat user are deleted before the search runs.
        CfDatabaseManager.MESSAGE.deleteMessagesOfUser("gone@localhost");
        Contact stranger = new Contact();
        stranger.setJid("x@localhost");
        stranger.setNickName("Lunch Stranger");
        stranger.setIsActiveType("unknown_contact");
        CfDatabaseManager.ROSTER.insertOrUpdateRoster(stranger, "chat");
        RecentChatFragment search = new RecentChatFragment();
        List<RecentSearch> found = new ArrayList<>();
        search.addSearchedMessagesToList("lunch", found);
        search.addSearchedContactsToList("lunch", found);
        List<String> hits = new ArrayList<>();
        for (RecentSearch hit : found) {
            // Each hit is written as its type plus its message id, or its JID when it has no
            // message id.
            hits.add(hit.getSearchType() + " " + (hit.getMid() == null ? hit.getJid() : hit.getMid()));
        }
        assertEquals(Arrays.asList("Message r"), hits);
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
        // Sent messages start with status "N" and received ones with "A".
        message.setStatus(sent ? "N" : "A");
        // The time is stored in microseconds: (now in ms minus age × 1000) × 1000. An age of 60 is
        // 60,000 ms before now, then multiplied by 1000.
        message.setMsgTime(String.valueOf((System.currentTimeMillis() - ageSeconds * 1000L) * 1000));
        // Inserted so that the database queries of the tests find it.
        CfDatabaseManager.MESSAGE.insertMessage(message);
        return message;
    }

    /** The device's address book: a contact per (name, number), with ids 1, 2, ... */
    public static class DeviceContacts extends ContentProvider {

        /**
         * Static so the provider instance Robolectric creates reads what install set; each install
         * replaces the entries.
         */
        private static String[][] entries;

        static void install(String[]... contacts) {
            entries = contacts;
            // Registers a new provider under the contacts authority, so ContactsContract queries
            // reach this class.
            Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Every column the app reads, of the contact asked for by uri or selection, or of all. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null projection gets the default columns _id, contact_id, has_phone_number,
            // display_name and data1.
            List<String> columns = Arrays.asList(projection != null ? projection
                    : new String[]{"_id", "contact_id", "has_phone_number", "display_name", "data1"});
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            // The id asked for is the first selection argument if there is one, else a numeric
            // last URI segment; with neither, every contact is returned. For example,
            // .../contacts/1 gives only the first entry.
            String asked = selectionArgs != null ? selectionArgs[0]
                    : uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
            for (int i = 0; i < entries.length; i++) {
                String id = String.valueOf(i + 1);
                if (asked == null || asked.equals(id)) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    for (String column : columns) {
                        // display_name gets the name, data1 the number and has_phone_number "1".
                        // Any other column ending in "id", such as _id or contact_id, gets the
                        // 1-based id, and the rest get null.
                        row.add(column.equals("display_name") ? entries[i][0] : column.equals("data1") ? entries[i][1]
                                : column.equals("has_phone_number") ? "1" : column.endsWith("id") ? id : null);
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
