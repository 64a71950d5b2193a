package com.talvotra.models;

import com.talvotra.model.LiveStreaming;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * Payload of a chat message. The field that is filled depends on the kind of message: text,
 * location, contact, media, campaign, group invite, poll or live stream.
 */
public class MessageDetail {
    private String chatUserName;
    private String message;
    private LocationMessage location;
    private ContactMessage contact;
    private MediaDetail media;

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    /**
     * Declared below its accessors. Gson matches fields by name, so declaration order does not
     * affect parsing.
     */
    private Campaign campaign;
    /**
     * NotNull here is only an annotation. Nothing enforces it, and the field is null until it is
     * set or parsed. The field is public, so it can also be changed without the setter.
     */
    @NotNull
    public GroupInvite groupInvite;

    // payload of a poll message
    private Poll poll;
    /**
     * Gson maps this field to the JSON key "streamMessage".
     */
    @SerializedName("streamMessage")
    private LiveStreaming liveStreaming;
    /**
     * Gson maps this field to the JSON key "message_type". Other fields use their own names as
     * keys.
     */
    @SerializedName("message_type")
    private String messageType;

    /**
     * Gets the media.
     *
     * @return the media.
     */
    public MediaDetail getMedia() {
        return media;
    }

    /**
     * Sets the media.
     *
     * @param md the media.
     */
    public void setMedia(MediaDetail md) {
        this.media = md;
    }

    /**
     * Gets the contact.
     *
     * @return the contact.
     */
    public ContactMessage getContact() {
        return contact;
    }


    public void setContact(ContactMessage cont) {
        this.contact = cont;
    }

    public LocationMessage getLocation() {
        return location;
    }

    public void setLocation(LocationMessage loc) {
        this.location = loc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String msgg) {
        this.message = msgg;
    }

    /**
     * method used to get Message Type
     *
     * @return messageType
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * SetMessageType
     *
     * @param messageType type of the message
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * method used to get Poll details
     *
     * @return poll object - Details of a poll message
     */
    public Poll getPoll() {
        return poll;
    }

    /**
     * SetPoll
     *
     * @param poll object - Details of a poll message
     */
    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public LiveStreaming getLiveStreaming() {
        return liveStreaming;
    }

    public void setLiveStreaming(LiveStreaming liveStreaming) {
        this.liveStreaming = liveStreaming;
    }

    /**
     * Gets the groupInvite.
     *
     * @return the groupInvite.
     */
    @NotNull
    public GroupInvite getGroupInvite() {
        return groupInvite;
    }

    /**
     * SetGroupInvite
     *
     * @param groupInvite Details of a group invite message
     */
    public void setGroupInvite(@NotNull GroupInvite groupInvite) {
        // The NotNull on the parameter is not checked at run time, so a null argument is stored as
        // given.
        this.groupInvite = groupInvite;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }
}
