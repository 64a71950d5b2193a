package com.talvotra.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the phone numbers of the device contacts for the contact sync.
 */
public class ContactSelection {

    /**
     * Get every phone number of the device contacts, digits only (so "+91 98765-43210" becomes
     * "919876543210"), without duplicates, joined with commas. Needs READ_CONTACTS.
     *
     * @param context context used to query the contacts provider
     * @return the numbers, e.g. "919876543210,14155550100", or "" when there are none
     */
    public String getDeviceContact(Context context) {
        Set<String> numbers = new LinkedHashSet<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = Utils.returnEmptyStringIfNull(cursor.getString(0)).replaceAll("\\D", "");
                if (!number.isEmpty()) {
                    numbers.add(number);
                }
            }
        }
        return TextUtils.join(",", numbers);
    }
}
