/*
 * Turns a Retrofit polls call into OnPollsCallback events: a non-null reply without isError counts
 * as loaded, while an error reply, a null reply or a transport failure reports a failure.
 */
package com.dravaria.bizz.poll

import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.Error

import retrofit2.Call

class PollsCallback(val callback: OnPollsCallback) : BaseCallback<PollsResponse>(RetrofitHelper.getRetrofit()) {
    override fun onResponse(call: Call<PollsResponse>, apiResponse: PollsResponse?) {
        apiResponse?.let { response ->
            if (!response.isError) callback.onPollsLoaded(response) else callback.onPollsLoadFailed(response.message)
        } ?: kotlin.run {
            // Reached only for a null reply, so the message passed here is always null.
            callback.onPollsLoadFailed(apiResponse?.message)
        }
    }

    override fun onFailure(call: Call<PollsResponse>?, error: Error?) {
        callback.onPollsLoadFailed(error?.message)
    }

    interface OnPollsCallback {
        fun onPollsLoaded(pollsResponse: PollsResponse)
        fun onPollsLoadFailed(errorMessage: String?)
    }
}
