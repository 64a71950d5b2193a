/*
 * Holds a network type label and three switches saying whether photos, videos and documents should
 * be downloaded; each shouldDownload method returns its switch as set, and all three start false.
 */
package com.talvotra.models;

import java.io.Serializable;

public class MediaSetting implements Serializable {

    /**
     * Transient, so Java serialization drops it: a deserialized copy has null here, and only the
     * three flags survive.
     */
    private transient String networkType;
    private boolean photosEnabled, videosEnabled, documentsEnabled;

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public boolean shouldDownloadPhotos() {
        return photosEnabled;
    }

    public void setPhotosEnabled(boolean photosEnabled) {
        this.photosEnabled = photosEnabled;
    }

    public boolean shouldDownloadVideos() {
        return videosEnabled;
    }

    public void setVideosEnabled(boolean videosEnabled) {
        this.videosEnabled = videosEnabled;
    }

    public boolean shouldDownloadDocuments() {
        return documentsEnabled;
    }

    public void setDocumentsEnabled(boolean documentsEnabled) {
        this.documentsEnabled = documentsEnabled;
    }

}
