/*
 * Holds shared setup for the feed and live stream tests. Other users' groups are created as XMPP
 * rooms through a peer connection, and their posts are sent as form POSTs to StandIns.rest. The
 * app is launched from its splash screen up to the dashboard. The class also reads the feed
 * captions, taps list rows, and passes a started screen's result back to its caller. Everything
 * else, such as ids, tokens and the server address, is looked up from StandIns.rest at call time.
 */
package com.dravaria.bizz.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.R;
import com.dravaria.bizz.SplashActivity;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.activities.models.ActivitiesModel;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.google.gson.Gson;
import com.talvotra.v2.iqs.IQGroupVcardUpdate;
import com.talvotra.v2.models.Profile;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import stubs.StandIns;

/** What the feed and live stream tests share: other users' groups and posts, and the app's screens. */
final class Fixtures {

    private Fixtures() {
    }

    /**
     * A secure ("1") or open ("2") group that the peer creates as a room, gives a profile and opens
     * to the given users (phone numbers); category is a category id.
     */
    static MultiUserChat room(XMPPTCPConnection owner, String id, String type, String category, String... members)
            throws Exception {
        // The room creator's nickname is the owner's local part, so "3600000002@localhost/x"
        // becomes "3600000002".
        String jid = id + "@conference.localhost";
        MultiUserChat room = MultiUserChatManager.getInstanceFor(owner).getMultiUserChat(jid);
        room.create(owner.getUser().replaceAll("@.*", ""));
        // Submitting an empty form accepts the room's default configuration, which is how an XMPP
        // multi-user chat room is made usable right after it is created.
        room.sendConfigurationForm(new Form(DataForm.Type.submit));
        // nextResultOrThrow waits for the server's reply and throws if it is an error, so the
        // group profile exists before the caller goes on.
        owner.createPacketCollectorAndSend(new IQGroupVcardUpdate(new Gson().fromJson("{jid:'" + jid + "',name:'" + id
                + "',nickName:'" + id + "',groupType:'" + type + "',groupCategory:'" + category + "',status:'About "
                + id + "',image:'',created_at:''}", Profile.class))).nextResultOrThrow();
        // Members are given by phone number and granted as "<number>@localhost".
        for (String member : members) {
            room.grantMembership(member + "@localhost");
        }
        return room;
    }

    /** A user's post to a group through the REST stand-in, as the app sends it (caption URL-encoded). */
    static void post(String user, String group, String caption) throws Exception {
        // The caption is encoded twice, once as the app encodes it and once for the form body.
        // "Ride #morning" becomes "Ride+%23morning" and then "Ride%2B%2523morning", so the server
        // stores the singly encoded form that feed() decodes.
        rest(user, "activities", "group_id=" + group + "&type=image&media=http%3A%2F%2Fx%2Fa.jpg&caption="
                + URLEncoder.encode(URLEncoder.encode(caption, "UTF-8"), "UTF-8"));
    }

    /** A user's form POST to the REST stand-in with the user's auth token. */
    static void rest(String user, String path, String form) throws Exception {
        String token = null;
        // The token is whichever entry maps to the user, with the last match winning. If there is
        // none, the header becomes "Bearer null".
        for (Map.Entry<String, String> e : StandIns.rest.authTokens.entrySet()) {
            token = e.getValue().equals(user) ? e.getKey() : token;
        }
        HttpURLConnection http = (HttpURLConnection) new URL(StandIns.rest.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Authorization", "Bearer " + token);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream sends the request and throws an IOException on an error status, so a
        // rejected post fails the test. The body is read in full and then discarded.
        try (InputStream in = http.getInputStream()) {
            in.readAllBytes();
        }
    }

    /** Launches the app (splash, which fetches the settings) and opens the dashboard on a tab. */
    static DashboardActivity dashboard(int tab) throws Exception {
        // The splash screen starts the dashboard. The pump before reading its started Intent lets
        // the settings fetch finish first.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSession.pump(1500);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        ((ViewPager) dashboard.findViewById(R.id.vp_dashboard)).setCurrentItem(tab, false);
        TestSession.pump(1000);
        return dashboard;
    }

    /** The captions of the feed's rows, as shown. */
    static List<String> feed(Activity dashboard) throws Exception {
        List<String> captions = new ArrayList<>();
        RecyclerView list = dashboard.findViewById(R.id.activities_feed_recyclerview);
        // The captions are read from the adapter's data rather than from the row views, so rows
        // that are not laid out are included. Each caption is URL-decoded once.
        for (ActivitiesModel post : ((ActivitiesListAdapter) list.getAdapter()).getData()) {
            captions.add(URLDecoder.decode(post.getFeedCaption(), "UTF-8"));
        }
        return captions;
    }

    /** Lays the list out and taps the row: the first view in it that takes clicks. */
    static void tapRow(RecyclerView list, int row) {
        list.measure(0, 0);
        // A height of 4000 lays out more rows than a screen would. The row index counts only the
        // laid-out children.
        list.layout(0, 0, 1080, 4000);
        clickable(list.getChildAt(row)).performClick();
    }

    private static View clickable(View view) {
        // This is a depth-first search. A view with listeners, or a leaf, is returned as it is.
        // Otherwise the first child whose subtree gives a view with listeners wins. If none does,
        // the group itself is returned, so performClick on it may do nothing.
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** Hands the result that a started screen set back to the screen that started it. */
    static void returnResult(Activity caller, Intent started, Activity screen) {
        // The screen must already have called setResult. Otherwise the caller receives the
        // shadow's default code and a null Intent.
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }
}
