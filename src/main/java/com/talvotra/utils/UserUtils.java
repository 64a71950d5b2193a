package com.talvotra.utils;

import com.talvotra.database.CfDatabaseManager;

/**
 * This class is used to perform the all user related activities
 */

public class UserUtils {


    /**
     * This method is used to clear all preference and
     * database table data for current logged in user
     */
    public static void clearUserData() {
        // Preferences are cleared before the database rows, so a failure in deleteAll still leaves
        // the stored preferences wiped.
        SharedPreferenceManager.instance.clearAllPreference();
        CfDatabaseManager.getDatabaseManager().deleteAll();
    }
}
