// Stand-in for Wowza GoCoder SDK: where a broadcast goes (host, port, application, stream, login)
// and its audio/video sources.
package com.wowza.gocoder.sdk.api.broadcast;

import com.wowza.gocoder.sdk.api.configuration.WOWZMediaConfig;
import com.wowza.gocoder.sdk.api.devices.WOWZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WOWZCameraView;
import com.wowza.gocoder.sdk.api.errors.WOWZStreamingError;

public class WOWZBroadcastConfig extends WOWZMediaConfig {

    private String hostAddress;
    private int portNumber = 1935;
    private String applicationName;
    private String streamName;
    private String username;
    private String password;
    private WOWZCameraView videoBroadcaster;
    private WOWZAudioDevice audioBroadcaster;

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVideoBroadcaster(WOWZCameraView videoBroadcaster) {
        this.videoBroadcaster = videoBroadcaster;
    }

    public void setAudioBroadcaster(WOWZAudioDevice audioBroadcaster) {
        this.audioBroadcaster = audioBroadcaster;
    }

    /** The first thing that keeps this configuration from broadcasting, or null if it can. */
    public WOWZStreamingError validateForBroadcast() {
        if (isEmpty(hostAddress)) {
            return new WOWZStreamingError("No host address was specified");
        }
        if (portNumber <= 0 || portNumber > 65535) {
            return new WOWZStreamingError("The port number " + portNumber + " is not valid");
        }
        if (isEmpty(applicationName)) {
            return new WOWZStreamingError("No application name was specified");
        }
        if (isEmpty(streamName)) {
            return new WOWZStreamingError("No stream name was specified");
        }
        if (!isVideoEnabled() && !isAudioEnabled()) {
            return new WOWZStreamingError("Both audio and video are disabled");
        }
        if (isVideoEnabled() && videoBroadcaster == null) {
            return new WOWZStreamingError("Video is enabled but no camera view was set as the video source");
        }
        if (isAudioEnabled() && audioBroadcaster == null) {
            return new WOWZStreamingError("Audio is enabled but no audio device was set as the audio source");
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
