// Stand-in for Wowza GoCoder SDK: a colour for the camera view's background.
package com.wowza.gocoder.sdk.api.graphics;

import android.graphics.Color;

public class WOWZColor {

    public static final WOWZColor BLACK = new WOWZColor(Color.BLACK);
    public static final WOWZColor DARKGREY = new WOWZColor(Color.rgb(64, 64, 64));

    private final int argb;

    public WOWZColor(int argb) {
        this.argb = argb;
    }

    public int toArgb() {
        return argb;
    }
}
