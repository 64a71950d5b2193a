package com.dravaria.bizz.chat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.utils.MediaPermissions;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.contact.ContactSync;
import com.dravaria.bizz.helper.Constants;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.mediagallery.MediaPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for all non-view operations handled in the chat screen.
 */
public class ChatViewUtils {

    /**
     * Default mode for configuring Actionbar for
     * Delete chatMessages option.
     *
     * @param mode ActionMode object.
     * @param menu Menu object.
     */
    public Menu configureMenuActionMode(ActionMode mode, Menu menu) {

        // The menu inflates with all four actions visible and always in the action bar;
        // selection-specific code later hides the ones that do not apply.
        mode.getMenuInflater().inflate(R.menu.menu_context_mode, menu);
        menu.findItem(R.id.action_forward).setVisible(true);
        menu.findItem(R.id.action_copy).setVisible(true);
        menu.findItem(R.id.action_delete).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menu;
    }

    /**
     * Get Position based on messageId
     *
     * @param messageBody Message id.
     * @param chatJid     Jid of the chat user.
     * @return Message position.
     */
    public int getMessagePosition(String messageBody, String chatJid) {

        List<Message> messages = CfDatabaseManager.MESSAGE.getMessagesForUser(chatJid);
        // Searches from the newest end, so with duplicate ids the last position wins. An id that
        // is not found also returns 0, which is indistinguishable from the first message.
        for (int index = messages.size() - 1; index >= 0; index--) {
            if (messages.get(index).getMid().equals(messageBody)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Method to Set the user status.
     *
     * @param userStatus Users chat status.
     */
    public void setChatStatus(final String userStatus, Activity activity) {

        TextView chatStatus = activity.findViewById(R.id.text_last_seen);
        // userStatus must not be null; isEmpty throws on null.
        if (!userStatus.isEmpty()) {
            chatStatus.setText(userStatus);
        } else {
            chatStatus.setText("");
        }

        // Selecting the TextView is needed for a marquee to scroll long status text.
        chatStatus.setSelected(true);
    }


    /**
     * To add contact to phone Contacts database
     *
     * @param mobileNumber Contact number.
     */
    public void pickAContactNumber(final String mobileNumber, Activity activity, int REQ_CODE_PICK_CONTACT) {

        final Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNumber);
        activity.startActivityForResult(contactIntent, REQ_CODE_PICK_CONTACT);
    }


    /**
     * Method to show multiple images option to send together
     */
    public void showSelectedImages(String userJid, Activity activity, Intent data) {

        // The cast assumes ImagePicker returns an ArrayList, since putExtra needs a Serializable
        // or Parcelable list.
        ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
        Intent previewImage = new Intent(activity, MediaPreviewActivity.class)
                .putExtra("selected_images", images)
                .putExtra("user_jid", userJid)
                .putExtra("is_image", true);
        // Request code 151 identifies the preview result in the activity.
        activity.startActivityForResult(previewImage, Constants.SELECTED_IMAGE_PREVIEW);
    }

    /**
     * Call this method to check and refresh the contacts from phone
     */
    public void refreshContacts(Activity activity) {

        if (AppController.isNetConnected(activity)) {

            if (new MediaPermissions().isPermissionAllowed(activity, Manifest.permission.READ_CONTACTS))
                new ContactSync((ContactSync.OnContactSyncResponse) activity).execute();
            else {
                // Request code 2000 must match the activity's permission result handling so the
                // sync can be retried after a grant.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},

                        2000);
            }
        } else
            CustomToast.show(activity, "Kindly connect the network and try again later");
    }
}
