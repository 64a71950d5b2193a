package com.dravaria.bizz.comments

import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.base.models.BaseListItem

/**
 * @property [userName] :: received JSON object has this property as "username".
 * @property [content] :: received JSON object has this property as "comments".
 * @property [parentId] :: received JSON object has this property as "parent_id".
 * @property [replies] :: replies to this comment.
 * */
data class Comment(var id: Int = 0,
                   @SerializedName("comments") val content: String?,
                   @SerializedName("parent_id") val parentId: Int,
                   var replies: ArrayList<Comment> = arrayListOf(),
                   @SerializedName("username") val userName: String = "",
                   @SerializedName("nickname") var userNickName: String ? = null,
                   @SerializedName("image") var userImage: String ? = null,
                   @SerializedName("timestamp") var timestamp: Long = 0): BaseListItem {

    /**
     * The list identity is the comment id, which defaults to 0 when it is absent from the JSON.
     */
    override fun getListItemId(): Int {
        return id
    }

}
