// Stand-in for the app's XMPP server (part of XmppStandIn): one client connection — stream
// opening and features, SASL PLAIN, then every stanza handed to the server.
package stubs.xmpp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * A client stream, read on its own thread. Stanzas are handled under the server's lock.
 */
final class Session implements Runnable {

    static final String STREAMS = "http://etherx.jabber.org/streams";
    static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

    private final Socket socket;
    private final OutputStream out;

    /** Domain named by the client's stream header. */
    String domain = "localhost";
    /** Account local part, set by SASL. */
    String user;
    /** Bound resource; null until resource binding. */
    String resource;
    /** Whether the client has sent its initial presence and not gone unavailable. */
    boolean available;
    /** Whether message carbons are enabled. */
    boolean carbons;
    /** Last available presence broadcast by this client. */
    El presence;

    Session(Socket socket) throws IOException {
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    String bare() {
        return user + "@" + domain;
    }

    String full() {
        return bare() + "/" + resource;
    }

    @Override
    public void run() {
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = factory.createXMLStreamReader(socket.getInputStream(), "UTF-8");
            while (reader.hasNext()) {
                int event = reader.next();
                if (event == XMLStreamConstants.END_ELEMENT && "stream".equals(reader.getLocalName())) {
                    // The client's closing tag ends the session without the server sending its own
                    // closing tag back, which RFC 6120 has a server do before it closes the
                    // stream.
                    break;
                }
                if (event != XMLStreamConstants.START_ELEMENT) {
                    continue;
                }
                if ("stream".equals(reader.getLocalName()) && STREAMS.equals(reader.getNamespaceURI())) {
                    // A new stream header (first one, or the restart after SASL) is nested in the
                    // previous one; stanzas are read at whatever depth they come.
                    String to = reader.getAttributeValue(null, "to");
                    if (to != null && !to.isEmpty()) {
                        // Any domain the client names is taken as served. A standard XMPP server
                        // answers a domain it does not host with a host-unknown stream error.
                        domain = to;
                    }
                    openStream();
                    continue;
                }
                El stanza = El.read(reader);
                if (user == null) {
                    authenticate(stanza);
                } else {
                    synchronized (XmppStandIn.LOCK) {
                        XmppStandIn.handle(this, stanza);
                    }
                }
            }
        } catch (Exception e) {
            // The client went away or sent bad XML: end the session either way.
        } finally {
            close();
        }
    }

    private void openStream() {
        StringBuilder b = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")
                .append("<stream:stream xmlns='jabber:client' xmlns:stream='").append(STREAMS)
                .append("' id='").append(UUID.randomUUID()).append("' from='").append(El.esc(domain))
                .append("' version='1.0' xml:lang='en'><stream:features>");
        if (user == null) {
            b.append("<mechanisms xmlns='").append(SASL).append("'><mechanism>PLAIN</mechanism></mechanisms>");
        } else {
            b.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>")
                    .append("<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
        }
        send(b.append("</stream:features>").toString());
    }

    /**
     * SASL PLAIN ("authzid NUL authcid NUL password"); the first login of an unknown user creates
     * the account with that password.
     */
    private void authenticate(El auth) {
        if (!"auth".equals(auth.name) || !SASL.equals(auth.ns)) {
            send("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
            close();
            return;
        }
        String failure = "invalid-mechanism";
        if ("PLAIN".equals(auth.attr("mechanism"))) {
            failure = "malformed-request";
            try {
                String[] parts = new String(Base64.getDecoder().decode(auth.text()), StandardCharsets.UTF_8)
                        .split("\0", -1);
                // The authzid in parts[0] is never looked at. Under RFC 6120, a server refuses an
                // authzid the user may not act as, with invalid-authzid.
                if (parts.length == 3 && !parts[1].isEmpty()) {
                    failure = "not-authorized";
                    if (XmppStandIn.login(parts[1], parts[2])) {
                        user = parts[1];
                        send("<success xmlns='" + SASL + "'/>");
                        return;
                    }
                }
            } catch (IllegalArgumentException e) {
                // bad base64: malformed-request
            }
        }
        send("<failure xmlns='" + SASL + "'><" + failure + "/></failure>");
    }

    /** Write raw XML to the client. */
    synchronized void send(String xml) {
        try {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the reader thread sees the closed socket and ends the session
            closeSocket();
        }
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    void close() {
        closeSocket();
        synchronized (XmppStandIn.LOCK) {
            XmppStandIn.closed(this);
        }
    }
}
