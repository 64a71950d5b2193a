/*
 * Carries one picked image's path and its caption between Android components as a Parcelable.
 * writeToParcel writes the path and then the caption, and CREATOR reads them back through the
 * constructor in that same order. The path is fixed at construction, while the caption can be
 * changed after the image is picked.
 */
package com.talvotra.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image picked to be sent, with the caption typed for it.
 */
public class MultipleImages implements Parcelable {

    public static final Creator<MultipleImages> CREATOR = new Creator<MultipleImages>() {
        @Override
        public MultipleImages createFromParcel(Parcel in) {
            // The two readString calls must stay in the order writeToParcel writes them, path then
            // caption, or the two values come back swapped.
            return new MultipleImages(in.readString(), in.readString());
        }

        @Override
        public MultipleImages[] newArray(int size) {
            return new MultipleImages[size];
        }
    };

    private String imagePath;
    private String imageCaption;

    public MultipleImages(String imagePath, String imageCaption) {
        this.imagePath = imagePath;
        this.imageCaption = imageCaption;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public void setImageCaption(String imageCaption) {
        this.imageCaption = imageCaption;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(imageCaption);
    }
}
