/*
 * Gson target for one row of a live stream list, with getters for its fields and an id for the
 * list adapter. The id comes from the username, so the list can tell rows apart between reloads.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseListItem;

/**
 * A user in a group's live stream list: someone streaming now (viewStreamers) or a viewer of the
 * user's own stream (getLiveStreamStatus).
 */
public class LiveStreamMembers implements BaseListItem {

    @SerializedName("username")
    private String username;
    /**
     * UTF encoded; decode with Utils.getUtfDecodedText before showing it.
     */
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("image")
    private String image;
    @SerializedName("stream_id")
    private String streamId;
    @SerializedName("target_id")
    private String targetId;
    /**
     * Viewers of the stream so far; the server repeats it on every member.
     */
    @SerializedName("total_count")
    private int totalCount;

    /**
     * @return the user's JID
     */
    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * A user appears once in a list, so the JID identifies the item.
     */
    @Override
    public int getListItemId() {
        // String.valueOf turns a null username into the text "null", so a row without a JID still
        // hashes instead of throwing; all such rows share one id.
        return String.valueOf(username).hashCode();
    }
}
