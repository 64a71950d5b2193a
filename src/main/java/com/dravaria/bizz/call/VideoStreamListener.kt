package com.dravaria.bizz.call

import org.webrtc.VideoTrack

/**
 * Callback listener interface to get notified when we're having a video stream
 */
interface VideoStreamListener {

  /** Invoked when local stream is ready*/
  fun onLocalStream(videoTrack: VideoTrack?)

  /** Invoked when remote user's Stream is ready*/
  fun onRemoteStream(videoTrack: VideoTrack?)
}
