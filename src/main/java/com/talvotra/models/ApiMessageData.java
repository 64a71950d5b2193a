/*
 * Gson target for the message object of a legacy api response; the SerializedName annotations map
 * the snake_case JSON keys onto these fields. All fields are read-only except messageTime, which
 * callers may overwrite after parsing.
 */
package com.talvotra.models;

import com.google.gson.annotations.SerializedName;

/**
 * A message delivered through the legacy api. The content is the encrypted message body, keyed by
 * the message id.
 */
public class ApiMessageData {
    /**
     * Any of these fields stays null when its key is absent from the JSON.
     */
    @SerializedName("message_id")
    private String messageId;
    /**
     * Message time as a number string.
     */
    @SerializedName("message_time")
    private String messageTime;
    @SerializedName("message_content")
    private String messageContent;
    /**
     * Jid of the sender.
     */
    @SerializedName("message_from")
    private String messageFrom;
    /**
     * Jid of the group the message was sent in, null for a one-to-one message.
     */
    @SerializedName("sent_from")
    private String sentFrom;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageTime() {
        return messageTime;
    }

    /**
     * The only setter, so messageTime is the one value callers can change after Gson fills the
     * object.
     */
    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public String getSentFrom() {
        return sentFrom;
    }
}
