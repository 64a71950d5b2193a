/*
 * Fetches one greeting by id over the network and reports the outcome to a caller-supplied
 * GreetingCallbacks listener. getGreeting checks connectivity and enqueues the request. The inner
 * GetGreetingCallback then turns the parsed response into either onGreetingFetched or
 * onGreetingFetchFailed. An error flag and a missing payload both go through onFailure, so every
 * failure that reaches the listener arrives as a message string.
 */
package com.dravaria.bizz.greeting

import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.AppController
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.greeting.model.Greeting
import retrofit2.Call

class GreetingsInteractor(val callback: GreetingCallbacks) {

    /**
     * Returns true once the request is enqueued. When offline it returns false without calling the
     * listener, so the caller must handle that case itself.
     */
    fun getGreeting(greetingId: String): Boolean {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            RetrofitHelper.getInstance().api.getGreeting(greetingId).enqueue(GetGreetingCallback())
            return true
        }

        return false
    }

    inner class GetGreetingCallback : BaseCallback<GetGreetingResponse>(RetrofitHelper.getRetrofit()) {

        override fun onResponse(call: Call<GetGreetingResponse>, apiResponse: GetGreetingResponse) {
            if (!apiResponse.isError) {
                val greeting = apiResponse.greeting

                if (greeting != null)
                    this@GreetingsInteractor.callback.onGreetingFetched(greeting)
                else
                    onFailure(call, Error(apiResponse.errorCode, apiResponse.message))
            } else {
                onFailure(call, Error(apiResponse.errorCode, apiResponse.message))
            }
        }

        override fun onFailure(call: Call<GetGreetingResponse>?, error: Error?) {
            // A null error or a null message falls back to Error.SERVER_UNREACHABLE_MESSAGE.
            this@GreetingsInteractor.callback.onGreetingFetchFailed(error?.message ?: Error.SERVER_UNREACHABLE_MESSAGE)
        }
    }

    interface GreetingCallbacks {
        fun onGreetingFetched(greeting: Greeting)
        fun onGreetingFetchFailed(reason: String)
    }

    class GetGreetingResponse : BaseResponse() {

        @SerializedName("response")
        var greeting: Greeting? = null
    }
}
