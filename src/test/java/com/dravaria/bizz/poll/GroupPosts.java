/*
 * Helpers for the poll tests that drive the app under Robolectric. They sign a user in and set up
 * group membership, either only in the app's database or through the app's own CfGroup calls. They
 * also open screens, tap their views and build request bodies for the REST API. Most helpers end
 * by pumping the app so that XMPP and REST work can finish before the caller asserts. The as
 * helper swaps the stored auth token for one REST call and always puts the signed-in user's token
 * back afterwards, so later calls run as that user again.
 */
package com.dravaria.bizz.poll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravaria.bizz.R;
import com.dravaria.bizz.SplashActivity;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.service.ChatService;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.models.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import stubs.StandIns;
import stubs.xmpp.Groups;

/** Support for the poll, campaign and greeting job tests. */
public final class GroupPosts {

    /**
     * No instances are made; every helper is static.
     */
    private GroupPosts() {
    }

    /**
     * Signs the user in, lets the launch screen fetch the app settings (the S3 bucket) and makes the
     * user a member of the group with the given affiliation ("o", "a" or "m") in the app's database
     * only, for the rules that the app checks itself.
     */
    public static String signInToGroup(String phone, String groupJid, String affiliation) throws Exception {
        String jid = signIn(phone);
        // This writes one local row with an empty fourth argument and false. Nothing in this
        // method creates the room or the membership on the XMPP server, so only checks the app
        // makes against its own database see this user as a member.
        CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(groupJid, jid, affiliation, "", false);
        return jid;
    }

    private static String signIn(String phone) throws Exception {
        String jid = TestSession.signIn(phone);
        // The splash screen is started after the session exists so that it has a signed-in user.
        // The 500 ms pump gives its settings fetch time to finish before any group work starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSession.pump(500);
        return jid;
    }

    /**
     * Signs the user in and has the app create an open group with the id (as the create-group screens
     * do through CfGroup) and fetch its groups; the given peers join it.
     *
     * @return the group's jid
     */
    public static String ownGroup(String phone, String id, String... peers) throws Exception {
        String jid = id + "@conference.localhost";
        signIn(phone);
        CfGroup groups = new CfGroup();
        // The group is created and pumped first, so the room exists before its open-group info is
        // written. The false argument is passed as it stands.
        groups.createSecureGroup(jid, false);
        TestSession.pump(1000);
        JsonObject profile = new JsonObject();
        // The image, status and groupCategory fields are sent as empty strings, so the Profile
        // that Gson builds has them set rather than missing.
        for (String field : new String[]{"image", "status", "groupCategory"}) {
            profile.addProperty(field, "");
        }
        profile.addProperty("jid", jid);
        profile.addProperty("name", id);
        profile.addProperty("nickName", id);
        profile.addProperty("groupType", "2");
        // created_at is the current time in milliseconds multiplied by 1000, which gives
        // microseconds. For example, 5 ms gives "5000".
        profile.addProperty("created_at", String.valueOf(System.currentTimeMillis() * 1000));
        // Gson maps the JsonObject onto Profile by field name, so these property names must match
        // the names Profile is serialized with.
        groups.updateSecureOpenGroupInfo(new Gson().fromJson(profile, Profile.class));
        TestSession.pump(1000);
        for (String peer : peers) {
            // Each peer joins through REST with its own token, and the response body is ignored.
            // With no peers, the loop does nothing.
            as(peer, RetrofitHelper.getInstance().getAPI().joinOpenGroup(id));
        }
        // This service action makes the app fetch its groups. The wait below ends once the group's
        // vCard is stored and the user is recorded as its owner. After ten seconds it returns
        // without an error, so a timeout only shows up in later assertions.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), ChatService.class)
                .setAction("com.zalderio.get.muc.groups"));
        pumpUntil(() -> CfDatabaseManager.VCARD.getVcard(jid) != null && CfDatabaseManager.GROUP_USER.isGroupOwner(jid));
        return jid;
    }

    /** Has the app, as the group's owner, make the member an admin, as the group info screen does. */
    public static void makeAdmin(String groupJid, String phone) throws Exception {
        // The member's jid is the phone number plus "@localhost".
        new CfGroup().makeAdmin(groupJid, phone + "@localhost");
        String id = groupJid.substring(0, groupJid.indexOf('@'));
        // Each member entry from Groups.members is read as member at index 0 and affiliation at
        // index 1. The wait ends when this phone shows "a". If it never does, the helper gives up
        // silently after ten seconds.
        pumpUntil(() -> Groups.members(id, phone).stream().anyMatch(m -> m[0].equals(phone) && "a".equals(m[1])));
    }

    /** Opens the group's chat and taps the item of its menu. */
    public static ChatViewActivity chatMenu(String groupJid, int itemId) throws Exception {
        // The jid extra and chat_type "groupchat" open the group's chat rather than a one-to-one
        // chat.
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                new Intent().putExtra("jid", groupJid).putExtra("chat_type", "groupchat")).setup().get();
        TestSession.pump(500);
        chat.findViewById(R.id.iv_chat_toolbar_more).performClick();
        // The item is looked up in the latest popup window the application shows. This only works
        // if no other popup has opened after the toolbar's more button was tapped.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemId).performClick();
        return chat;
    }

    /** Picks a new image file for the image view: its pick dialog, then the chooser's answer. */
    public static void pickImage(Activity activity, int imageViewId, String name) throws Exception {
        // A 40 by 30 PNG is written to the cache, so the chooser's answer points at a real image
        // that can be decoded. The name keeps two picks in one test apart.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(imageViewId).performClick();
        // Tapping the image view opens a dialog, and its pick-image row starts the chooser for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pick_image).performClick();
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser's own request intent is passed back, so Robolectric delivers RESULT_OK and
        // the file URI under that request's code, as a gallery app would.
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSession.pump(1000);
    }

    /** The row view at the position, after laying out the list. */
    public static View row(Activity activity, int listId, int position) {
        // A RecyclerView binds rows only during layout, so the list is measured and laid out at
        // 1080 by 5000 pixels first. Until that happens, the lookup below finds no holder.
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // A position that is past the adapter's count, or does not fit within 5000 pixels, has no
        // holder, and this line then throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A poll to create in the group (its id without host), running for the hours. */
    public static HashMap<String, String> poll(String group, String title, int hours) {
        HashMap<String, String> poll = new HashMap<>();
        poll.put("group_id", group);
        poll.put("title", title);
        poll.put("caption_a", "Yes");
        poll.put("caption_b", "No");
        // Both options get fixed captions, and their image URLs point at 127.0.0.1. time carries
        // the hours as a string, so 24 becomes "24".
        poll.put("image_a", "http://127.0.0.1/bizz-media/a.jpg");
        poll.put("image_b", "http://127.0.0.1/bizz-media/b.jpg");
        poll.put("time", String.valueOf(hours));
        return poll;
    }

    /** A campaign to create in the group (its id without host); an auction if the base bid is above 0. */
    public static HashMap<String, Object> campaign(String group, String text, int baseBid) {
        // The values mix strings and integers, hence the Object map.
        HashMap<String, Object> campaign = new HashMap<>();
        campaign.put("group_id", group);
        campaign.put("description", text);
        campaign.put("media", "http://127.0.0.1/bizz-media/" + text + ".jpg");
        campaign.put("media_type", "image");
        // auction is 1 for any base bid above 0, and 0 for zero or a negative bid. cost always
        // carries the bid unchanged, and time is always 2.
        campaign.put("auction", baseBid > 0 ? 1 : 0);
        campaign.put("cost", baseBid);
        campaign.put("time", 2);
        return campaign;
    }

    /** Runs the app until the condition holds, for at most ten seconds. */
    public static void pumpUntil(BooleanSupplier done) throws Exception {
        // The condition is checked before each 100 ms pump. If it is already true, the method
        // returns without pumping. After 100 pumps it stops with no error, so callers must assert
        // the outcome themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestSession.pump(100);
        }
    }

    /** Runs the app's REST call as another registered user (with the token the stand-in gave it). */
    public static <T> T as(String phone, Call<T> call) throws Exception {
        SharedPreferenceManager prefs = SharedPreferenceManager.instance;
        // The signed-in user's token is saved first, so the finally block can restore it even when
        // the call throws.
        String own = prefs.getStringFromPreference("auth_token");
        // authTokens maps each token to a phone. Every matching entry is stored, so if several
        // match, the last one in iteration order wins. If none match, the request goes out with
        // the user's own token.
        for (Map.Entry<String, String> token : StandIns.rest.authTokens.entrySet()) {
            if (token.getValue().equals(phone)) {
                prefs.storeStringInPreference("auth_token", token.getKey());
            }
        }
        try {
            // The call runs synchronously on the test thread. Retrofit returns a null body for a
            // non-success response instead of throwing.
            return call.execute().body();
        } finally {
            prefs.storeStringInPreference("auth_token", own);
        }
    }
}
