package com.talvotra.v2.listener;

/**
 * <p>
 * Listener for user login events.
 *
 */
public interface LoginListener {

    /**
     * Called when a session for this user already exists.
     */
    void onUserSessionExists();

    /**
     * Reports whether the web password change went through.
     */
    void onWebPasswordChanged(boolean result);
}
