package com.dravaria.bizz;

import com.talvotra.ZalderioFlyApplication;

/**
 * Application class of the app. The chat SDK's application opens the preferences and the database;
 * this one keeps the instance that the app reaches through {@link #getInstance()}.
 */
public class AppController extends ZalderioFlyApplication {

    private static AppController mInstance;

    /**
     * Get the application instance
     *
     * @return the running application, or null before onCreate has run
     */
    public static AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
