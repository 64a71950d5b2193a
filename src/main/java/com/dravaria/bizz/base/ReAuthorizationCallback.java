/*
 * Handles the reply to a token-refresh request made after another call failed, then either replays
 * that call or reports failure. A successful body clears the logout flag, stores the new auth
 * token, starts the login service and re-sends the original call. Every other outcome reaches
 * mOriginalCallback.onFailure, paired with the original call rather than the refresh call.
 */
package com.dravaria.bizz.base;

import android.support.annotation.NonNull;

import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReAuthorizationCallback implements Callback<ApiBaseResponse> {
    private final Call mOriginalCall;
    private final BaseCallback mOriginalCallback;

    ReAuthorizationCallback(Call originalCall, BaseCallback originalCallback) {
        mOriginalCall = originalCall;
        mOriginalCallback = originalCallback;
    }

    @Override
    public void onResponse(@NonNull Call<ApiBaseResponse> call,
                           @NonNull Response<ApiBaseResponse> response) {
        if (response.isSuccessful()) {
            ApiBaseResponse serverResponse = response.body();
            if (serverResponse != null && !serverResponse.getError()) {
                //Handle the logout by changing the boolean
                SharedPreferenceManager.instance.storeBooleanInPreference("is_logout", false);
                //update the new auth token
                SharedPreferenceManager.instance.storeStringInPreference("auth_token", serverResponse.getResponse().getToken());

                //Start the login service, then retry the original call
                Utils.startLoginService();
                // A Retrofit Call can run only once, so a clone is enqueued. The original callback
                // then gets the retried result.
                mOriginalCall.clone().enqueue(mOriginalCallback);
            } else {
                mOriginalCallback.onFailure(mOriginalCall,
                        com.dravaria.bizz.base.models.Error.getServerUnreachableError());
            }
        } else {
            // A non-2xx refresh passes its own status code and message on as the failure of the
            // original call.
            mOriginalCallback.onFailure(mOriginalCall, new com.dravaria.bizz.base.models.Error(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(@NonNull Call<ApiBaseResponse> call, @NonNull Throwable t) {
        mOriginalCallback.onFailure(mOriginalCall, t);
    }
}
