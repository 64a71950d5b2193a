/*
 * Keeps one piece of state, the mode. onViewClicked and changeModeOrExit switch it between UNBLOCK
 * and BLOCK and report it through changeMode, and initViews reads it to pick which roster list to
 * load. Blocking and unblocking only send the request through CfRoster by jid; no list is changed
 * here.
 */
package com.dravaria.bizz.settings.presenter;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.model.Roster;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.settings.BlockedContactsActivity;
import com.dravaria.bizz.settings.view.IBlockedContacts;

import java.util.ArrayList;

/**
 * Presenter for the blocked contacts screen. In UNBLOCK mode it lists the blocked contacts; the
 * add icon switches to BLOCK mode, which lists the other contacts to pick one to block.
 */
public class BlockedContactsPresenter extends BasePresenter<IBlockedContacts> {

    /**
     * The screen opens on the blocked list.
     */
    private short mMode = BlockedContactsActivity.UNBLOCK;

    /**
     * Loads the contacts of the current mode from the local database.
     */
    @Override
    public void initViews() {
        if (mMode == BlockedContactsActivity.BLOCK) {
            // The database result is copied into a new ArrayList, so the view holds its own list.
            getView().showContacts(new ArrayList<>(CfDatabaseManager.ROSTER.getUnblockedRosters()));
        } else {
            getView().showContacts(new ArrayList<>(CfDatabaseManager.ROSTER.getBlockedRosters()));
        }
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            changeModeOrExit();
        } else if (viewId == R.id.iv_partial_tb_right_menu_item) {
            // Only the mode changes here; the contact list is loaded by initViews, not by this
            // call.
            mMode = BlockedContactsActivity.BLOCK;
            getView().changeMode(mMode);
        }
    }

    /**
     * @return BlockedContactsActivity.BLOCK or BlockedContactsActivity.UNBLOCK
     */
    public short getMode() {
        return mMode;
    }

    /**
     * Leaves the picking (BLOCK) mode for the blocked list, or closes the screen from the blocked
     * list.
     */
    public void changeModeOrExit() {
        // Back from BLOCK returns to UNBLOCK instead of closing; a second Back then finishes the
        // screen.
        if (mMode == BlockedContactsActivity.BLOCK) {
            mMode = BlockedContactsActivity.UNBLOCK;
            getView().changeMode(mMode);
        } else {
            getView().finish();
        }
    }

    /**
     * The chat service answers with the new block list, which reaches the screen's
     * onBlockListCallBack.
     */
    public void blockContact(Roster roster) {
        new CfRoster().blockContact(roster.getJid());
    }

    public void unblockContact(Roster roster) {
        // Like blockContact, this only sends the request for the contact's jid.
        new CfRoster().unBlockContact(roster.getJid());
    }
}
