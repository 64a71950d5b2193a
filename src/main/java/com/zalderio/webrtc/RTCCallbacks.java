/*
 * Declares the events a WebRTC call client reports to its listener: signalling and callee
 * readiness with ICE data, call-state changes, local and remote video tracks, mute toggles,
 * signalling messages and socket changes.
 */
package com.zalderio.webrtc;

import org.webrtc.VideoTrack;

public interface RTCCallbacks {
    void onSignallingServerReady(String ice);

    void onCalleeReady(String ice);

    void onConnectionStatusChanged(WebRTCClient.CallState callState);

    void onAddRemoteStream(VideoTrack mediaStream);

    void onRemoveRemoteStream(int steamId);

    void onSignal(String msg);

    void onLocalStream(VideoTrack mediaStream);

    void onVideoMuted();

    void onVideoUnMuted();

    void onAudioMuted();

    void onAudioUnMuted();

    void onRemoteSocketChanged(String socketId);

}
