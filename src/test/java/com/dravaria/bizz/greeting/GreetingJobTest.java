/*
 * Drives a group's greetings through the real screens: the group info toolbar opens the greetings
 * list, a greeting with a member mention and an image is created, then edited, delivered into the
 * group chat and deleted, while the stored REST records are checked after each step. Both creating
 * and editing go through save, which fills in the edit screen, submits it and hands its result
 * back to the list so the list shows the change. A separate check covers how mention placeholders
 * become names.
 */
package com.dravaria.bizz.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.greeting.model.Greeting;
import com.dravaria.bizz.greeting.model.Mention;
import com.dravaria.bizz.group.GroupInfoActivity;
import com.dravaria.bizz.poll.GroupPosts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.HostRunner;
import stubs.rest.PollCampaignRoutes;

/** A group's greetings with mentions of its members, from its group info screen; mention formatting. */
@RunWith(HostRunner.class)
public class GreetingJobTest {

    /**
     * Fills the greeting screen the intent opens (a message not yet shown gets a mention of the last
     * member offered), for tomorrow at 09:30, saves it and returns its result to the list.
     */
    static void save(GreetingsActivity list, Intent intent, String title, String message, boolean newImage) throws Exception {
        // The edit screen is built from the exact intent the list started for a result, so whether
        // it creates or edits depends on that intent's extras.
        AddEditGreetingActivity edit = Robolectric.buildActivity(AddEditGreetingActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_greeting_title)).setText(title);
        EditText text = edit.findViewById(R.id.et_greeting_message);
        // An opened greeting already shows its message with the mention rendered, so the mention
        // step is skipped when the text matches; the edit call passes "Happy birthday @Ann" and
        // skips it.
        if (!text.getText().toString().equals(message)) {
            // Typing "@" offers the group's members; the one picked is written "@name".
            text.setText(message + " ");
            // Puts the cursor after the text and its space, where the "@" then goes.
            text.setSelection(text.length());
            text.getText().append('@');
            // Gives the member lookup time to run and show its popup.
            TestSession.pump(1000);
            // The application's most recent popup window is taken to be the member list; any other
            // popup makes this cast throw.
            RecyclerView popup = (RecyclerView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            RecyclerView.Adapter members = popup.getAdapter();
            // A row is created and bound by hand instead of laying the popup out; view type 0 and
            // the last position pick the last member offered, which in scheduleEditDelete yields
            // "@Ann".
            RecyclerView.ViewHolder member = members.createViewHolder(popup, 0);
            members.bindViewHolder(member, members.getItemCount() - 1);
            member.itemView.performClick();
        }
        if (newImage) {
            // Only the create call picks an image; the edit call leaves the image as it is on the
            // screen.
            GroupPosts.pickImage(edit, R.id.iv_add_edit_greeting_image, "flowers");
        }
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow keeps the schedule in the future on any run date; Calendar.add rolls over, so
        // 31 December becomes 1 January of the next year.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        edit.findViewById(R.id.ll_greeting_select_date_container).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes a 0-based month, the same as Calendar.MONTH, so no conversion is
        // needed.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(100);
        edit.findViewById(R.id.ll_greeting_select_time_container).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour and minute in 24-hour form: 09:30.
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(100);
        edit.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        // Waits until saving is done and the screen has set its result and finished.
        GroupPosts.pumpUntil(edit::isFinishing);
        // Robolectric does not pass results between activities by itself, so the edit screen's
        // code and data are delivered to the list as onActivityResult would get them.
        Shadows.shadowOf(list).receiveResult(intent, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        TestSession.pump(1000);
    }

    @Test
    public void scheduleEditDelete() throws Exception {
        // The peer is the member to be mentioned; its vCard nickname "Ann" is what the rendered
        // mention shows.
        XMPPTCPConnection peer = TestSession.peer("9100000135");
        IQ name = new IQ("vCard", "vcard-temp") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket().element("nickName", "Ann");
                return xml;
            }
        };
        // Publishing a vCard is a set IQ; nextResultOrThrow blocks until it is acknowledged, so
        // the name exists before the group is made.
        name.setType(IQ.Type.set);
        peer.createPacketCollectorAndSend(name).nextResultOrThrow();
        // "g35" is the group id the stored greeting is later matched on through its group_id.
        String group = GroupPosts.ownGroup("9100000035", "g35", "9100000135");
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, new Intent().putExtra("roster_jid", group)).setup().get();
        info.findViewById(R.id.iv_partial_tb_secondary_icon).performClick();
        // The greetings list is built from the intent the group info screen recorded when its
        // secondary icon was tapped.
        GreetingsActivity list = Robolectric.buildActivity(GreetingsActivity.class, Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        TestSession.pump(1000);

        list.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        save(list, Shadows.shadowOf(list).getNextStartedActivityForResult().intent, "Birthday", "Happy birthday", true);
        // get() throws if no greeting was stored for "g35", so a failed save stops here.
        Map<String, Object> stored = PollCampaignRoutes.GREETINGS.values().stream().filter(g -> "g35".equals(g.get("group_id"))).findFirst().get();
        assertTrue(((String) stored.get("image")).contains("/bizz-media/"));
        assertTrue(((String) stored.get("xml")).contains(stored.get("id").toString()));
        // The description is stored form-encoded with the mention kept as a "${number}"
        // placeholder: "+" for each space, %24, %7B and %7D for "$", "{" and "}".
        assertEquals("Happy+birthday+%24%7B9100000135%7D", stored.get("description"));
        // The list shows the placeholder rendered as the member's name.
        assertEquals("Happy birthday @Ann", ((TextView) GroupPosts.row(list, R.id.rv_greetings, 0).findViewById(R.id.tv_greeting_message)).getText().toString());

        // Tapping a row opens that greeting for editing.
        GroupPosts.row(list, R.id.rv_greetings, 0).performClick();
        save(list, Shadows.shadowOf(list).getNextStartedActivityForResult().intent, "Birthday party", "Happy birthday @Ann", false);
        // The record under the same id changes, so editing updates the greeting in place instead
        // of adding one; the title is stored form-encoded too.
        assertEquals("Birthday+party", PollCampaignRoutes.GREETINGS.get(stored.get("id")).get("title"));
        // The "greetings" field lists the numbers of the mentioned members.
        assertEquals("[9100000135]", PollCampaignRoutes.GREETINGS.get(stored.get("id")).get("greetings").toString());
        assertEquals("Birthday party", ((TextView) GroupPosts.row(list, R.id.rv_greetings, 0).findViewById(R.id.tv_greeting_title)).getText().toString());

        // At its time the greeting reaches the group's chat; a tap there shows it.
        PollCampaignRoutes.deliver(PollCampaignRoutes.GREETINGS.get(stored.get("id")));
        // Gives the delivered greeting time to reach the app's group chat.
        TestSession.pump(1500);
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                new Intent().putExtra("jid", group).putExtra("chat_type", "groupchat")).setup().get();
        RecyclerView messages = chat.findViewById(R.id.view_chat_list);
        // The last row is the newest message, the delivered greeting.
        GroupPosts.row(chat, R.id.view_chat_list, messages.getAdapter().getItemCount() - 1).findViewById(R.id.image_send_item).performClick();
        // Waits until the tap has recorded a started activity.
        GroupPosts.pumpUntil(() -> Shadows.shadowOf(chat).peekNextStartedActivity() != null);
        // The screen opened from the chat carries the same greeting id.
        assertEquals(stored.get("id"), ((Greeting) Shadows.shadowOf(chat).getNextStartedActivity()
                .getSerializableExtra("greeting")).getId());

        GroupPosts.row(list, R.id.rv_greetings, 0).findViewById(R.id.tv_greeting_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.pump(1000);
        // No greeting of the group is left on the server, and the list is empty.
        assertTrue(PollCampaignRoutes.GREETINGS.values().stream().noneMatch(g -> "g35".equals(g.get("group_id"))));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_greetings)).getAdapter().getItemCount());
    }

    @Test
    public void mentionFormatting() {
        // Only ids "111" and "222" get entries; "${333}" has none, so it stays unchanged, and
        // "${111}" is replaced at both of its places.
        ArrayList<Mention> mentions = new ArrayList<>();
        mentions.add(new Mention("111", "Ann", "", "m", ""));
        mentions.add(new Mention("222", "Bob", "", "a", ""));
        // Every placeholder of a mentioned member becomes "@name"; others stay as they are.
        assertEquals("Hi @Ann and @Bob, @Ann! ${333}", new MentionsFormatter().format("Hi ${111} and ${222}, ${111}! ${333}", mentions));
    }
}
