/*
 * Static helpers that screens call directly; none of them keeps state between calls. The network
 * check is the only one with a side effect, a dialog. The font helper relies on the TabLayout's
 * child view structure: one strip holding one view per tab.
 */
package com.dravaria.bizz.helper;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;

/**
 * Static helpers shared by the screens: network check with a dialog, avatar initials, touch
 * hit-testing and tab fonts.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * Checks the network and, when there is none, tells the user in a dialog.
     *
     * @param activity activity that shows the dialog
     * @return true when the device is connected
     */
    public static boolean checkNetworkAndShowDialog(Activity activity) {
        // When connected, it returns at once without touching the UI.
        if (AppController.isNetConnected(activity)) {
            return true;
        }
        // A finishing activity has no window left to show the dialog in.
        if (!activity.isFinishing()) {
            // The Ok button only dismisses the dialog; nothing is retried.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.msg_no_internet_title)
                    .setMessage(R.string.msg_no_internet)
                    .setPositiveButton(R.string.action_Ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
        // It returns false right away, while the dialog is still showing, so the caller must skip
        // its network work itself.
        return false;
    }

    /**
     * The first letter of a name, upper-cased, shown in place of a missing profile picture. For
     * example "bob" gives "B"; an empty name gives "".
     *
     * @param name display name
     * @return the first character, or an empty string
     */
    public static String getFirstCharacter(String name) {
        // Null, empty and whitespace-only names, such as "   ", all give "".
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        // The name is trimmed first so leading spaces do not become the initial; "  anna" gives
        // "A".
        String trimmed = name.trim();
        // Taken by code point, so a leading emoji or other surrogate pair is kept whole.
        return trimmed.substring(0, trimmed.offsetByCodePoints(0, 1)).toUpperCase();
    }

    /**
     * Tells whether a touch falls within the view's bounds on screen.
     *
     * @param event touch event, read in raw screen coordinates
     * @param view  view to test
     * @return true when the touch point lies inside the view
     */
    public static boolean isTouchInsideView(MotionEvent event, View view) {
        int[] location = new int[2];
        // getLocationOnScreen gives the top-left corner in screen pixels, the same frame as
        // getRawX and getRawY. This makes the test independent of scrolling and of how deeply the
        // view is nested.
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Right and bottom edges are exclusive. For a view at x 100 with width 50, x 149.5 is
        // inside and x 150 is not.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /**
     * Applies the app font (assets/fonts/ + font_clv_txt_medium) to every tab title of the tab
     * layout. Call it after the tabs are set up, since tabs added later keep the default font.
     *
     * @param tabLayout tab layout whose tab titles are restyled
     * @param activity  activity whose assets hold the font
     */
    public static void setFontStyleViewPager(TabLayout tabLayout, Activity activity) {
        // The typeface is loaded from the assets on every call, not cached.
        // Typeface.createFromAsset throws when the font file is missing.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/" + activity.getString(R.string.font_clv_txt_medium));
        // The tab strip is the tab layout's only child; each tab view holds its title TextView.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        // Only the direct children of each tab view are checked, so a custom tab whose title sits
        // deeper keeps its font.
        for (int tab = 0; tab < tabStrip.getChildCount(); tab++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(tab);
            for (int child = 0; child < tabView.getChildCount(); child++) {
                if (tabView.getChildAt(child) instanceof TextView) {
                    ((TextView) tabView.getChildAt(child)).setTypeface(typeface);
                }
            }
        }
    }
}
