// Stand-in for Wowza GoCoder SDK: an error that stops a broadcast from starting or running.
package com.wowza.gocoder.sdk.api.errors;

public class WOWZStreamingError extends WOWZError {

    public WOWZStreamingError(String description) {
        super(description);
    }
}
