// Stands in for the app's REST API (https://api.service.example/api/v2/), the legacy SDK POST calls
// under the same base and, through S3Store on the same port, the Amazon S3 media store. Loopback
// only; all state is kept in memory.
package stubs.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the REST API under {@code /api/v2/} and S3 objects under every other path, both from one
 * loopback port. Requests are matched against a route table ("METHOD path", where a path segment
 * written {@code {name}} matches any value and is passed on as parameter {@code name}); parameters
 * are read from the query string, a form body or a JSON object body alike. Routes run one at a
 * time, so they use the plain maps below without further locking.
 */
public class RestStandIn {

    /**
     * Path of the API base on this server.
     */
    public static final String API_PATH = "/api/v2/";
    /**
     * Bucket that the app settings hand out and that the S3 store holds.
     */
    public static final String BUCKET = "bizz-media";

    /**
     * The work of one route: reads the request, changes the stored state and returns the reply
     * body, or throws {@link ApiException} for an error reply.
     */
    public interface Route {
        Object handle(Request request);
    }

    /**
     * An error reply: the HTTP status and the envelope's message.
     */
    public static class ApiException extends RuntimeException {
        final int status;

        public ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One API request with its parameters (query, form or JSON body, and path placeholders).
     */
    public class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        final HttpExchange exchange;

        Request(HttpExchange exchange, String path) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
        }

        /**
         * The first of the named parameters that has a value, or "".
         */
        public String param(String... names) {
            for (String name : names) {
                String value = params.get(name);
                if (value != null && !value.trim().isEmpty()) {
                    return value.trim();
                }
            }
            return "";
        }

        /**
         * The user (mobile number) whose auth token the request carries: in the "Authorization:
         * Bearer" header that HeaderInterceptor adds, or in the legacy calls' auth_token field.
         */
        public String user() {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String token = header != null ? header.replaceFirst("^(?i)bearer\\s+", "").trim() : param("auth_token");
            if (token.isEmpty()) {
                throw new ApiException(499, "Token required");
            }
            if (!authTokens.containsKey(token)) {
                throw new ApiException(498, "Invalid token");
            }
            return authTokens.get(token);
        }
    }

    /**
     * OTP waiting to be verified, by mobile number; replaced by each request, removed when used.
     */
    public final Map<String, String> otps = new HashMap<>();
    /**
     * Device (push) token and platform sent with the last OTP request, by mobile number.
     */
    public final Map<String, Map<String, String>> devices = new HashMap<>();
    /**
     * Mobile number by auth token; tokens come from OTP verification and login.
     */
    public final Map<String, String> authTokens = new HashMap<>();
    /**
     * XMPP password by username of every registered user; the username is the mobile number.
     */
    public final Map<String, String> users = new LinkedHashMap<>();
    /**
     * Registered users found among each user's contacts at the last contact sync, by username.
     */
    public final Map<String, List<String>> contacts = new HashMap<>();
    /**
     * Submitted feedback, each with the parameters as sent plus the sender.
     */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    /**
     * Messages that a delivery acknowledgement answers with, by message id, keyed as the
     * SDK's ApiMessageData: message_id, message_from, sent_from, message_content, message_time.
     */
    public final Map<String, Map<String, String>> messages = new HashMap<>();
    /**
     * Delivery acknowledgements received, with the parameters as sent plus the acknowledging user.
     */
    public final List<Map<String, String>> deliveries = new ArrayList<>();
    /**
     * What the app settings call hands out: bucket credentials, bucket and region of the S3 store,
     * media limits.
     */
    public final Map<String, String> appSettings = new LinkedHashMap<>();
    /**
     * What the live stream settings call hands out: the live streaming server's settings.
     */
    public final Map<String, Object> streamSettings = new LinkedHashMap<>();
    /**
     * The S3-like object store served on the same port.
     */
    public final S3Store s3 = new S3Store();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    public RestStandIn(int port) {
        this.requestedPort = port;
        appSettings.put("access_key", randomHex(20));
        appSettings.put("secret_key", randomHex(40));
        appSettings.put("bucket_name", BUCKET);
        appSettings.put("bucket_region", "us-east-1");
        appSettings.put("audio_limit", "300");
        appSettings.put("video_limit", "60");
        streamSettings.put("port_no", 1935);
        streamSettings.put("username", "bizz");
        streamSettings.put("app_name", "live");
        streamSettings.put("domain_name", "127.0.0.1");
        streamSettings.put("securekey", randomHex(16));
        s3.buckets.add(BUCKET);

        route("GET", "app/settings", r -> ok(null, appSettings));
        route("GET", "livestream/settings", r -> ok(null, streamSettings));
        route("POST", "users/requestotp", this::requestOtp);
        route("POST", "users/verifyotp", this::verifyOtp);
        route("POST", "users/register", this::register);
        route("POST", "auth/login", this::login);
        route("POST", "contacts/sync", this::syncContacts);
        route("POST", "feedbacks", this::feedback);
        route("POST", "messages/delivered", this::delivered);
        WowzaRoutes.install(this);
        ActivityRoutes.install(this);
        PollCampaignRoutes.install(this);
        GroupRoutes.install(this);
    }

    /**
     * Adds or replaces a route; {@code path} is relative to the API base, as in ServerUrl.
     */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public RestStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext(API_PATH, this::serve);
        server.createContext("/", s3);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The API base, ending in "/" as Retrofit needs; also the legacy SDK base.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    /**
     * The S3 endpoint, with scheme, for AmazonS3Client.setEndpoint.
     */
    public String s3Endpoint() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * The OTP last issued to a mobile number and not yet used, or null.
     */
    public synchronized String lastOtp(String phone) {
        return otps.get(digits(phone));
    }

    // Issues a 4-digit OTP for the number and returns it (the app fills it in itself).
    private Object requestOtp(Request r) {
        String phone = digits(r.param("mobile_number", "username"));
        if (phone.isEmpty()) {
            throw new ApiException(400, "Mobile number is required");
        }
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(phone, otp);
        Map<String, String> device = new HashMap<>();
        device.put("device_token", r.param("device_token"));
        device.put("platform", r.param("device_type", "platform"));
        devices.put(phone, device);
        System.out.println("OTP for " + phone + ": " + otp);
        Map<String, String> response = new LinkedHashMap<>();
        response.put("otp", otp);
        return ok("OTP sent to " + phone, response);
    }

    // Checks the OTP issued to the number and, if it matches, issues an auth token.
    private Object verifyOtp(Request r) {
        String phone = digits(r.param("mobile_number", "username"));
        String otp = r.param("otp");
        if (otp.isEmpty() || !otp.equals(otps.get(phone))) {
            throw new ApiException(400, "Invalid OTP");
        }
        otps.remove(phone);
        Map<String, String> response = new LinkedHashMap<>();
        response.put("auth_token", issueToken(phone));
        return ok("Mobile number verified", response);
    }

    // Registers the token's user (and its XMPP account) and hands out the XMPP username and a new password.
    private Object register(Request r) {
        String user = r.user();
        boolean known = users.containsKey(user);
        users.put(user, randomHex(12));
        stubs.xmpp.XmppStandIn.addUser(user, users.get(user));
        Map<String, String> response = new LinkedHashMap<>();
        response.put("username", user);
        response.put("password", users.get(user));
        return ok(known ? "Welcome back" : "Registered successfully", response);
    }

    // Re-authorization (and the legacy login): a registered user's credentials for a new token.
    private Object login(Request r) {
        String user = digits(r.param("username"));
        String password = r.param("password");
        if (!users.containsKey(user) || !users.get(user).equals(password)) {
            throw new ApiException(401, "Invalid username or password");
        }
        String token = issueToken(user);
        Map<String, String> response = new LinkedHashMap<>();
        response.put("token", token);
        response.put("auth_token", token);
        return ok(null, response);
    }

    // Answers which of the sent numbers belong to registered users and remembers them, also
    // as the user's contacts on the XMPP server (the roster that the app fetches next).
    private Object syncContacts(Request r) {
        String user = r.user();
        List<String> found = new ArrayList<>();
        for (String number : numbers(r.param("contacts"))) {
            for (String registered : users.keySet()) {
                if (!registered.equals(user) && !found.contains(registered)
                        && (registered.equals(number) || number.length() >= 7 && registered.endsWith(number))) {
                    found.add(registered);
                }
            }
        }
        contacts.put(user, found);
        stubs.xmpp.XmppStandIn.syncContacts(user, String.join(",", found));
        return ok("Contacts synced", found);
    }

    // Stores the feedback as sent.
    private Object feedback(Request r) {
        Map<String, String> entry = new LinkedHashMap<>(r.params);
        entry.put("user", r.user());
        feedbacks.add(entry);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("id", feedbacks.size());
        return ok("Thanks for your feedback", response);
    }

    // Records the delivery and answers with the stored message (form token, JSON "data").
    private Object delivered(Request r) {
        String user = r.user();
        Map<String, String> message = messages.get(r.param("message_id"));
        if (message == null) {
            throw new ApiException(404, "Message not found");
        }
        Map<String, String> entry = new LinkedHashMap<>(r.params);
        entry.put("user", user);
        deliveries.add(entry);
        Map<String, Object> reply = ok("Message delivered", null);
        reply.put("data", message);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(API_PATH.length());
            Request request = new Request(exchange, path);
            readParams(exchange, request.params);
            synchronized (this) {
                reply = find(request).handle(request);
            }
        } catch (ApiException e) {
            status = e.status;
            reply = error(e.getMessage(), e.status);
        } catch (RuntimeException e) {
            status = 500;
            reply = error(String.valueOf(e), 500);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A route's null reply is an empty 204 No Content.
        S3Store.send(exchange, reply == null ? 204 : status,
                reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        exchange.close();
    }

    private Route find(Request request) {
        Route route = routes.get(request.method + " " + request.path);
        if (route != null) {
            return route;
        }
        String[] wanted = request.path.split("/", -1);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] key = entry.getKey().split(" ", 2);
            String[] pattern = key[1].split("/", -1);
            if (!key[0].equals(request.method) || pattern.length != wanted.length) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    vars.put(pattern[i].substring(1, pattern[i].length() - 1), wanted[i]);
                } else {
                    match = pattern[i].equals(wanted[i]);
                }
            }
            if (match) {
                request.params.putAll(vars);
                return entry.getValue();
            }
        }
        throw new ApiException(404, "No route for " + request.method + " " + request.path);
    }

    private static void readParams(HttpExchange exchange, Map<String, String> params) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        } else if (type.contains("json") && body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                params.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /**
     * The phone numbers in a contact list sent as a JSON array (of numbers or of objects holding
     * them) or as separated text: every run of 5 or more digits (with spaces, dashes, brackets or
     * a leading + inside) counts as one number.
     */
    private static List<String> numbers(String contactList) {
        List<String> numbers = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\+?\\d[\\d \\-()]{3,}\\d").matcher(contactList);
        while (m.find()) {
            String number = digits(m.group());
            if (number.length() >= 5) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    private String issueToken(String user) {
        String token = randomHex(20);
        authTokens.put(token, user);
        return token;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static Map<String, Object> ok(String message, Object response) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("error", false);
        envelope.put("message", message);
        envelope.put("error_code", 0);
        envelope.put("response", response);
        return envelope;
    }

    private static Map<String, Object> error(String message, int code) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("error", true);
        envelope.put("message", message);
        envelope.put("error_code", code);
        return envelope;
    }
}
