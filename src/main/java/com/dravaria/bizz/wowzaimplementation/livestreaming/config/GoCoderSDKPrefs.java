/*
 * Static helpers, not instantiable, that move broadcast settings between shared preferences and a
 * WOWZBroadcastConfig. updateConfigFromPrefs fills a config before broadcasting. It merges the
 * local audio and video switches and frame size with the server destination kept by
 * SharedPreferenceManager. storeHostConfig writes the destination back out, and getScaleMode turns
 * one flag into a view scale mode.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming.config;

import android.content.SharedPreferences;

import com.talvotra.utils.SharedPreferenceManager;
import com.wowza.gocoder.sdk.api.broadcast.WOWZBroadcastConfig;
import com.wowza.gocoder.sdk.api.configuration.WOWZMediaConfig;
import com.wowza.gocoder.sdk.api.geometry.WOWZSize;

/**
 * Broadcast settings kept in the default shared preferences under the "wz_" keys that the camera
 * screen watches, plus the destination of the broadcast.
 */
public class GoCoderSDKPrefs {

    private GoCoderSDKPrefs() {
    }

    /**
     * @return {@link WOWZMediaConfig#RESIZE_TO_ASPECT} when "wz_video_resize_to_aspect" is set,
     * else {@link WOWZMediaConfig#FILL_VIEW}
     */
    public static int getScaleMode(SharedPreferences sharedPrefs) {
        // The key defaults to false when absent, so FILL_VIEW is what a fresh install gets.
        return sharedPrefs.getBoolean("wz_video_resize_to_aspect", false)
                ? WOWZMediaConfig.RESIZE_TO_ASPECT : WOWZMediaConfig.FILL_VIEW;
    }

    /**
     * Records where the running broadcast goes under the "wz_live_" keys.
     */
    public static void storeHostConfig(SharedPreferences sharedPrefs, WOWZBroadcastConfig config) {
        // All four keys go in one edit, so they change together rather than leaving a mix of old
        // and new destination values.
        sharedPrefs.edit()
                .putString("wz_live_host_address", config.getHostAddress())
                .putInt("wz_live_port_number", config.getPortNumber())
                .putString("wz_live_app_name", config.getApplicationName())
                .putString("wz_live_stream_name", config.getStreamName())
                .apply();
    }

    /**
     * Applies the audio and video settings (keys missing from the preferences keep the config's
     * value) and points the broadcast at the stream server: host, port and application from the
     * stream settings, and the stream name of the cloud stream created for this broadcast, both
     * kept by SharedPreferenceManager. A port that is not a number keeps the config's port.
     */
    public static void updateConfigFromPrefs(SharedPreferences sharedPrefs, WOWZBroadcastConfig config) {
        config.setVideoEnabled(sharedPrefs.getBoolean("wz_video_enabled", config.isVideoEnabled()));
        config.setAudioEnabled(sharedPrefs.getBoolean("wz_audio_enabled", config.isAudioEnabled()));
        // Each dimension falls back on its own: a stored width of 1280 with no stored height gives
        // 1280 by the config's current height.
        WOWZSize frameSize = config.getVideoFrameSize();
        config.setVideoFrameSize(new WOWZSize(sharedPrefs.getInt("wz_video_frame_width", frameSize.getWidth()),
                sharedPrefs.getInt("wz_video_frame_height", frameSize.getHeight())));

        SharedPreferenceManager streamPrefs = SharedPreferenceManager.instance;
        // Unlike the port, the host, application and stream name are set without checks, so empty
        // stored values replace the config's.
        config.setHostAddress(streamPrefs.getStringFromPreference("domain_name"));
        String port = streamPrefs.getStringFromPreference("port");
        // Only an all-digit port is parsed: "1935" sets 1935, while an empty string or "abc" keeps
        // the config's current port.
        if (port.matches("\\d+")) {
            config.setPortNumber(Integer.parseInt(port));
        }
        config.setApplicationName(streamPrefs.getStringFromPreference("app_name"));
        config.setStreamName(streamPrefs.getStringFromPreference("stream_name"));
    }
}
