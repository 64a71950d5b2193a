/*
 * Plays the second phone in call tests over two channels. A Smack XMPP connection from
 * TestSession.peer carries call messages and chat texts, and a socket.io client carries the init,
 * offer, answer, candidate and client-status signals. Listener threads buffer incoming stanzas and
 * signals in two queues, which message and signal scan while pumping the app so it can produce
 * them. answer, busy and ring call connect first so socketId is set. appSocket comes from the call
 * message or the last signal received, and send addresses every signal to it.
 */
package com.dravaria.bizz.call;

import com.dravaria.bizz.TestSession;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.talvotra.v2.extension.CallContentExtension;
import com.talvotra.v2.models.Call;
import com.talvotra.v2.utils.Utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;

/**
 * The other phone of a call test: a Smack client for the call messages and texts, and a socket.io
 * client of the signalling stand-in for the offers, answers and candidates.
 */
final class CallPeer {

    /**
     * A fixed session description sent both as the offer when this peer calls and as the answer
     * when it is called.
     */
    private static final String SDP = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=sendrecv\r\n";

    /**
     * Bare JID without the resource, the form the tests pass to roster and call-log lookups.
     */
    final String jid;
    private final XMPPTCPConnection xmpp;
    /**
     * Filled on Smack's listener thread with every Message stanza and drained by message().
     */
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    /**
     * Filled by the socket's "message" events and drained by signal().
     */
    private final BlockingQueue<JSONObject> signals = new LinkedBlockingQueue<>();
    private Socket socket;
    /**
     * Id the signalling server sends after connecting, or null if none arrived within 7 seconds.
     */
    String socketId;
    /** The app's socket, once it has signalled. */
    String appSocket;

    CallPeer(String phone) throws Exception {
        xmpp = TestSession.peer(phone);
        jid = Utils.getJidWithoutResource(xmpp.getUser());
        // Only Message stanzas pass the filter, so the cast in the listener cannot fail.
        xmpp.addAsyncStanzaListener(stanza -> messages.add((Message) stanza), stanza -> stanza instanceof Message);
    }

    /** Opens a socket on the signalling stand-in and waits for its id. */
    void connect() throws Exception {
        // Each connect replaces the previous socket, so every call this peer takes part in uses a
        // fresh socket id.
        if (socket != null) {
            socket.close();
        }
        IO.Options options = new IO.Options();
        // Polling-only transport, and forceNew gives this socket its own manager instead of a
        // shared, cached one.
        options.transports = new String[]{"polling"};
        options.forceNew = true;
        // The server address comes from the bizz.signalling.url system property.
        socket = IO.socket(System.getProperty("bizz.signalling.url"), options);
        BlockingQueue<String> id = new LinkedBlockingQueue<>();
        // Listeners are attached before connect, so the "id" event sent right after connecting is
        // not missed.
        socket.on("id", args -> id.add((String) args[0]));
        socket.on("message", args -> signals.add((JSONObject) args[0]));
        socket.connect();
        // poll returns null on timeout instead of throwing, so a missing id surfaces later as a
        // null socket id in signals.
        socketId = id.poll(7, TimeUnit.SECONDS);
    }

    /** The app's call message that comes next, while the app runs. */
    CallContentExtension callMessage() throws Exception {
        // Matches on the extension's element name and namespace, then reads the same extension
        // from the matched message.
        return message(m -> m.getExtension("call", "urn:xmpp:call") != null).getExtension("call", "urn:xmpp:call");
    }

    /** The text of the next chat message from the app. */
    String text() throws Exception {
        Message m = message(message -> message.getBody() != null);
        // The body is decrypted with the stanza id, URL-decoded as UTF-8 and parsed as JSON, whose
        // "message" field holds the text.
        return new JSONObject(java.net.URLDecoder.decode(Utils.decryptString(m.getBody(), m.getStanzaId()), "UTF-8"))
                .getString("message");
    }

    /**
     * Scans every queued message, not only the head, so a wanted one behind unrelated messages is
     * still found; remove returning true ensures no message is taken twice. Gives up after 100
     * rounds of 100 ms.
     */
    private Message message(Predicate<Message> wanted) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Message m : messages) {
                if (wanted.test(m) && messages.remove(m)) {
                    return m;
                }
            }
            TestSession.pump(100);
        }
        throw new AssertionError("no such message from the app");
    }

    /** The payload of the next signal of the type from the app, while the app runs. */
    JSONObject signal(String type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (JSONObject s : signals) {
                // Only the first match is taken, and its "from" becomes appSocket, so replies go
                // to the socket that last signalled.
                if (type.equals(s.getString("type")) && signals.remove(s)) {
                    appSocket = s.getString("from");
                    // optJSONObject yields null when the signal has no object payload.
                    return s.optJSONObject("payload");
                }
            }
            TestSession.pump(100);
        }
        throw new AssertionError("no " + type + " signal from the app");
    }

    void send(String type, JSONObject payload) throws Exception {
        // Every signal is wrapped as to, type and payload and addressed to appSocket.
        socket.emit("message", new JSONObject().put("to", appSocket).put("type", type).put("payload", payload));
    }

    /** Answers the app's call: tells the caller this phone is there, then answers its offer. */
    Call answer(CallContentExtension call) throws Exception {
        // Order matters: init tells the calling app this socket's id, and only then does the app
        // send the offer that signal("offer") waits for.
        connect();
        appSocket = call.getCallerSocketId();
        send("init", new JSONObject().put("type", call.getCallType()).put("calleeSocketId", socketId));
        signal("offer");
        send("answer", new JSONObject().put("type", "answer").put("sdp", SDP));
        sendCandidate();
        return callOf(call);
    }

    /** Turns the app's call down: this phone is on another call. */
    void busy(CallContentExtension call) throws Exception {
        connect();
        appSocket = call.getCallerSocketId();
        // The busy reply is a client signal carrying the call with status BUSY.
        signalStatus(callOf(call), "BUSY");
    }

    private Call callOf(CallContentExtension call) {
        // The callee's record of the call: type "incoming", this socket as the callee socket,
        // everything else copied from the extension.
        return new Call(call.getCallId(), call.getCallStatus(), call.getCallType(), call.getCallerDevice(), call.getCallee(),
                null, "incoming", call.getCaller(), call.getCallerSocketId(), socketId);
    }

    /** Calls the app: the call message with this phone's socket, then the offer once the app is there. */
    Call call(String appJid, String mode) throws Exception {
        // After ring, the app answers with init from its own socket, which sets appSocket for the
        // offer.
        Call call = ring(appJid, mode);
        signal("init");
        send("offer", new JSONObject().put("type", "offer").put("sdp", SDP));
        sendCandidate();
        return call;
    }

    /** Sends the app a call message with this phone's socket. */
    Call ring(String appJid, String mode) throws Exception {
        connect();
        // A new Call is made only for the call id it generates.
        String callId = new Call().getCallId();
        Message message = new Message(appJid, Message.Type.chat);
        // Status CALLING, this JID as caller, the app as callee, plus this socket's id so the app
        // can reach it.
        message.addExtension(new CallContentExtension(callId, "CALLING", mode, "android", jid, appJid, socketId));
        xmpp.sendStanza(message);
        // The caller's record, type "outgoing", with no callee socket known yet.
        return new Call(callId, "CALLING", mode, "android", appJid, null, "outgoing", jid, socketId, null);
    }

    /** Hangs up, or turns the call down busy: the call with the status, as a client signal. */
    void signalStatus(Call call, String status) throws Exception {
        call.setCallStatus(status);
        // The whole call, serialised, is the payload; the app reads callStatus from it.
        send("signal_type_client", call.toJson());
    }

    private void sendCandidate() throws Exception {
        // A single host candidate on the loopback address.
        send("candidate", new JSONObject().put("label", 0).put("id", "0")
                .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host"));
    }

    void close() {
        if (socket != null) {
            socket.close();
        }
        xmpp.disconnect();
    }
}
