package com.talvotra.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * model class to hold the respective Group Info such as groupId,groupName,GroupImage and groupThumbImage
 */
data class GroupInvite(
    var messageId: String = "",
    @SerializedName("groupname") var groupName: String = "",
    @SerializedName("group_id") var groupId: String,
    @SerializedName("status") var groupStatus: String? = "",
    var groupImage: String = "",
    var groupThumbImage: String = "",
    var groupMemberCount: Int = 0,
    var groupType: Int = 0,
    var groupCategory: Int = 0
) : Serializable
