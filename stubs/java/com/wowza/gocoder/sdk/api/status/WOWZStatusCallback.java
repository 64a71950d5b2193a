// Stand-in for Wowza GoCoder SDK: told of each broadcast state change and of errors.
package com.wowza.gocoder.sdk.api.status;

public interface WOWZStatusCallback {

    void onWZStatus(WOWZStatus status);

    void onWZError(WOWZStatus status);
}
