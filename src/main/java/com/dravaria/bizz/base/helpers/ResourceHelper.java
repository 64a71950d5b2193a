package com.dravaria.bizz.base.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

import com.dravaria.bizz.AppController;

/**
 * ResourceHelper will do your app resource related stuffs
 * See the below methods for information
 */
public class ResourceHelper {
    /**
     * Only utility class private constructor
     */
    private ResourceHelper() {
    }

    /**
     * Getting the integer value from the resources
     *
     * @param id resource id for integer value
     * @return integer value for given resource id
     */
    public static int getInteger(@IntegerRes int id) {
        // All lookups go through the application context, so activity themes and configuration
        // overrides are not applied.
        return getApplicationContext().getResources().getInteger(id);
    }

    /**
     * Getting string from the resources
     *
     * @param id resource id for string value
     * @return string value for given resource id
     */
    public static String getString(@StringRes int id) {
        return getApplicationContext().getString(id);
    }

    /**
     * return the app level context
     *
     * @return app level context
     */
    private static Context getApplicationContext() {
        // Needs AppController to be created first; calling earlier, such as from a static
        // initializer run before the application starts, fails.
        return AppController.getInstance().getApplicationContext();
    }

    /**
     * Getting string from resources with formatting arguments.
     *
     * @param id    resource id for string
     * @param items formatting items
     * @return formatted string
     */
    public static String getString(@StringRes int id, Object... items) {
        return getApplicationContext().getString(id, items);
    }


    /**
     * Getting color from the resources
     *
     * @param id resource id for color
     * @return Color int value
     */
    public static int getColor(@ColorRes int id) {
        // Uses the deprecated theme-less getColor; theme attributes in colors are not resolved.
        return getApplicationContext().getResources().getColor(id);
    }

    /**
     * Get Drawable from resources
     *
     * @param id drawable resource id
     * @return drawable object
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int id) {
        return getApplicationContext().getResources().getDrawable(id);
    }
}
