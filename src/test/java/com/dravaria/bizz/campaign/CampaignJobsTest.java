/*
 * Exercises group campaigns through their screens against the REST routes in PollCampaignRoutes,
 * whose static maps and lists hold what the server stored so tests can assert on it directly.
 * GroupPosts sets up each group and, through GroupPosts.as, acts for other members. Each screen is
 * built from the intent the previous screen started. Results go back by hand with receiveResult,
 * as the activity stack would deliver them. TestSession.pump between steps lets requests and their
 * callbacks complete. The comment, stored and bid helpers are shared by several tests, and each
 * test uses its own group id and phone numbers so stored rows do not collide.
 */
package com.dravaria.bizz.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.comments.CommentsActivity;
import com.dravaria.bizz.poll.PollsActivity;
import com.dravaria.bizz.poll.GroupPosts;
import com.talvotra.lib.chat.CfMessagingClient;
import com.talvotra.models.Campaign;
import com.talvotra.models.MessageDetail;
import com.talvotra.models.Poll;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.HostRunner;
import stubs.rest.PollCampaignRoutes;

/** Campaigns of a group, from its campaigns screen, and comments on them and on polls; the bid rules. */
@RunWith(HostRunner.class)
public class CampaignJobsTest {



    @Test
    public void createAuction() throws Exception {
        String group = GroupPosts.ownGroup("9100000033", "g33");
        // Opens the group chat and clicks the campaign entry of its custom menu, which starts
        // CampaignsActivity.
        ChatViewActivity chat = GroupPosts.chatMenu(group, R.id.tv_custom_chat_menu_campaign);
        CampaignsActivity campaigns = Robolectric.buildActivity(CampaignsActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        campaigns.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the create item; the popup itself is never
        // clicked.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_create_campaign));
        // Started for a result, and the request intent is kept so the result can be handed back to
        // the campaigns screen later.
        Intent request = Shadows.shadowOf(campaigns).getNextStartedActivityForResult().intent;

        CreateCampaignActivity create = Robolectric.buildActivity(CreateCampaignActivity.class, request).setup().get();
        GroupPosts.pickImage(create, R.id.iv_create_campaign_image, "bike");
        ((EditText) create.findViewById(R.id.et_create_campaign_description)).setText("Old bike");
        // Marks the campaign as an auction, with a base bid of 10 and a duration of 2 hours filled
        // in next.
        create.findViewById(R.id.cb_create_campaign_auction).performClick();
        ((EditText) create.findViewById(R.id.et_create_campaign_base_bid)).setText("10");
        ((EditText) create.findViewById(R.id.et_create_campaign_hours)).setText("2");
        // The toolbar's right text item submits the form, and the screen finishes once creation
        // succeeds.
        create.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        GroupPosts.pumpUntil(create::isFinishing);

        // Looks up the stored campaign by group id g33, which no other test uses.
        Map<String, Object> stored = PollCampaignRoutes.CAMPAIGNS.values().stream()
                .filter(c -> "g33".equals(c.get("group_id"))).findFirst().get();
        // The auction flag is stored as 1, and the base bid of 10 is stored as the cost, 10.0.
        assertEquals(1, stored.get("auction"));
        assertEquals(10.0, stored.get("cost"));
        // The picked image was uploaded, and its media path was stored with the campaign.
        assertTrue(((String) stored.get("media")).contains("/bizz-media/"));
        // Passes the create screen's result back, and the campaigns list then shows the new row.
        Shadows.shadowOf(campaigns).receiveResult(request, Shadows.shadowOf(create).getResultCode(), Shadows.shadowOf(create).getResultIntent());
        assertEquals("Old bike", ((TextView) GroupPosts.row(campaigns, R.id.rv_campaigns, 0).findViewById(R.id.tv_campaign_desc)).getText().toString());

        campaigns.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_my_campaigns));
        MyCampaignsActivity mine = Robolectric.buildActivity(MyCampaignsActivity.class, Shadows.shadowOf(campaigns).getNextStartedActivity()).setup().get();
        TestSession.pump(1000);
        // The new auction counts as active; no campaign is inactive yet.
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.rv_active_campaigns)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.rv_inactive_campaigns)).getAdapter().getItemCount());
    }

    @Test
    public void likeBidDelete() throws Exception {
        // Connects the member's account once and disconnects at once; the later steps only need
        // the account to exist.
        TestSession.peer("9100000134").disconnect();
        String group = GroupPosts.ownGroup("9100000034", "g34", "9100000134");
        GroupPosts.makeAdmin(group, "9100000134");
        // The member, made admin, creates the Lamp auction with a base bid of 10 as itself; the
        // signed-in user then creates Chair at cost 0.
        Campaign auction = GroupPosts.as("9100000134", RetrofitHelper.getInstance().getAPI().createCampaign(GroupPosts.campaign("g34", "Lamp", 10))).response;
        RetrofitHelper.getInstance().getAPI().createCampaign(GroupPosts.campaign("g34", "Chair", 0)).execute();

        ChatViewActivity chat = GroupPosts.chatMenu(group, R.id.tv_custom_chat_menu_campaign);
        CampaignsActivity campaigns = Robolectric.buildActivity(CampaignsActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        TestSession.pump(1000);
        // Row 1 is the Lamp auction and row 0 is Chair, as the likes check and the delete below
        // rely on.
        GroupPosts.row(campaigns, R.id.rv_campaigns, 1).findViewById(R.id.ll_like_campaign).performClick();
        TestSession.pump(1000);
        // Likes are stored per campaign id with the liker's username.
        assertTrue(PollCampaignRoutes.LIKES.get(auction.getId()).contains("9100000034"));

        GroupPosts.row(campaigns, R.id.rv_campaigns, 1).performClick();
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class,
                Shadows.shadowOf(campaigns).getNextStartedActivityForResult().intent).setup().get();
        TestSession.pump(1000);
        // Row 1 of the detail list is the bid footer for this auction.
        View footer = GroupPosts.row(detail, R.id.rv_campaign_detail, 1);
        ((EditText) footer.findViewById(R.id.et_auction_bid_amount)).setText("5");
        footer.findViewById(R.id.tv_auction_confirm_bid).performClick();
        // 5 is below the base bid of 10 and is refused by the screen with a toast.
        assertEquals(detail.getString(R.string.error_bid_amount_lesser_than_base), ShadowToast.getTextOfLatestToast());
        ((EditText) footer.findViewById(R.id.et_auction_bid_amount)).setText("12");
        footer.findViewById(R.id.tv_auction_confirm_bid).performClick();
        TestSession.pump(2000);
        // Exactly one bid is stored for Lamp, the 12; campaign_id is compared as an Integer
        // because Campaign.getId returns a string.
        assertEquals(1, PollCampaignRoutes.BIDS.stream().filter(b -> b.get("campaign_id").equals(Integer.parseInt(auction.getId()))).count());
        assertEquals("$12.0", ((TextView) GroupPosts.row(detail, R.id.rv_campaign_detail, 1).findViewById(R.id.tv_auction_bid_amount)).getText().toString());

        // Row 0 is Chair, created by the signed-in user, so its detail menu offers delete.
        GroupPosts.row(campaigns, R.id.rv_campaigns, 0).performClick();
        Intent mine = Shadows.shadowOf(campaigns).getNextStartedActivityForResult().intent;
        CampaignDetailActivity own = Robolectric.buildActivity(CampaignDetailActivity.class, mine).setup().get();
        own.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(1000);
        // The delete result goes back to the campaigns screen, which then reloads its list.
        Shadows.shadowOf(campaigns).receiveResult(mine, Shadows.shadowOf(own).getResultCode(), Shadows.shadowOf(own).getResultIntent());
        // Only Lamp is left after Chair's deletion.
        assertEquals(1, ((RecyclerView) campaigns.findViewById(R.id.rv_campaigns)).getAdapter().getItemCount());
    }

    @Test
    public void theCreatorDeletesACampaignOpenedFromItsChatMessage() throws Exception {
        String group = GroupPosts.ownGroup("9100000039", "g39");
        Campaign campaign = RetrofitHelper.getInstance().getAPI().createCampaign(GroupPosts.campaign("g39", "Kettle", 0)).execute().body().response;
        MessageDetail message = new MessageDetail();
        message.setMessageType("campaign");
        message.setCampaign(campaign);
        CfMessagingClient client = new CfMessagingClient();
        // Posts the campaign into the group chat as a message of type "campaign".
        client.sendMessage(client.getMessageId(), message, group, "groupchat");
        TestSession.pump(500);

        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                new Intent().putExtra("jid", group).putExtra("chat_type", "groupchat")).setup().get();
        TestSession.pump(500);
        RecyclerView messages = chat.findViewById(R.id.view_chat_list);
        // The campaign message is the newest, and so the last row of the chat list.
        GroupPosts.row(chat, R.id.view_chat_list, messages.getAdapter().getItemCount() - 1).findViewById(R.id.view_send_campaign).performClick();
        TestSession.pump(1000);
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        TestSession.pump(1000);
        detail.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(1000);
        // Deleting is soft: the stored row stays, with is_deleted set to 1.
        assertEquals(1, PollCampaignRoutes.CAMPAIGNS.get(campaign.getId()).get("is_deleted"));
        assertTrue(detail.isFinishing());
    }

    /** Posts the text on the comments screen the intent opens, as a reply to the first comment if asked. */
    static void comment(Intent intent, String text, boolean reply) throws Exception {
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        TestSession.pump(1000);
        if (reply) {
            // Tapping reply on comment 0 makes the new comment a reply to it.
            GroupPosts.row(comments, R.id.rv_comments, 0).findViewById(R.id.tv_reply_to_comment).performClick();
        }
        ((EditText) comments.findViewById(R.id.et_comment_input)).setText(text);
        comments.findViewById(R.id.iv_send_comment).performClick();
        TestSession.pump(1000);
    }

    /** The stored comment with the text. */
    static Map<String, Object> stored(String text) {
        // Throws NoSuchElementException when no stored comment has exactly this text, so callers
        // must pass the stored form.
        return PollCampaignRoutes.COMMENTS.stream().filter(c -> text.equals(c.get("comments"))).findFirst().get();
    }

    @Test
    public void commentAndReply() throws Exception {
        String group = GroupPosts.ownGroup("9100000032", "g32");
        Poll poll = RetrofitHelper.getInstance().getAPI().createPoll(GroupPosts.poll("g32", "Picnic", 24)).execute().body().poll;
        Campaign campaign = RetrofitHelper.getInstance().getAPI().createCampaign(GroupPosts.campaign("g32", "Tent", 0)).execute().body().response;

        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class, new Intent().putExtra("group_id", group)).setup().get();
        TestSession.pump(1000);
        GroupPosts.row(polls, R.id.rv_active_polls, 0).findViewById(R.id.layout_comments).performClick();
        Intent pollComments = Shadows.shadowOf(polls).getNextStartedActivityForResult().intent;
        comment(pollComments, "Saturday", false);
        // Reuses the poll's comments intent, so the reply goes to the same poll with Saturday as
        // row 0.
        comment(pollComments, "Sunday", true);
        // The entity is the prefix "poll" followed by the poll id.
        assertEquals("poll" + poll.getId(), stored("Saturday").get("entity"));
        // Sunday is the reply, so its parent_id is Saturday's id.
        assertEquals(stored("Saturday").get("id"), stored("Sunday").get("parent_id"));

        CampaignsActivity campaigns = Robolectric.buildActivity(CampaignsActivity.class, new Intent().putExtra("group_id", group)).setup().get();
        TestSession.pump(1000);
        GroupPosts.row(campaigns, R.id.rv_campaigns, 0).performClick();
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class,
                Shadows.shadowOf(campaigns).getNextStartedActivityForResult().intent).setup().get();
        // Row 0 of the detail list is the campaign itself, with its comment action.
        GroupPosts.row(detail, R.id.rv_campaign_detail, 0).findViewById(R.id.ll_comment_campaign).performClick();
        comment(Shadows.shadowOf(detail).getNextStartedActivityForResult().intent, "Waterproof?", false);
        // The stored text is URL-encoded, so "Waterproof?" is stored as "Waterproof%3F" and looked
        // up in that form.
        assertEquals("campaign" + campaign.getId(), stored("Waterproof%3F").get("entity"));
    }

    /** Enters the amount in the bid footer of the detail screen and confirms it. */
    static void bid(CampaignDetailActivity detail, int footer, String amount) throws Exception {
        // footer is the row index of the bid footer, which depends on how many rows come before
        // it.
        View row = GroupPosts.row(detail, R.id.rv_campaign_detail, footer);
        ((EditText) row.findViewById(R.id.et_auction_bid_amount)).setText(amount);
        row.findViewById(R.id.tv_auction_confirm_bid).performClick();
        TestSession.pump(1000);
    }

    @Test
    public void bidRules() throws Exception {
        TestSession.peer("9100000138").disconnect();
        TestSession.peer("9100000238").disconnect();
        String group = GroupPosts.ownGroup("9100000038", "g38", "9100000138", "9100000238");
        GroupPosts.makeAdmin(group, "9100000138");
        Campaign auction = GroupPosts.as("9100000138", RetrofitHelper.getInstance().getAPI().createCampaign(GroupPosts.campaign("g38", "Vase", 10))).response;
        // The third member bids 15 as itself, so the screen loads with a top bid of 15.
        GroupPosts.as("9100000238", RetrofitHelper.getInstance().getAPI().postBid(auction.getId(), 0, 15));
        CampaignsActivity campaigns = Robolectric.buildActivity(CampaignsActivity.class, new Intent().putExtra("group_id", group)).setup().get();
        TestSession.pump(1000);
        GroupPosts.row(campaigns, R.id.rv_campaigns, 0).performClick();
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class,
                Shadows.shadowOf(campaigns).getNextStartedActivityForResult().intent).setup().get();
        TestSession.pump(1000);

        // Refused on the screen: no amount, zero, and not above the top bid (15).
        bid(detail, 2, "");
        // An empty amount is refused before any request is made.
        assertEquals(detail.getString(R.string.error_enter_bid_amount), ShadowToast.getTextOfLatestToast());
        bid(detail, 2, "0");
        assertEquals(detail.getString(R.string.error_bid_cannot_be_zero), ShadowToast.getTextOfLatestToast());
        // A bid equal to the top bid is refused: it must be strictly above 15.
        bid(detail, 2, "15");
        assertEquals(detail.getString(R.string.error_enter_higher_bid), ShadowToast.getTextOfLatestToast());
        // Refused by the server: another bid (20) came in after the screen loaded the top bids.
        GroupPosts.as("9100000238", RetrofitHelper.getInstance().getAPI().postBid(auction.getId(), 0, 20));
        // 16 passes the screen's check against the loaded 15 but fails the server's check against
        // the newer 20.
        bid(detail, 2, "16");
        assertEquals("Your bid must be higher than the base bid and every bid so far", ShadowToast.getTextOfLatestToast());
        // None of the signed-in user's four attempts was stored.
        assertTrue(PollCampaignRoutes.BIDS.stream().noneMatch(b -> "9100000038".equals(b.get("username"))));
    }
}
