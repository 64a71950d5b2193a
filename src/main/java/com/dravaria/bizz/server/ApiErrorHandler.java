/*
 * Turns failed Retrofit calls into something to show the user: parseError decodes a non-2xx error
 * body into the ApiBaseResponse envelope, and retrofitErrorMessage maps a Throwable to a localized
 * string.
 */
package com.dravaria.bizz.server;

import android.content.Context;

import com.dravaria.bizz.R;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

class ApiErrorHandler {

    private ApiErrorHandler() {
    }

    static ApiBaseResponse parseError(Response<?> response) {
        // Uses the converter registered on the shared Retrofit instance, so error bodies decode
        // the same way as successful ones.
        Converter<ResponseBody, ApiBaseResponse> converter = RestClient.getRetrofit().
                responseBodyConverter(ApiBaseResponse.class, new Annotation[0]);

        ApiBaseResponse error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            Logger.logError(e);
            // On a read failure the result is an empty envelope, whose getMessage returns null.
            error = new ApiBaseResponse();
        }

        return error;
    }

    static String retrofitErrorMessage(Context context, Throwable t) {
        String message;
        String errorClassSimpleName = t.getClass().getSimpleName();

        // Matches on the exact simple class name, not the type, so subclasses with other names get
        // the generic message, and any class named ConnectException, whatever its package, gets
        // the connection-error text.
        switch (errorClassSimpleName) {
            case "SocketTimeoutException":
                message = context.getString(R.string.retrofit_time_out_message);
                break;

            case "JsonSyntaxException":
                message = context.getString(R.string.retrofit_syntax_error_message);
                break;
            case "ConnectException":
                message = context.getString(R.string.retrofit_connection_error);
                break;
            case "MalformedJsonException":
                message = context.getString(R.string.retrofit_malformed_error);
                break;
            default:
                message = context.getString(R.string.common_error_message);
        }

        return message;
    }
}
