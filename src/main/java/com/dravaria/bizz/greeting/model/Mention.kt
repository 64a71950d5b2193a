/*
 * Mention maps the JSON keys username and nickname to userId and serverUserName, which are the two
 * fields MentionsFormatter reads, and its list id is the hash of userId.
 */
package com.dravaria.bizz.greeting.model

import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.base.models.BaseListItem
import java.io.Serializable

data class Mention(
        @SerializedName("username") val userId: String,
        @SerializedName("nickname") val serverUserName: String,
        @SerializedName("status") val status: String,
        @SerializedName("affiliation") val affiliation: String,
        @SerializedName("image") val image: String
) : BaseListItem, Serializable {
    override fun getListItemId(): Int {
        return userId.hashCode()
    }
}
