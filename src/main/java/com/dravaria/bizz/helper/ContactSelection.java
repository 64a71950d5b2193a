/*
 * Turns a contact-picker result into a list of that contact's distinct phone numbers and, when at
 * least one is found, opens PickContactActivity with the list. handleContactSelection reads the
 * picked contact's id, name and phone flag, then queries the phone table by that id. It hands the
 * phone cursor to getContactsFromCursor, which normalises each number and uses checkContact to
 * drop repeats. The context given at construction must be an Activity for the final launch.
 */
package com.dravaria.bizz.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.talvotra.models.Contact;
import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.R;
import com.dravaria.bizz.contact.PickContactActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactSelection {

    private Context context;

    public ContactSelection(Context context) {
        this.context = context;
    }

    /**
     * Method to handle contact selection
     *
     * @param data Intent
     */
    public void handleContactSelection(Intent data) {
        // Any failure here, including a non-Activity context or a missing id column, is logged and
        // nothing is launched.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor =
                    contentResolver.query(data.getData(), null, null, null, null);
            List<Contact> contacts = new ArrayList<>();
            if (cursor != null) {
                // Only the first row of the picked contact is read.
                cursor.moveToFirst();
                String contactId = cursor.getString(
                        cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(
                        cursor.getColumnIndex(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String contactName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // HAS_PHONE_NUMBER is read as a string; only "1" triggers the phone lookup, and
                // any other value shows the no-numbers toast and leaves the list empty.
                if ("1".equalsIgnoreCase(hasPhone)) {
                    Cursor phones = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = ?", new String[]{contactId}, null);
                    if (phones != null) {
                        contacts = getContactsFromCursor(phones, contactName);
                    }
                } else {
                    CustomToast.show(context,
                            context.getString(R.string.error_no_mobile_nos));
                }
                cursor.close();
            }
            // Request code 124 tags the result from PickContactActivity; the list travels as
            // parcelable extras under the API_USERNAME key.
            if (!contacts.isEmpty()) {
                ((Activity) context).startActivityForResult(new Intent(context,
                        PickContactActivity.class)
                        .putParcelableArrayListExtra(Constants.API_USERNAME,
                                (ArrayList<? extends Parcelable>) contacts), 124);
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * The phones cursor is consumed and closed here, so the caller must not reuse it.
     */
    private List<Contact> getContactsFromCursor(Cursor phones, String contactName) {
        List<Contact> contacts = new ArrayList<>();
        try {
            while (phones.moveToNext()) {
                Contact mContactData = new Contact();
                // Dashes and all whitespace are stripped first, so "+1 555-0100" and "+15550100"
                // become the same number before the duplicate check.
                String phoneNumber = phones.getString(
                        phones.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER))
                        .replace("-", "").replaceAll("\\s", "");
                if (checkContact(contacts, phoneNumber)) {
                    mContactData.setContactName(contactName);
                    mContactData.setContactNos(phoneNumber);
                    mContactData.setSelected(1);
                    contacts.add(mContactData);
                }
            }
            phones.close();
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return contacts;
    }

    /**
     * check if the phone number is already in the contacts list
     *
     * @param contacts List of Contacts
     * @param phoneno  Phone Number
     * @return boolean
     */
    private boolean checkContact(List<Contact> contacts, String phoneno) {
        // Matching uses contains, not equals: a number is skipped if any kept number includes it,
        // so "5550100" is dropped once "+15550100" is kept, while the reverse order keeps both.
        for (Contact contactno : contacts) {
            if ((contactno.getContactNos()).contains(phoneno)) {
                return false;
            }
        }
        return true;
    }
}
