/*
 * Calls connect on the given Smack TCP connection on an AsyncTask background thread, with no login
 * call, and logs any exception so the task always ends with a null result.
 */
package com.talvotra.v2.utils;

import android.os.AsyncTask;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class LoginTask extends AsyncTask<Void, Void, Void> {

    private XMPPTCPConnection connection;

    public LoginTask(XMPPTCPConnection connection) {
        this.connection = connection;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            connection.connect();
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return null;
    }
}
