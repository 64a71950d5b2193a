// Stands in for Wowza Streaming Cloud's REST API, served by the REST stand-in under the app's API
// base, where the app's API interface resolves "live_streams": live stream records that the app
// creates before a broadcast and deletes when it is done.
package stubs.rest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST live_streams creates a stream from {"live_stream": {"name": …, …}} and answers it with its
 * id, the host the encoder pushes to and the stream name to push; DELETE live_streams/{id} deletes
 * it and answers 204 with no body. Both need the wsc-api-key and wsc-access-key headers.
 */
public final class WowzaRoutes {

    /**
     * Live streams on the cloud by id, each as it is answered: id, name, enabled, enable_hls,
     * source_delivery_method, primary_url, stream_name.
     */
    public static final Map<String, Map<String, Object>> STREAMS = new LinkedHashMap<>();

    private WowzaRoutes() {
    }

    public static void install(RestStandIn rest) {
        rest.route("POST", "live_streams", r -> create(rest, r));
        rest.route("DELETE", "live_streams/{id}", WowzaRoutes::delete);
    }

    // Creating a stream: it is pushed to the stream server of the app's stream settings.
    private static Object create(RestStandIn rest, RestStandIn.Request r) {
        checkKeys(r);
        String body = r.param("live_stream");
        JsonObject request = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        // Only name is required here; the cloud also requires fields such as broadcast_location,
        // encoder, transcoder_type and the aspect ratio.
        if (!request.has("name") || request.get("name").getAsString().trim().isEmpty()) {
            throw new RestStandIn.ApiException(422, "Name can't be blank");
        }
        Map<String, Object> stream = new LinkedHashMap<>();
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        stream.put("id", id);
        stream.put("name", request.get("name").getAsString());
        stream.put("enabled", !request.has("enabled") || request.get("enabled").getAsBoolean());
        stream.put("enable_hls", request.has("enable_hls") && request.get("enable_hls").getAsBoolean());
        stream.put("source_delivery_method", request.has("source_delivery_method")
                ? request.get("source_delivery_method").getAsString() : "push");
        stream.put("primary_url", String.valueOf(rest.streamSettings.get("domain_name")));
        stream.put("stream_name", UUID.randomUUID().toString().replace("-", "").substring(0, 8));
        STREAMS.put(id, stream);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("live_stream", stream);
        return reply;
    }

    // Deleting a stream: null makes the stand-in answer 204 No Content, as the cloud does.
    private static Object delete(RestStandIn.Request r) {
        checkKeys(r);
        if (STREAMS.remove(r.param("id")) == null) {
            throw new RestStandIn.ApiException(404, "Live stream not found");
        }
        return null;
    }

    private static void checkKeys(RestStandIn.Request r) {
        String apiKey = r.exchange.getRequestHeaders().getFirst("wsc-api-key");
        String accessKey = r.exchange.getRequestHeaders().getFirst("wsc-access-key");
        // Only the presence of the keys is checked, so any values pass; the cloud answers 401 to
        // keys it does not know.
        if (apiKey == null || apiKey.isEmpty() || accessKey == null || accessKey.isEmpty()) {
            throw new RestStandIn.ApiException(401, "Missing API key or access key");
        }
    }
}
