/*
 * Holds the display values of one shared document for data binding, plus its file path and source
 * message. Each setter for a text or icon property stores the value and then raises a change event
 * with its own fixed numeric property id. A bound layout then refreshes just that property.
 */
package com.dravaria.bizz.sharedmedia.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.talvotra.model.Message;

public class SharedDocumentModel extends BaseObservable {
    private String fileName;
    private String fileSize;
    private String time;
    private int fileTypeIcon;
    private String fileSharedTime;
    /**
     * An int holds at most 2,147,483,647, which is about 24.8 days of milliseconds.
     */
    private int timeStampMiliSecond;
    private String filePath;
    private Message message;

    public SharedDocumentModel() {
    }

    @Bindable
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        notifyPropertyChanged(1);
    }

    @Bindable
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
        notifyPropertyChanged(32);
    }

    @Bindable
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
        notifyPropertyChanged(36);
    }

    @Bindable
    public int getFileTypeIcon() {
        return fileTypeIcon;
    }

    /**
     * Named setFileIcon rather than setFileTypeIcon, yet it is the setter that feeds
     * getFileTypeIcon.
     */
    public void setFileIcon(int fileTypeIcon) {
        this.fileTypeIcon = fileTypeIcon;
        notifyPropertyChanged(34);
    }

    @Bindable
    public String getFileSharedTime() {
        return fileSharedTime;
    }

    public void setFileSharedTime(String fileSharedTime) {
        this.fileSharedTime = fileSharedTime;
        notifyPropertyChanged(14);
    }

    @Bindable
    public int getTimeStampMiliSecond() {
        return timeStampMiliSecond;
    }

    /**
     * Unlike the setters above, this one raises no change event. A bound view sees a new value
     * only when its bindings are re-evaluated for another reason.
     */
    public void setTimeStampMiliSecond(int timeStampMiliSecond) {
        this.timeStampMiliSecond = timeStampMiliSecond;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
