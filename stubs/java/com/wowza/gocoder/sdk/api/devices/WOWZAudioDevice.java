// Stand-in for Wowza GoCoder SDK: the microphone as the audio source of a broadcast.
package com.wowza.gocoder.sdk.api.devices;

public class WOWZAudioDevice {
}
