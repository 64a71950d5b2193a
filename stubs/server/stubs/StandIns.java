package stubs;

import stubs.rest.RestStandIn;
import stubs.xmpp.XmppStandIn;

/**
 * Starts the stand-in servers on loopback once per JVM and points the app's server settings at them
 * (the system properties that com.talvotra.utils.Constants, ServerUrl, RetrofitHelper and ImageUploadS3 read).
 * Call it before the app's classes load, e.g. from a test's @BeforeClass.
 */
public final class StandIns {

    public static RestStandIn rest;
    public static int xmppPort;

    private StandIns() {
    }

    public static synchronized RestStandIn start() {
        if (rest != null) {
            return rest;
        }
        try {
            java.net.ServerSocket free = new java.net.ServerSocket(0);
            xmppPort = free.getLocalPort();
            free.close();
            new XmppStandIn(xmppPort).start();
            rest = new RestStandIn(0).start();
            stubs.xmpp.Push.messages = rest.messages;
            System.setProperty("bizz.signalling.url", new stubs.signalling.SignallingStandIn(0).start().url());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("stand-in servers didn't start", e);
        }
        System.setProperty("bizz.xmpp.domain", "localhost");
        System.setProperty("bizz.xmpp.port", String.valueOf(xmppPort));
        System.setProperty("bizz.api.base.url", rest.baseUrl());
        System.setProperty("bizz.legacy.base.url", rest.baseUrl());
        System.setProperty("bizz.s3.endpoint", rest.s3Endpoint());
        System.setProperty("bizz.webrtc.standin", "true");
        return rest;
    }
}
