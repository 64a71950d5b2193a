// Stand-in for Wowza GoCoder SDK: an error with a readable description.
package com.wowza.gocoder.sdk.api.errors;

public class WOWZError {

    private final String description;

    public WOWZError(String description) {
        this.description = description;
    }

    public String getErrorDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
