/*
 * Holds one poll as Gson reads it from JSON: the author's name, nickname and image, its group and
 * title, its time fields, its counters, and an image, caption and answer value for each of two
 * options, a and b.
 */
package com.talvotra.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and Gson leaves any key
 * missing from the JSON at its default; the flag fields are Int and keep the numbers exactly as
 * sent.
 */
data class Poll(
    @SerializedName("ispoll")
    var isPoll: Int = 0,
    @SerializedName("poll_id")
    var id: String = "",
    @SerializedName("username")
    var userName: String = "",
    @SerializedName("group_id")
    var groupId: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("time")
    var time: Int = 0,
    @SerializedName("timestamp")
    var timestamp: Long = 0L,
    @SerializedName("image_a")
    var imageOne: String = "",
    @SerializedName("image_b")
    var imageTwo: String = "",
    @SerializedName("caption_a")
    var captionOne: String = "",
    @SerializedName("caption_b")
    var captionTwo: String = "",
    @SerializedName("is_active")
    var isActive: Int = 0,
    @SerializedName("created_at")
    var createdAt: String = "",
    @SerializedName("comments")
    var comments: Int = 0,
    @SerializedName("answer_a")
    var answerOne: Int = 0,
    @SerializedName("answer_b")
    var answerTwo: Int = 0,
    @SerializedName("is_deleted")
    var isDeleted: Int = 0,
    @SerializedName("nickname")
    var userNickName: String = "",
    @SerializedName("image")
    var userImage: String = ""
) : Serializable
