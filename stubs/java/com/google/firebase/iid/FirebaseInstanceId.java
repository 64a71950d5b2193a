// Stand-in for firebase-iid (support-library era): holds the registration token last delivered to
// FirebaseInstanceIdService; null until one arrives.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Never requests a token, unlike the real getToken.
        return token;
    }

    void setToken(String token) {
        this.token = token;
    }
}
