package com.dravaria.bizz.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaria.bizz.R;

/**
 * <p>
 * It is a Custom logger class which logs the errors, information messages,  exceptions, debug messages,
 * showing snack bar and short or long toast messages depending on the type of messages to be logged
 * </p>
 *
 */
public class Logger {

    private Logger() {
    }


    /**
     * Tag name to be displayed while displaying logs
     */
    private static String tagMessage = "DravaRiaLogger";


    /**
     * This method will be used for printing information log
     *
     * @param message - Message to be logged
     */
    public static void i(String message) {
        Log.i(tagMessage, message);
    }

    /**
     * This method will be used for printing verbose log
     *
     * @param message - Message to be logged
     */
    public static void v(String message) {
        Log.v(tagMessage, message);
    }

    /**
     * This method will be used for printing single error log message
     *
     * @param message - message to be logged
     */
    public static void e(String message) {
        Log.e(tagMessage, message);
    }

    /**
     * This method will be used for printing error log
     *
     * @param throwable - object of {@link Throwable}
     */
    public static void e(Throwable throwable) {
        // The tag doubles as the message text, so only the stack trace tells errors apart.
        Log.e(tagMessage, tagMessage, throwable);
    }

    /**
     * This method will be used for printing information log while developing
     *
     * @param message -message to be logged
     */
    public static void d(String message) {
        Log.d(tagMessage, message);
    }

    /**
     * This method will be used to log Exceptions
     *
     * @param exception - object of class Exception
     */
    public static void logError(Exception exception) {
        // Exceptions with a null or empty message are dropped entirely, and no stack trace is ever
        // logged here.
        if (exception != null && exception.getMessage() != null && !exception.getMessage().isEmpty())
            Log.e(tagMessage, exception.getMessage());
    }

    /**
     * Show Short Toast
     *
     * @param context - {@link Context}
     * @param message - Message to be shown
     */
    public static void shortToastMessage(Context context, String message) {
        // Off the main thread the toast is skipped silently rather than posted, so background
        // callers see nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show Long Toast
     *
     * @param context - {@link Context}
     * @param message - Message to be shown
     */
    public static void longToastMessage(Context context, String message) {
        // Same main-thread rule as the short toast: other threads get no toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * show Snack Bar
     *
     * @param activity    - calling {@link Activity}
     * @param view        - {@link View}
     * @param gravity     - position where the snack bar should be shown
     * @param isEmptyOtp- check if the otp is empty or not. If empty show different msg in snackbar
     */

    public static void showSnackBar(Activity activity, View view, int gravity, boolean isEmptyOtp) {
        // 800 is a custom duration in milliseconds, not one of the Snackbar LENGTH_ constants.
        Snackbar snackBar = Snackbar.make(view,
                (isEmptyOtp ? activity.getString(R.string.error_empty_message_otp) :
                        activity.getString(R.string.error_message_otp)), 800);
        // The font file name comes from a string resource with "fonts/" prepended; a missing asset
        // makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/" + activity.getString(R.string.font_clv_txt_medium));
        TextView textView = snackBar.getView().findViewById(R.id.snackbar_text);

        View sbView = snackBar.getView();
        ViewGroup.LayoutParams viewGroupParams = sbView.getLayoutParams();
        // The cast assumes the snackbar view sits in a FrameLayout parent; any other layout params
        // type throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewGroupParams;
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // setTextAlignment exists only from API 17; older devices rely on the gravity set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        textView.setTypeface(typeface);
        params.gravity = gravity;
        sbView.setLayoutParams(params);
        snackBar.show();
    }


}
