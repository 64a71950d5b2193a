/*
 * Phone-book contact that can travel between Android components as a Parcelable. writeToParcel
 * writes the name, the numbers and the selected flag. The private Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must change together.
 */
package com.talvotra.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone-book contact offered for sharing in a chat.
 */
public class Contact implements Parcelable {

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    private String contactName;
    /**
     * Phone numbers; several numbers are joined with commas.
     */
    private String contactNos;
    /**
     * 1 when the contact is selected, 0 when not.
     */
    private int selected;

    public Contact() {
    }

    /**
     * The reads must mirror writeToParcel exactly: a string, a string, then an int. Reordering
     * them would shift every later value.
     */
    private Contact(Parcel in) {
        contactName = in.readString();
        contactNos = in.readString();
        selected = in.readInt();
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNos() {
        return contactNos;
    }

    public void setContactNos(String contactNos) {
        this.contactNos = contactNos;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(contactNos);
        dest.writeInt(selected);
    }
}
