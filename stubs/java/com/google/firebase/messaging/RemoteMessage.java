// Stand-in for firebase-messaging (support-library era): a push message built from the extras of
// the intent that delivered it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Every string extra counts, even the reserved keys the real getData leaves out.
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    /** The data payload: every string extra of the delivering intent. */
    public Map<String, String> getData() {
        return data;
    }
}
