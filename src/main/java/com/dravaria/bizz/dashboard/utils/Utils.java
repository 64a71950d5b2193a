package com.dravaria.bizz.dashboard.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.models.ContactMessage;
import com.talvotra.models.MessageDetail;
import com.talvotra.utils.Constants;
import com.talvotra.v2.utils.LogMessage;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravaria.bizz.R;
import com.dravaria.bizz.helper.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

/**
 * {@link Utils}.
 * <p>
 * Creates an instance of {@link Utils},
 * which contains common Utility methods.
 */
public class Utils {

    /**
     * To hide the soft key from the view.
     *
     * @param view    visible EditText, to which we need to hide the soft key.
     * @param context activity context.
     */
    public static void hideSoftKey(View view, Context context) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hide the soft key from the screen. When screen is touched outside the EditText.
     *
     * @param activity        which contains the visible screen.
     * @param motionEventEved contains the touch events.
     */
    public static void hideSoftKeyIfNotEditText(Activity activity, MotionEvent motionEventEved) {
        if (activity == null) {
            return;
        }
        final View focusedView = activity.getCurrentFocus();
        // Hides the keyboard when focus is not on an EditText, or when the touch lands inside the
        // focused EditText.
        if (activity.getCurrentFocus() != null
                && (!(focusedView instanceof EditText) || AppUtils.isTouchInsideView(motionEventEved, focusedView))) {
            if (focusedView != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * This methods checks the service exist or not.
     *
     * @param context    context of current activity.
     * @param className  class name of the service.
     * @return  returns true if a services exist.
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service, so none is missed by a cap.
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : servicesList) {

            // Matched on the full class name; the first match ends the loop.
            if (runningServiceInfo.service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Shared by both init overloads and getCustomFont, so a font loaded for one widget stays set
     * and is reused if a later widget has no font attribute.
     */
    private Typeface typeface;

    /**
     * Initialize typeface for textview.
     * @param textView textview to apply typeface
     * @param context current context
     * @param attrs attribute set for getting styles
     */
    public void init (final TextView textView, Context context, AttributeSet attrs) {
        try {
            typeface = getCustomFont(context, attrs);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Initialize typeface for edittext.
     * @param editText edittext to apply typeface
     * @param context  current context
     * @param attrs attribute set for getting styles
     */
    public void init (final EditText editText, Context context, AttributeSet attrs) {
        try {
            typeface = getCustomFont(context, attrs);
            if (typeface != null) {
                editText.setTypeface(typeface);
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Get custom font from the folder.
     *
     * @param context context of the current activity.
     * @param attrs attrubutes of the font.
     * @return  return typeface to apply to widget.
     */
    private Typeface getCustomFont(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomWidget);
            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);
                // first attribute of CustomWidget holds the font asset path
                if (attr == 0) {
                    typeface = Typeface.createFromAsset(context.getResources().getAssets(),
                            a.getString(attr));
                }
            }
            // Skipped when loading the font throws, leaving the TypedArray unrecycled.
            a.recycle();
        } catch (Exception exception) {
        LogMessage.e(exception);
        }
        // Returns the previous typeface, possibly null, when nothing new was loaded.
        return typeface;
    }

    /**
     * This method is used to set-up our toolbar.
     * @param activity    Activity that owns this toolbar
     * @param toolbar     ToolBar View of the activity
     * @param actionBar support action bar object
     * @param toolbarTitle toolbar title to be set
     */
    public static void setUpToolBar(final Activity activity,
                                    final Toolbar toolbar, final
                                    ActionBar actionBar,
                                    final String toolbarTitle) {
        try {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(toolbarTitle);
            // Throws if the toolbar has no navigation icon; the catch below logs it and skips the
            // back-press listener.
            toolbar.getNavigationIcon().
                    setColorFilter(ContextCompat.
                            getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_IN);

            // The navigation arrow closes the activity instead of going up in a task stack.
            toolbar.setNavigationOnClickListener(view -> activity.finish());
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Copies data from the given input stream to the stream given.
     *
     * @param inputStream    the InputStream data, to be copied to output stream
     * @param outputStream   the OutputStream for writing stream data from input stream data
     * @throws IOException   if any IO error occurs while streaming
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 1 KB chunks until read returns -1; neither stream is closed here.
        final int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
    }

    /**
     * Method to convert string to utf-8
     *
     * @param stringToEncode string which has to be encoded
     * @return Utf encoded string
     */
    public static String convertUtfEncodedText(String stringToEncode) {
        String encodedString = null;

        try {
            // URL-encodes as UTF-8, so spaces become "+" and other reserved characters become %XX;
            // a failure returns null.
            encodedString = URLEncoder.encode(stringToEncode,"UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            LogMessage.e(unsupportedEncodingException);
        }

        return encodedString;
    }

    /**
     * Method to decode the text which is UTF-8 encoded
     *
     * @param encodedString encoded string which has to be decoded
     * @return decoded string of the encoded one
     */
    public static String getUtfDecodedText(String encodedString) {
        String decodedString = null;

        try {
            // Reverses convertUtfEncodedText; when decoding fails, the input is returned unchanged
            // instead of null.
            decodedString = URLDecoder.decode(encodedString,"UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            LogMessage.e(unsupportedEncodingException);
            decodedString = encodedString;
        }

        return decodedString;
    }


    /**
     * To add the contact information in mobiles default contact list.
     * @param activity current activity which calls the contact information display.
     * @param contactMessage The contact message object  which contains the information.
     */
    public static void addContactInMobile (Activity activity, ContactMessage contactMessage) {

        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            // Throws on an empty phone list; the catch logs it and no contact screen opens.
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactMessage.getPhoneNumber().get(0));

            // Only the first three numbers fit the contact insert extras; any more are dropped.
            if (contactMessage.getPhoneNumber().size() > 1) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contactMessage.getPhoneNumber().get(1));
            }

            if (contactMessage.getPhoneNumber().size() > 2) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, contactMessage.getPhoneNumber().get(2));
            }

            intent.putExtra(ContactsContract.Intents.Insert.NAME, contactMessage.getName());
            // The result arrives in the activity's onActivityResult with request code 114.
            activity.startActivityForResult(intent, 114);

        } catch (Exception exception) {
            LogMessage.e("Zalderio Fly",exception);
        }
    }

    /**
     * Maps Java field names like userName to JSON keys like user_name.
     */
    public static Gson getSnakeCaseGSONInstance() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    public static String returnEmptyStringIfNull(String string) {
        if (string == null) {
            return "";
        } else {
            // A non-null value is trimmed, so "  a " becomes "a".
            return string.trim();
        }
    }

    public static <T> boolean isListExist(List<T> itemList) {
        if (itemList != null && !itemList.isEmpty()){
            return true;
        } else {
            return false;
        }
    }

    public static String getJidFromUser(String user) {
        // Appends the configured domain, for example "bob" becomes "bob@" followed by the domain.
        return user + "@" + Constants.getDomain();
    }

    public static String getMapImageUri(double latitude, double longitude) {
        // Coordinates appear twice, once to center a 200x200 map at zoom 13 and once for a red
        // marker.
        return "https://maps.googleapis.com/maps/api/staticmap?"
                + "center=" + latitude + "," + longitude
                + "&zoom=13&size=200x200" + "&markers=color:red|"
                + latitude + "," + longitude + "&key=" + "YOUR_MAPS_API_KEY";

    }

    public static List<Roster> sortRosterList(List<Roster> rosters){
        // Sorts the given list in place by nickname, ignoring case; a roster with no vcard or
        // nickname throws.
        Collections.sort(rosters, (roster1, roster2) -> roster1.getVcard().getNickName()
                .compareToIgnoreCase(roster2.getVcard().getNickName()));
        return rosters;
    }


    /**
     * Creates a Message object,
     * which is to be redirected to the xmpp for
     * sending.
     *
     * @param toJid       The jid of the user to whom message to be sent.
     * @param userMessage user message for the broadcasted message.
     * @return Message, which is to be redirected to the xmpp for sending.
     */
    public static Message getNotificationMessage(String toJid, String userMessage) {
        Message message = new Message();
        // The id is the current millis followed by the jid, so two calls in the same millisecond
        // for one jid give the same id.
        message.setMid(System.currentTimeMillis() + toJid);
        // Marked as received, not sent, so it shows as an incoming notification.
        message.setIsSender(false);
        // Same microsecond timestamp format used for outgoing messages.
        message.setMsgTime(new UserBusyStatusHandler().getCurrentTime());
        message.setChatUser(toJid);
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType("notification");
        messageDetail.setMessage(userMessage);
        message.setMsgBody(getGSONInstance().toJson(messageDetail));
        return message;
    }


    public static Gson getGSONInstance() {
        return new GsonBuilder()
                .create();
    }
}
