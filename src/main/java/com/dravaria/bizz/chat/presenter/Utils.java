package com.dravaria.bizz.chat.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.GroupUserDao;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Vcard;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.chat.view.IChatView;
import com.dravaria.bizz.dashboard.utils.UserBusyStatusHandler;
import com.dravaria.bizz.helper.CommonAlertDialog;
import com.dravaria.bizz.helper.LocationUtils;
import com.dravaria.bizz.map.SelectMapViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Utility methods for Chat screen.
 * </p>
 */
public class Utils {

    /**
     * Instance variable for IChatView.
     */
    private IChatView chatView;

    /**
     * Instance variable for ZalderioFlyApplication
     */
    private ZalderioFlyApplication mobileApplication;

    /**
     * Constructor for assigning view reference
     * @param chatView IChatView instance
     */
    Utils(final IChatView chatView) {
        this.chatView = chatView;
        // The application context is cast straight to ZalderioFlyApplication, so this constructor
        // throws ClassCastException if the app's Application class is anything else; the view must
        // already be attached to an activity here.
        mobileApplication = (ZalderioFlyApplication) chatView.getActivity().getApplicationContext();
    }

    /**
     * Adding group members name to the list.
     *
     * @return List of group members name.
     */
    List<String> addNamesToTheList() {
        List<String> groupUserNameList = new ArrayList<>();
        // Names come from the group members' vcards; the current user is appended separately
        // below, so the list order is members first, then "You" last.
        List<Vcard> vcardList = CfDatabaseManager.VCARD.getGroupUsersVcard(chatView.getChatUser());
        for (int i = 0; i < vcardList.size(); i++) {

            String rosterName = vcardList.get(i).getNickName();
            // Decoding runs before the null check, so a missing nickname still ends up as an empty
            // entry rather than being skipped; list size therefore matches the vcard count.
            rosterName = com.talvotra.utils.Utils.returnEmptyStringIfNull(
                    com.talvotra.utils.Utils.getUtfDecodedText(rosterName));
            groupUserNameList.add(rosterName);
        }
        // "You" is added only while the stored user jid is still a member of this group, so a user
        // who has left sees the other names only.
        if (CfDatabaseManager.GROUP_USER.isUserOfGroup(chatView.getChatUser(), SharedPreferenceManager.instance.getUserJidFromPreference())) {
            groupUserNameList.add("You");
        }
        return groupUserNameList;
    }

    /**
     * Creating/Initializing {@link Message} model object.
     *
     * @param message     Message object
     * @param messageBody Message body object
     */
    public Message getMessage(Message message, MessageDetail messageBody) {
        // A fresh id is taken on every call, so passing the same Message twice overwrites its
        // earlier id.
        String msgId = mobileApplication.getMessageId();
        message.setChatUser(chatView.getChatUser());
        message.setMsgType(messageBody.getMessageType());
        message.setChatType(chatView.getChatType());
        message.setMid(msgId);
        message.setIsSender(true);
        message.setIsDeleted(false);
        // New outgoing messages always start with status "N", marked as sent by this user and not
        // deleted; the body is the MessageDetail serialised to JSON.
        message.setStatus("N");
        message.setMsgTime(new UserBusyStatusHandler().getCurrentTime());
        message.setMsgBody(com.dravaria.bizz.dashboard.utils.Utils.getGSONInstance().toJson(messageBody));
        return message;
    }

    /**
     * Method to show upload alert view.
     *
     * @param size sizeInMb if the file to be uploaded/downloaded
     */
    public void showUploadAlert(final String size) {
        // The size is shown verbatim with " MB" appended, so callers must pass an already
        // formatted number, e.g. "2.5" gives "2.5 MB".
        String message = String.format(chatView.getActivity().getString(R.string.text_upload),
                size + " MB");
        chatView.getAlertDialog().showAlertDialog(message, "",
                chatView.getActivity().getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Method to show wrong file extension alert.
     */
    public void showFileValidation() {
        chatView.getAlertDialog().showAlertDialog(chatView.getActivity().getString(R.string.text_wrong_extension), "",
                chatView.getActivity().getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * To get contact list from mobile
     */
    public void showMobileContacts() {
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 123 must match what the activity checks in its result handler for the
        // picked contact.
        chatView.getActivity().startActivityForResult(intent, 123);
    }

    /**
     * To check whether the app has location permission or not.
     */
    public void checkLocationPermission() {
        LocationUtils locationUtils = new LocationUtils();
        LocationManager lm = (LocationManager) chatView.getActivity()
                .getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Map selection opens only when both GPS and network providers are enabled; if either is
        // off, the location alert is shown instead.
        if (isGpsProvider && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (locationUtils.isGoogleMapsInstalled(chatView.getActivity())) {

                final Intent intent = new Intent(chatView.getActivity(), SelectMapViewActivity.class);
                // Request code 118 identifies the map selection result in the activity.
                chatView.getActivity().startActivityForResult(intent, 118);
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(chatView.getActivity());
                builder.setMessage(chatView.getActivity().getString(R.string.msg_map_disabled));
                builder.setPositiveButton(chatView.getActivity().getString(R.string.action_enable), (dialog, which) -> {
                    dialog.dismiss();
                    Activity activity = chatView.getActivity();
                    locationUtils.redirectMapSettings(activity);
                });
                builder.setNegativeButton(chatView.getActivity().getString(R.string.action_cancel), (dialog, which) -> dialog.dismiss());
                final AlertDialog dialog = builder.create();
                // Not cancelable, so the user must choose enable or cancel explicitly.
                dialog.setCancelable(false);


                dialog.show();
            }


        } else {
            locationUtils.showLocationAlert(chatView.getActivity());
        }
    }

    /**
     * Iterate and find the message in arrayList for
     * updating its parameters.
     *
     * @param updatedMsgId Id of the message to be replaced.
     * @param updatedMsg   Updated Message object to be inserted in ArrayList.
     */
    void checkMsgID(String updatedMsgId, Message updatedMsg) {
        try {
            // The size is read once; if the list shrinks during the loop, get(i) can throw, which
            // the catch below only logs. Only the first id match, ignoring case, is replaced.
            int length = chatView.getChatMessages().size();
            for (int i = 0; i < length; i++) {
                if (chatView.getChatMessages().get(i).getMid().equalsIgnoreCase(updatedMsgId)) {
                    chatView.getChatMessages().set(i, updatedMsg);
                    break;
                }
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }

    }

    /**
     * Method to check whether group user exist or not
     *
     * @return if group user exist or not
     */
    boolean isGroupUserExist() {

        // Counts rows where both the group jid and the current user's jid match, so true means
        // this user is still a member of the open group.
        long rosterCount = ZalderioFlyApplication.getDaoSession().getGroupUserDao().queryBuilder().
                where(GroupUserDao.Properties.Jid.eq(chatView.getChatUser())).
                where(GroupUserDao.Properties.UserJid.eq(SharedPreferenceManager.instance.getUserJidFromPreference())).count();
        return rosterCount > 0;

    }

    /**
     * Method to check whether the current user exists in broadcast members list or not.
     *
     * @return true/false based on current user  existence
     */
    boolean isBroadcastUserExist() {
        return !CfDatabaseManager.GROUP_USER.getGroupUsers(chatView.getChatUser()).isEmpty();
    }

    /**
     * Method to inflate menu items for one message selection.
     */
    void prepareSingleMenuItem() {
        // Uses the last clicked message id, i.e. the most recent selection; an empty selection
        // list throws here.
        Message message = CfDatabaseManager.MESSAGE.getMessage(chatView.getClickedMessages().get(chatView.getClickedMessages().size() - 1));
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        MediaAvailability mediaAvailability =new MediaAvailability();
        // if copy message if type is text
        // else remove the copy option.
        if ("text".equals(messageDetail.getMessageType())) {
            chatView.getMenu().findItem(R.id.action_copy).setVisible(true);
        } else {
            chatView.getMenu().findItem(R.id.action_copy).setVisible(false);
        }

        if (mediaAvailability.isMediaType(messageDetail.getMessageType()) && new MediaAvailability().isMediaAvailable(message)
                && !"greeting".equals(message.getMsgType())) {
            chatView.getMenu().findItem(R.id.action_share).setVisible(true);
        } else {
            chatView.getMenu().findItem(R.id.action_share).setVisible(false);
        }

        // Forward is only ever hidden here, never shown, so it relies on the menu having been made
        // visible beforehand.
        if ((mediaAvailability.isMediaType(messageDetail.getMessageType()) && !mediaAvailability.isMediaAvailable(message)) ||
                mediaAvailability.isOlyGroupMediaType(messageDetail.getMessageType(), message.getChatType()) ||
                shouldDisableInviteForward(message, messageDetail)) {
            chatView.getMenu().findItem(R.id.action_forward).setVisible(false);
        }
    }

    /**
     * Method used to identify whether to disable invite forward or not.
     *
     * @param messageItem   messageItem
     * @param messageDetail message Detail
     * @return shouldDisable or not
     */
    private boolean shouldDisableInviteForward(Message messageItem, MessageDetail messageDetail) {
        // Integer.valueOf("1") returns a cached Integer; the comparison unboxes or compares
        // against getGroupType's type, so it is true for group type 1 invites received from
        // others.
        return messageDetail.getGroupInvite() != null && messageDetail.getGroupInvite().getGroupType() == Integer.valueOf("1") && !messageItem.getIsSender();
    }
}
