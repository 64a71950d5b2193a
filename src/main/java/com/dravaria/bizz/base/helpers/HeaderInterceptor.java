/*
 * OkHttp interceptor that adds a bearer Authorization header when a token is stored. It reads the
 * token, rebuilds the request with the header only if the token is non-empty, and passes the
 * request on down the chain.
 */
package com.dravaria.bizz.base.helpers;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvotra.utils.SharedPreferenceManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the auth header to every API request. The token is read from the "auth_token" preference on
 * each request, so a token refreshed by a re-login is used by the next call; before login, when no
 * token is stored, requests go out without it.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String authToken = SharedPreferenceManager.instance.getStringFromPreference("auth_token");
        Request request = chain.request();
        if (!TextUtils.isEmpty(authToken)) {
            // header() replaces any Authorization value the request already had rather than adding
            // a second one.
            request = request.newBuilder()
                    .header("Authorization", "Bearer " + authToken)
                    .build();
        }
        return chain.proceed(request);
    }
}
