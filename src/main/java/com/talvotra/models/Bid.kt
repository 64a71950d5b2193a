/*
 * Holds one bid as decoded by Gson, with each field bound to the JSON key in its annotation; being
 * Serializable, it can go through Java serialization.
 */
package com.talvotra.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key auction_id fills id, and userName and createdAt have no defaults, so Kotlin callers
 * must pass both.
 */
data class Bid(

    @SerializedName("auction_id")
    val id: Int = 0,

    @SerializedName("campaign_id")
    val campaignId: Int = 0,

    @SerializedName("username")
    var userName: String?,

    @SerializedName("cost")
    val bidAmount: Double = 0.0,

    @SerializedName("image")
    val userImage: String? = null,

    @SerializedName("created_at")
    val createdAt: String

) : Serializable
