// Stand-in for Twitter Kit (twitter-core): keeps the active session and builds the API client for it.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();
    private TwitterSession activeSession;

    public static TwitterCore getInstance() {
        Twitter.getConfig();
        return INSTANCE;
    }

    /**
     * The real TwitterCore exposes sessions through getSessionManager, not this setter.
     */
    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    /** A client bound to the session active now. */
    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(activeSession);
    }
}
