/*
 * Saves each refreshed Firebase instance ID token in shared preferences under firebase_token,
 * overwriting the previous value, and logs only that a refresh happened, never the token.
 */
package com.dravaria.bizz;

import android.util.Log;

import com.talvotra.utils.SharedPreferenceManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseNotificationService extends FirebaseInstanceIdService {
  
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferenceManager.instance.storeStringInPreference("firebase_token", refreshedToken);
        Log.e("Refresh", "Refreshed token received");
    }

}
