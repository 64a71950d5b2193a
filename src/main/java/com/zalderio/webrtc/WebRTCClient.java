/*
 * Runs one audio/video call over WebRTC, using a Socket.IO connection as the signalling channel.
 * Nearly all work goes through one static single-thread executor, so socket setup runs before
 * factory creation, and media setup, incoming messages and shutdown run in the order they were
 * queued; listener callbacks are posted to the main thread. Incoming messages are routed by their
 * "type": client signals go straight to the listener, internal ones carry mute and socket-change
 * notices, and "init", offer, answer and candidate drive per-peer Peer objects whose SDP and ICE
 * callbacks send the replies. Three main-thread timers report failure and shut the client down
 * unless the socket id, an offer or an "init" arrives in time.
 */
package com.zalderio.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Manager;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StandInPeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * WebRTC client for audio/video calls. Handles the signalling socket, the peer connections
 * and the local media tracks.
 */
public class WebRTCClient {

    /**
     * Socket timeout - time to wait for socket id from socket server
     */
    private static final long SOCKET_CONNECT_TIMEOUT = 7000L;
    /**
     * Offer timeout - Time to wait for an offer from the caller
     */
    private static final long OFFER_WAIT_TIMEOUT = 4000L;
    /**
     * Ready timeout - Time to wait for 'INIT' event from callee
     */
    private static final long READY_WAIT_TIMEOUT = 8000L;
    /**
     * Defualt ICE Server.
     */
    private static final String iceServer = "stun:23.21.150.121";
    /**
     * Thread executor service.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Values of a message's "type" field: client signals are handed to the listener as raw payload
     * text, and internal ones carry mute changes and socket-id updates between the two sides.
     */
    public static String SIGNAL_TYPE_INTERNAL = "signal_type_internal";
    public static String SIGNAL_TYPE_CLIENT = "signal_type_client";
    public static String SIGNAL_TYPE_WEBRTC = "signal_type_webrtc";
    /**
     * Media Types.
     */
    public static final String MEDIA_TYPE_VIDEO = "video";
    /**
     * Also sent as "mediaType" in mute messages; handleMuteEvents compares against these exact
     * strings, so both sides must use them.
     */
    public static final String MEDIA_TYPE_AUDIO = "audio";
    /**
     * Peer/turn server username.
     */
    private static final String PEER_USER = "turnuser";
    /**
     * Peer/turn server password.
     */
    private static final String PEER_PWD = "TURN_PASSWORD";
    /**
     * Video/Audio track id.
     */
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    /**
     * Ids given to the factory when the local video and audio tracks are created in
     * initMediaSources.
     */
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String TAG = "WEBRTC_CLIENT";
    /**
     * Signalling event names and keys.
     */
    private static final String MESSAGE_EVENT = "message";
    /**
     * The server's "id" event carries this client's own socket id; the same string is the payload
     * key for a candidate's media id.
     */
    private static final String ID_EVENT = "id";
    private static final String INTERNAL_EVENT_TYPE = "eventType";
    /**
     * Values of the eventType key inside internal payloads, used to tell a socket-id update from a
     * mute change.
     */
    private static final String INTERNAL_EVENT_SOCKET_UPDATE = "socket_update";
    private static final String INTERNAL_EVENT_MUTE = "mediaTrackChange";
    /**
     * Used both as the message type of candidate messages and as the payload key holding the
     * candidate's SDP line.
     */
    private static final String CANDIDATE = "candidate";
    /**
     * Written on the executor by createPeerConnectionFactory and cleared by closeConnection;
     * volatile so the Peer constructor and initMediaSources see the latest value. Null means not
     * created yet or already disposed.
     */
    private volatile PeerConnectionFactory peerConnectionFactory;
    /**
     * Set to true when the server's "id" event arrives; until then signal() queues instead of
     * sending. No shown code sets it back to false.
     */
    private boolean isSignallingServerReady;
    /**
     * Webrtc messaging/signalling socket instance.
     */
    private Socket client;
    /**
     * Peers keyed by remote socket id.
     */
    private volatile HashMap<String, Peer> peers;
    /**
     * ICE Servers and transport policies for ICE candidates
     */
    private LinkedList<PeerConnection.IceServer> iceServers;
    /**
     * Built right after the factory in createPeerConnectionFactory and passed to
     * createPeerConnection by every Peer.
     */
    private PeerConnection.RTCConfiguration rtcConfig;
    /**
     * Used for both createOffer and createAnswer, so offers and answers carry the same receive
     * constraints.
     */
    private MediaConstraints pcConstraints;
    /**
     * Supplies videoCallEnabled, the capture size and the frame rate.
     */
    private volatile PeerConnectionParameters peerConnectionParameters;
    private RTCCallbacks mListener;
    /**
     * Applied to the local tracks when initMediaSources creates them; toggleMic and
     * toggleVideoMute change them only while the matching track exists.
     */
    private boolean enableAudio = true, enableVideo = true;
    /**
     * Video capture resources
     */
    private VideoCapturer videoCapturer;
    /**
     * Guards against starting or stopping capture twice; set only after startCapture has been
     * called on an existing capturer.
     */
    private volatile boolean isVideoCaptureStarted;
    private volatile VideoSource videoSource;
    private AudioSource audioSource;
    /**
     * Stays null in audio-only calls, and onLocalStream then receives null.
     */
    @Nullable
    private VideoTrack localVideoTrack;
    private AudioTrack localAudioTrack;

    /**
     * Set by each new Peer from its connection's receivers and passed to onAddRemoteStream.
     */
    @Nullable
    private VideoTrack remoteVideoTrack;

    private Context context;
    /**
     * Provides the EGL context for the codec factories and the capture texture helper; released in
     * closeConnection.
     */
    private EglBase rootEglbase;
    /**
     * Created lazily on the first capture start and reused by later starts.
     */
    private SurfaceTextureHelper surfaceTextureHelper;

    /**
     * Created in initSignallingServer on the executor, so the wait methods depend on that first
     * queued task having run.
     */
    private Handler mSignallingHandler;
    /**
     * Stays null when there is no main looper, and notifyListeners then drops every callback.
     */
    private Handler mMainThreadHandler;

    /**
     * Socket id of the current remote party, set by addPeer and by socket-update messages; it is
     * the target of mute and socket-update messages and the peer key the commands act on.
     */
    private String socketId;
    /**
     * Last received offer payload, kept so answerCall can answer it later; shown code does not
     * clear it.
     */
    private JSONObject pendingOffer;
    /**
     * Records that answerCall came before any offer, so the offer handler answers as soon as the
     * offer arrives.
     */
    private boolean isPendingOfferToBeAnswered = false;
    /**
     * Set when the signalling socket has reconnected.
     */
    private boolean isReconnected = false;
    /**
     * Checked on the calling thread before sends, media setup and signal handling, so work is
     * refused as soon as disconnectAndShutdown runs.
     */
    private volatile boolean isShutdown = false;

    /**
     * Pending signals are queued, before opening socket connection and sent to socket layer after getting socket id
     */
    private LinkedHashMap<String, JSONObject> mPendingSignalQueue;

    /**
     * Runnable to create timeout signal for socket connection, in notifySignallingServerFailure method socket failure will be notified to the listener,
     * if no socket id received from socket layer is received after SOCKET_CONNECT_TIMEOUT.
     *
     */
    private Runnable mSocketTimeoutRunnable = () -> notifySignallingServerFailure("Call state failed, SOCKET TIMEOUT @ " + new Date().toString());

    /**
     * Runnable to create timeout signal for offer receive, in notifySignallingServerFailure method offer receive failure will be notified to the listener,
     * if no offer is received after OFFER_WAIT_TIMEOUT.
     *
     */
    private Runnable mOfferTimeoutRunnable = () -> notifySignallingServerFailure("Call state failed, OFFER TIMEOUT @ " + new Date().toString());

    /**
     * Runnable to create timeout signal for 'INIT' event receive, in notifySignallingServerFailure method 'INIT' event receive failure will be notified to the listener,
     * if no 'INIT' event is received after READY_WAIT_TIMEOUT.
     *
     */
    private Runnable mReadyTimeoutRunnable = () -> notifySignallingServerFailure("Call state failed, READY TIMEOUT @ " + new Date().toString());

    /**
     * Initializes the signalling connection, ICE servers, media constraints and the peer connection factory.
     *
     * @param listener
     * @param serverAddr
     * @param params
     * @param context
     */
    public WebRTCClient(RTCCallbacks listener, String serverAddr, PeerConnectionParameters params, Context context, EglBase rootEglbase) {
        // Socket setup is queued on the executor before the factory task, so on the single thread
        // the socket connects and its timeout timer starts before the factory exists.
        peers = new HashMap<>();
        iceServers = new LinkedList<>();
        pcConstraints = new MediaConstraints();

        this.rootEglbase = rootEglbase;
        this.context = context;
        this.mListener = listener;
        this.peerConnectionParameters = params;

        executor.execute(() -> initSignallingServer(serverAddr));
        // The ICE list is filled on the calling thread after the first task is queued; it is read
        // only when the factory task builds rtcConfig, which runs later on the same thread. It
        // holds three STUN entries and one TURN relay with a username and password.
        iceServers.add(PeerConnection.IceServer.builder(iceServer).createIceServer());
        iceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer());
        iceServers.add(PeerConnection.IceServer.builder("stun:turn.relay.example:3478").createIceServer());
        iceServers.add(PeerConnection.IceServer
                .builder("turn:turn.relay.example:3478")
                .setUsername(PEER_USER)
                .setPassword(PEER_PWD)
                .createIceServer()
        );
        // Asks to receive audio and video in every offer and answer, even when this side sends no
        // video.
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        // Optional constraint for DTLS-SRTP key agreement on the peer connections.
        pcConstraints.optional
                .add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        initMainThreadHandler();
        // Queued after socket setup; media setup that prepare queues later runs after this task,
        // so it can rely on the factory.
        executor.execute(() -> createPeerConnectionFactory(context, rootEglbase));
    }

    public boolean isSignallingServerReady() {
        return isSignallingServerReady;
    }

    /**
     * Binds a handler to the main looper so listener callbacks run on the UI thread.
     */
    private void initMainThreadHandler() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            mMainThreadHandler = new Handler(mainLooper);
        }
    }

    /**
     * Enable logging for socket connection.
     */
    public void enableSocketIoLogging() {
        // Routes socket.io's java.util.logging output through Android logging and raises the
        // socket and manager loggers to FINEST.
        AndroidLoggingHandler.reset(new AndroidLoggingHandler());
        Logger.getLogger(Socket.class.getName()).setLevel(Level.FINEST);
        Logger.getLogger(Manager.class.getName()).setLevel(Level.FINEST);
    }

    /**
     * Initialize the messaging channel and declare events.
     *
     * @param serverAddr signalling server address
     */
    private void initSignallingServer(String serverAddr) {
        final MessageHandler handler = new MessageHandler();
        // Timers are posted here on the main looper, so timeout failures fire on the UI thread.
        mSignallingHandler = new Handler(Looper.getMainLooper());
        try {
            IO.Options options = new IO.Options();
            // Only HTTP long-polling is allowed as the transport, and the library's own connect
            // timeout equals the 7000 ms timeout timer.
            options.transports = new String[]{"polling"};
            options.timeout = SOCKET_CONNECT_TIMEOUT;
            client = IO.socket(serverAddr, options);
        } catch (URISyntaxException e) {
            notifySignallingServerFailure("Socket URI syntax error");
            Logging.e(TAG, "" + e);
            return;
        }
        // "id" delivers this client's socket id and marks the server ready; "message" carries
        // every relayed signal.
        client.on(ID_EVENT, handler.onSocketIdReceived);
        client.on(MESSAGE_EVENT, handler.onSignalEvent);

        // The flag is consumed by onSocketIdReceived, which then sends a socket update to the
        // remote party instead of reporting the server ready again.
        client.on(Socket.EVENT_RECONNECT, objects -> {
            isReconnected = true;
            Logging.d(TAG, "Socket reconnected" + objects[0]);
        });

        client.on(Socket.EVENT_RECONNECT_ATTEMPT, objects -> Logging.d(TAG, "Socket reconnecting"));

        // Each error argument is logged before failure is reported, which also shuts the client
        // down.
        client.on(Socket.EVENT_CONNECT_ERROR, objects -> {
            Logging.e(TAG, "Couldn't establish socket connection");
            for (int i = 0, objectsLength = objects.length; i < objectsLength; i++) {
                Object object = objects[i];
                Logging.e(TAG, "Socket error : " + object.toString());
            }
            notifySignallingServerFailure("Connect error");
        });

        // Connect timeout, reconnect failure and reconnect error each report FAILED and shut down
        // in the same way.
        client.on(Socket.EVENT_CONNECT_TIMEOUT, objects -> notifySignallingServerFailure("Connect time out"));

        client.on(Socket.EVENT_RECONNECT_FAILED, objects -> notifySignallingServerFailure("Reconnect failed"));

        client.on(Socket.EVENT_RECONNECT_ERROR, objects -> notifySignallingServerFailure("Reconnect error"));

        // After connecting, REQUESTING is posted to the listener and the socket timer starts; only
        // the first "id" event cancels that timer.
        client.connect();

        notifyListeners(() -> {
            if (mListener != null) {
                mListener.onConnectionStatusChanged(CallState.REQUESTING);
            }
        });

        waitForSocketConnection();
    }

    /**
     * This notify failure of connection.
     *
     * @param message
     */
    private void notifySignallingServerFailure(String message) {
        // Runs on the main thread via notifyListeners; shutdown happens only inside the listener
        // check, so once closeConnection has cleared the listener, later failures post no FAILED
        // state and no second shutdown.
        Log.e(TAG, "Socket server failure : " + message);
        notifyListeners(() -> {
            if (mListener != null) {
                mListener.onConnectionStatusChanged(CallState.FAILED);
                disconnectAndShutdown();
            }
        });
    }

    /**
     * Returns when the URI was invalid and no socket was made. Removes the id and message handlers
     * so no further signals are processed, then disconnects and closes the socket.
     */
    private void disconnectSocketServer() {
        if (client == null)
            return;
        client.off(ID_EVENT);
        client.off(MESSAGE_EVENT);
        client.disconnect();
        client.close();
    }

    /**
     * create peer connection factory when initializing webrtcclient class.
     *
     * @param context
     */
    private void createPeerConnectionFactory(Context context, EglBase rootEglbase) {
        // The setting picks a stand-in engine where the native one can't run (e.g. on a JVM host).
        if (Boolean.getBoolean("bizz.webrtc.standin")) {
            peerConnectionFactory = new StandInPeerConnectionFactory(context);
        } else {
            // Loads the native WebRTC library before the factory is built.
            PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // The encoder factory shares the EGL context and enables the Intel VP8 encoder and
            // H.264 high profile; the decoder factory uses the same context.
            DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(rootEglbase.getEglBaseContext(), true, true);
            DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(rootEglbase.getEglBaseContext());

            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory)
                    .createPeerConnectionFactory();
        }
        Log.d(TAG, "Peer connection factory created.");

        // No TCP candidates, all media bundled on one transport with RTCP muxed, ECDSA
        // certificates, and continual gathering, so onIceCandidate can fire after the first round
        // and send more candidates.
        rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        // Unified Plan is needed for the addTrack and getTransceivers calls in Peer.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
    }

    /**
     * Sends a signalling message to the given socket.
     *
     * @param to
     * @param type
     * @param payload
     */
    private void sendMessage(final String to, final String type, final JSONObject payload) {
        // Checked on the calling thread; the envelope {to, type, payload} is built and emitted on
        // the executor, and the receiving side reads "from", "type" and "payload" from the relayed
        // message.
        if (isShutdown) {
            Log.e(TAG, "Can't send signalling messages. WEBRTC client is shutdown.");
            return;
        }
        executor.execute(() -> {
            JSONObject message = new JSONObject();
            try {
                message.put("to", to);
                message.put("type", type);
                message.put("payload", payload);
            } catch (JSONException e) {
                Logging.e(TAG, "" + e);
            }
            client.emit(MESSAGE_EVENT, message);
        });

    }

    /**
     * Stops video capture.
     */
    public synchronized void onPause() {
        // Only the submission is synchronized; capture stops later on the executor, in order with
        // other queued work.
        executor.execute(this::stopVideoCapture);
    }

    /**
     * Starts video capture.
     */
    public synchronized void onResume() {
        executor.execute(this::startVideoCapture);
    }

    /**
     * Marks the client as shut down and releases the peer connections, media resources and socket.
     */
    public synchronized void disconnectAndShutdown() {
        // The flag is set at once so new sends, media setup and incoming signals are refused,
        // while the release runs after tasks already queued.
        isShutdown = true;
        executor.execute(this::closeConnection);
    }

    /**
     * Disposes peer connections, capturer, sources, factory and EGL base, then disconnects the socket.
     */
    private void closeConnection() {
        Logging.e("CLOSE_CONNECTION", Thread.currentThread().getName());
        // Holds the same monitor as the public synchronized methods and queueSignal while
        // releasing resources.
        synchronized (WebRTCClient.this) {
            if (peers != null) {
                // Each peer connection is disposed and its reference cleared before the factory
                // that created it is disposed.
                for (Peer peer : peers.values()) {
                    if (peer.pc != null) {
                        Log.d(TAG, "Closing PeerConnection.");
                        peer.pc.dispose();
                    }
                    peer.pc = null;
                }
            }
            peers = null;

            // Capture is stopped before the capturer is disposed.
            if (videoCapturer != null) {
                try {
                    Log.d(TAG, "Stopping capture.");
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                Log.d(TAG, "Closing video source.");
                videoSource.dispose();
                videoSource = null;
            }

            if (audioSource != null) {
                Log.d(TAG, "Closing audio source.");
                audioSource.dispose();
                audioSource = null;
            }

            // The factory is disposed after the connections and sources made from it.
            if (peerConnectionFactory != null) {
                Log.d(TAG, "Closing peer connection factory.");
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }

            if (surfaceTextureHelper != null) {
                Log.d(TAG, "Disposing surface texture helpers.");
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }

            if (rootEglbase != null) {
                Log.d(TAG, "Disposing EGL bases");
                rootEglbase.release();
                rootEglbase = null;
            }

            // Clearing the listener makes callbacks already posted to the main thread find null
            // and do nothing.
            if (mListener != null) {
                mListener = null;
            }
            // The socket is closed last.
            disconnectSocketServer();
        }
    }

    /**
     * Switches between the available cameras during a video call.
     */
    public void switchCamera() {
        if (isShutdown) {

            Log.e(TAG, "Can't switch camera. WEBRTC client is shutdown.");
            return;
        }
        executor.execute(() -> {
            // Only camera capturers can switch, and only in a video call whose capturer exists.
            if (videoCapturer instanceof CameraVideoCapturer) {
                if (!isVideoCallEnabled()) {
                    Log.e(TAG, "Failed to switch camera. Video: " + isVideoCallEnabled() + ". Error : ");
                    return;
                }
                Log.d(TAG, "Switch camera");
                CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                try {
                    // A null handler means no result callback; errors are only logged.
                    cameraVideoCapturer.switchCamera(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "Will not switch camera, video caputurer is not a camera");
            }
        });
    }

    /**
     * Enables/disables the local audio track and notifies the other party.
     *
     * @param enable audio true/false
     */
    public void toggleMic(boolean enable) {
        // Runs on the executor, so it follows track creation queued earlier by prepare; with no
        // track it does nothing. For example, toggleMic(false) disables the track and sends
        // mute=true, and the other side gets onAudioMuted.
        executor.execute(() -> {
            if (localAudioTrack != null) {
                enableAudio = enable;
                localAudioTrack.setEnabled(enableAudio);
                sendMuteMessage(MEDIA_TYPE_AUDIO, !enable);
            }
        });
    }

    /**
     * User can enable/disable video call.
     *
     * @param enable video call true/false
     */
    public void toggleVideoMute(boolean enable) {
        // Same as toggleMic for the video track: toggleVideoMute(true) enables it and sends
        // mute=false, giving onVideoUnMuted remotely.
        executor.execute(() -> {
            if (localVideoTrack != null) {
                enableVideo = enable;
                localVideoTrack.setEnabled(enableVideo);
                sendMuteMessage(MEDIA_TYPE_VIDEO, !enable);
            }
        });
    }

    /**
     * This method is setting the local media streams for the audio and video.
     */
    public void prepare() {
        // Call after construction; the setup is queued behind factory creation on the executor.
        initMediaSources();
    }

    /**
     * Creates the local video and audio tracks.
     */
    private void initMediaSources() {
        if (isShutdown) {
            Log.e(TAG, "Can't set up camera. WEBRTC client is shutdown.");
            return;
        }
        executor.execute(() -> {
            // Without a factory nothing is created, and the listener is not told about a local
            // stream.
            if (peerConnectionFactory == null) {
                Log.e(TAG, "Peer connection factory is not created");
                return;
            }
            if (peerConnectionParameters.videoCallEnabled) {
                // May be null when no camera is found; the video source and track are still
                // created, but capture does not start and Peer will not add the track.
                videoCapturer = getVideoCapturer();
                // The false argument marks the source as not a screencast.
                videoSource = peerConnectionFactory.createVideoSource(false);

                Log.e("YYYYYYYYY Start ca", Thread.currentThread().getName());
                // Capture is started before the track is created, so the source already has a
                // capturer observer when the track is built.
                startVideoCapture();

                localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
                localVideoTrack.setEnabled(enableVideo);
            }

            // An audio track is created for every call, video or not.
            audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
            localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            localAudioTrack.setEnabled(enableAudio);

            // The listener receives the local video track, or null in an audio-only call.
            notifyListeners(() -> {
                if (mListener != null) {
                    Log.v("VIDEO_CALL", "Local Video from listener");
                    mListener.onLocalStream(localVideoTrack);
                }
            });
        });
    }

    /**
     * Start video capture.
     */
    private void startVideoCapture() {
        // Returns early if already started, so onResume after prepare does not start capture
        // twice.
        if (isVideoCaptureStarted) {
            return;
        }
        Log.e("YYYYYYYYY start", Thread.currentThread().getName());
        // With no capturer, nothing happens and the flag stays false.
        if (videoCapturer != null) {
            String currCaptureThread = "CaptureThread";
            if (surfaceTextureHelper == null) {
                surfaceTextureHelper = SurfaceTextureHelper.create(currCaptureThread, rootEglbase.getEglBaseContext());
            }
            // Frames from the capturer go to the video source's observer through the shared
            // texture helper.
            videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
            videoCapturer.startCapture(peerConnectionParameters.videoHeight, peerConnectionParameters.videoWidth, peerConnectionParameters.videoFps);
            isVideoCaptureStarted = true;
        }
    }

    /**
     * Sends mute state to the other party, on change of media.
     *
     * @param audioOrVideo the media id i, e - audio or video
     * @param mute         <code>true</code> if muted, else <code>false</code>
     */
    public void sendMuteMessage(String audioOrVideo, Boolean mute) {
        // Sent to the current remote socket id as an internal signal, e.g. {eventType:
        // "mediaTrackChange", mediaType: "audio", mute: true}.
        JSONObject json = new JSONObject();
        try {
            json.put(INTERNAL_EVENT_TYPE, INTERNAL_EVENT_MUTE);
            json.put("mediaType", audioOrVideo);
            json.put("mute", mute);
            sendMessage(socketId, SIGNAL_TYPE_INTERNAL, json);
        } catch (JSONException e) {
            Logging.e(TAG, "" + e);
        }
    }

    /**
     * Sends a client signal, or queues it if the signalling server is not ready yet.
     *
     * @param socketId remote socket id
     * @param payload  JSON object which contains type of signal. i,e ,OFFER,REJECT, or CANDIDATE etc
     */
    public void signal(String socketId, JSONObject payload) {
        // Before the server has given this client an id, signals are queued and later sent by
        // sendPendingSignals.
        if (isSignallingServerReady) {
            sendMessage(socketId, SIGNAL_TYPE_CLIENT, payload);
        } else {

            Log.w(TAG, "Signalling server not ready yet. Queueing signal to : " + socketId);
            queueSignal(socketId, payload);
        }
    }

    /**
     * Queues signals until the signalling server is ready.
     *
     * @param socketId
     * @param payload
     */
    private synchronized void queueSignal(String socketId, JSONObject payload) {
        // Queue is keyed by destination, so a later signal to the same socket replaces the earlier
        // payload. Example: "a":p1, "b":p2, "a":p3 queued before ready sends a:p3 then b:p2, since
        // LinkedHashMap keeps first-insertion order.
        if (mPendingSignalQueue == null) {
            mPendingSignalQueue = new LinkedHashMap<>();
        }
        mPendingSignalQueue.put(socketId, payload);
    }

    /**
     * Stops video capture.
     */
    private void stopVideoCapture() {
        // Clears the flag before stopping so a later startVideoCapture can restart capture.
        if (!isVideoCaptureStarted) {
            return;
        }
        isVideoCaptureStarted = false;
        Log.e("YYYYYYYYY Stop", Thread.currentThread().getName());
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (Exception e) {
                Logging.e(TAG, "" + e);
                // A failed stop is logged and the thread's interrupt flag is set.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Get the video capturer.
     */
    private VideoCapturer getVideoCapturer() {
        // Uses the Camera1 API; false asks for frames in byte buffers rather than textures.
        return createCameraCapturer(new Camera1Enumerator(false));
    }

    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Tries front-facing cameras first, then any other; a device whose capturer cannot be
        // created is skipped, and null is returned if none works.
        final String[] deviceNames = enumerator.getDeviceNames();

        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Verify whether the call type is audio or video.
     */
    private boolean isVideoCallEnabled() {
        // True only when the parameters ask for video and a camera capturer was found.
        return peerConnectionParameters.videoCallEnabled && videoCapturer != null;
    }

    /**
     * Lets caller know that callee's socket is available
     */
    public void sendCalleeAvailable(String calleeSocketId, String messageType, String fromSocketId) {
        // Sends an "init" message to the caller, whose handler then creates a peer and an offer;
        // calleeSocketId carries fromSocketId. The offer timer starts afterwards.
        JSONObject json = new JSONObject();
        try {
            json.put("type", messageType);
            Log.i(TAG, "Sending callee available status to caller");
            json.put("calleeSocketId", fromSocketId);
            sendMessage(calleeSocketId, "init", json);
            waitForOffer();
        } catch (JSONException e) {
            Logging.e(TAG, "" + e);
        }
    }

    /**
     * Set up time to wait for socket connection
     */
    private void waitForSocketConnection() {
        Log.w(TAG, "Anticipating socket timeout since " + new Date().toString());
        // Posting again does not cancel earlier posts; removeCallbacks in the message handler
        // removes every pending post of this runnable.
        mSignallingHandler.postDelayed(mSocketTimeoutRunnable, SOCKET_CONNECT_TIMEOUT);
    }

    /**
     * Set up time to wait for offer
     */
    private void waitForOffer() {
        Log.w(TAG, "Anticipating offer timeout since " + new Date().toString());
        mSignallingHandler.postDelayed(mOfferTimeoutRunnable, OFFER_WAIT_TIMEOUT);
    }

    /**
     * Set up time to wait for 'INIT' event
     */
    public void waitForAvailable() {
        Log.w(TAG, "Anticipating ready timeout since " + new Date().toString());
        // Called by the caller side; cancelled when an "init" message arrives.
        mSignallingHandler.postDelayed(mReadyTimeoutRunnable, READY_WAIT_TIMEOUT);
    }

    /**
     * Answers the received offer, or marks the answer as pending until an offer arrives.
     *
     * @return <code>true</code> if the answer was created, else <code>false</code>.
     */
    public boolean answerCall() {
        // Returns false after shutdown. Without an offer it records the request and returns false;
        // the offer handler then calls this method again.
        if (isShutdown) {
            Log.e(TAG, "Cannot answer call. WEBRTC client is shutdown.");
            return false;
        }
        if (pendingOffer == null) {
            isPendingOfferToBeAnswered = true;
            return false;
        } else {
            Log.d(TAG, "CreateAnswerCommand");

            // Applies the stored offer to the current remote peer's connection and asks for an
            // answer; that peer's onCreateSuccess sends the answer and sets it locally.
            Peer peer = peers.get(socketId);
            try {

                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(pendingOffer.getString("type")),
                        pendingOffer.getString("sdp")
                );
                peer.pc.setRemoteDescription(peer, sdp);
                peer.pc.createAnswer(peer, pcConstraints);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Cannot answer call!" + e.getMessage());
            }
        }

        return false;
    }

    /**
     * Notifies the listener of the other party's audio/video mute changes.
     *
     * @param json JSONObject containing mute details
     */
    private void handleMuteEvents(JSONObject json) throws JSONException {
        // Missing keys throw JSONException, which the message handler catches and logs.
        String mediaType = json.getString("mediaType");
        Boolean mutedState = json.getBoolean("mute");
        // Any media type other than audio or video gets no callback.
        switch (mediaType) {
            case MEDIA_TYPE_AUDIO:
                if (mutedState) {
                    notifyListeners(() -> {
                        if (mListener != null) {
                            mListener.onAudioMuted();
                        }
                    });
                } else {
                    notifyListeners(() -> {
                        if (mListener != null) {
                            mListener.onAudioUnMuted();
                        }
                    });
                }
                break;
            case MEDIA_TYPE_VIDEO:
                if (mutedState) {
                    notifyListeners(() -> {
                        if (mListener != null) {
                            mListener.onVideoMuted();
                        }
                    });
                } else {
                    notifyListeners(() -> {
                        if (mListener != null) {
                            mListener.onVideoUnMuted();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends pending signals via signal channel, if present in queue.
     */
    private void sendPendingSignals() {
        // Called on the socket thread when the id arrives; each entry goes through sendMessage
        // onto the executor in queue order, and then the queue is emptied.
        if (mPendingSignalQueue != null) {
            for (Map.Entry<String, JSONObject> entry : mPendingSignalQueue.entrySet()) {
                sendMessage(entry.getKey(), SIGNAL_TYPE_CLIENT, entry.getValue());
            }
            mPendingSignalQueue.clear();
        } else {
            Log.i(TAG, "No pending signals to be sent");
        }
    }

    /**
     * Adds a received ICE candidate once the remote description is set.
     */
    private class AddIceCandidateCommand implements Command {
        /**
         * Synchronized on the command object, not the client.
         */
        @Override
        public synchronized void execute(String socketId, JSONObject payload) throws JSONException {
            Log.d(TAG, "AddIceCandidateCommand");

            if (isShutdown) {
                Log.e(TAG, "Socket ID received. But WEBRTC client is shutdown.");
                return;
            }

            // The peer is looked up by the current remote socket id that the handler passes in,
            // not by the message sender.
            Peer peer = peers.get(socketId);
            PeerConnection peerConnection = peer.pc;
            // Candidates that arrive before the remote description is set are dropped, not
            // buffered.
            if (peerConnection.getRemoteDescription() != null) {

                Logging.w(TAG, "Remote description available. Adding candidates");
                // Keys match those written by onIceCandidate: "id" is the media id, "label" the
                // m-line index, "candidate" the SDP line.
                peerConnection.addIceCandidate(
                        new IceCandidate(
                                payload.getString("id"),
                                payload.getInt("label"),
                                payload.getString("candidate")));
            } else {
                Logging.w(TAG, "Remote description is null. Not adding candidates");
            }
        }
    }

    @Nullable
    private VideoTrack getRemoteVideoTrack(PeerConnection pc) {
        // Returns the track of the first receiver that holds a VideoTrack, or null when no
        // receiver does.
        for (RtpTransceiver transceiver : pc.getTransceivers()) {

            Log.i(TAG, "Remote video track available");
            MediaStreamTrack track = transceiver.getReceiver().track();

            if (track instanceof VideoTrack)
                return (VideoTrack) track;
        }
        Log.i(TAG, "Remote video track NOT available");
        return null;
    }

    /**
     * A remote party: owns its peer connection and observes its SDP and connection events.
     */
    private class Peer implements SdpObserver, PeerConnection.Observer {
        private PeerConnection pc;
        private String id;

        /**
         * If the factory is missing, the peer is left without a connection or id.
         */
        Peer(String id) {
            Log.d(TAG, "new Peer: " + id);
            if (peerConnectionFactory == null) {
                Log.e(TAG, "Peer connection factory is not created");
                return;
            }

            // The peer is the observer of its own connection, so ICE and stream events come back
            // to this object.
            this.pc = peerConnectionFactory.createPeerConnection(rtcConfig, this);
            this.id = id;
            if (pc != null) {
                // Video is added only when a camera capturer exists; audio is added for every peer
                // and relies on prepare having created the local audio track.
                if (isVideoCallEnabled()) {
                    pc.addTrack(localVideoTrack);
                }
                pc.addTrack(localAudioTrack);
                // Read right after the tracks are added, so the new connection's receivers already
                // exist; the result, possibly null, goes to onAddRemoteStream.
                remoteVideoTrack = getRemoteVideoTrack(pc);

                notifyListeners(() -> {
                    if (mListener != null) {
                        mListener.onAddRemoteStream(remoteVideoTrack);
                    }
                });

            } else {
                Log.e(TAG, "Peer connection is null");
            }
        }

        /**
         * Sends the created session description to the peer and sets it as local description.
         *
         * @param desc
         */
        @Override
        public void onCreateSuccess(SessionDescription desc) {
            // The message type is the description's canonical form, "offer" or "answer", matching
            // the receiver's type checks; it is sent before being set as the local description.
            try {

                Logging.d(TAG, "SDP Observer callbacks : " + desc.type + " <---> " + desc.description);

                JSONObject payload = new JSONObject();
                payload.put("type", desc.type.canonicalForm());
                payload.put("sdp", desc.description);
                sendMessage(id, desc.type.canonicalForm(), payload);
                pc.setLocalDescription(this, desc);
            } catch (JSONException e) {
                Logging.e(TAG, "" + e);
            }
        }

        @Override
        public void onSetSuccess() {

        }

        @Override
        public void onCreateFailure(String s) {
            Log.i(TAG, s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.i(TAG, s);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.i("WEBRTC_SIGNAL_EVENT", "" + signalingState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.i("WEBRTC_CONNECTION_EVENT", iceConnectionState.name());
            // ICE states that map to null produce no callback; see CallState.fromConnectionState.
            notifyListeners(() -> {
                if (mListener != null) {
                    CallState state = CallState.fromConnectionState(iceConnectionState);
                    if (state != null) {
                        mListener.onConnectionStatusChanged(state);
                    }
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            try {
                Logging.d(TAG, "ICE Candidate callbacks. New candidate available : " + candidate.toString());

                JSONObject jsonPayload = new JSONObject();
                // Writes label, id and candidate keys, the ones AddIceCandidateCommand reads on
                // the other side.
                jsonPayload.put("label", candidate.sdpMLineIndex);
                jsonPayload.put(ID_EVENT, candidate.sdpMid);
                jsonPayload.put(CANDIDATE, candidate.sdp);

                sendMessage(id, CANDIDATE, jsonPayload);
            } catch (JSONException e) {
                Logging.e(TAG, "" + e);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }


        @Override
        public void onAddStream(MediaStream mediaStream) {

        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.d(TAG, "onRemoveStream " + mediaStream.getId());
            notifyListeners(() -> {
                if (mListener != null) {
                    // The listener is always told index 0, whatever stream was removed.
                    mListener.onRemoveRemoteStream(0);
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            Log.d(TAG, "New Data channel " + dataChannel.label());
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            Log.v(TAG, "Video from onAddTrack");
        }

    }

    /**
     * Notify listeners via UI Thread.
     *
     * @param runnable
     */
    private void notifyListeners(Runnable runnable) {
        // Posted runnables run on the main thread and check mListener when they run, not when
        // posted.
        if (mMainThreadHandler != null) {
            mMainThreadHandler.post(runnable);
        }
    }

    /**
     * Creates an offer for the given peer.
     */
    private class CreateOfferCommand implements Command {
        @Override
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG, "CreateOfferCommand");
            // The peer id is the current socket id, which addPeer set to the "init" sender just
            // before; the offer comes back through onCreateSuccess.
            Peer peer = peers.get(peerId);
            peer.pc.createOffer(peer, pcConstraints);
        }
    }

    /**
     * Sets a received answer as the peer's remote description.
     */
    private class SetRemoteSDPCommand implements Command {
        @Override
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG, "SetRemoteSDPCommand");

            // Applies a received answer to the current remote peer's connection.
            Peer peer = peers.get(peerId);
            SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(payload.getString("type")),
                    payload.getString("sdp")
            );
            peer.pc.setRemoteDescription(peer, sdp);
        }
    }

    /**
     * Handles socket id and signalling message events from the signalling server.
     */
    private class MessageHandler {
        private Emitter.Listener onSocketIdReceived;
        private Emitter.Listener onSignalEvent;

        private HashMap<String, Command> commandMap;

        /**
         * Handlers run on the socket thread; signal handling moves to the executor.
         */
        private MessageHandler() {
            this.onSignalEvent = args -> {
                // Shutdown is checked here and again on the executor, since it can happen between
                // receipt and processing.
                if (isShutdown) {
                    Log.e(TAG, "Cannot process signals. Level 1. WEBRTC client is shutdown.");
                    return;
                }

                executor.execute(() -> {
                    if (isShutdown) {
                        Log.e(TAG, "Cannot process signals. Level 2. But WEBRTC client is shutdown.");
                        return;
                    }
                    final JSONObject json = (JSONObject) args[0];
                    try {
                        String from = json.getString("from");
                        String type = json.getString("type");
                        JSONObject payload = null;
                        // Client signals are only forwarded to the listener as the payload's text.
                        if (SIGNAL_TYPE_CLIENT.equals(type)) {
                            Logging.d("InCallSignal", json.getJSONObject("payload").toString());
                            notifyListeners(() -> {
                                if (mListener != null) {
                                    try {
                                        mListener.onSignal(json.getString("payload"));
                                    } catch (JSONException e) {
                                        Logging.e(TAG, e.getMessage());
                                    }
                                }
                            });
                            return;
                        } else if (SIGNAL_TYPE_INTERNAL.equals(type)) {
                            // Internal payloads carry either a mute change or a socket-id update.
                            JSONObject internalSignalPayload = json.getJSONObject("payload");
                            Logging.d(TAG, "Socket ID updated with reconnected id");
                            if (INTERNAL_EVENT_MUTE.equals(internalSignalPayload.getString(INTERNAL_EVENT_TYPE))) {
                                handleMuteEvents(internalSignalPayload);
                            } else if (INTERNAL_EVENT_SOCKET_UPDATE.equals(internalSignalPayload.getString(INTERNAL_EVENT_TYPE))) {
                                // The existing Peer is also stored under the new id (the old key
                                // stays mapped) and becomes the current remote socket.
                                String newSocketId = internalSignalPayload.getString("new_socket");
                                peers.put(newSocketId, peers.get(socketId));
                                socketId = newSocketId;
                                notifyListeners(() -> {
                                    if (mListener != null) {
                                        mListener.onRemoteSocketChanged(socketId);
                                    }
                                });
                            }
                            return;
                        }
                        // "init" messages carry no payload, so payload stays null for them.
                        if (!type.equals("init")) {
                            payload = json.getJSONObject("payload");
                        }
                        // The sender becomes the current remote peer and the ready timer is
                        // cancelled; the "init" command below then creates the offer.
                        if ("init".equals(type)) {
                            Log.i(TAG, "Received \"INIT\" from callee");
                            addPeer(from);
                            notifyListeners(() -> {
                                if (mListener != null) {
                                    try {
                                        mListener.onCalleeReady(json.getString("from"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            mSignallingHandler.removeCallbacks(mReadyTimeoutRunnable);
                        }

                        // The offer is stored, the sender's peer is created if needed and given
                        // the offer as remote description, and a waiting answerCall is served now.
                        if (SessionDescription.Type.OFFER.canonicalForm().equals(type)) {
                            mSignallingHandler.removeCallbacks(mOfferTimeoutRunnable);
                            Log.i(TAG, "Received an offer.");
                            pendingOffer = payload;
                            addRemotePeerFromOffer(from, payload);
                            if (isPendingOfferToBeAnswered) {
                                Log.i(TAG, "Answer call request pending. Answering now");
                                isPendingOfferToBeAnswered = false;
                                answerCall();
                            }
                            return;
                        }

                        if (SessionDescription.Type.ANSWER.canonicalForm().equals(type)) {
                            Log.i(TAG, "Received answer for an offer.");
                            Logging.d(TAG, "Payload from answer :  " + json.toString());
                        }

                        if (CANDIDATE.equals(type)) {
                            Log.i(TAG, "Candidate received");
                        }

                        // Answer and candidate messages reach their commands here with the current
                        // socket id, not the message's "from".
                        if (commandMap.get(type) != null) {
                            Log.i(TAG, "Executing command mapped for type : " + type);
                            commandMap.get(type).execute(socketId, payload);
                        }
                    } catch (JSONException e) {
                        Logging.e(TAG, "" + e);
                    }
                });
            };
            // This local socketId is this client's own id and shadows the field, which holds the
            // remote peer's id.
            this.onSocketIdReceived = args -> {
                final String socketId = (String) args[0];
                if (isShutdown) {
                    Log.e(TAG, "Socket ID received. But WEBRTC client is shutdown.");
                    return;
                }
                // Queued signals are flushed as soon as the server is ready.
                isSignallingServerReady = true;

                //send any signals pending
                sendPendingSignals();

                // After a reconnect, the new own id is sent to the current remote party and the
                // method returns before cancelling the socket timer or reporting ready again.
                if (isReconnected) {
                    isReconnected = false;
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("new_socket", socketId);
                        payload.put(INTERNAL_EVENT_TYPE, INTERNAL_EVENT_SOCKET_UPDATE);
                        sendMessage(WebRTCClient.this.socketId, SIGNAL_TYPE_INTERNAL, payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // On a first connection, the socket timeout is cancelled and the listener receives
                // this client's own id.
                mSignallingHandler.removeCallbacks(mSocketTimeoutRunnable);
                notifyListeners(() -> {
                    if (mListener != null) {
                        mListener.onSignallingServerReady(socketId);
                    }
                });
            };
            // Maps message types to commands: "init" creates an offer, "answer" sets the remote
            // description, "candidate" adds an ICE candidate.
            commandMap = new HashMap<>();
            commandMap.put("init", new CreateOfferCommand());
            commandMap.put(SessionDescription.Type.ANSWER.canonicalForm(), new SetRemoteSDPCommand());
            commandMap.put(CANDIDATE, new AddIceCandidateCommand());
        }
    }

    /**
     * Creates a peer for the given socket id if none exists and makes it the current remote socket.
     */
    private void addPeer(String peerId) {
        // A known id changes nothing, not even the current socket id; a new id creates a Peer and
        // becomes the current remote socket.
        if (!peers.containsKey(peerId)) {
            Peer peer = new Peer(peerId);
            socketId = peerId;
            peers.put(peerId, peer);
        }
    }

    /**
     * Adds the peer and sets the received offer as its remote description.
     */
    private void addRemotePeerFromOffer(String peerId, JSONObject payload) throws JSONException {
        // Reuses an existing peer for the id, then applies the offer as its remote description.
        addPeer(peerId);
        Peer peer = peers.get(peerId);
        Logging.d(TAG, "Payload from offer : " + payload.toString());

        SessionDescription sdp = new SessionDescription(
                SessionDescription.Type.fromCanonicalForm(payload.getString("type")),
                payload.getString("sdp")
        );
        peer.pc.setRemoteDescription(peer, sdp);
    }

    /**
     * Handler for a signalling message type.
     */
    private interface Command {
        /**
         * Receives the peer id the handler resolved and the message payload, which is null for
         * "init".
         */
        void execute(String peerId, JSONObject payload) throws JSONException;
    }

    public enum CallState {
        REQUESTING,
        CONNECTING,
        IN_PROGRESS,
        DISCONNECTED,
        FAILED;

        /**
         * CONNECTED gives IN_PROGRESS, CHECKING gives CONNECTING, FAILED and CLOSED give
         * DISCONNECTED; DISCONNECTED, COMPLETED and any other state give null, for which no status
         * is reported.
         */
        public static CallState fromConnectionState(PeerConnection.IceConnectionState state) {
            switch (state) {
                case CONNECTED:
                    return IN_PROGRESS;
                case CHECKING:
                    return CONNECTING;
                case DISCONNECTED:
                    return null;
                case FAILED:
                case CLOSED:
                    return DISCONNECTED;
                case COMPLETED:
                default:
                    return null;

            }
        }
    }
}
