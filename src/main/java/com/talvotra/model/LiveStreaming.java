/*
 * Serializable model for a live stream entry, mapped to and from JSON by Gson through
 * @SerializedName. The JSON keys differ from the field names: user_id maps to jid, group_id to
 * userGroupJid and stream_id to streamName.
 */
package com.talvotra.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The model class to store the live streaming data.
 */

public class LiveStreaming implements Serializable {

    @SerializedName("user_id")
    private String jid;

    @SerializedName("group_id")
    private String userGroupJid;

    @SerializedName("stream_id")
    private String streamName;

    /**
     * Kept as an int, so the JSON value must be a number. No range is enforced here.
     */
    @SerializedName("isLive")
    private int isLive;

    public LiveStreaming() {
    }

    /**
     * The arguments come in the order stream name, group JID, JID, isLive, which differs from the
     * field order. Swapping two String arguments still compiles.
     */
    public LiveStreaming(String streamName, String groupJid, String jid, int isLive) {
        this.jid = jid;
        this.userGroupJid = groupJid;
        this.streamName = streamName;
        this.isLive = isLive;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getUserGroupJid() {
        return userGroupJid;
    }

    public void setUserGroupJid(String userGroupJid) {
        this.userGroupJid = userGroupJid;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

}
