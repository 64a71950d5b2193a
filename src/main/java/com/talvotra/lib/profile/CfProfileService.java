/*
 * Saves one profile value in shared preferences, then rebuilds the whole user profile from the
 * stored preferences and sends it to ChatService. The public method must write first: the private
 * method reads only from preferences and never from its arguments, so this order is what puts the
 * new value into the outgoing profile. Any exception from building or sending the profile is
 * logged and not passed back to the caller.
 */
package com.talvotra.lib.profile;

import android.content.Intent;
import android.util.Log;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.StatusUtils;
import com.talvotra.v2.models.Profile;
import com.talvotra.v2.utils.Utils;

/**
 * Responsible for user's self action and profile update.
 */
public class CfProfileService {

    /**
     * Updating user self profile
     * Key of the meta data
     * value of the meta data
     */
    public void updateUserProfile(String key, String value) {

        SharedPreferenceManager.instance.storeStringInPreference(key, value);
        Log.d("Updating profile", "Key: " + key + "value: " + value);
        // No try block covers this method, so an exception from the preference write reaches the
        // caller and the profile is not sent.
        updateUserProfile();
    }

    /**
     * Update the user profile data as in preference
     */
    private void updateUserProfile() {
        // A single try covers building, the status update and dispatch, so a failure at any step
        // skips all later steps.
        try {
            // Build the profile from the stored preferences
            Profile profile = new Profile();
            profile.setName(SharedPreferenceManager.instance.getStringFromPreference("profile_name"));
            // Nickname is read from the same "profile_name" key as the name, so the two are always
            // equal in the sent profile.
            profile.setNickName(SharedPreferenceManager.instance.getStringFromPreference("profile_name"));
            profile.setImage(SharedPreferenceManager.instance.getStringFromPreference("profile_image"));
            Log.d("Saveddd IMGURL2 : ", SharedPreferenceManager.instance.getStringFromPreference("profile_image"));




            // No preference key holds the mobile number; it is taken from the stored user JID
            // through Utils.getIdFromJid.
            profile.setMobileNumber(Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()));
            profile.setStatus(SharedPreferenceManager.instance.getStringFromPreference("user_status"));
            StatusUtils statusUtils = new StatusUtils();
            // The stored status is set on the profile and also passed separately to
            // StatusUtils.updateUserStatus before the intent is sent.
            statusUtils.updateUserStatus(SharedPreferenceManager.instance.getStringFromPreference("user_status"));
            profile.setEmail(SharedPreferenceManager.instance.getStringFromPreference("email"));
            profile.setImagePrivacyFlag(SharedPreferenceManager.instance.getStringFromPreference("image_privacy_flag"));
            profile.setStatusPrivacyFlag(SharedPreferenceManager.instance.getStringFromPreference("status_privacy_flag"));
            profile.setLastSeenPrivacyFlag(SharedPreferenceManager.instance.getStringFromPreference("last_seen_privacy_flag"));
            profile.setMobileNumberPrivacyFlag(SharedPreferenceManager.instance.getStringFromPreference("mobile_number_privacy_flag"));
            /**
             * Service intent for updating profile on profile request
             *
             */
            Intent profileIntent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                    ChatService.class);
            profileIntent.putExtra("profile", profile);
            // The "com.zalderio.profile" action identifies this request to ChatService; the profile
            // travels as the "profile" extra.
            profileIntent.setAction("com.zalderio.profile");
            // The intent is handed to ChatOperationRequestHandler together with the application
            // base context, rather than started here.
            ChatOperationRequestHandler.sendChatServiceRequest(
                    ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(), profileIntent);
        } catch (Exception e) {
            // If sending fails, the value already written to preferences stays in place.
            LogMessage.e("Zalderio Fly", e);
        }
    }

}
