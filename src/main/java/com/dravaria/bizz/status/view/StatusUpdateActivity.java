/*
 * Hosts the status editor. The static starters put either a group jid or the first-setup flag into
 * the intent, and onCreate inflates the layout and hands the binding and the group jid to
 * StatusViewModel, which runs the screen. The activity itself only relays emoji keyboard clicks
 * into the status field and decides where back leads.
 */
package com.dravaria.bizz.status.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivityStatusBinding;
import com.dravaria.bizz.invite.view.InviteActivity;
import com.dravaria.bizz.status.viewmodel.StatusViewModel;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Edits the user's status, or a group's description when started with the extra "group_jid".
 * During the first profile setup (extra "is_first") leaving it goes on to inviting friends.
 */
public class StatusUpdateActivity extends AppCompatActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private ActivityStatusBinding binding;

    /**
     * Opens the screen for the description of the given group.
     */
    public static void startForGroup(Context context, String groupJid) {
        context.startActivity(new Intent(context, StatusUpdateActivity.class).putExtra("group_jid", groupJid));
    }

    /**
     * Opens the screen for the user's own status.
     *
     * @param isFirst true during the first profile setup
     */
    public static void startForSelf(Context context, boolean isFirst) {
        context.startActivity(new Intent(context, StatusUpdateActivity.class).putExtra("is_first", isFirst));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_status);
        // The view model is not stored here; it sets itself on the binding, which keeps it
        // reachable. A null group jid, as from startForSelf, selects the user's own status.
        new StatusViewModel(this, binding, getIntent().getStringExtra("group_jid"));
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The emoji fragment calls these two callbacks on its host activity, and both edit the
        // status field directly.
        EmojiconsFragment.input(binding.etStatus, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(binding.etStatus);
    }

    @Override
    public void onBackPressed() {
        // During first setup, back never returns to the previous screen: it opens the invite
        // screen, still flagged as first setup, and finishes this one. startForGroup never sets
        // the flag, so group edits always take the normal back.
        if (getIntent().getBooleanExtra("is_first", false)) {
            startActivity(new Intent(this, InviteActivity.class).putExtra("is_first", true));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
