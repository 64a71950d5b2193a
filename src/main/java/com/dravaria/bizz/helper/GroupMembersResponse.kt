/*
 * Gson response shape whose "response" field holds one page of Mention lists, and it stays null
 * unless the JSON supplies it.
 */
package com.dravaria.bizz.helper

import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.greeting.model.Mention

import java.util.ArrayList

class GroupMembersResponse : BaseResponse() {

    @SerializedName("response")
    var groupMembers: PaginatedData<ArrayList<Mention>>? = null

}
