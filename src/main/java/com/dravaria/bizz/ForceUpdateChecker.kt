/*
 * Decides whether a newer build exists by comparing a version code from Firebase Remote Config
 * with the installed package's versionCode, and reports the result to an OnUpdateNeededListener.
 * Callers start at with(context), set a listener on the Builder, then build a checker or let
 * Builder.check build and run one at once. check reads values the Remote Config singleton already
 * holds; it does not fetch them itself.
 */
package com.dravaria.bizz

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Checks Firebase Remote Config for a newer app version.
 *
 */
class ForceUpdateChecker
/**
 * The listener may be null; check then still runs, but neither callback fires.
 */
constructor(private val context: Context, private val onUpdateNeededListener: OnUpdateNeededListener?) {

    /**
     * Enum types of update priority
     */
    enum class Priority constructor(val value: Int) {
        /**
         * in ascending order
         */
        LOW(0),
        NORMAL(1),
        HIGH(2),
        MANDATORY(3)
    }

    /**
     * check whether update is needed
     */
    fun check() {

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val currRemoteVersion: Int = mFirebaseRemoteConfig.getLong(KEY_CURRENT_VERSION).toInt()

        // The comparison is strict: remote 12 against installed 11 reports an update, while 11
        // against 11 reports none.
        if (currRemoteVersion > getAppVersion(context)) {
            val updateUrl = mFirebaseRemoteConfig.getString(KEY_UPDATE_URL)
            // The priority reaches the listener as a raw int and is not mapped to Priority, so a
            // config value outside 0..3 passes through unchanged.
            val priority = mFirebaseRemoteConfig.getLong(KEY_UPDATE_PRIORITY).toInt()
            onUpdateNeededListener?.onUpdateNeeded(updateUrl, priority)
        } else {
            onUpdateNeededListener?.onNoNewUpdatesAvailable()
        }
    }

    /**
     * Function to get the package  version
     *
     * @param
     * context
     * @return int app version
     */
    private fun getAppVersion(context: Context): Int {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode

        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, e.message)
            // On lookup failure -1 is returned, so any remote version code of 0 or more is treated
            // as newer.
            return -1
        }

    }

    /**
     * Class to create force update check instance.
     */
    class Builder constructor(private val context: Context) {

        private var onUpdateNeededListener: OnUpdateNeededListener? = null

        fun onUpdateNeeded(onUpdateNeededListener: OnUpdateNeededListener): Builder {
            this.onUpdateNeededListener = onUpdateNeededListener
            return this
        }

        /**
         * Clears only the builder's field; checkers already built keep the listener they were
         * given.
         */
        fun unBindUpdateListener() {
            this.onUpdateNeededListener = null
        }

        fun build(): ForceUpdateChecker {
            return ForceUpdateChecker(context, onUpdateNeededListener)
        }

        fun check(): ForceUpdateChecker {
            val forceUpdateChecker = build()
            forceUpdateChecker.check()
            return forceUpdateChecker
        }
    }

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(updateUrl: String, updatePriority: Int)

        fun onNoNewUpdatesAvailable()
    }

    companion object {

        private val TAG = ForceUpdateChecker::class.java.simpleName

        /*
     * Firebase keys for app version
     */
        val KEY_CURRENT_VERSION = "force_update_current_version_code"
        val KEY_UPDATE_URL = "force_update_play_store_url"
        val KEY_UPDATE_PRIORITY = "force_update_priority"

        val KEY_UPDATE_VERSION_NAME = "force_update_latest_version_name"

        val ACTION_UPDATE_AVAILALBLE = "com.dravaria.action_update_available"

        fun with(context: Context): Builder {
            return Builder(context)
        }
    }
}
