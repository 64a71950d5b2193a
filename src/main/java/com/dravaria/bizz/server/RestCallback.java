/*
 * Retrofit callback that shows a progress dialog while one request runs and reports the outcome on
 * the default EventBus, dismissing the dialog on both the response and failure paths. A successful
 * envelope is posted as the body object and errors as a String, so subscribers tell the two cases
 * apart by event type.
 */
package com.dravaria.bizz.server;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestCallback<T> implements Callback<T> {

    private LoadingProgressDialog progressDialog;
    private Activity activity;
    private boolean isShowMessage;

    /**
     * The dialog is shown here, so the callback should be created only just as the call is
     * enqueued.
     */
    public RestCallback(Activity activity, boolean isShowMessage, @StringRes int progressMessage) {
        this.isShowMessage = isShowMessage;
        this.activity = activity;
        progressDialog = new LoadingProgressDialog(this.activity, progressMessage);
        progressDialog.showProgress();
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        if (response.isSuccessful()) {
            // The cast requires T to be ApiBaseResponse or a subtype.
            if (!((ApiBaseResponse) response.body()).getError()) {
                EventBus.getDefault().post(response.body());
            } else {
                EventBus.getDefault().post(((ApiBaseResponse) response.body()).getMessage());
            }
            if (isShowMessage) {
                // Toasts only when requested, with no server error and a non-null message.
                if (!((ApiBaseResponse) response.body()).getError() && ((ApiBaseResponse) response.body()).getMessage() != null) {
                    Logger.shortToastMessage(activity, ((ApiBaseResponse) response.body()).getMessage());
                }
            }
        } else {
            String message = ApiErrorHandler.parseError(response).getMessage();
            // Non-2xx replies post the decoded error message after passing it through
            // Utils.returnEmptyStringIfNull.
            EventBus.getDefault().post(Utils.returnEmptyStringIfNull(message));
        }
        progressDialog.dismiss();
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        Logger.d(activity.getClass().getSimpleName());
        // Failures with no HTTP response post a localized text chosen from the exception class.
        String message = ApiErrorHandler.retrofitErrorMessage(activity, t);
        EventBus.getDefault().post(message);
        progressDialog.dismiss();
    }
}
