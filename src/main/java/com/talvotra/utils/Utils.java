package com.talvotra.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.talvotra.service.ChatService;
import com.talvotra.v2.utils.LogMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * Common helper methods.
 */
public class Utils {

    private Utils() {
        super();
    }

    /**
     * Decode UTF-8 URL-encoded text
     *
     * @param response - Text to be decoded
     * @return Decoded text, or null on failure
     */
    public static String getUtfDecodedText(String response) {
        // Stays null when decoding throws, for example on a malformed percent escape or a null
        // input, so callers must check for null.
        String decodedString = null;
        try {
            decodedString = URLDecoder.decode(response, "UTF-8");
        } catch (Exception ex) {
            LogMessage.e(ex);
        }
        return decodedString;
    }

    /**
     * URL-encode text using UTF-8
     *
     * @param text - Text to be encoded
     * @return Encoded text, or null on failure
     */
    public static String convertUtfEncodedText(String text) {
        String encodedText = null;
        try {
            // Spaces become "+" rather than "%20", following form encoding rules.
            encodedText = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogMessage.e(e);
        }
        return encodedText;
    }

    /**
     * Method to check for null string and return empty string
     *
     * @param input - String to be checked
     * @return Trimmed string, or empty string if null
     */
    public static String returnEmptyStringIfNull(String input) {
        // Surrounding whitespace is trimmed as well, so " a " comes back as "a".
        return (input == null) ? "" : input.trim();
    }

    /**
     * Method to get Xmpp address from user name
     *
     * @param userName - User Name to get address from
     * @return Xmpp address for the user
     */
    public static String getJidFromUser(String userName) {

        // No check is made, so a null name yields "null@" followed by the domain.
        return userName + "@" + Constants.getDomain();
    }

    /**
     * Method to check the list is empty or not.
     *
     * @param list - List to be validated
     * @return TRUE or FALSE based on the condition
     */
    public static <T> boolean isListExist(List<T> list) {
        return list != null && !list.isEmpty();
    }


    /**
     * Get the Map Screen shot URL from Google.
     *
     * @param dLatitude  Map Latitude.
     * @param dLongitude Map Longitude.
     * @return formed Map URL.
     */
    public static String getMapImageUri(final double dLatitude,
                                        final double dLongitude) {
        // Coordinates are appended with Double.toString, so 12.5 and 80.25 give
        // "center=12.5,80.25".
        return "https://maps.googleapis.com/maps/api/staticmap?center="
                + dLatitude + "," + dLongitude
                + "&zoom=13&size=200x200&markers=color:red|" + dLatitude + ","
                + dLongitude + "&key=YOUR_GOOGLE_MAPS_API_KEY";
    }

    /**
     * Method to return Message object for Notification
     *
     * @param muc_jid - Group Address to which the message belongs to
     * @param leavNotification - Notification text
     * @return Message object
     */
    public static Message getNotificationMessage(final String muc_jid, final String leavNotification) {
        Message notification = new Message();
        // The id is the epoch millis followed by the group address, e.g. "1700000000000group@x";
        // two notices for one group in the same millisecond share an id.
        notification.setMid(System.currentTimeMillis() + muc_jid);
        notification.setIsSender(false);
        notification.setIsDeleted(false);
        // The notification is marked as received and not deleted so that it is shown as an
        // incoming item in the group.
        notification.setMsgTime(new ChatUtils().getCurrentTime());
        notification.setChatUser(muc_jid);
        MessageDetail msgnotify = new MessageDetail();
        msgnotify.setMessageType("notification");
        msgnotify.setMessage(leavNotification);
        // The body is the JSON of the MessageDetail, with the type set to "notification" and the
        // text given.
        notification.setMsgBody(Utils.getGSONInstance().toJson(msgnotify));
        return notification;
    }

    /**
     * This method is used to get Gson instance
     *
     * @return gson builder
     */
    public static Gson getGSONInstance() {
        // A new Gson is built on every call, with default settings.
        return new GsonBuilder().create();
    }

    /**
     * Method to check Given service is running or not
     *
     * @param service     - Context of the activity
     * @param serviceName - Service class name
     * @return true if the service is running
     */
    public static boolean isServiceRunning(Context service,
                                           String serviceName) {
        ActivityManager manager = (ActivityManager) service
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name, so a simple name never matches.
        for (ActivityManager.RunningServiceInfo service1 : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (service1.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validate the mobile number.
     *
     * @param context  - Context of the activity
     * @param phoneNo  - Mobile number.
     * @param regionID - Region id.
     * @return valid phone number, or null on failure
     */
    public static Phonenumber.PhoneNumber getValidMobileNumber(Context context, String phoneNo, String regionID) {
        Phonenumber.PhoneNumber phoneNumberProto = null;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            // Leading zeros are stripped first, so "0044123" is parsed as "44123" in the given
            // region.
            phoneNo = phoneNo.replaceAll("^0+", "");
            phoneNumberProto = phoneUtil.parse(phoneNo, regionID);
            // Parsing the national number again drops any country code that was given in the
            // input, so the region decides the result.
            phoneNumberProto = phoneUtil.parse(String.valueOf(phoneNumberProto.getNationalNumber()), regionID);
        } catch (Exception e) {
            LogMessage.e(e);
            // Any parse failure, including a null number, yields null.
            phoneNumberProto = null;
        }
        return phoneNumberProto;
    }


    /**
     * Starting service.
     */
    public static void startLoginService() {
        try {
            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The logout flag is cleared before the login intent is sent, so the service
                    // sees the user as logged in.
                    SharedPreferenceManager.instance.storeBooleanInPreference("is_logout", false);
                    final Intent loginIntent = new Intent(ZalderioFlyApplication.getAppContext(), ChatService.class);
                    loginIntent.setAction("com.zalderio.login");
                    ZalderioFlyApplication.getAppContext().startService(loginIntent);
                }
            }, 800L);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }
}
