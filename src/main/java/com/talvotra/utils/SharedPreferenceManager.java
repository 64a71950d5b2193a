package com.talvotra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.R;

/**
 * <p>
 * Manages the shared preferences to store the application
 * parameters.
 */
public class SharedPreferenceManager {


    public static final String USER_EMAIL = "email";
    public static final String FIRE_BASE_TOKEN = "firebase_token";
    public static final SharedPreferenceManager instance = new SharedPreferenceManager();

    public static final String VIBRATION_TYPE = "vibration_type";

    public static final String USERNAME = "username";

    public static final String CONVERSATION_SOUND = "conv_sound";
    public static final String NOTIFICATION_URI = "notification_uri";

    public static final String SECRET_KEY = "password";

    //Following attributes are for the settings
    public static final String USER_PROFILE_NAME = "profile_name";
    public static final String USER_PROFILE_IMAGE = "profile_image";
    public static final String USER_MOBILE_NUMBER = "profile_mobile_number";
    public static final String USER_STATUS = "user_status";

    public static final String USER_JID = "sender_user_jid";


    public static final String IS_LOGGED_IN = "is_logged_in";

    public static final String USER_LAST_SEEN_PRIVACY_FLAG = "last_seen_privacy_flag";
    public static final String USER_MOBILE_NUMBER_PRIVACY_FLAG = "mobile_number_privacy_flag";
    public static final String USER_STATUS_PRIVACY_FLAG = "status_privacy_flag";
    public static final String USER_IMAGE_PRIVACY_FLAG = "image_privacy_flag";
    private static final String APP_VERSION = "app_version";
    public static final String IS_PROFILE_LOGGED = "is_profile_logged";
    public static final String CHAT_ONGOING_NAME = "on_going_chat";

    public static final String IS_NOTIFY = "is_notify";


    private SharedPreferences mPreferences;

    private SharedPreferences.Editor mEditor;

    /**
     * Constructor which initiate the shared preferences named after the app.
     */
    private SharedPreferenceManager() {

        // Created once on class load, so the application object must exist before this class is
        // first used.
        mPreferences = ZalderioFlyApplication
                .getZalderioFlyApplication()
                .getSharedPreferences(
                        ZalderioFlyApplication.getZalderioFlyApplication().getString((R.string.title_app_name)),
                        Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        mEditor.apply();
    }

    /**
     * Stores the Boolean value in the key in the preference.
     *
     * @param key
     * @param value
     */
    public void storeBooleanInPreference(String key, boolean value) {
        mEditor.putBoolean(key, value);
        // commit writes synchronously on the calling thread.
        mEditor.commit();
    }

    /**
     * Returns the boolean value from the key from the preference.
     *
     * @param key - Key which needs to get the stored boolean value from.
     * @return Boolean Value.
     */
    public boolean getBooleanFromPreference(String key) {
        // Missing keys read as false.
        return mPreferences.getBoolean(key, false);

    }

    /**
     * Return the login current user JID(User Id)
     *
     * @return Current login user JiD
     */
    public String getUserJidFromPreference() {
        // Joins the stored username and the domain, e.g. alice@domain; without a username it
        // begins with @.
        return getStringFromPreference(USERNAME) + "@"
                + Constants.getDomain();
    }

    /**
     * Returns the String value for the key from the preference.
     *
     * @param key Key which needs to get the stored string value
     * @return String value for the concerned
     */
    public String getStringFromPreference(String key) {
        // Missing keys read as an empty string, never null.
        return mPreferences.getString(key, "");
    }



    /**
     * Clears all the preferences, e.g. on logout, keeping only the
     * Firebase token.
     */
    public void clearAllPreference() {
        // The token is read before clearing and written back afterwards, so it survives logout.
        String firebaseToken = getStringFromPreference(FIRE_BASE_TOKEN);
        mEditor.clear();
        mEditor.commit();
        storeStringInPreference(FIRE_BASE_TOKEN, firebaseToken);
    }

    /**
     * Stores the String value in the key in the preference.
     *
     * @param key   - Key which needs to get the stored string value
     * @param value - String value.
     */
    public void storeStringInPreference(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

}
