/*
 * These tests cover group polls through the app's screens. The owner creates a poll from the chat
 * menu, and a peer joined to the room receives the poll message. Polls are listed as running or
 * ended, voted on from the chat's poll message and deleted, and the tests also check who may
 * create polls and vote. Groups are set up with GroupPosts. Server state is read from and changed
 * in PollCampaignRoutes' POLLS and VOTES maps, for example by moving a poll's timestamp back so it
 * counts as ended without waiting.
 */
package com.dravaria.bizz.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.campaign.CampaignsActivity;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.helper.ChatMessageUtils;
import com.talvotra.models.Poll;
import com.talvotra.v2.utils.Utils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.HostRunner;
import stubs.rest.PollCampaignRoutes;

/** Polls of a group, from its polls screen and from the poll message in its chat; who may create and vote. */
@RunWith(HostRunner.class)
public class PollJobsTest {



    @Test
    public void createPoll() throws Exception {
        // The peer's connection is opened before the group exists. ownGroup then makes it a member
        // through REST, so it can join the room and listen.
        XMPPTCPConnection peer = TestSession.peer("9100000130");
        String group = GroupPosts.ownGroup("9100000030", "g30", "9100000130");
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(group);
        // The list is copy-on-write because Smack calls the listener on its own thread while the
        // test thread reads the list. The listener is added before join so that no message is
        // missed.
        List<org.jivesoftware.smack.packet.Message> received = new CopyOnWriteArrayList<>();
        room.addMessageListener(received::add);
        room.join("9100000130");

        ChatViewActivity chat = GroupPosts.chatMenu(group, R.id.tv_custom_chat_menu_polls);
        // The screen is built from the intent the chat menu actually started, as the system would
        // build it.
        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        polls.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        CreatePollActivity create = Robolectric.buildActivity(CreatePollActivity.class,
                Shadows.shadowOf(polls).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.et_create_poll_question)).setText("Tea or coffee?");
        ((EditText) create.findViewById(R.id.et_create_poll_caption_1)).setText("Tea");
        ((EditText) create.findViewById(R.id.et_create_poll_caption_2)).setText("Coffee");
        ((EditText) create.findViewById(R.id.et_create_poll_hours)).setText("24");
        // Both option images go through the real pick dialog, so the create screen has two files
        // to upload.
        GroupPosts.pickImage(create, R.id.iv_create_poll_image_1, "tea");
        GroupPosts.pickImage(create, R.id.iv_create_poll_image_2, "coffee");
        create.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        // The wait ends when any message reaches the peer, or after ten seconds. The lookup below
        // assumes the poll was stored by then.
        GroupPosts.pumpUntil(() -> !received.isEmpty());

        // The stored poll is found by the bare id "g30", the form the REST body uses, not by the
        // room jid.
        Map<String, Object> stored = PollCampaignRoutes.POLLS.values().stream()
                .filter(p -> "g30".equals(p.get("group_id"))).findFirst().get();
        // A /bizz-media/ path in image_a shows that the picked file was uploaded and its URL was
        // sent, not a local file path.
        assertTrue(((String) stored.get("image_a")).contains("/bizz-media/"));
        // The newest message is taken because joining can also deliver earlier room messages. Its
        // body is decrypted with its stanza id and then URL-decoded before the JSON text is
        // searched.
        org.jivesoftware.smack.packet.Message message = received.get(received.size() - 1);
        String body = URLDecoder.decode(Utils.decryptString(message.getBody(), message.getStanzaId()), "UTF-8");
        // The decoded body is the assertion message, so a failure shows what actually arrived.
        assertTrue(body, body.contains("\"message_type\":\"poll\"") && body.contains("\"poll_id\":\"" + stored.get("poll_id") + "\""));
    }

    @Test
    public void listVoteDelete() throws Exception {
        String group = GroupPosts.ownGroup("9100000031", "g31");
        // Both polls are created straight through REST as the owner, which skips the create
        // screen. Breakfast runs for only 1 hour.
        Poll running = RetrofitHelper.getInstance().getAPI().createPoll(GroupPosts.poll("g31", "Lunch", 24)).execute().body().poll;
        Poll ended = RetrofitHelper.getInstance().getAPI().createPoll(GroupPosts.poll("g31", "Breakfast", 1)).execute().body().poll;
        // Moving Breakfast's timestamp back 2 × 3,600,000 = 7,200,000 ms puts it past its 1-hour
        // run, so the list shows it as ended.
        PollCampaignRoutes.POLLS.get(ended.getId()).put("timestamp", System.currentTimeMillis() - 2 * 3600_000L);
        // Only the running poll is posted to the chat, so the newest chat row is its poll message.
        new ChatMessageUtils().sendPollMessage(running, group);
        TestSession.pump(500);

        ChatViewActivity chat = GroupPosts.chatMenu(group, R.id.tv_custom_chat_menu_polls);
        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        TestSession.pump(1000);
        // Each list holds just one poll here, so position 0 identifies it.
        assertEquals("Lunch", ((TextView) GroupPosts.row(polls, R.id.rv_active_polls, 0).findViewById(R.id.tv_poll_question)).getText().toString());
        assertEquals("Breakfast", ((TextView) GroupPosts.row(polls, R.id.rv_inactive_polls, 0).findViewById(R.id.tv_poll_question)).getText().toString());

        RecyclerView messages = chat.findViewById(R.id.view_chat_list);
        // The last adapter position is the newest message, the poll just sent. Tapping its poll
        // view starts the detail screen.
        GroupPosts.row(chat, R.id.view_chat_list, messages.getAdapter().getItemCount() - 1).findViewById(R.id.view_send_poll).performClick();
        TestSession.pump(1000);
        PollDetailActivity detail = Robolectric.buildActivity(PollDetailActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        // The owner taps option one. As the only voter, the owner gets 100%, and the server stores
        // the choice as "0", so options are kept zero-based.
        detail.findViewById(R.id.iv_poll_image_1).performClick();
        TestSession.pump(1000);
        assertEquals("100%", ((TextView) detail.findViewById(R.id.tv_poll_1_vote_percent)).getText().toString());
        assertEquals("0", PollCampaignRoutes.VOTES.get(running.getId()).get("9100000031"));

        // The polls screen is laid out again, and Lunch is still at position 0. Tapping delete
        // opens a confirmation dialog, which is accepted on the next line.
        GroupPosts.row(polls, R.id.rv_active_polls, 0).findViewById(R.id.layout_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(1000);
        // Deleting is soft: the poll stays in POLLS with is_deleted set to 1, while the active
        // list empties.
        assertEquals(1, PollCampaignRoutes.POLLS.get(running.getId()).get("is_deleted"));
        assertEquals(0, ((RecyclerView) polls.findViewById(R.id.rv_active_polls)).getAdapter().getItemCount());
    }

    @Test
    public void onlyOwnersAndAdminsCreate() throws Exception {
        // No room is created on the server. The member row with affiliation "m" exists only in the
        // app's database.
        String group = "g37@conference.localhost";
        GroupPosts.signInToGroup("9100000037", group, "m");
        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class, new Intent().putExtra("group_id", group)).setup().get();
        // For a plain member, the polls toolbar's right label is empty, so there is no create
        // action to tap.
        assertEquals("", ((TextView) polls.findViewById(R.id.tv_partial_tb_right_menu_item)).getText().toString());
        CampaignsActivity campaigns = Robolectric.buildActivity(CampaignsActivity.class, new Intent().putExtra("group_id", group)).setup().get();
        campaigns.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        // The campaigns menu opens without its create item for a member.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_create_campaign));

        // A member who lost the admin rights while on the create screen is turned away on submit.
        CreatePollActivity.Companion.start(polls, group);
        // The create screen is started directly, which gets past the hidden button. Submitting the
        // empty form ends in the privileges toast and closes the screen, not a form error.
        CreatePollActivity create = Robolectric.buildActivity(CreatePollActivity.class,
                Shadows.shadowOf(polls).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        assertEquals(create.getString(R.string.no_longer_has_create_poll_privileges), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
    }

    @Test
    public void voteRules() throws Exception {
        // The peer is set up through TestSession and then disconnected at once, so it takes part
        // only through REST calls made with its token.
        TestSession.peer("9100000136").disconnect();
        String group = GroupPosts.ownGroup("9100000036", "g36", "9100000136");
        // Admin rights let the peer create polls through REST with its own token, using as. Dinner
        // runs for 1 hour so it can be ended below.
        GroupPosts.makeAdmin(group, "9100000136");
        Poll running = GroupPosts.as("9100000136", RetrofitHelper.getInstance().getAPI().createPoll(GroupPosts.poll("g36", "Lunch", 24))).poll;
        Poll ending = GroupPosts.as("9100000136", RetrofitHelper.getInstance().getAPI().createPoll(GroupPosts.poll("g36", "Dinner", 1))).poll;
        // The polls screen serves only as the context that starts each detail screen.
        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class, new Intent().putExtra("group_id", group)).setup().get();

        // One vote per user: once answered, the options take no more taps.
        PollDetailActivity.Companion.start(polls, running.getId(), null);
        PollDetailActivity detail = Robolectric.buildActivity(PollDetailActivity.class, Shadows.shadowOf(polls).getNextStartedActivity()).setup().get();
        TestSession.pump(1000);
        // The first tap records a vote. The second tap, on option two, must change nothing.
        detail.findViewById(R.id.iv_poll_image_1).performClick();
        TestSession.pump(1000);
        detail.findViewById(R.id.iv_poll_image_2).performClick();
        TestSession.pump(1000);
        // VOTES holds exactly one entry: the owner's phone mapped to "0", which is option one.
        assertEquals("{9100000036=0}", PollCampaignRoutes.VOTES.get(running.getId()).toString());

        // A poll that ended while it was open refuses the vote, and the screen says so.
        PollDetailActivity.Companion.start(polls, ending.getId(), null);
        detail = Robolectric.buildActivity(PollDetailActivity.class, Shadows.shadowOf(polls).getNextStartedActivity()).setup().get();
        TestSession.pump(1000);
        // The poll is moved back two hours after the screen has loaded it, so the screen still
        // shows it as running, and only a check made at vote time can refuse the tap.
        PollCampaignRoutes.POLLS.get(ending.getId()).put("timestamp", System.currentTimeMillis() - 2 * 3600_000L);
        detail.findViewById(R.id.iv_poll_image_2).performClick();
        TestSession.pump(1000);
        assertEquals("This poll has ended", ShadowToast.getTextOfLatestToast());
        // The refused vote leaves the poll's VOTES map present but empty.
        assertTrue(PollCampaignRoutes.VOTES.get(ending.getId()).isEmpty());
    }

    @Test
    public void optionTwoTappedBeforeThePollHasLoadedLeavesTheScreenOpen() throws Exception {
        GroupPosts.ownGroup("9100000039", "g39");
        // The poll exists on the server, and the screen is then opened with its id while there is
        // no active network.
        Poll running = RetrofitHelper.getInstance().getAPI().createPoll(GroupPosts.poll("g39", "Lunch", 24)).execute().body().poll;
        // Offline, the poll never loads, so the tap comes while the screen has no poll yet.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PollDetailActivity detail = Robolectric.buildActivity(PollDetailActivity.class,
                new Intent().putExtra("poll_id", running.getId())).setup().get();
        detail.findViewById(R.id.iv_poll_image_2).performClick();
        TestSession.pump(500);
        // The tap on option two must not close the screen.
        assertFalse(detail.isFinishing());
    }
}
