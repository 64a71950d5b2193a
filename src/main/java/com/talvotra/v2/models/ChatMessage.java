/*
 * Carries the fields of one chat message as plain strings, with getters and setters and no logic
 * of its own.
 */
package com.talvotra.v2.models;

/**
 * Wire-side model of a chat message. Field names match com.talvotra.model.Message, since messages
 * are converted between the two through Gson.
 */
public class ChatMessage {

    /**
     * Message id, also the stanza id and the key of the body encryption.
     */
    private String mid;
    /**
     * Bare jid of the peer, group or room the message belongs to.
     */
    private String chatUser;
    /**
     * "chat", "groupchat" or "broadcast".
     */
    private String chatType;
    /**
     * Has no setter, so only field-level deserialization can fill it; getMsgType returns null
     * otherwise.
     */
    private String msgType;
    /**
     * Body text as held in the model; this class applies no encoding, encryption or decryption to
     * it.
     */
    private String msgBody;
    /**
     * Message time in microseconds since the epoch, as a decimal string.
     */
    private String msgTime;
    /**
     * Bare jid of the member who sent a group message.
     */
    private String groupChatSender;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getChatUser() {
        return chatUser;
    }

    public void setChatUser(String chatUser) {
        this.chatUser = chatUser;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgTime() {
        return msgTime;
    }

    /**
     * Takes the time as text, so the caller formats the microsecond count itself; for example 1.5
     * s after the epoch is written as "1500000".
     */
    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getGroupChatSender() {
        return groupChatSender;
    }

    public void setGroupChatSender(String groupChatSender) {
        this.groupChatSender = groupChatSender;
    }
}
