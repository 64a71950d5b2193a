// Stand-in for Twitter Kit (twitter-core): holds the configuration the other kit classes read.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** The configuration from initialize; throws when the kit was never initialized. */
    public static TwitterConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return config;
    }

    /** Logs through the configured logger while debug is on. */
    public static void log(int priority, String message) {
        if (config != null && config.debug && config.logger != null) {
            config.logger.log(priority, message);
        }
    }
}
