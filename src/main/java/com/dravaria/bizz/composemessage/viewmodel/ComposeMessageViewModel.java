/*
 * Handles the clicks bound in the compose-message layouts, acting on the activity it was built
 * with. Contact sync runs a ContactSync with this object as its listener. Success needs no action
 * here, because the refreshed roster reaches the activity on its own; failure shows a toast.
 * Opening a chat closes this screen, while viewing a profile leaves it open.
 */
package com.dravaria.bizz.composemessage.viewmodel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;

import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.composemessage.model.ComposeModel;
import com.dravaria.bizz.contact.ContactSync;
import com.dravaria.bizz.dashboard.DashboardHelper;
import com.dravaria.bizz.helper.CustomToast;

/**
 * Click handling of the compose-message screen (activity_compose_message) and its contact rows
 * (adapter_compose_message): back, contact sync, adding a device contact, and opening a contact's
 * chat or profile.
 */
public class ComposeMessageViewModel implements ContactSync.OnContactSyncResponse {

    /**
     * The hosting screen, used to start activities, show toasts and finish.
     */
    private final Activity activity;

    public ComposeMessageViewModel(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        activity.finish();
    }

    /**
     * Sends the device contacts to the server; the refreshed roster then arrives through the chat
     * service. Without the contacts permission ContactSync reports a failure.
     */
    public void synchContact() {
        if (AppController.isNetConnected(activity)) {
            // Each sync creates a new ContactSync with this object as its listener.
            new ContactSync(this).execute();
        } else {
            CustomToast.show(activity, activity.getString(R.string.msg_no_internet));
        }
    }

    /**
     * Opens the device's new-contact screen; a synced contact who uses the app then shows in the
     * list.
     */
    public void onClickAddNewUser() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
        } catch (ActivityNotFoundException e) {
            // If no app handles the insert intent, its message is shown instead of the exception
            // escaping.
            CustomToast.show(activity, e.getMessage());
        }
    }

    /**
     * Opens the one-to-one chat with the row's contact and closes this screen, as the recent chat
     * list does.
     */
    public void onClickComposeMessageUser(ComposeModel model) {
        // A null model does nothing.
        if (model != null) {
            activity.startActivity(new Intent(activity, ChatViewActivity.class)
                    .putExtra("jid", model.getJid()).putExtra("chat_type", "chat"));
            // Finishing after the start means back from the chat skips this screen.
            activity.finish();
        }
    }

    public void onClickViewProfile(ComposeModel model) {
        if (model != null) {
            // The profile opens with the "chat" type, and this screen stays open beneath it.
            new DashboardHelper().startInfoActivity(model.getJid(), "chat", activity);
        }
    }

    @Override
    public void contactSyncSuccess() {
        // Nothing to do here: the roster request sent by ContactSync updates the contacts.
    }

    @Override
    public void contactSyncFailure() {
        CustomToast.show(activity, "Server error, kindly try again later");
    }
}
