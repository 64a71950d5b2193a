/*
 * Reads and writes user settings through SharedPreferenceManager: switches for notifications and
 * for saving media to the gallery, and media settings stored as JSON under a network key. Unset
 * switches read as false. getMediaSetting parses the stored JSON with Gson, or makes a fresh
 * MediaSetting when nothing is stored. It then stamps the requested key as the network type, so
 * saveMediaSetting writes the object back under the same key.
 */
package com.talvotra.utils;

import android.text.TextUtils;

import com.talvotra.models.MediaSetting;
import com.google.gson.Gson;

public class SettingsHelper {


    private static final String SAVE_MEDIA_TO_GALLERY = "save_media";
    public static final String MEDIA_WIFI = "media_wifi";
    public static final String MEDIA_MOBILE_NETWORK = "media_mobile_network";
    private Gson mGson = new Gson();

    public void setNotificationSetting(boolean isSwitchOn) {
        SharedPreferenceManager.instance.storeBooleanInPreference("notification_setting", isSwitchOn);
    }

    public boolean areNotificationsEnabled() {
        return SharedPreferenceManager.instance.getBooleanFromPreference("notification_setting");
    }


    public MediaSetting getMediaSetting(String wifi) {
        MediaSetting mediaSettings;
        String mediaSettingString = SharedPreferenceManager.instance.getStringFromPreference(wifi);
        if(!TextUtils.isEmpty(mediaSettingString) ){
            mediaSettings = mGson.fromJson(mediaSettingString, MediaSetting.class);
        }else{
            mediaSettings = new MediaSetting();
        }
        // Whatever key was passed, for example MEDIA_MOBILE_NETWORK, overrides any network type
        // stored in the JSON.
        mediaSettings.setNetworkType(wifi);
        return mediaSettings;
    }


    public  void saveMediaSetting(MediaSetting mediaSettings) {
        String mediaSettingString = mGson.toJson(mediaSettings);
        // The preference key is the object's network type, so a setting read through
        // getMediaSetting round-trips to its original key.
        SharedPreferenceManager.instance.storeStringInPreference(mediaSettings.getNetworkType(), mediaSettingString);
    }


    public void setSaveToGallery(boolean isMediaToBeSaved) {
        SharedPreferenceManager.instance.storeBooleanInPreference(SAVE_MEDIA_TO_GALLERY, isMediaToBeSaved);
    }

    public boolean shouldSaveToGallery() {
        return SharedPreferenceManager.instance.getBooleanFromPreference(SAVE_MEDIA_TO_GALLERY);
    }


}
