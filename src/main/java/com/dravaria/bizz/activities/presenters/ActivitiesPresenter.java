/*
 * Fetches activities from the remote API through Retrofit and passes them to an attached
 * IActivitiesView, either as a paged full list or as the result of a tag search. Each load builds
 * a call, shows the loading indicator and enqueues the call with a BaseCallback whose onResponse
 * or onFailure runs later. Both callbacks hide the indicator before showing data or a message. In
 * loadActivities an error-flagged response is routed into onFailure and ends in a toast, while the
 * tag search only hides the indicator when a request fails.
 */
package com.dravaria.bizz.activities.presenters;

import android.support.annotation.NonNull;

import com.dravaria.bizz.activities.models.ActivitiesModel;
import com.dravaria.bizz.activities.models.ActivitiesResponse;
import com.dravaria.bizz.activities.views.IActivitiesView;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.RetrofitHelper;

import java.util.List;

import retrofit2.Call;

public class ActivitiesPresenter extends BasePresenter<IActivitiesView> {

    /**
     * The page size is fixed at 100, so page only chooses which batch of 100 the server returns.
     */
    public void loadActivities(int page) {
        Call<ActivitiesResponse> call = RetrofitHelper.getInstance().getAPI().getActivityList(page, 100);
        getView().showLoading();
        call.enqueue(new BaseCallback<ActivitiesResponse>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<ActivitiesResponse> call, ActivitiesResponse response) {
                // The response can arrive after the view has detached, so nothing touches
                // getView() in that case.
                if (isViewAttached()) {
                    getView().hideLoading();
                    if (!response.isError()) {
                        List<ActivitiesModel> activityList = response.getActivitiesData().getData();
                        getView().showActivities(activityList);
                    } else {
                        // The server's error code and message are wrapped in an Error and passed
                        // to onFailure, so error responses and transport failures both end with a
                        // hidden indicator and a toast.
                        onFailure(call, new com.dravaria.bizz.base.models.Error(response.getErrorCode(), response.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivitiesResponse> call, com.dravaria.bizz.base.models.Error error) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(error.getMessage());
                }
            }
        });
    }

    public void loadSearchWithTagsActivities(int page,String query) {
        Call<ActivitiesResponse> call = RetrofitHelper.getInstance().getAPI().getActivitiesByTags(page,query);
        // Unlike loadActivities, the loading indicator is shown only when a view is attached at
        // call time.
        if (isViewAttached()) {
            getView().showLoading();
        }
        call.enqueue(new BaseCallback<ActivitiesResponse>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<ActivitiesResponse> call, ActivitiesResponse response) {
                // Here hideLoading is skipped if the view has detached by the time the
                // response arrives.
                if (isViewAttached()) {
                    getView().hideLoading();
                }
                // Error responses fall through silently here, with no toast.
                if (!response.isError()) {
                    List<ActivitiesModel> activityList = response.getActivitiesData().getData();
                    if (isViewAttached()) {
                        // Tag results go to showTagsActivities, a separate view method from the
                        // full list's showActivities.
                        getView().showTagsActivities(activityList);
                    }
                }
            }

            // Only the indicator is hidden on failure, and no message is shown.
            @Override
            public void onFailure(Call<ActivitiesResponse> call, com.dravaria.bizz.base.models.Error error) {
                if (isViewAttached()) {
                    getView().hideLoading();

                }
            }
        });
    }

    @Override
    public void initViews() {

    }
}
