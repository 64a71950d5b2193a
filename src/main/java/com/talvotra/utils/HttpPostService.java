package com.talvotra.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.talvotra.v2.utils.LogMessage;

/**
 * It Performs the Http Service for the given task and returns the values in the callback
 */
public class HttpPostService extends AsyncTask<String, Void, String> {


    /**
     * Listener
     */
    private OnTaskCompleted taskCompletedListener;
    /**
     * Holds the values to be parsed as a post data
     */
    private RequestBody requestBody;

    /**
     * Headers
     */
    private Headers headers;

    /**
     * Constructor Method
     *
     * @param context                 not used
     * @param showProgressIndicatorOn not used
     */
    public HttpPostService(Context context, boolean showProgressIndicatorOn) {
    }

    /**
     * It sets the Listener for the On Task Completion
     *
     * @param onTaskCompletedListener Listener
     */
    public void setOnTaskCompletionListener(OnTaskCompleted onTaskCompletedListener) {
        this.taskCompletedListener = onTaskCompletedListener;
    }

    /**
     * It sets the Request Parameters that needs to be posted
     *
     * @param requestBody RequestParams to Post
     */
    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * It sets headers for the request
     *
     * @param headers Headers for the request
     */
    public void setRequestHeaders(Headers headers) {
        this.headers = headers;
    }


    @Override
    protected String doInBackground(String... postURL) {
        try {
            // A new client is created for every request, so no connection pool is shared between
            // tasks.
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            LogMessage.v("request url", "::" + postURL[0]);
            if (headers != null) {
                // Only the first value of each header name is copied, since get returns one value
                // per name.
                for (String key : headers.names()) {
                    builder.addHeader(key, headers.get(key));
                }
            }
            builder.url(postURL[0]);
            // With no body set, the request is sent as a GET even though the class is named for
            // posting.
            if (requestBody != null) {
                builder.post(requestBody);
            }

            Request request = builder.build();
            // Runs synchronously on the background thread; any failure, including a missing body,
            // returns null.
            Response response = client.newCall(request).execute();
            LogMessage.e("ResopnseCode", response.code() + "");
            // The body is read whatever the status code, so error responses reach the listener
            // like successful ones.
            return response.body().string();
        } catch (Exception exception) {
            LogMessage.e(exception);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        LogMessage.v("api response", "::" + response);
        // The listener receives null when the request failed, and nothing is called when no
        // listener was set.
        if (taskCompletedListener != null)
            taskCompletedListener.onApiResponse(response);
    }

    /**
     * It's a Callback method of HTTP response task
     */
    public interface OnTaskCompleted {
        /**
         * reads the values from the Response String
         *
         * @param response response string
         */
        void onApiResponse(String response);
    }

}
