// Stand-in for Twitter Kit (twitter-core): the value handed to Callback.success.
package com.twitter.sdk.android.core;

public class Result<T> {

    /**
     * Carries no HTTP response, unlike the real Result.
     */
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
