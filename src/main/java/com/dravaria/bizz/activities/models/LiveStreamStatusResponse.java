/*
 * Holds the member list that Gson reads from the JSON key "Live Stream Members", spaces included;
 * it stays null when that key is missing.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveStreamStatusResponse {

    @SerializedName("Live Stream Members")
    private List<LiveStreamMembers> liveStreamMembers = null;

    /**
     * @return The liveStreamMembers
     */
    public List<LiveStreamMembers> getLiveStreamMembers() {
        return liveStreamMembers;
    }
}
