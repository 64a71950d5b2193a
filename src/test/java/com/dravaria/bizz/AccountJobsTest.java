/*
 * Drives the account screens end to end under Robolectric. Each test opens an activity, simulates
 * taps and text entry, then pumps the app through TestSession until the effects appear in shared
 * preferences, the roster database, or the REST and XMPP servers reached through StandIns. The
 * screen field tracks the one open activity, so open and next can stop it before starting the
 * following screen. Contacts serves a list of phone rows to the app's address-book reads and is
 * reset together with the user data before each test.
 */
package com.dravaria.bizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.databinding.ActivityRegistrationBinding;
import com.dravaria.bizz.databinding.ActivityStatusBinding;
import com.dravaria.bizz.databinding.ActivityVerificationBinding;
import com.dravaria.bizz.group.SelectContactsActivity;
import com.dravaria.bizz.invite.view.InviteActivity;
import com.dravaria.bizz.registration.view.RegistrationActivity;
import com.dravaria.bizz.setprofile.SetProfileActivity;
import com.dravaria.bizz.status.view.StatusUpdateActivity;
import com.dravaria.bizz.verification.view.VerificationActivity;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.service.ChatService;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.UserUtils;
import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.iqs.IQGetProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.HostRunner;
import stubs.StandIns;

/**
 * The account jobs, from the first screen of each, against the stand-in servers; then the rules
 * they rest on: phone number checks, OTP retry, the launch routing.
 */
@RunWith(HostRunner.class)
public class AccountJobsTest {

    /**
     * The one live activity controller; open pauses and stops it before replacing it, so only the
     * newest screen stays resumed.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() {
        // Permissions are granted up front, so the app's permission checks pass when it reads the
        // address book or picks photos.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the user data and the contact rows before each test keeps one test's login or
        // contacts from leaking into the next.
        UserUtils.clearUserData();
        Contacts.ROWS.clear();
        // Registers Contacts under the contacts authority, so the app's queries on
        // ContactsContract URIs reach ROWS.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void registerWithOtp() throws Exception {
        // Creating the peer first registers its number on the server, so contact sync can later
        // mark it live; its open connection is not needed.
        TestSession.peer("12015550111").disconnect();
        // The address-book number carries punctuation, so the live-contact check below only passes
        // if the app normalises it before matching.
        Contacts.ROWS.add(new String[]{"Bea", "(201) 555-0111"});
        open(SplashActivity.class, null);
        ActivityRegistrationBinding registration = binding(next());
        registration.cbTerms.setChecked(true);
        registration.etMobileNumber.setText("2015550110");
        registration.tvRegister.performClick();
        Activity verification = next();
        // The OTP passed on to verification must equal the code the REST server issued for the
        // number with a leading 1, so registration prefixes the ten typed digits.
        assertEquals(StandIns.rest.lastOtp("12015550110"), verification.getIntent().getStringExtra("otp_value"));
        // Key 12 is submit; nothing is typed, so the code carried in the intent is what gets
        // verified.
        key(verification, 12);
        assertEquals("SetProfileActivity", next().getClass().getSimpleName());
        // The roster lookup is repeated inside the lambda because the row may not exist yet; the
        // null test guards the second call.
        waitFor(() -> CfDatabaseManager.ROSTER.getRoster("12015550111@localhost") != null
                && "live_contact".equals(CfDatabaseManager.ROSTER.getRoster("12015550111@localhost").getIsActiveType()));
        assertEquals("12015550110@localhost", SharedPreferenceManager.instance.getStringFromPreference("user_jid"));
        // The stored password must be the one the REST server holds for the user, tying the login
        // credentials to registration.
        assertEquals(StandIns.rest.users.get("12015550110"), SharedPreferenceManager.instance.getStringFromPreference("password"));
        assertTrue(ChatService.isXMPPConnected());
        assertEquals("bizz-media", SharedPreferenceManager.instance.getStringFromPreference("bucket_name"));
    }

    @Test
    public void launchLoggedIn() throws Exception {
        // Strips the resource from the peer's full jid, leaving the bare jid that roster rows and
        // chat extras use.
        String peer = TestSession.peer("12015550121").getUser().replaceAll("/.*", "");
        TestSession.storeAccount("12015550120");
        // bucket_name is blanked, so the later assertion shows the app fetched it again on launch
        // instead of reusing a stored value.
        SharedPreferenceManager.instance.storeStringInPreference("bucket_name", "");
        CfDatabaseManager.ROSTER.insertRoster(peer, "chat", "live_contact", "both");
        open(SplashActivity.class, null);
        assertEquals("DashboardActivity", next().getClass().getSimpleName());
        waitFor(ChatService::isXMPPConnected);
        assertEquals("1935", SharedPreferenceManager.instance.getStringFromPreference("port"));
        assertEquals("bizz-media", SharedPreferenceManager.instance.getStringFromPreference("bucket_name"));
        // Opening StartActivity with a jid extra must route straight to that chat, passing the
        // same jid on.
        open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("jid", peer));
        Intent chat = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer, chat.getStringExtra("jid"));
    }

    /**
     * Native graphics mode lets Bitmap.compress produce real PNG bytes for the upload.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setAndEditProfile() throws Exception {
        String jid = TestSession.signIn("12015550140");
        XMPPTCPConnection peer = TestSession.peer("12015550141");
        Activity setProfile = open(SetProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SetProfileActivity.class).putExtra("is_first", true));
        setProfile.findViewById(R.id.iv_set_profile_pick_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_profile_from_gallery).performClick();
        // A real 64x64 PNG is written to the cache directory, so the gallery result points at a
        // readable file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery request the screen started, as if the user chose the file;
        // receiveResult delivers it to onActivityResult.
        Shadows.shadowOf(setProfile).receiveResult(Shadows.shadowOf(setProfile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the stored image URL begins with the storage endpoint, which happens only
        // after the upload finished and the preference was replaced.
        waitFor(() -> SharedPreferenceManager.instance.getStringFromPreference("profile_image").startsWith(StandIns.rest.s3Endpoint()));
        String photoUrl = SharedPreferenceManager.instance.getStringFromPreference("profile_image");
        // The URL must end with a key that exists in the object store, so the uploaded object and
        // the saved URL agree.
        assertTrue(photoUrl, StandIns.rest.s3.objects.keySet().stream().anyMatch(photoUrl::endsWith));
        ((EditText) setProfile.findViewById(R.id.et_set_profile_name)).setText("Annika");
        setProfile.findViewById(R.id.tv_set_profile_next).performClick();
        assertEquals("StatusUpdateActivity", next().getClass().getSimpleName());
        // Reads the vCard from the peer's side, so the name and photo must have reached the XMPP
        // server, not just local state.
        waitFor(() -> vCard(peer, jid).contains("Annika") && vCard(peer, jid).contains(photoUrl));

        Activity dashboard = open(DashboardActivity.class, null);
        dashboard.findViewById(R.id.iv_settings_user_edit_name).performClick();
        Activity edit = next();
        ((EditText) edit.findViewById(R.id.et_edit_profile_name)).setText("Annika Berg");
        edit.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        waitFor(edit::isFinishing);
        // Reopening the dashboard gives a fresh instance whose name view must show the edited
        // name.
        dashboard = open(DashboardActivity.class, null);
        dashboard.findViewById(R.id.iv_user_profile_pick_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_profile_from_twitter).performClick();
        // Answers the social-profile pick with a screen name and an image URL as that picker's
        // result.
        Shadows.shadowOf(dashboard).receiveResult(Shadows.shadowOf(dashboard).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("screen_name", "annika")
                        .putExtra("profile_image_url", "https://pbs.twimg.example/annika_normal.jpg"));
        // The vCard holds URL-encoded text, so the space in the name appears as a plus sign, and
        // the image URL must be the one returned.
        waitFor(() -> vCard(peer, jid).contains("Annika+Berg") && vCard(peer, jid).contains("pbs.twimg.example/annika"));
        assertEquals("Annika Berg", ((TextView) dashboard.findViewById(R.id.tv_settings_user_name)).getText().toString());
    }

    @Test
    public void statusAndBusyReply() throws Exception {
        String jid = TestSession.signIn("12015550180");
        XMPPTCPConnection peer = TestSession.peer("12015550181");
        Activity status = open(StatusUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(), StatusUpdateActivity.class));
        ActivityStatusBinding binding = binding(status);
        binding.etStatus.setText("At the gym");
        // Finds the button by its label text rather than by an id.
        click(binding.getRoot(), status.getString(R.string.action_update));
        assertTrue(status.isFinishing());
        // The status is matched in its JSON, URL-encoded form, with spaces as plus signs, as the
        // peer reads it from the vCard.
        waitFor(() -> vCard(peer, jid).contains("\"status\":\"At+the+gym\""));

        // Marking the user busy should make an incoming chat trigger an automatic reply.
        SharedPreferenceManager.instance.storeBooleanInPreference("user_busy", true);
        List<String> received = new CopyOnWriteArrayList<>();
        // Collects decrypted bodies on the peer; a copy-on-write list is used because the listener
        // runs on Smack's thread while waitFor reads from the test thread.
        peer.addAsyncStanzaListener(stanza -> received.add(text((Message) stanza)), new StanzaTypeFilter(Message.class));
        send(peer, jid, "Are you free?");
        String busy = SharedPreferenceManager.instance.getStringFromPreference("user_busy_status");
        // The reply must be flagged as auto text and carry the busy message stored in preferences.
        waitFor(() -> received.stream().anyMatch(body -> body.contains("auto_text") && body.contains(busy)));
    }

    @Test
    public void contactSync() throws Exception {
        String jid = TestSession.signIn("12015550190");
        XMPPTCPConnection peer = TestSession.peer("12015550191");
        String peerJid = "12015550191@localhost";
        // The address book holds only a different number, so the sender matches no row yet.
        Contacts.ROWS.add(new String[]{"Hal", "(201) 555-0199"});
        send(peer, jid, "Hi, it's Gil");
        // A message from an unknown number must create a roster row for the sender.
        waitFor(() -> CfDatabaseManager.ROSTER.getRoster(peerJid) != null);
        Activity chat = open(ChatViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatViewActivity.class)
                .putExtra("jid", peerJid).putExtra("chat_type", "chat"));
        chat.findViewById(R.id.btn_add).performClick();
        Intent addContact = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        // The sender's number is added to the address book before the add-contact result returns,
        // as if the user had saved it.
        Contacts.ROWS.add(new String[]{"Gil", "(201) 555-0191"});
        Shadows.shadowOf(chat).receiveResult(addContact, Activity.RESULT_OK, new Intent());
        waitFor(() -> "live_contact".equals(CfDatabaseManager.ROSTER.getRoster(peerJid).getIsActiveType()));
        // Only the matched number is synced to the server; the unrelated contact row is not
        // reported.
        assertEquals(Arrays.asList("12015550191"), StandIns.rest.contacts.get("12015550190"));
        Activity contacts = open(SelectContactsActivity.class, null);
        RecyclerView list = contacts.findViewById(R.id.rv_select_contacts);
        // Measuring and laying out the list makes RecyclerView bind its rows, since no window
        // draws it here.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Only the live contact is offered for selection; the unmatched row is absent.
        assertEquals(1, list.getChildCount());
        assertNotNull(find(list, "Gil"));
    }

    @Test
    public void inviteFriends() throws Exception {
        Contacts.ROWS.add(new String[]{"Eve", "(201) 555-0171"});
        Contacts.ROWS.add(new String[]{"Fay", "(201) 555-0172"});
        // The second number is already a live contact, so only the first row should be offered for
        // invitation.
        CfDatabaseManager.ROSTER.insertRoster("12015550172@localhost", "chat", "live_contact", "both");
        Activity invite = open(InviteActivity.class, new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class)
                .putExtra("is_first", true));
        RecyclerView list = invite.findViewById(R.id.invite_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        assertNotNull(find(list, "Eve"));
        list.getChildAt(0).findViewById(R.id.invite).performClick();
        Intent sms = Shadows.shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS target keeps the number as stored, punctuation included.
        assertEquals("smsto:(201) 555-0171", sms.getDataString());
        assertEquals(invite.getString(R.string.msg_invite_sms), sms.getStringExtra("sms_body"));
        // Skip on a first-run invite screen must go to the dashboard and close the invite screen.
        invite.findViewById(R.id.skip_invite).performClick();
        assertEquals(DashboardActivity.class.getName(), Shadows.shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void splashRoutesByLoginState() throws Exception {
        SharedPreferenceManager prefs = SharedPreferenceManager.instance;
        // With only is_logged_in set, the splash routes to profile setup flagged as the first run.
        prefs.storeBooleanInPreference("is_logged_in", true);
        Intent next = launch();
        assertEquals(SetProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_first", false));
        // When logged out, the splash clears a stale username and switches notifications on before
        // routing to registration.
        prefs.storeBooleanInPreference("is_logged_in", false);
        prefs.storeStringInPreference("username", "12015550199");
        assertEquals(RegistrationActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("", prefs.getStringFromPreference("username"));
        assertTrue(prefs.getBooleanFromPreference("notification_setting"));
    }

    @Test
    public void registrationRefusesBadNumbers() throws Exception {
        ActivityRegistrationBinding registration = binding(open(RegistrationActivity.class, null));
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.error_invalid_mobile_number);
        registration.etMobileNumber.setText("2015550150");
        registration.tvRegister.performClick();
        // Terms are checked before the number, so an unticked box shows the terms toast even for a
        // valid number.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_accept_terms), ShadowToast.getTextOfLatestToast());
        registration.cbTerms.setChecked(true);
        // Empty, too short and nine-digit inputs all give the invalid-number toast; the number is
        // the assertion message, so a failure names the input.
        for (String number : new String[]{"", "123", "201555015"}) {
            registration.etMobileNumber.setText(number);
            registration.tvRegister.performClick();
            assertEquals(number, invalid, ShadowToast.getTextOfLatestToast());
        }
        // After pumping, no screen was started and no OTP was requested for the valid number,
        // since it was never sent with the terms accepted.
        TestSession.pump(500);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(StandIns.rest.lastOtp("12015550150"));
    }

    @Test
    public void otpRefusedUntilRightAndResent() throws Exception {
        // An empty otp_value means no code is shown at first, so the test must request one through
        // resend.
        Activity verification = open(VerificationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VerificationActivity.class).putExtra("mobile_number", "12015550160").putExtra("otp_value", ""));
        ActivityVerificationBinding binding = binding(verification);
        // Resend stays disabled during the countdown; idling 61 s of main-looper time is enough to
        // enable it.
        assertFalse(binding.tvResendCode.isEnabled());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(binding.tvResendCode.isEnabled());
        binding.tvResendCode.performClick();
        TestSession.pump(1000);
        String otp = StandIns.rest.lastOtp("12015550160");
        // The resent code is shown digit by digit in the OTP view.
        assertEquals(otp, shownOtp(binding));
        // Picks a wrong code that cannot coincide with the real one.
        String wrong = otp.equals("1234") ? "4321" : "1234";
        type(verification, wrong);
        key(verification, 12);
        TestSession.pump(1000);
        // A wrong code stores no auth token and does not make the server issue a new code.
        assertEquals("", SharedPreferenceManager.instance.getStringFromPreference("auth_token"));
        assertEquals(otp, StandIns.rest.lastOtp("12015550160"));
        type(verification, otp);
        key(verification, 12);
        TestSession.pump(1000);
        // The right code stores a token that the REST server maps back to this number.
        assertEquals("12015550160", StandIns.rest.authTokens.get(SharedPreferenceManager.instance.getStringFromPreference("auth_token")));
    }

    /**
     * The device's contacts: rows of name and number, served at ContactsContract's phone URI.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the tests share the same rows;
         * setUp clears it.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection gets the name and number columns, so a query for all columns still
            // returns both.
            if (projection == null) {
                projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is filled from the name or the number; any other
                    // column is null, so a caller asking for ids or types gets nulls.
                    values[i] = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[i]) ? row[0]
                            : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? row[1] : null;
                }
                cursor.addRow(values);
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens a screen in place of the current one (stopped, as a covered screen is). */
    private Activity open(Class<? extends Activity> type, Intent intent) throws Exception {
        if (screen != null) {
            screen.pause().stop();
        }
        screen = Robolectric.buildActivity(type, intent).setup();
        // Pumps 300 ms, so work posted during setup runs before the test touches the screen.
        TestSession.pump(300);
        return screen.get();
    }

    /** Waits for the current screen to start another and opens it. */
    private Activity next() throws Exception {
        Intent intent = null;
        // Polls up to 100 times at 100 ms, about 10 s, for the started intent.
        for (int i = 0; i < 100 && (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
            TestSession.pump(100);
        }
        assertNotNull("no screen started", intent);
        // Opens the started class with that same intent, so extras such as otp_value reach the new
        // screen.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static <T extends ViewDataBinding> T binding(Activity activity) {
        // The data-binding root is the first child of the content frame, and getBinding maps it
        // back to its binding object.
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Presses a key of the OTP dial pad: 1-9, 10 clear, 11 zero, 12 submit. */
    private static void key(Activity verification, int key) {
        ActivityVerificationBinding binding = binding(verification);
        // The dial pad has no children until it is laid out, so it is measured and laid out once
        // on first use.
        if (binding.dialPad.getChildCount() == 0) {
            binding.dialPad.measure(0, 0);
            binding.dialPad.layout(0, 0, 1080, 1920);
        }
        // Keys map to child positions: key 1 is child 0 and key 12, submit, is child 11.
        binding.dialPad.getChildAt(key - 1).performClick();
    }

    /** Sends a one-to-one text message from the peer as the app does (encrypted body, chat content). */
    private static void send(XMPPTCPConnection peer, String to, String text) throws Exception {
        Message message = new Message(to, Message.Type.chat);
        // Builds the same JSON the app sends for a text message.
        String json = "{\"message_type\":\"text\",\"message\":\"" + text + "\"}";
        // The JSON is URL-encoded with spaces as %20 rather than plus, then encrypted keyed by the
        // stanza id, so the receiver can decrypt with the id it sees; for example "Are you free?"
        // becomes Are%20you%20free%3F before encryption.
        message.setBody(com.talvotra.v2.utils.Utils.encryptString(URLEncoder.encode(json, "UTF-8").replace("+", "%20"),
                message.getStanzaId()));
        // The chat content extension tags the message type as text.
        message.addExtension(new ChatContentExtension("text", "", ""));
        peer.sendStanza(message);
    }

    /** The decrypted body of a message the app sent, or "". */
    private static String text(Message message) {
        try {
            // Reverses the send path: decrypts with the stanza id, then URL-decodes; any failure
            // yields an empty string, so a stray stanza cannot break the listener.
            return message.getBody() == null ? "" : URLDecoder.decode(
                    com.talvotra.v2.utils.Utils.decryptString(message.getBody(), message.getStanzaId()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The user's vCard as the peer reads it from the XMPP stand-in. */
    private static String vCard(XMPPTCPConnection peer, String jid) {
        try {
            // Unescapes slashes and quote entities, so assertions can match plain JSON text inside
            // the XML reply.
            return peer.createPacketCollectorAndSend(new IQGetProfile(jid)).nextResultOrThrow().toXML().toString()
                    .replace("\\/", "/").replace("&quot;", "\"");
        } catch (Exception e) {
            // Wrapped as unchecked, so the method can be called inside BooleanSupplier lambdas,
            // which cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until the condition holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Checks the condition before each 100 ms pump, for up to 100 rounds, then asserts once
        // more, so a timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            TestSession.pump(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs SplashActivity until it routes; returns the screen it starts (no services run). */
    private static Intent launch() {
        // Idles only the main looper for 2 s without pumping TestSession, so just the splash's
        // delayed routing runs.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clears the OTP field and types the digits on the dial pad. */
    private static void type(Activity verification, String digits) {
        // Presses clear four times, once per OTP digit, to empty the field first.
        for (int i = 0; i < 4; i++) {
            key(verification, 10);
        }
        for (char digit : digits.toCharArray()) {
            // Digit 0 is key 11 on the pad; other digits map to their own key, for example '7' -
            // '0' gives 7.
            key(verification, digit == '0' ? 11 : digit - '0');
        }
    }

    private static String shownOtp(ActivityVerificationBinding binding) {
        StringBuilder otp = new StringBuilder();
        // Concatenates the text of each digit box in order.
        for (int i = 0; i < binding.customOtpView.getChildCount(); i++) {
            otp.append(((TextView) binding.customOtpView.getChildAt(i)).getText());
        }
        return otp.toString();
    }

    /** Clicks the view under root that shows the text. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first view, in child order, whose text matches
        // exactly; contentEquals accepts any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
