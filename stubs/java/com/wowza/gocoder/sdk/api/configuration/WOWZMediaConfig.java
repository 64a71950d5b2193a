// Stand-in for Wowza GoCoder SDK: what is captured (video and/or audio) and the video frame size.
package com.wowza.gocoder.sdk.api.configuration;

import com.wowza.gocoder.sdk.api.geometry.WOWZSize;

public class WOWZMediaConfig {

    /** Camera view scale modes: fill the view (cropping), or fit the frame's aspect ratio. */
    public static final int FILL_VIEW = 1;
    public static final int RESIZE_TO_ASPECT = 2;

    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private WOWZSize videoFrameSize = new WOWZSize(1280, 720);

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public WOWZSize getVideoFrameSize() {
        return videoFrameSize;
    }

    public void setVideoFrameSize(WOWZSize videoFrameSize) {
        this.videoFrameSize = videoFrameSize;
    }
}
