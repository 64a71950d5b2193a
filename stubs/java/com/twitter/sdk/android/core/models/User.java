// Stand-in for Twitter Kit (twitter-core): the user model of verifyCredentials.
package com.twitter.sdk.android.core.models;

public class User {

    public final String profileImageUrl;

    public User(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
