/*
 * Gson target for one created activity, filled from the JSON keys named in each SerializedName. It
 * has no getters here, so Gson sets its fields by reflection.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.SerializedName;

/**
 * The activity the server created from a post, as returned by createActivity. It carries the
 * fields that were posted (see AddActivitiesActivity.collectData) plus the server's id and time.
 */
public class AddActivitiesModel {

    @SerializedName("id")
    private String id;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("caption")
    private String caption;
    @SerializedName("media")
    private String media;
    @SerializedName("thumb_image")
    private String thumbImage;
    /**
     * "image" or "video".
     */
    @SerializedName("type")
    private String type;
    @SerializedName("created_at")
    private String createdAt;
}
