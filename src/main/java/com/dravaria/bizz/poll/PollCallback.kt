/*
 * Adapts the Retrofit callback base class to a two-method listener for a single poll. Every
 * outcome ends in exactly one listener call. A usable body goes to onPollLoaded, while an error
 * body, a null body or a transport failure goes to onPollLoadFailed with whatever message is
 * available, possibly null.
 */
package com.dravaria.bizz.poll

import com.talvotra.models.Poll
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.poll.models.PollResponse

import retrofit2.Call

/**
 * Callback of the single-poll requests (load, vote, delete), which all answer with the poll.
 */
class PollCallback(val callback: OnPollCallback) : BaseCallback<PollResponse>(RetrofitHelper.getRetrofit()) {
    override fun onResponse(call: Call<PollResponse>, apiResponse: PollResponse?) {
        // A body flagged isError, or no body at all, is reported as a failure with its message.
        if (apiResponse != null && !apiResponse.isError) callback.onPollLoaded(apiResponse.poll)
        else callback.onPollLoadFailed(apiResponse?.message)
    }

    override fun onFailure(call: Call<PollResponse>?, error: Error?) {
        callback.onPollLoadFailed(error?.message)
    }

    interface OnPollCallback {
        fun onPollLoaded(poll: Poll)
        fun onPollLoadFailed(errorMessage: String?)
    }
}
