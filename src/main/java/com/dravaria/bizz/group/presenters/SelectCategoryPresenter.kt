package com.dravaria.bizz.group.presenters

import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.group.models.GroupCategory
import com.dravaria.bizz.group.views.ISelectCategoryView
import retrofit2.Call

class SelectCategoryPresenter : BasePresenter<ISelectCategoryView>() {

    inner class CategoryCallback :
        BaseCallback<CategoryResponse>(RetrofitHelper.getRetrofit()) {

        /**
         * Invoked for a received HTTP response.
         *
         * @param call The api call which is initiated.
         * @param apiResponse The response for the API call.
         */
        override fun onResponse(
            call: Call<CategoryResponse>,
            apiResponse: CategoryResponse
        ) {
            // Loading is hidden before either outcome, so the spinner never stays up after a
            // response.
            view?.hideLoading()
            if (!apiResponse.isError) {
                // The second argument tells the view whether a further page can be loaded.
                view?.showCategories(apiResponse.categories!!.data!!, apiResponse.categories!!.hasNextPage())
            } else view?.showToast(R.string.error_cannot_get_group_categories)
        }

        /**
         * Invoked when a network exception occurred talking to the server or when an unexpected
         * exception occurred creating the request or processing the response.
         *
         * @param call The api call which is initiated.
         * @param error An Error object which contains the error details.
         */
        override fun onFailure(call: Call<CategoryResponse>?, error: Error?) {
            view?.hideLoading()
            view?.showToast(error?.message)
        }
    }

    /**
     * Model for group category response.
     */
    class CategoryResponse : BaseResponse() {
        /**
         * List of categories for the group.
         */
        @field:SerializedName("response")
        var categories: PaginatedData<ArrayList<GroupCategory>>? = null
    }

    /**
     * Query to search category.
     */
    var searchQuery = ""

    override fun initViews() {
        // Pages are numbered from 1, so the first screen load fetches the first page.
        loadCategories(1)
    }

    override fun onViewClicked(viewId: Int) {
        when (viewId) {
            R.id.iv_partial_tb_left_menu_item -> view?.finish()
            // In filter mode the choice is returned to the caller instead of creating a group.
            // When view is null, the comparison is false and createGroup is a no-op.
            R.id.tv_partial_tb_right_menu_item -> if (view?.isForFilter() == true) {
                view?.setResult()
            } else view?.createGroup()
        }
    }

    /**
     * Requests the given page of categories; returns false when there is no network.
     */
    fun loadCategories(pageNo: Int): Boolean {
        val apiService = RetrofitHelper.getInstance()
        // When offline, no request is made and the loading indicator is never shown. The false
        // result lets callers know the page was not requested.
        return if (AppController.isNetConnected(AppController.getAppContext())) {
            view?.showLoading()
            // Each request asks for up to 100 categories of the given page, filtered by the
            // current searchQuery.
            apiService.api.getGroupCategories(100, pageNo, searchQuery).enqueue(CategoryCallback())
            true
        } else {
            view?.showToast(R.string.msg_no_internet)
            false
        }
    }
}
