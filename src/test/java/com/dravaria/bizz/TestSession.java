package com.dravaria.bizz;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ConfigurationUtils;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.StandIns;

/**
 * Test support for the job tests (run under stubs.HostRunner): a signed-in app user whose ChatService is
 * logged in to the XMPP stand-in, and peers that are plain Smack clients of the same server.
 */
public final class TestSession {

    /** Services that {@link #pump} created for started-service intents, by class. */
    private static final Map<String, Service> SERVICES = new HashMap<>();
    /**
     * The Application the cached services belong to; when RuntimeEnvironment returns another one,
     * pump treats it as a new test.
     */
    private static Application app;

    private TestSession() {
    }

    /**
     * Registers the phone number with the REST and XMPP stand-ins (OTP, verify, register), stores the
     * preferences that registration and profile setup leave, starts ChatService with its login action
     * and waits for the login broadcast.
     *
     * @return the user's jid
     */
    public static String signIn(String phone) throws Exception {
        String jid = storeAccount(phone);
        // A one-element array so the anonymous receiver can set a flag the wait loop reads.
        boolean[] loggedIn = {false};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedIn[0] = true;
            }
        }, new IntentFilter("com.zalderio.login.callback"));
        // The login action is only queued here; it runs when pump hands it to ChatService.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                ChatService.class).setAction("com.zalderio.login"));
        // Up to 200 pumps of 50 ms, about ten seconds, ending early once the callback broadcast
        // arrives.
        for (int i = 0; i < 200 && !loggedIn[0]; i++) {
            pump(50);
        }
        if (!loggedIn[0]) {
            throw new IllegalStateException("ChatService didn't log in as " + jid);
        }
        return jid;
    }

    /**
     * Registers the phone number and stores the preferences of a logged-in user with a profile and the
     * app settings (bucket, limits); returns the jid.
     */
    static String storeAccount(String phone) throws Exception {
        // account holds username, password and auth token, in register's order.
        String[] account = register(phone);
        SharedPreferenceManager prefs = SharedPreferenceManager.instance;
        String jid = Utils.getJidFromUser(account[0]);
        prefs.storeStringInPreference("auth_token", account[2]);
        prefs.storeStringInPreference("username", account[0]);
        prefs.storeStringInPreference("password", account[1]);
        // The same jid is stored under both sender_user_jid and user_jid.
        prefs.storeStringInPreference("sender_user_jid", jid);
        prefs.storeStringInPreference("user_jid", jid);
        prefs.storeStringInPreference("profile_mobile_number", account[0]);
        prefs.storeBooleanInPreference("is_logout", false);
        prefs.storeBooleanInPreference("is_logged_in", true);
        prefs.storeBooleanInPreference("is_profile_logged", true);
        // notification_setting starts true, so pushes notify unless a test switches it off, as the
        // settings test does.
        prefs.storeBooleanInPreference("notification_setting", true);
        Map<String, String> settings = StandIns.rest.appSettings;
        prefs.storeStringInPreference("bucket_secret_key", settings.get("secret_key"));
        prefs.storeStringInPreference("bucket_access_key", settings.get("access_key"));
        prefs.storeStringInPreference("bucket_name", settings.get("bucket_name"));
        prefs.storeStringInPreference("region", settings.get("bucket_region"));
        prefs.storeStringInPreference("video_limit", settings.get("video_limit"));
        prefs.storeStringInPreference("audio_limit", settings.get("audio_limit"));
        ConfigurationUtils.insertDefaultStatus(RuntimeEnvironment.getApplication());
        return jid;
    }

    /**
     * A second user, registered with both stand-ins, connected as a plain Smack client with its
     * presence sent.
     */
    public static XMPPTCPConnection peer(String phone) throws Exception {
        String[] account = register(phone);
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost("127.0.0.1").setPort(StandIns.xmppPort)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(account[0], account[1]).setResource("peer").build());
        // With roster loading at login turned off, the peer doesn't request its roster when it
        // logs in.
        Roster.getInstanceFor(connection).setRosterLoadedAtLogin(false);
        connection.connect();
        connection.login();
        // The available presence marks the peer online on the server.
        connection.sendStanza(new Presence(Presence.Type.available));
        return connection;
    }

    /**
     * Runs the app for about {@code ms} milliseconds: the main looper (its clock kept in step with real
     * time, for delayed posts) and the intents started for services, each handed to one instance of its
     * service (created on first use, as Android would). The services of an earlier test's app are ended
     * first, their XMPP session with them.
     */
    public static void pump(long ms) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A new Application means a new test: the previous test's services are destroyed and any
        // ChatService connection disconnected, so the old session doesn't stay logged in beside
        // the new one.
        if (application != app) {
            for (Service service : SERVICES.values()) {
                service.onDestroy();
                if (service instanceof ChatService && ((ChatService) service).getXMPPConnection() != null) {
                    ((ChatService) service).getXMPPConnection().disconnect();
                }
            }
            SERVICES.clear();
            app = application;
        }
        // The looper is idled by exactly the wall time since the last pass, so a post delayed 1000
        // ms runs once a real second has gone by in total.
        long last = System.currentTimeMillis();
        long end = last + ms;
        // The do-while runs one pass even when ms is zero or negative.
        do {
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent intent;
            // Drains every started-service intent, including ones that services start during this
            // pass.
            while ((intent = Shadows.shadowOf(application).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                Service service = SERVICES.get(name);
                // The first intent for a class builds and creates its service; later intents reuse
                // that instance, as Android keeps a started service alive.
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
                    SERVICES.put(name, service);
                }
                // Every start gets flags 0 and start id 1.
                service.onStartCommand(intent, 0, 1);
            }
            // The short sleep lets other threads run between passes.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Requests, verifies and registers the number at the REST stand-in: username, password, auth token. */
    private static String[] register(String phone) throws Exception {
        // StandIns.start is called on every registration, for the signed-in user and for each
        // peer.
        StandIns.start();
        post("users/requestotp", null, "mobile_number", phone);
        String otp = StandIns.rest.lastOtp(phone);
        // verifyotp yields the auth token, which register then sends as a bearer token with an
        // empty form.
        String token = post("users/verifyotp", null, "mobile_number", phone, "otp", otp).get("auth_token").getAsString();
        JsonObject login = post("users/register", token);
        return new String[]{login.get("username").getAsString(), login.get("password").getAsString(), token};
    }

    /** A form POST to the REST stand-in; returns the reply's "response" object. */
    private static JsonObject post(String path, String token, String... form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(StandIns.rest.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // Keys go in raw and only values are URL-encoded, so +15551401 is sent as %2B15551401.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Only the response object is returned; a reply without one gives null, which fails at
            // the caller's next get.
            return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("response");
        }
    }
}
