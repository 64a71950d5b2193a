package com.dravaria.bizz.greeting.presenter

import com.talvotra.v2.utils.Utils
import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.greeting.model.Greeting
import com.dravaria.bizz.greeting.view.IGreetingsView
import com.dravaria.bizz.helper.TaskStateHelper
import retrofit2.Call

/**
 * Presenter for the greetings screen
 *
 */
class GreetingsPresenter : BasePresenter<IGreetingsView>() {

    /**
     * Task ids for state helper
     */
    val TASK_GREETING_ACTION_WIP = 19

    /**
     * The group id of the group
     */
    lateinit var mGroupId: String

    /**
     * Function invoked immediately after associating view.
     * Usually used to initialize object's data
     */
    override fun initViews() {
        // Pages are 1-based. Only the first page is requested here, and later pages come through
        // loadGreetings with a higher number.
        loadGreetings(1)
    }

    /**
     * Function to load greetings
     * @return true if the network call is made
     */
    fun loadGreetings(page: Int): Boolean {
        return if (AppController.isNetConnected(AppController.getAppContext())) {
            runIfViewAttached {
                view.showLoading()
            }

            // The group id is taken from mGroupId, so mGroupId must be assigned before initViews
            // runs or this throws. Each request asks for 50 greetings per page.
            RetrofitHelper.getInstance().getAPI().getGreetings(
                Utils.getIdFromJid(mGroupId),
                true,
                50,
                page
            ).enqueue(GetGreetingsCallback())

            // Returns false without showing loading when offline, so the caller decides how to
            // tell the user.
            true
        } else false
    }

    /**
     * Function invoked on view click.
     * @param viewId The id of the clicked view.
     */
    override fun onViewClicked(viewId: Int) {
        when(viewId){
            R.id.tv_partial_tb_right_menu_item -> view.navigateToAddGreeting()
            R.id.iv_partial_tb_left_menu_item -> view.finish()
        }
    }

    /**
     * Function to delete a greeting
     */
    fun deleteGreeting(greeting: Greeting){
        // The request is enqueued before the loading indicator is shown. When offline, the view is
        // used directly without checking that it is attached.
        if (AppController.isNetConnected(AppController.getAppContext())){
            RetrofitHelper
                .getInstance()
                .getAPI().deleteGreeting(greeting.id)
                .enqueue(DeleteGreetingCallback(greeting.id))
            runIfViewAttached {
                view.showLoading()
            }
        } else view.showToast(R.string.msg_no_internet)
    }

    /**
     * A callback for getting the greetings.
     */
    inner class GetGreetingsCallback :
        BaseCallback<GetGreetingsCallback.GetGreetingsResponse>(RetrofitHelper.getRetrofit()) {

        /**
         * Response of the greetings api call, holding the paginated greetings.
         */
        inner class GetGreetingsResponse : BaseResponse() {
            @SerializedName("response")
            var greetingsWrapper: PaginatedData<ArrayList<Greeting>>? = null
        }

        /**
         * Success callback invoked when onResponse is called for `Call`.
         * @param call The `Call` for which this callback is to be invoked.
         * @param apiResponse The api response which is to be used in this flow.
         */
        override fun onResponse(
            call: Call<GetGreetingsResponse>,
            apiResponse: GetGreetingsCallback.GetGreetingsResponse
        ) {
            runIfViewAttached {
                view.hideLoading()
            }

            // Greetings are shown only when the response has no error flag and a non-null data
            // list. In any other case the loading indicator is hidden and nothing else happens.
            if (!apiResponse.isError && apiResponse.greetingsWrapper?.data != null){
                runIfViewAttached {
                    // The wrapper is checked again inside the block because it is a mutable
                    // property, so the earlier check does not smart-cast it.
                    if (apiResponse.greetingsWrapper != null)
                        view.showGreetings(apiResponse.greetingsWrapper!!)
                }
            }
        }

        /**
         * Failure callback invoked when onFailure is called for `Call`.
         * @param call The `Call` for which this callback is to be invoked.
         * @param error The `Error` details.
         */
        override fun onFailure(call: Call<GetGreetingsCallback.GetGreetingsResponse>?, error: Error?) {
            // Loading is hidden before the toast so the indicator never stays up after a failed
            // fetch.
            runIfViewAttached {
                view.hideLoading()
                view.showToast(error?.message)
            }
        }

    }

    /**
     * A callback for deleting a greeting.
     * @param greetingId The id of the greeting to be deleted
     */
    inner class DeleteGreetingCallback(val greetingId: String)
        : BaseCallback<BaseResponse>(RetrofitHelper.getRetrofit()){

        /**
         * Success callback invoked when onResponse is called for `Call`.
         * @param call The `Call` for which this callback is to be invoked.
         * @param apiResponse The api response which is to be used in this flow.
         */
        override fun onResponse(call: Call<BaseResponse>, apiResponse: BaseResponse?) {
            // The task is cleared in both the success and failure paths, so the state helper never
            // keeps this id after a delete attempt ends.
            TaskStateHelper.removeTask(TASK_GREETING_ACTION_WIP)

            if (apiResponse != null && !apiResponse.isError){
                runIfViewAttached {
                    view.hideLoading()
                    view.notifyDeletion(greetingId)
                }
            } else {
                // An error flag or a null body is routed through onFailure, using -1 as the code
                // when there is no body. This path clears the task again, which repeats the
                // removal already done above.
                onFailure(call, Error(
                        apiResponse?.errorCode ?: -1,
                        apiResponse?.message
                ))
            }
        }

        /**
         * Failure callback invoked when onFailure is called for `Call`.
         * @param call The `Call` for which this callback is to be invoked.
         * @param error The `Error` details.
         */
        override fun onFailure(call: Call<BaseResponse>?, error: Error?) {
            // This removal runs even when onFailure is reached from onResponse, so the same task
            // id can be removed twice.
            TaskStateHelper.removeTask(TASK_GREETING_ACTION_WIP)

            runIfViewAttached {
                view?.hideLoading()
                view?.showToast(R.string.error_cannot_delete_greeting)
            }
        }
    }
}
