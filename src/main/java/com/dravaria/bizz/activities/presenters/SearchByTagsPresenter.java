/*
 * Searches category tags by a query string through the API and hands the matches to an
 * ISearchByTagsView. loadCategoryTags makes no request and returns false when the device is
 * offline. Otherwise it shows loading, enqueues the call and returns true at once, before any
 * response arrives. The callback later hides the indicator and passes the categories to
 * showCategoryTags, or shows the error message as a toast on failure.
 */
package com.dravaria.bizz.activities.presenters;

import android.support.annotation.NonNull;

import com.dravaria.bizz.AppController;
import com.dravaria.bizz.activities.ISearchByTagsView;
import com.dravaria.bizz.activities.models.CategoryTagModel;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.group.presenters.SelectCategoryPresenter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchByTagsPresenter extends BasePresenter<ISearchByTagsView> {
       /**
        * Created on the first successful response but never filled, because the categories go
        * straight to the view.
        */
       private List<CategoryTagModel> categoryTagList;

        /**
         * The return value tells the caller whether a request went out. For example, when offline
         * it returns false and no loading indicator appears.
         */
        public boolean loadCategoryTags(int page, String query) {
            if (!AppController.isNetConnected(AppController.getAppContext())) {
                return false;
            }

            // Requests 100 categories for the given page, filtered by query.
            Call<SelectCategoryPresenter.CategoryResponse> call = RetrofitHelper.getInstance().getAPI()
                    .getGroupCategories(100, page, query);
            getView().showLoading();
            call.enqueue(new BaseCallback<SelectCategoryPresenter.CategoryResponse>(RetrofitHelper.getRetrofit()) {
                @Override
                public void onResponse(@NonNull Call<SelectCategoryPresenter.CategoryResponse> call, SelectCategoryPresenter.CategoryResponse response) {
                    // hideLoading runs only while the view is still attached.
                    if (isViewAttached())
                        getView().hideLoading();
                    // An error-flagged response skips showCategoryTags and shows no message,
                    // leaving only the hidden indicator.
                    if (!response.isError()) {
                        if (categoryTagList == null) {
                            categoryTagList = new ArrayList<>();
                        }

                        if (isViewAttached())
                            getView().showCategoryTags(response.getCategories());
                    }
                }

                @Override
                public void onFailure(Call<SelectCategoryPresenter.CategoryResponse> call, com.dravaria.bizz.base.models.Error error) {
                    if (isViewAttached()) {
                        getView().hideLoading();

                        getView().showToast(error.getMessage());
                    }

                }
            });
            // True means only that the call was queued, not that tags were loaded.
            return true;
        }


    @Override
    public void initViews() {

    }
}
