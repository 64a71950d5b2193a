/*
 * Turns Retrofit's raw callbacks into either a success with a parsed body or a failure with an app
 * Error, and logs in again on token errors. onResponse passes a successful non-null body on.
 * Otherwise parseError reads the API's error body through the Retrofit converter, falling back to
 * the HTTP code and message. Token errors start a login with the stored username and secret key
 * instead of failing. All other errors and transport failures go to the Error form of onFailure.
 */
package com.dravaria.bizz.base;

import android.support.annotation.NonNull;

import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.BaseResponse;
import com.dravaria.bizz.base.models.Error;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retrofit callback that hands subclasses the parsed body or an {@link Error}. A reply saying the
 * auth token is missing or expired triggers a login with the stored credentials, after which
 * {@link ReAuthorizationCallback} replays the original call with this callback.
 */
public abstract class BaseCallback<T> implements Callback<T>, IBaseCallback<T> {

    /**
     * Converts error bodies with the converter of the Retrofit instance that made the call
     */
    private final Retrofit mRetrofit;

    /**
     * Creates callback for retrofit with the given retrofit.
     *
     * @param retrofit the retrofit that made the call, used to read error bodies
     */
    protected BaseCallback(Retrofit retrofit) {
        mRetrofit = retrofit;
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onResponse(call, body);
            return;
        }
        // A success without a body (e.g. 204 No Content) is reported as a failure with its code.
        Error error = parseError(response);
        // Only these two codes start a re-login; in that case nothing is reported to the subclass
        // here, and ReAuthorizationCallback receives the original call and this callback.
        if (error.getCode() == Error.TOKEN_REQUIRED || error.getCode() == Error.INVALID_TOKEN) {
            RetrofitHelper.getInstance().getAPI().loginUser(
                    SharedPreferenceManager.instance.getStringFromPreference(SharedPreferenceManager.USERNAME),
                    SharedPreferenceManager.instance.getStringFromPreference(SharedPreferenceManager.SECRET_KEY))
                    .enqueue(new ReAuthorizationCallback(call, this));
        } else {
            onFailure(call, error);
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        // Network problems mean the server could not be reached; anything else, such as a body that
        // is not valid JSON, is an unknown error.
        onFailure(call, t instanceof IOException ? Error.getServerUnreachableError()
                : Error.getUnknownError());
    }

    /**
     * Builds the error from the error body ({"message": …, "error_code": …}) when it can be read,
     * else from the HTTP status line.
     */
    private Error parseError(Response<T> response) {
        // Defaults come from the status line, for example 500 with its reason text, and are kept
        // if the body cannot be parsed.
        int code = response.code();
        String message = response.message();
        if (response.errorBody() != null) {
            try {
                // Using the Retrofit instance's own converter parses the error body with the same
                // JSON setup as success bodies.
                BaseResponse errorResponse = mRetrofit.<BaseResponse>responseBodyConverter(
                        BaseResponse.class, new Annotation[0]).convert(response.errorBody());
                if (errorResponse != null) {
                    // A code of 0 means the body gave none, so the HTTP code stays; for example, a
                    // 401 whose body has error_code 0 is reported as 401.
                    if (errorResponse.getErrorCode() != 0) {
                        code = errorResponse.getErrorCode();
                    }
                    if (errorResponse.getMessage() != null) {
                        message = errorResponse.getMessage();
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Not the API's error shape; keep the HTTP status
            }
        }
        return new Error(code, message);
    }
}
