// Stand-in for Twitter Kit (twitter-core): account/verify_credentials, answered from the signed-in session.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    /** The signed-in user; the flags only shape the real reply and change nothing here. */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Call<>(() -> {
            if (session == null) {
                throw new TwitterException("No active session");
            }
            return new User(session.getProfileImageUrl());
        });
    }

    /** A deferred request whose answer reaches the callback on the main thread. */
    public static class Call<T> {

        interface Request<T> {
            T run();
        }

        private final Request<T> request;

        Call(Request<T> request) {
            this.request = request;
        }

        public void enqueue(Callback<T> callback) {
            // Runs the request on the main thread and allows repeat enqueues; Retrofit runs it in
            // the background and throws on a second enqueue.
            new Handler(Looper.getMainLooper()).post(() -> {
                T value;
                try {
                    value = request.run();
                } catch (TwitterException e) {
                    callback.failure(e);
                    return;
                }
                callback.success(new Result<>(value));
            });
        }
    }
}
