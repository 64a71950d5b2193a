/*
 * Holder of a shared contact's name and its phone numbers, one list entry per number.
 */
package com.talvotra.models;

import java.util.ArrayList;

/**
 * Contact part of a message body: a shared phone-book contact.
 */
public class ContactMessage {
    private String name;
    /**
     * Null until set, and the getter hands out this same list, so changes made by callers show up
     * here.
     */
    private ArrayList<String> phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(ArrayList<String> phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
