/*
 * Single entry point to the library: the static instance builds one of each feature service
 * (messaging, authentication, groups, roster, broadcast, settings and profile) in its constructor.
 * The getters hand back those same objects, so code that goes through instance shares one set of
 * services across the app. The constructor is public, so a separately built client gets its own
 * independent services. initAwsS3 only stores bucket values in shared preferences for other code
 * to read and opens no connection.
 */
package com.talvotra.lib;

import com.talvotra.lib.authentication.CfAuthenticationService;
import com.talvotra.lib.chat.CfMessagingClient;
import com.talvotra.lib.contacts.CfBroadcast;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.lib.profile.CfProfileService;
import com.talvotra.lib.settings.CfSettingsManager;
import com.talvotra.utils.SharedPreferenceManager;

/**
 * The ZalderioFlyClient is the main module in the ZalderioFly sdk library.
 * which provides the access to all the ZalderioFly library APIs.
 * It act as the gate of entry for all the accessible APIs of the ZalderioFly library.
 * This class exposes a shared instance of the ZalderioClient.
 */
public class ZalderioFlyClient {

    /**
     * Created when the class loads, so every service exists before any getter is called.
     */
    public static final ZalderioFlyClient instance = new ZalderioFlyClient();

    private CfMessagingClient messagingClient;
    private CfAuthenticationService authenticationManager;
    private CfGroup groupManager;
    private CfRoster rosterManager;
    private CfBroadcast broadcastManager;
    private CfSettingsManager settingsManager;
    private CfProfileService cfProfileService;


    /**
     * Built eagerly, so none of the getters can return null for these fields unless they are
     * reassigned.
     */
    public ZalderioFlyClient() {
        messagingClient = new CfMessagingClient();
        authenticationManager = new CfAuthenticationService();
        groupManager = new CfGroup();
        rosterManager = new CfRoster();
        broadcastManager = new CfBroadcast();
        settingsManager = new CfSettingsManager();
        cfProfileService = new CfProfileService();
    }

    /**
     * To set AWS S3 details to connect the bucket.
     *
     * @param bucketName The name of the S3 bucket.
     * @param bucketSecretKey The secret to access the bucket.
     * @param bucketAccessKey The Access key to access the bucket.
     */
    public void initAwsS3(String bucketName, String bucketSecretKey, String bucketAccessKey){
        // Each value is stored under a fixed preference key without any checks, and a later call
        // overwrites earlier values.
        SharedPreferenceManager.instance.storeStringInPreference("bucket_secret_key",bucketSecretKey);
        SharedPreferenceManager.instance.storeStringInPreference("bucket_name",bucketName);
        SharedPreferenceManager.instance.storeStringInPreference("bucket_access_key",bucketAccessKey);
    }


    /**
     * To get the Settings Manager.
     *
     * @return CfSettingsManager The CfSettingsManager object.
     */
    public CfSettingsManager getSettingsManager() {
        // Returns the object built in the constructor, the same one on every call.
        return settingsManager;
    }

    /**
     * To get the messaging client.
     *
     * @return CfMessagingClient Instance of CfMessagingClient.
     */
    public CfMessagingClient getMessagingClient() {
        return messagingClient;
    }

    /**
     * To get the user authentication manager.
     *
     * @return CfAuthenticationService Object of CfAuthenticationService.
     */
    public CfAuthenticationService getAuthenticationManager() {
        return authenticationManager;
    }

    /**
     * To get the group manager.
     *
     * @return CfGroup Instance of CfGroup.
     */
    public CfGroup getGroupManager() {
        return groupManager;
    }

    /**
     * To get the roster manager.
     *
     * @return CfRoster Instance of CfRoster.
     */
    public CfRoster getRosterManager() {
        return rosterManager;
    }

    /**
     * To get the CfBroadcast manager.
     *
     * @return CfBroadcast Instance of CfBroadcast.
     */
    public CfBroadcast getBroadcastManager() { return broadcastManager; }

    /**
     * To get the CfProfile manager.
     *
     * @return CfProfileService Instance of CfProfileService.
     */
    public CfProfileService getProfileManager() { return cfProfileService; }
}
