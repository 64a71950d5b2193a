/*
 * Turns received Smack Message stanzas and a roster JSON string into library model objects and
 * hands them to listener callbacks. Each message path fills a ChatMessage, decrypts the body with
 * Utils.decryptString keyed on the message id, and reduces JIDs to their bare form with
 * Utils.getJidWithoutResource. It then calls onMessageReceived or onCarbonMessageReceived. The
 * class holds no state. Every method except removeMucUserCallback catches and logs all exceptions,
 * so a bad stanza yields no callback rather than an error.
 */
package com.talvotra.v2.utils;

import com.talvotra.v2.iqresponse.ResponseTimeStamp;
import com.talvotra.v2.listener.MessageListener;
import com.talvotra.v2.listener.RosterCallbackListener;
import com.talvotra.v2.models.ChatMessage;
import com.talvotra.v2.models.Contact;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class StanzaHandler {

    /**
     * The stanza id is both the message id and the decryption key input, so the sender must have
     * encrypted with that same id. The chat user is the bare sender; for example, from
     * user@host/phone gives user@host.
     */
    private void sendMsgToSender(Message message, String timeStamp, MessageListener messageListener) {
        try {

            ChatMessage msg = new ChatMessage();
            msg.setChatType(LibConstants.TYPE_CHAT);
            String decryptionUId = message.getStanzaId();
            // Utils.decryptString returns an empty string instead of throwing on failure, so such
            // a message is still delivered with an empty body.
            msg.setMsgBody(Utils.decryptString(message.getBody(), decryptionUId));
            msg.setChatUser(Utils.getJidWithoutResource(message.getFrom()));
            msg.setMid(message.getStanzaId());
            msg.setMsgTime(timeStamp);

            messageListener.onMessageReceived(msg);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Used to send message to the corresponding user
     *
     * @param messageListener listener to attach the message Listener
     * @param message         message received
     */
    public void handleIncomingMsg(Message message, MessageListener messageListener) {
        // Messages without a body are dropped. The timestamp is read from the extension with
        // element timestamp in namespace urn:xmpp:messagetime. When it is absent, getExtension
        // gives null, the dereference throws and the catch logs it, so no callback fires.
        try {
            if (message.getBody() != null) {
                ResponseTimeStamp responseTimeStamp = message.getExtension("timestamp", "urn:xmpp:messagetime");
                sendMsgToSender(message, responseTimeStamp.getTimeStamp(), messageListener);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }


    /**
     * Used to carbonated send group message to the user
     *
     * @param messageListener   listener to attach the group message Listener
     * @param messageListenerId id of the message, also used to decrypt the body
     * @param decryptedBody        encrypted message body to be decrypted
     * @param encryptedBody        jid of the group message sender
     * @param timeStamp           message time
     * @param message             message received
     */
    public void sendGroupCarbonMsgToSender(Message message, String decryptedBody, String messageListenerId, String timeStamp, String encryptedBody, MessageListener messageListener) {
        // Whatever the names say, the second argument is the ciphertext and the fifth is the group
        // sender JID, while messageListenerId is both the message id and the key input. The chat
        // user is the bare from JID, and the carbon callback gets true and three nulls.
        try {
            ChatMessage msg = new ChatMessage();
            msg.setChatType(LibConstants.TYPE_GROUP_CHAT);
            msg.setMsgBody(Utils.decryptString(decryptedBody, messageListenerId));
            msg.setGroupChatSender(Utils.getJidWithoutResource(encryptedBody));
            msg.setChatUser(Utils.getJidWithoutResource(message.getFrom()));
            msg.setMid(messageListenerId);
            msg.setMsgTime(timeStamp);
            messageListener.onCarbonMessageReceived(msg, message, true, null, null, null);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Used to send group message to the corresponding user
     *
     * @param messageListener   listener to attach the group message Listener
     * @param messageListenerId id of the message, also used to decrypt the body
     * @param decryptedBody        encrypted message body to be decrypted
     * @param encryptedBody        jid of the group message sender
     * @param timeStamp           message time
     * @param message             message received
     */
    public void sendGroupMsgToSender(Message message, String decryptedBody, String messageListenerId, String timeStamp, String encryptedBody, MessageListener messageListener) {
        // Builds the same group message as sendGroupCarbonMsgToSender but reports it through
        // onMessageReceived instead.
        try {
            ChatMessage msg = new ChatMessage();
            msg.setChatType(LibConstants.TYPE_GROUP_CHAT);
            msg.setMsgBody(Utils.decryptString(decryptedBody, messageListenerId));
            msg.setGroupChatSender(Utils.getJidWithoutResource(encryptedBody));
            msg.setChatUser(Utils.getJidWithoutResource(message.getFrom()));
            msg.setMid(messageListenerId);
            msg.setMsgTime(timeStamp);
            messageListener.onMessageReceived(msg);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }


    /**
     * Parse the roster success result and returns the callback
     *
     * @param rosterListener rosterlistener to attach the roster Listener
     * @param result         message received
     */

    public void parseRosterResult(String result, RosterCallbackListener rosterListener, boolean isComplete) {
        // Gson parses result as a JSON array of Contact. A null result skips parsing and reports
        // an empty list, a null listener drops the result, and a parse error is logged with no
        // callback. isComplete is passed through unchanged.
        try {
            List<Contact> contactList = new ArrayList<>();
            if (result != null) {
                // The anonymous TypeToken subclass keeps the Contact type argument at runtime, so
                // Gson builds Contact elements instead of maps.
                Type listType = new TypeToken<List<Contact>>() {
                }.getType();
                Gson gson = new Gson();
                contactList = gson.fromJson(result, listType);
                LogMessage.e("ContactSSYnc", "Result length from server : " + contactList.size());
            }
            if (rosterListener != null) {

                rosterListener.onRosterCallback(contactList, isComplete);
            }

        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Used to send carbonated message to the corresponding user
     *
     * @param messageListener listener to attach the message Listener
     * @param timeStamp       message time
     * @param encryptedBody   message received
     */
    public void sendCarbonMsgToSender(Message encryptedBody, String timeStamp, MessageListener messageListener, boolean carbon, String timeStamp1, String timeStamp2, String timeStamp3) {
        // carbon picks the chat partner. When true it takes the bare to JID and forwards
        // timeStamp1 to timeStamp3; when false it takes the bare from JID and passes nulls. In
        // both cases timeStamp alone becomes the message time.
        try {
            ChatMessage msg = new ChatMessage();
            msg.setChatType(LibConstants.TYPE_CHAT);

            String decryptionUId = encryptedBody.getStanzaId();
            msg.setMsgBody(Utils.decryptString(encryptedBody.getBody(), decryptionUId));
            msg.setChatUser(carbon ? Utils.getJidWithoutResource(encryptedBody.getTo()) : Utils.getJidWithoutResource(encryptedBody.getFrom()));
            msg.setMid(encryptedBody.getStanzaId());
            msg.setMsgTime(timeStamp);
            if (carbon) {
                // Repeats the value the ternary above already chose, so the two settings agree.
                msg.setChatUser(Utils.getJidWithoutResource(encryptedBody.getTo()));
                messageListener.onCarbonMessageReceived(msg, encryptedBody, carbon, timeStamp1, timeStamp2, timeStamp3);
            } else {
                msg.setChatUser(Utils.getJidWithoutResource(encryptedBody.getFrom()));
                messageListener.onCarbonMessageReceived(msg, encryptedBody, carbon, null, null, null);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }


    /**
     * Remove the MUC User call back
     */
    public void removeMucUserCallback(String userId, String jid, MessageListener messageListener) {
        // Unlike the other methods, this one has no catch, so a null listener throws to the
        // caller.
        messageListener.onMucUserRemoved(userId, jid);
    }
}
