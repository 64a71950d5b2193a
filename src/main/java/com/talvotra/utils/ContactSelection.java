/*
 * Scans the device contacts provider for phone numbers. Each new number is reduced to digits for
 * the returned list and is also parsed into an international number. That number is stored as a
 * roster entry through CfDatabaseManager. The caller's own region, taken once per scan from the
 * stored username, decides how numbers saved without a country code are read.
 */
package com.talvotra.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Roster;
import com.talvotra.v2.models.Contact;
import com.talvotra.v2.utils.LogMessage;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the phone numbers of the device contacts for the contact sync, and keeps each contact as a
 * "local_contact" roster under its address-book name, so the roster that follows the sync marks the
 * app users among them live.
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
        // LinkedHashSet drops repeats and keeps the provider's order, so the joined list has each
        // number once, in first-seen order.
        Set<String> numbers = new LinkedHashSet<>();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(context);
        // Looked up once before the loop, so the preference read and parse are not repeated for
        // every contact.
        String region = getOwnRegion(phoneNumberUtil);
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null)) {
            // A null cursor skips the loop, and the method then returns "".
            while (cursor != null && cursor.moveToNext()) {
                String number = Utils.returnEmptyStringIfNull(cursor.getString(0));
                String digits = number.replaceAll("\\D", "");
                // add is false for digits already seen, so the same number saved under two
                // contacts is stored only under the first contact's name.
                if (!digits.isEmpty() && numbers.add(digits)) {
                    String name = Utils.returnEmptyStringIfNull(cursor.getString(1));
                    // The original number, not the digits, is parsed, so a leading "+" still marks
                    // it as international; a contact with no name is stored under its number.
                    storeLocalContact(phoneNumberUtil, number, name.isEmpty() ? number : name, region);
                }
            }
        }
        return TextUtils.join(",", numbers);
    }

    /**
     * The region of the user's own number (the username is its country code and national number),
     * by which numbers saved without a country code are read; the device locale's before registering.
     */
    private static String getOwnRegion(PhoneNumberUtil phoneNumberUtil) {
        try {
            String userName = SharedPreferenceManager.instance.getStringFromPreference("username");
            // For example, username "919876543210" gives country code 91 and region "IN". The "+"
            // lets parse read the code without a default region.
            return phoneNumberUtil.getRegionCodeForCountryCode(phoneNumberUtil.parse("+" + userName, null).getCountryCode());
        } catch (NumberParseException e) {
            return Locale.getDefault().getCountry();
        }
    }

    /**
     * Keeps the contact as a local contact, named as in the address book, under the jid of its
     * international number, unless that jid is in the roster already other than as an unknown contact.
     */
    private static void storeLocalContact(PhoneNumberUtil phoneNumberUtil, String number, String name, String region) {
        try {
            // With region "IN", a saved "98765 43210" gives country code 91 and national number
            // 9876543210, so the jid is built from "919876543210", the same user string the
            // international form "+91 98765 43210" gives.
            Phonenumber.PhoneNumber parsed = phoneNumberUtil.parse(number, region);
            String jid = Utils.getJidFromUser(parsed.getCountryCode() + String.valueOf(parsed.getNationalNumber()));
            Roster roster = CfDatabaseManager.ROSTER.getRoster(jid);
            // An entry already saved in another state is left as it is; only an absent entry or an
            // "unknown_contact" gets the address-book name.
            if (roster == null || "unknown_contact".equals(roster.getIsActiveType())) {
                Contact contact = new Contact();
                contact.setJid(jid);
                contact.setNickName(name);
                contact.setIsActiveType("local_contact");
                CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact, "chat");
            }
        } catch (NumberParseException e) {
            // A number that cannot be parsed is only logged; its digits stay in the list
            // getDeviceContact returns.
            LogMessage.e(e);
        }
    }
}
