/*
 * Holds a poll read by Gson from the JSON "response" key, on top of the BaseResponse fields.
 */
package com.dravaria.bizz.poll.models

import com.talvotra.models.Poll
import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.base.models.BaseResponse

/**
 * Reading poll before Gson fills it throws, since lateinit has no default value.
 */
class PollResponse : BaseResponse() {

    /**
     * Poll object
     */
    @SerializedName("response")
    lateinit var poll: Poll
}
