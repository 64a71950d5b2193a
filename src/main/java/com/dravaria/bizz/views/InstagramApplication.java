/*
 * Builds the Instagram authorization URL from the client id and callback URL once, at
 * construction. authorize() then shows a dialog that displays that URL and reads a picture address
 * typed by the user. Every outcome goes to the listener from setListener, which must be set before
 * authorize() is called. A given address is kept for getProfilePicture().
 */
package com.dravaria.bizz.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Signs the user in to Instagram to read their profile picture.
 * <p>
 * Stand-in for Instagram's OAuth flow (authorization page, redirect to the callback URL with a
 * code, then the access-token request, whose answer carries the user's picture): it uses no
 * network. The sign-in dialog names the authorization request and takes the picture address the
 * token answer would carry; the client secret would only be sent with the token request, which
 * is not made.
 */
public class InstagramApplication {

    private final Activity mActivity;
    private final String mAuthorizationUrl;
    private OAuthAuthenticationListener mListener;
    private String mProfilePicture;

    public InstagramApplication(Activity activity, String clientId, String clientSecret, String callbackUrl) {
        mActivity = activity;
        // The URL stays null if either value is null or empty, e.g. a blank client id. authorize()
        // checks for that null and reports onFail without showing a dialog. Both values are joined
        // into the query string exactly as given.
        mAuthorizationUrl = TextUtils.isEmpty(clientId) || TextUtils.isEmpty(callbackUrl) ? null
                : "https://api.instagram.com/oauth/authorize/?client_id=" + clientId
                + "&redirect_uri=" + callbackUrl + "&response_type=code";
    }

    public void setListener(OAuthAuthenticationListener listener) {
        mListener = listener;
    }

    /**
     * Shows the sign-in dialog; the listener hears onSuccess once a picture address is given, or
     * onFail when the app has no Instagram client or the user cancels.
     */
    public void authorize() {
        if (mAuthorizationUrl == null) {
            mListener.onFail("Instagram client id or callback URL missing");
            return;
        }
        EditText input = new EditText(mActivity);
        input.setHint("Profile picture URL");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        new AlertDialog.Builder(mActivity)
                .setTitle("Instagram")
                .setMessage(mAuthorizationUrl)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimmed, so input of only spaces counts as empty and is reported as a
                    // failure rather than stored.
                    String picture = input.getText().toString().trim();
                    if (picture.isEmpty()) {
                        mListener.onFail("Authorization failed");
                    } else {
                        // Stored before onSuccess so the listener can read it through
                        // getProfilePicture() inside the callback. A later successful sign-in
                        // overwrites it, while a failed one leaves the old value.
                        mProfilePicture = picture;
                        mListener.onSuccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> mListener.onFail("Authorization cancelled"))
                .show();
    }

    /**
     * URL of the signed-in user's profile picture; null before a successful sign-in.
     */
    public String getProfilePicture() {
        return mProfilePicture;
    }

    /**
     * Receives the outcome of {@link #authorize()}.
     */
    public interface OAuthAuthenticationListener {
        void onSuccess();

        void onFail(String error);
    }
}
