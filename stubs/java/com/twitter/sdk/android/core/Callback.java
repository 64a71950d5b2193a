// Stand-in for Twitter Kit (twitter-core): the callback of authorize() and of the API calls.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
