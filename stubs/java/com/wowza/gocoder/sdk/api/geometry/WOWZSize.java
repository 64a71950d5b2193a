// Stand-in for Wowza GoCoder SDK: a width and height in pixels.
package com.wowza.gocoder.sdk.api.geometry;

public class WOWZSize {

    private final int width;
    private final int height;

    public WOWZSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WOWZSize && ((WOWZSize) o).width == width && ((WOWZSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
