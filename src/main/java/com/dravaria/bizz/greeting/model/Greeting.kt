/*
 * Greeting is a serializable list item whose JSON keys description, title and greetings map to
 * desc, title and mentionMappings, and its list id is the hash of its string id.
 */
package com.dravaria.bizz.greeting.model

import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.base.models.BaseListItem
import java.io.Serializable

data class Greeting (
        val id: String,
        val image: String? = null,
        val time: Long,
        @SerializedName("description") var desc: String = "",
        @SerializedName("title") var title: String = "",
        @SerializedName("greetings") val mentionMappings: ArrayList<Mention> = ArrayList()
) : Serializable, BaseListItem{
    override fun getListItemId(): Int {
        return id.hashCode()
    }
}
