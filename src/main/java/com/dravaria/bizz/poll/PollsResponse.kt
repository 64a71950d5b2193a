/*
 * Gson model of a polls reply, whose JSON "response" field holds a paginated list of polls.
 */
package com.dravaria.bizz.poll

import com.talvotra.models.Poll
import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.models.BaseResponse

class PollsResponse : BaseResponse() {

    @SerializedName("response")
    lateinit var pollsWrapper: PaginatedData<ArrayList<Poll>>


}
