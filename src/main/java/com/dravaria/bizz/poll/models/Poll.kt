package com.dravaria.bizz.poll.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model class for poll
 */
data class Poll(@SerializedName("ispoll") var isPoll: Int,
                @SerializedName("poll_id") val id: String,
                @SerializedName("username") var userName: String,
                @SerializedName("group_id") var groupId: String,
                @SerializedName("title") var title: String,
                @SerializedName("time") var time: String,
                @SerializedName("image_a") var imageOne: String,
                @SerializedName("image_b") var imageTwo: String,
                @SerializedName("caption_a") var captionOne: String,
                @SerializedName("caption_b") var captionTwo: String,
                @SerializedName("created_at") var createdAt: String,
                @SerializedName("comments") var comments: String,
                @SerializedName("answer_a") var answerOne: Int,
                @SerializedName("answer_b") var answerTwo: Int) : Serializable
