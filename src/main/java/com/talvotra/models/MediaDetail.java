/*
 * Holder of the media state kept inside a message body. It pairs the remote fileUrl with the
 * localPath of the device copy and carries display details such as name, size, duration and
 * caption. Transfer is tracked through two int state codes and two progress strings. Nothing here
 * moves between states; callers set each field, and the numeric values stay text, so readers must
 * parse them.
 */
package com.talvotra.models;

/**
 * Media part of a message body: the uploaded file's url, the local copy, a small preview and the
 * transfer state.
 */
public class MediaDetail {
    /**
     * Remote and local locations are separate fields; either may be null while the other is set.
     */
    private String fileUrl;
    private String localPath;
    private String fileName;
    /**
     * Size and duration are Strings, so callers must parse them; their units are not fixed here.
     */
    private String fileSize;
    private String duration;
    private String caption;
    /**
     * Base64 JPEG preview of the media.
     */
    private String thumbImage;
    /**
     * Upload state code; 2 means the upload is finished.
     */
    private int isUploading;
    /**
     * Download state code; 4 means the file is downloaded, 5 that it is not yet.
     */
    private int isDownloaded;
    /**
     * Transfer progress in percent, as a number string.
     */
    private String progressStatus;
    /**
     * Bytes transferred so far, as a number string.
     */
    private String dataTransferred;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    /**
     * The int state codes default to 0, which matches none of the documented values until a caller
     * sets them.
     */
    public int getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(int isUploading) {
        this.isUploading = isUploading;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public String getProgressStatus() {
        return progressStatus;
    }

    /**
     * Percent and bytes are kept apart: a 2000-byte file with 500 bytes moved would carry "25"
     * here and "500" in dataTransferred.
     */
    public void setProgressStatus(String progressStatus) {
        this.progressStatus = progressStatus;
    }

    public String getDataTransferred() {
        return dataTransferred;
    }

    public void setDataTransferred(String dataTransferred) {
        this.dataTransferred = dataTransferred;
    }
}
