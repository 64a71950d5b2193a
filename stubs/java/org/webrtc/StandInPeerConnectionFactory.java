// Stand-in for the native media engine of the WebRTC library (io.github.webrtc-sdk:android), whose
// classes call native code that can't load on this host. Its peer connections write and take the
// session descriptions and host candidates that WebRTCClient hands to signalling, and connect once
// both descriptions and a remote candidate are in; its sources and tracks carry no media.
// WebRTCClient takes it instead of the native factory when the setting bizz.webrtc.standin is true.
package org.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInPeerConnectionFactory extends PeerConnectionFactory {

    /** Brings the results of the connections' work, as the native signalling thread does. */
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor();

    public StandInPeerConnectionFactory(Context context) {
        super(markInitialized(context));
    }

    /** The factory requires initialize() to have loaded the library; the stand-in needs none. */
    private static long markInitialized(Context context) {
        ContextUtils.initialize(context);
        // The loader answers true without loading anything, so the library counts as loaded and
        // the factory's initialization check passes.
        NativeLibrary.initialize(name -> true, "jingle_peerconnection_so");
        // Nonzero because the factory constructor treats 0 as a failed native factory.
        return 1;
    }

    @Override
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        // rtcConfig, ICE servers included, is ignored; the library passes it to the native engine.
        return new Connection(observer);
    }

    @Override
    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(1) {
            @Override
            public void dispose() {
            }
        };
    }

    @Override
    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(1) {
            // Ignores the argument and reports success; the library asks the native track.
            @Override
            public boolean setEnabled(boolean enable) {
                return true;
            }
        };
    }

    @Override
    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(1) {
            @Override
            public void dispose() {
            }
        };
    }

    @Override
    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(1) {
            @Override
            public boolean setEnabled(boolean enable) {
                return true;
            }

            @Override
            public void addSink(VideoSink sink) {
            }

            @Override
            public void removeSink(VideoSink sink) {
            }
        };
    }

    @Override
    public void dispose() {
    }

    /**
     * A connection without transport. Its offer or answer has an audio and a video section (the
     * client's offers ask to receive both), each sending if a track of its kind was added; setting
     * the local description gathers one host candidate on loopback. Descriptions take effect at
     * once, and their observers are told on the engine thread.
     */
    static class Connection extends PeerConnection {
        private final Observer observer;
        private final List<String> sentMedia = new ArrayList<>();
        private final long sessionId = System.nanoTime() & Long.MAX_VALUE;
        private volatile SessionDescription local;
        private volatile SessionDescription remote;
        private volatile boolean hasRemoteCandidate;
        private volatile boolean connected;
        private volatile boolean disposed;

        Connection(Observer observer) {
            super(1L);
            this.observer = observer;
        }

        /**
         * Null, which the library returns only when adding fails.
         */
        @Override
        public RtpSender addTrack(MediaStreamTrack track) {
            sentMedia.add(track instanceof VideoTrack ? "video" : "audio");
            return null;
        }

        /**
         * Empty even after addTrack; under Unified Plan the library lists a transceiver per added
         * track.
         */
        @Override
        public List<RtpTransceiver> getTransceivers() {
            return Collections.emptyList();
        }

        @Override
        public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
            engine(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp("actpass"))));
        }

        @Override
        public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
            SessionDescription offer = remote;
            engine(() -> {
                if (offer == null || offer.type != SessionDescription.Type.OFFER) {
                    sdpObserver.onCreateFailure("No remote offer to answer");
                } else {
                    sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp("active")));
                }
            });
        }

        @Override
        public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
            local = description;
            engine(() -> {
                sdpObserver.onSetSuccess();
                // Port = 49152 + sessionId % 16384, so sessionId 20000 gives 52768; always in
                // 49152 to 65535.
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + (49152 + sessionId % 16384) + " typ host"));
                connectIfReady();
            });
        }

        @Override
        public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
            remote = description;
            engine(() -> {
                sdpObserver.onSetSuccess();
                connectIfReady();
            });
        }

        @Override
        public SessionDescription getLocalDescription() {
            return local;
        }

        @Override
        public SessionDescription getRemoteDescription() {
            return remote;
        }

        @Override
        public boolean addIceCandidate(IceCandidate candidate) {
            // Always true, keeping no candidate; the library refuses one before a remote
            // description is set.
            hasRemoteCandidate = true;
            engine(this::connectIfReady);
            return true;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        private void engine(Runnable work) {
            ENGINE.execute(() -> {
                if (!disposed) {
                    work.run();
                }
            });
        }

        private void connectIfReady() {
            if (!connected && local != null && remote != null && hasRemoteCandidate) {
                connected = true;
                observer.onIceConnectionChange(IceConnectionState.CHECKING);
                observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            }
        }

        private String sdp(String setup) {
            StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                    + "a=group:BUNDLE 0 1\r\n");
            String[][] media = {{"audio", "111 opus/48000/2"}, {"video", "96 VP8/90000"}};
            for (int mid = 0; mid < media.length; mid++) {
                String[] m = media[mid];
                sdp.append("m=").append(m[0]).append(" 9 UDP/TLS/RTP/SAVPF ").append(m[1], 0, m[1].indexOf(' '))
                        .append("\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid).append("\r\na=setup:").append(setup)
                        .append("\r\na=").append(sentMedia.contains(m[0]) ? "sendrecv" : "recvonly")
                        .append("\r\na=rtpmap:").append(m[1]).append("\r\n");
            }
            return sdp.toString();
        }
    }
}
