/*
 * Immutable bundle of call media settings; all fields are public and final and are set once by the
 * constructor with no range checks.
 */
package com.zalderio.webrtc;

/**
 * Settings of a call's peer connection, read by {@link WebRTCClient}.
 */
public class PeerConnectionParameters {

    /**
     * Whether the call sends video from the camera; audio only when false.
     */
    public final boolean videoCallEnabled;
    /**
     * Requested capture width and height in pixels, stored unchecked.
     */
    public final int videoWidth;
    public final int videoHeight;
    /**
     * Camera capture frame rate.
     */
    public final int videoFps;

    public PeerConnectionParameters(boolean videoCallEnabled, int videoWidth, int videoHeight, int videoFps) {
        this.videoCallEnabled = videoCallEnabled;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
    }
}
