/*
 * Holds one campaign as decoded by Gson from JSON, with yes/no states such as auction, liked,
 * deleted and active kept as Int flags and its bids held as a nested list of Bid. It is
 * Serializable, so it and its Bid list can go through Java serialization, and its companion holds
 * the two media type strings.
 */
package com.talvotra.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The bids field has no SerializedName, so it is read from the JSON key bids itself; because every
 * parameter has a default, a no-argument constructor exists on the JVM.
 */
data class Campaign(
    @SerializedName("campaign_id")
    val id: String = "",

    @SerializedName("media")
    var image: String? = null,

    @SerializedName("userimage")
    var userImage: String? = null,

    @SerializedName("username")
    var creator: String = "",

    @SerializedName("created_at")
    var createdAt: String = "",

    @SerializedName("timestamp")
    var timestamp: Long = 0,

    @SerializedName("auction")
    var isAuction: Int = 0,

    @SerializedName("time")
    var auctionExpiry: Int = 0,

    @SerializedName("description")
    var description: String? = null,

    var bids: ArrayList<Bid>? = null,

    @SerializedName("islikes")
    var isLiked: Int = 0,

    @SerializedName("cost")
    var baseBid: Double = 0.0,

    @SerializedName("nickname")
    var creatorName: String = "",

    @SerializedName("is_deleted")
    var isDeleted: Int = 0,

    @SerializedName("media_type")
    var mediaType: String? = "",

    @SerializedName("thumb_image")
    var campaignThumbImage: String? = "",

    @SerializedName("is_active")
    var isActive: Int = 0,

    @SerializedName("likes")
    var totalLikes: Int = 0,

    @SerializedName("comments")
    var totalComments: Int = 0
) : Serializable {

    companion object {
        /**
         * JvmStatic adds a static getter, so Java code can read the value without going through
         * Companion.
         */
        @JvmStatic
        val MEDIA_IMAGE = "image"

        @JvmStatic
        val MEDIA_VIDEO = "video"
    }
}
