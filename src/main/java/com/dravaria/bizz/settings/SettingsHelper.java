/*
 * Keeps user settings in shared preferences: the notification toggle, the save-to-gallery flag,
 * and a media setting per network type. Each media setting is stored as Gson JSON under its
 * network type key.
 */
package com.dravaria.bizz.settings;

import android.text.TextUtils;

import com.talvotra.utils.SharedPreferenceManager;
import com.google.gson.Gson;
import com.talvotra.models.MediaSetting;

public class SettingsHelper {

    private static final String SAVE_MEDIA_TO_GALLERY = "save_media";
    public static final String MEDIA_WIFI = "media_wifi";
    public static final String MEDIA_MOBILE_NETWORK = "media_mobile_network";

    private Gson mGson = new Gson();

    public void setNotificationSetting(boolean isChecked) {
        SharedPreferenceManager.instance.storeBooleanInPreference("notification_setting", isChecked);
    }

    public boolean areNotificationsEnabled() {
        return SharedPreferenceManager.instance.getBooleanFromPreference("notification_setting");
    }

    /**
     * Parses the JSON stored under this key when present. Otherwise it builds defaults: Wi-Fi
     * allows documents, photos and videos; mobile network allows photos only; any other key keeps
     * MediaSetting's own defaults. The network type is always set on the result, so
     * saveMediaSetting writes it back under the same key.
     */
    public MediaSetting getMediaSetting(String networkType) {
        String mediaSettingStr = SharedPreferenceManager.instance.getStringFromPreference(networkType);
        MediaSetting mediaSetting;
        if (!TextUtils.isEmpty(mediaSettingStr)) {
            mediaSetting = mGson.fromJson(mediaSettingStr, MediaSetting.class);
        } else {
            mediaSetting = new MediaSetting();
            if (MEDIA_WIFI.equals(networkType)) {
                mediaSetting.setDocumentsEnabled(true);
                mediaSetting.setPhotosEnabled(true);
                mediaSetting.setVideosEnabled(true);
            } else if (MEDIA_MOBILE_NETWORK.equals(networkType)) {
                mediaSetting.setPhotosEnabled(true);
                mediaSetting.setDocumentsEnabled(false);
                mediaSetting.setVideosEnabled(false);
            }
        }
        mediaSetting.setNetworkType(networkType);
        return mediaSetting;
    }

    /**
     * The preference key comes from the setting's own network type, so a setting taken from
     * getMediaSetting saves to the key it was read from.
     */
    public void saveMediaSetting(MediaSetting mediaSetting) {
        String mediaSettingStr = mGson.toJson(mediaSetting);
        SharedPreferenceManager.instance.storeStringInPreference(mediaSetting.getNetworkType(), mediaSettingStr);
    }

    public void setSaveToGallery(boolean isChecked) {
        SharedPreferenceManager.instance.storeBooleanInPreference(SAVE_MEDIA_TO_GALLERY, isChecked);
    }

    public boolean shouldSaveToGallery() {
         return SharedPreferenceManager.instance.getBooleanFromPreference(SAVE_MEDIA_TO_GALLERY);
    }
}
