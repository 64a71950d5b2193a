// Stand-in for Twitter Kit (twitter-core): signs in through an activity started for result (request
// code 140). The result intent answers: RESULT_OK with extras "screen_name" and "profile_image_url"
// makes the session; anything else is a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    private static final int REQUEST_CODE = 140;
    private final String consumerKey;
    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
        consumerKey = Twitter.getConfig().authConfig().getConsumerKey();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        Twitter.log(Log.DEBUG, "Authorize with consumer key " + consumerKey);
        try {
            // The real client signs in through its own OAuth activity or the Twitter app; this
            // stub starts whatever activity answers ACTION_AUTHORIZE and fails at once when none
            // does.
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).putExtra("consumer_key", consumerKey), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pending = null;
            callback.failure(new TwitterException("No activity can authorize: " + e.getMessage()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        String userName = data == null ? null : data.getStringExtra("screen_name");
        if (resultCode != Activity.RESULT_OK || userName == null) {
            callback.failure(new TwitterException("Authorize failed."));
            return;
        }
        TwitterSession session = new TwitterSession(userName, data.getStringExtra("profile_image_url"));
        TwitterCore.getInstance().setActiveSession(session);
        Twitter.log(Log.DEBUG, "Authorized " + userName);
        callback.success(new Result<>(session));
    }
}
