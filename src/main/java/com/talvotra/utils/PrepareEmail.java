/*
 * Background task that turns messages into a plain-text transcript and passes it, with
 * attachments, to EmailChatUtils.sendingEmail. A progress dialog is shown before the work and
 * dismissed after it. The background step appends one line per message to emailContent and
 * collects the local file URIs of media messages in attachmentUri. onPostExecute reads both fields
 * on the main thread, turns the chat jid into a display name for the subject and sends. The fields
 * keep accumulating, so each run needs a new instance.
 */
package com.talvotra.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.ContactMessage;
import com.talvotra.models.LocationMessage;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;

import java.io.File;
import java.util.ArrayList;

class PrepareEmail extends AsyncTask<Message, Void, Boolean> {

    /**
     * prepareMsg appends to this field and also returns it; doInBackground then assigns that
     * return value back to it.
     */
    private String emailContent = "";
    private ArrayList<Uri> attachmentUri = new ArrayList<>();
    private EmailChatUtils emailChatUtils;
    private ProgressDialog progressDialog;
    private Context context;
    private String contactName;

    public PrepareEmail(final Context context, final String chatWithJID) {
        this.context = context;
        this.contactName = chatWithJID;
        emailChatUtils = new EmailChatUtils();
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected Boolean doInBackground(Message... params) {
        emailContent = prepareMsg(params);
        // The Boolean result is always false, and onPostExecute does not read it.
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        progressDialog.dismiss();
        // Only a non-empty jid is replaced by its display name; a null one is written into the
        // subject as the text "null" by string concatenation.
        if (contactName != null && contactName.length() > 0) {
            contactName = CfDatabaseManager.ROSTER.getDisplayName(contactName);
        }
        // The subject is the app name, the conversation label and the contact name; the recipient
        // array is empty.
        emailChatUtils.sendingEmail(context, context.getString(R.string.title_app_name) + " " + context.getString(R.string.msg_conversation_with) + " " + contactName, emailContent, new String[]{}, attachmentUri);

    }

    private String prepareMsg(final Message... messageLists) {

        // One failing message ends the loop; lines appended before it stay in emailContent and are
        // still sent.
        try {
            for (Message message : messageLists) {
                String senderNumber;
                String timestamp;
                // Outgoing messages are credited to the stored username and incoming ones to the
                // chat user. msgTime must parse as a long, or the loop stops at the catch.
                if (message.getIsSender()) {
                    senderNumber = SharedPreferenceManager.instance.getStringFromPreference(SharedPreferenceManager.USERNAME);
                    timestamp = emailChatUtils.getMessageDateTime(context, Long.parseLong(message.getMsgTime()));
                } else {
                    senderNumber = message.getChatUser();
                    timestamp = emailChatUtils.getMessageDateTime(context, Long.parseLong(message.getMsgTime()));
                }

                String msgBody = getMessageContent(message.getMsgBody());

                //Removed the domain name for email export
                if (senderNumber != null && senderNumber.length() > 0) {
                    // Drops everything from the last '@', so "alice@host" becomes "alice"; a value
                    // without '@' is kept as is.
                    int index = senderNumber.lastIndexOf('@');
                    if (index != -1) {
                        senderNumber = senderNumber.substring(0, index);
                    }
                }
                String tempString = timestamp + " - " + senderNumber + " : " + msgBody + "\n";
                emailContent += tempString;
            }
        } catch (Exception exception) {
            LogMessage.e("Nimbus Chat", exception);
        }
        return emailContent;
    }

    protected String getMessageContent(final String msgBody) {
        final MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(msgBody);
        final String msgType = messageDetail.getMessageType();
        String content = "";
        // Media becomes the word "Media" plus an attachment, a contact becomes "Contact" and
        // name:phone, a location becomes "Location" and a map image URI, and anything else becomes
        // the message text.
        if (new MediaAvailability().isMediaType(msgType)) {
            content = "Media";
            addMediaUri(msgBody);
        } else if (MessageType.MESSAGE_TYPE_CONTACT.equals(msgType)) {
            final ContactMessage contactMessage = messageDetail.getContact();
            content = "Contact" + "\n" + contactMessage.getName() + ":" + contactMessage.getPhoneNumber();
        } else if (MessageType.MESSAGE_TYPE_LOCATION.equals(msgType)) {
            final LocationMessage locationMessage = messageDetail.getLocation();
            content = "Location" + "\n" + Utils.getMapImageUri(locationMessage.getLatitude(), locationMessage.getLongitude());
        } else {
            content = CfDatabaseManager.MESSAGE.getMessageBody(msgBody).getMessage();
        }
        return content;
    }

    private void addMediaUri(String mediaBody) {
        final MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(mediaBody);
        // A null local path becomes "", and only non-empty paths are attached as file URIs.
        String localMediaPath = Utils.returnEmptyStringIfNull(messageDetail.getMedia().getLocalPath());
        if (!localMediaPath.isEmpty()) {
            File assetFile = new File(localMediaPath);
            Uri uri = Uri.fromFile(assetFile);
            attachmentUri.add(uri);
        }
    }

}
