/*
 * Hosts the shared media of one chat. start passes the jid as an extra. onCreate binds the layout
 * to a SharedMediaViewModel built from that jid. The activity is also the ActionMode callback for
 * the selection menu, whose items forward or delete through the view model; ending the action mode
 * clears the selection.
 */
package com.dravaria.bizz.sharedmedia.view;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivitySharedMediaBinding;
import com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel;

/**
 * Media and documents shared in one chat or group. While items are selected an action mode
 * offers to forward or delete them.
 */
public class SharedMediaActivity extends AppCompatActivity implements ActionMode.Callback {

    private static final String EXTRA_USER_JID = "user_jid";

    private SharedMediaViewModel viewModel;

    /**
     * Opens the shared media of a chat.
     *
     * @param activity calling screen
     * @param jid      jid of the user or group
     */
    public static void start(Activity activity, String jid) {
        // The jid travels under EXTRA_USER_JID, which onCreate reads back.
        activity.startActivity(new Intent(activity, SharedMediaActivity.class).putExtra(EXTRA_USER_JID, jid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySharedMediaBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_shared_media);
        // getStringExtra gives null when the screen was opened without that extra, so the view
        // model then gets a null jid.
        viewModel = new SharedMediaViewModel(this, getIntent().getStringExtra(EXTRA_USER_JID), binding);
        binding.setViewModel(viewModel);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_context_mode, menu);
        // Shared media can only be forwarded or deleted here.
        menu.findItem(R.id.action_copy).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
        // Returning true lets the action mode start with this menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu never changes after creation, so false reports that nothing was updated.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only forward and delete are handled; the action mode is not finished here. Other items
        // return false and are left unhandled.
        switch (item.getItemId()) {
            case R.id.action_forward:
                viewModel.forwardSelectedMessages();
                return true;
            case R.id.action_delete:
                viewModel.deleteSelectedMessages();
                return true;
            default:
                return false;
        }
    }

    /**
     * Closing the action mode, e.g. with back, drops the selection; the view model then forgets
     * the finished action mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        viewModel.clearSelectedMedia();
    }
}
