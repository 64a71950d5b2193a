/*
 * Holds one LiveStream that Gson reads and writes as the value of a single JSON key; the accessors
 * only pass that object through.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming.wowzamodel;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the streaming cloud's live stream calls, both ways: one stream under "live_stream".
 */
public class LiveStreamResponseCloud {

    @SerializedName("live_stream")
    private LiveStream liveStream;

    public LiveStream getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(LiveStream liveStream) {
        this.liveStream = liveStream;
    }
}
