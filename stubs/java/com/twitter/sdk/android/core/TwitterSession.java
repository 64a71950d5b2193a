// Stand-in for Twitter Kit (twitter-core): the account signed in by TwitterAuthClient.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final String userName;
    private final String profileImageUrl;

    public TwitterSession(String userName, String profileImageUrl) {
        // Holds no auth token or user id, unlike the real session.
        this.userName = userName;
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    /** The picture the sign-in result named; verifyCredentials answers with it. */
    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
