/*
 * Plain data holder that Gson maps to and from the cloud's JSON by the names in the annotations.
 * Setters exist only for the fields the app sends, and getters only for those it reads back. This
 * works because Gson fills the fields directly.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming.wowzamodel;

import com.google.gson.annotations.SerializedName;

/**
 * A live stream on the streaming cloud. The app sends name and delivery settings to create one;
 * the cloud answers with its id, the host the encoder pushes to and the stream name to push.
 */
public class LiveStream {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Primitive, so it holds false until it is set rather than null.
     */
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("enable_hls")
    private boolean enableHls;
    /**
     * "push" when the encoder pushes to the cloud.
     */
    @SerializedName("source_delivery_method")
    private String sourceDeliveryMethod;
    /**
     * Null until a response from the cloud fills it; id and streamName behave the same way.
     */
    @SerializedName("primary_url")
    private String primaryUrl;
    @SerializedName("stream_name")
    private String streamName;

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnableHls(boolean enableHls) {
        this.enableHls = enableHls;
    }

    public void setSourceDeliveryMethod(String sourceDeliveryMethod) {
        this.sourceDeliveryMethod = sourceDeliveryMethod;
    }

    /**
     * @return the host of the stream server the encoder pushes this stream to
     */
    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getStreamName() {
        return streamName;
    }
}
