/*
 * These tests cover the Settings tab's screens, each reached as a user would reach it: the splash
 * screen, the dashboard's Settings tab, then a tapped row. openFromSettings replays that path and
 * builds whatever activity the row started. Chat settings are checked by delivering image messages
 * from a peer under Wi-Fi and then mobile data. Privacy settings are checked by what a peer can
 * fetch about the user. Feedback and the web pages are checked by what reaches the REST server,
 * its S3 storage and the WebView.
 */
package com.dravaria.bizz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravaria.bizz.PushJobTest;
import com.dravaria.bizz.R;
import com.dravaria.bizz.SplashActivity;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.dashboard.adapter.DashboardViewAdapter;
import com.dravaria.bizz.feedback.FeedbackActivity;
import com.dravaria.bizz.registration.view.RegistrationActivity;
import com.google.gson.Gson;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.settings.CfSettingsManager;
import com.talvotra.models.MediaDetail;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.iqs.IQGetProfile;
import com.talvotra.v2.models.Profile;
import com.talvotra.v2.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.HostRunner;
import stubs.StandIns;

/** The screens of the Settings tab, each opened from the app's start. */
@RunWith(HostRunner.class)
public class SettingsJobsTest {

    @Test
    public void chatSettingsDecideWhichMediaIsDownloadedAndWhere() throws Exception {
        String me = TestSession.signIn("+15551421");
        XMPPTCPConnection peer = TestSession.peer("+15551422");
        ChatSettingsActivity settings = openFromSettings(R.id.ll_chat_settings);
        // Each media panel opens when its label is tapped, and its checkboxes are looked up inside
        // that panel's group.
        settings.findViewById(R.id.tv_chat_settings_media_wifi).performClick();
        settings.findViewById(R.id.rg_chat_settings_media_wifi).findViewById(R.id.cb_chat_media_photos).performClick();
        // Turning videos on for mobile data saves that panel as it shows, photos on.
        settings.findViewById(R.id.tv_chat_settings_media_mobile_data).performClick();
        settings.findViewById(R.id.rg_chat_settings_media_mobile).findViewById(R.id.cb_chat_media_videos).performClick();
        // The save-to-gallery switch is turned on, which the file checks below rely on.
        settings.findViewById(R.id.sw_chat_settings_save_to_gallery).performClick();

        // Each network type is set just before its message arrives, so the app decides on the
        // download with that connection active.
        network(ConnectivityManager.TYPE_WIFI);
        MediaDetail onWifi = receiveImage(peer, me, "wifi.jpg");
        network(ConnectivityManager.TYPE_MOBILE);
        MediaDetail onMobile = receiveImage(peer, me, "mobile.jpg");

        // The two stored states differ between the networks. Only the mobile-data image is then
        // checked for a file on disk.
        assertEquals(5, onWifi.getIsDownloaded());
        assertEquals(4, onMobile.getIsDownloaded());
        File saved = new File(onMobile.getLocalPath());
        assertEquals("mobile.jpg", saved.getName());
        // The file keeps the sender's name and holds exactly the four bytes placed in S3 storage,
        // so it was downloaded in full.
        assertTrue(Arrays.equals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void privacySettingsHideFromOthersAndDeleteAccountClearsData() throws Exception {
        String me = TestSession.signIn("+15551431");
        XMPPTCPConnection peer = TestSession.peer("+15551432");
        // A name and an image are stored first. The peer later sees the name but no image, so the
        // missing image comes from the privacy flag, not from there being no image at all.
        SharedPreferenceManager.instance.storeStringInPreference("profile_name", "Ann");
        SharedPreferenceManager.instance.storeStringInPreference("profile_image", StandIns.rest.s3Endpoint() + "/bizz-media/ann.jpg");
        PrivacySettingsActivity privacy = openFromSettings(R.id.ll_privacy_settings);
        // The radio index is the flag that gets saved, as the "2" in the profile below shows.
        choose(privacy, R.id.tv_privacy_profile_picture, R.id.rg_privacy_profile_picture, 2);
        choose(privacy, R.id.tv_privacy_last_seen, R.id.rg_privacy_last_seen, 2);
        TestSession.pump(1000);

        // The peer asks the server for the user's profile. Utils.parseResult turns the reply's
        // text into JSON, which Gson maps onto Profile.
        Profile seen = new Gson().fromJson(Utils.parseResult(
                peer.createPacketCollectorAndSend(new IQGetProfile(me)).nextResultOrThrow().toString()), Profile.class);
        assertEquals("Ann", seen.getNickName());
        assertEquals("2", seen.getImagePrivacyFlag());
        assertNull(seen.getImage());
        // Any answer fails the test through the AssertionError, which the catch does not take,
        // because it only handles XMPPErrorException, and the condition must be forbidden.
        try {
            LastActivityManager.getInstanceFor(peer).getLastActivity(me);
            throw new AssertionError("last seen shown");
        } catch (XMPPException.XMPPErrorException e) {
            assertEquals(XMPPError.Condition.forbidden, e.getXMPPError().getCondition());
        }

        // The statuses are counted before deletion, so the zero afterwards shows that deleting the
        // account cleared them.
        assertTrue(new CfSettingsManager().getUserStatusCount() > 0);
        privacy.findViewById(R.id.tv_privacy_delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(200);
        // After confirmation, the stored username is empty, the statuses are gone and the
        // registration screen is started.
        assertEquals("", SharedPreferenceManager.instance.getStringFromPreference("username"));
        assertEquals(0, new CfSettingsManager().getUserStatusCount());
        assertEquals(RegistrationActivity.class.getName(),
                Shadows.shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyChangeOfflineIsRefusedAndTheStoredChoiceShown() throws Exception {
        TestSession.signIn("+15551433");
        PrivacySettingsActivity privacy = openFromSettings(R.id.ll_privacy_settings);
        // The network is removed after the screen has loaded normally, so only the change itself
        // meets the missing connection.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose(privacy, R.id.tv_privacy_status, R.id.rg_privacy_status, 1);

        assertEquals(privacy.getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast());
        // Nothing is saved, and the first radio button stays checked, so the screen shows the
        // stored choice rather than the tapped index 1.
        assertEquals("", SharedPreferenceManager.instance.getStringFromPreference("status_privacy_flag"));
        assertTrue(((RadioButton) ((RadioGroup) privacy.findViewById(R.id.rg_privacy_status)).getChildAt(0)).isChecked());
    }

    @Test
    public void feedbackWithScreenshotReachesTheServersAndEmptyIsRefused() throws Exception {
        TestSession.signIn("+15551441");
        FeedbackActivity feedback = openFromSettings(R.id.ll_settings_feedback);
        // The count taken before is both the check that nothing is sent and the index of the next
        // entry.
        int before = StandIns.rest.feedbacks.size();
        // An empty submit is refused locally: a toast appears, and the server's list does not
        // grow.
        feedback.findViewById(R.id.view_submit).performClick();
        assertEquals(feedback.getString(R.string.error_empty_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(before, StandIns.rest.feedbacks.size());

        feedback.findViewById(R.id.img_feedback).performClick();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Files.write(shot.toPath(), new byte[]{9, 8, 7});
        // The picker's request is answered with a file URI, as a gallery app would answer it.
        Shadows.shadowOf(feedback).receiveResult(Shadows.shadowOf(feedback).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        ((EditText) feedback.findViewById(R.id.txt_feedback_description)).setText("Great app");
        feedback.findViewById(R.id.view_submit).performClick();
        // Three seconds cover the S3 upload and the feedback REST call.
        TestSession.pump(3000);

        Map<String, String> sent = StandIns.rest.feedbacks.get(before);
        assertEquals("Great app", sent.get("description"));
        // The username is the phone without its leading plus.
        assertEquals("15551441", sent.get("username"));
        String key = sent.get("image").substring(StandIns.rest.s3Endpoint().length() + 1);
        assertTrue(Arrays.equals(new byte[]{9, 8, 7}, StandIns.rest.s3.objects.get(key)));
        assertEquals(feedback.getString(R.string.feedback_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void termsCopyrightAndContactPagesOpen() throws Exception {
        TestSession.signIn("+15551451");
        // The three arrays are parallel: row i opens a web screen titled with title i, whose
        // WebView last loaded a URL ending in "/" plus pages[i].
        int[] rows = {R.id.ll_settings_terms, R.id.ll_settings_copyright, R.id.ll_settings_contact_us};
        int[] titles = {R.string.settings_terms, R.string.settings_copyright, R.string.settings_contact_us};
        String[] pages = {"terms", "copyright", "contact-us"};
        for (int i = 0; i < rows.length; i++) {
            WebSettingsActivity web = openFromSettings(rows[i]);
            assertEquals(web.getString(titles[i]), ((TextView) web.findViewById(R.id.tv_partial_tb_title)).getText().toString());
            assertTrue(Shadows.shadowOf((WebView) web.findViewById(R.id.wv_web_settings)).getLastLoadedUrl().endsWith("/" + pages[i]));
        }
    }

    /** From the launcher: the splash screen, the dashboard's Settings tab, then the tapped row's screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromSettings(int row) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The pump lets the splash screen finish and start the dashboard, whose intent is taken
        // next.
        TestSession.pump(1500);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        ((ViewGroup) dashboard.findViewById(R.id.ll_dashboard_options_container))
                .getChildAt(DashboardViewAdapter.POS_SETTINGS).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so the intent taken next
        // is the one the row started.
        dashboard.findViewById(row).performClick();
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        // The class comes from the started intent, and building from that intent carries its
        // extras. The cast is unchecked, so if T does not match the screen the row started, the
        // caller's assignment throws ClassCastException.
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    /**
     * Tapping the row shows its options. The radio at index flag is then tapped, where 0 is the
     * first option.
     */
    private static void choose(Activity screen, int row, int options, int flag) {
        screen.findViewById(row).performClick();
        ((RadioGroup) screen.findViewById(options)).getChildAt(flag).performClick();
    }

    private static void network(int type) {
        // The active network becomes a connected, available one of the given type with subtype 0.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The peer uploads an image to the S3 stand-in and sends it; returns its media as stored. */
    private static MediaDetail receiveImage(XMPPTCPConnection peer, String to, String name) throws Exception {
        // The object and its content type go under "bizz-media/" plus the name, the same path the
        // message's fileUrl names. fileSize "4" matches the four bytes.
        StandIns.rest.s3.objects.put("bizz-media/" + name, new byte[]{1, 2, 3, 4});
        StandIns.rest.s3.contentTypes.put("bizz-media/" + name, "image/jpeg");
        String mid = PushJobTest.send(peer, to, "image", "{\"message_type\":\"image\",\"media\":{\"fileUrl\":\""
                + StandIns.rest.s3Endpoint() + "/bizz-media/" + name + "\",\"fileSize\":\"4\",\"fileName\":\"" + name + "\"}}");
        // The id of the message just sent is used to read the stored message back and parse its
        // body for the media.
        return CfDatabaseManager.MESSAGE.getMessageBody(CfDatabaseManager.MESSAGE.getMessage(mid).getMsgBody()).getMedia();
    }
}
