// Stands in for Amazon S3, the app's media store: path-style PUT, GET and HEAD of
// objects (/bucket/key) as the AWS Android SDK 2.16 AmazonS3Client and plain URL reads send them.
// Any signature is accepted; objects are kept in memory.
package stubs.rest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An in-memory object store answering in S3's wire format: an ETag holding the hex MD5 of the
 * content (the SDK checks it against what it sent) and XML error bodies.
 */
public class S3Store implements HttpHandler {

    /**
     * Buckets that exist; objects can be stored only in these.
     */
    public final Set<String> buckets = new HashSet<>();
    /**
     * Object content by "bucket/key".
     */
    public final Map<String, byte[]> objects = new HashMap<>();
    /**
     * Content type given at upload, by "bucket/key".
     */
    public final Map<String, String> contentTypes = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
            String name = bucket + "/" + (slash < 0 ? "" : path.substring(slash + 1));
            String method = exchange.getRequestMethod();
            // No signature is checked, so any request passes; S3 rejects a bad one with 403
            // SignatureDoesNotMatch.
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                if (!buckets.contains(bucket)) {
                    error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
                } else if (name.endsWith("/")) {
                    // Keys ending in a slash and requests on a bucket itself get 501 here, while
                    // S3 stores such keys and lists a bucket's objects on GET /bucket.
                    error(exchange, 501, "NotImplemented", "Only object requests are supported");
                } else if ("PUT".equals(method)) {
                    String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
                    String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                    boolean chunked = encoding != null && encoding.contains("aws-chunked")
                            || sha != null && sha.startsWith("STREAMING-");
                    // Chunk signatures are dropped unchecked; S3 verifies each one.
                    byte[] content = chunked ? decodeAwsChunked(body) : body;
                    objects.put(name, content);
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    contentTypes.put(name, type == null ? "application/octet-stream" : type);
                    exchange.getResponseHeaders().set("ETag", etag(content));
                    exchange.sendResponseHeaders(200, -1);
                } else if ("GET".equals(method) || "HEAD".equals(method)) {
                    byte[] content = objects.get(name);
                    if (content == null) {
                        error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Type", contentTypes.get(name));
                    exchange.getResponseHeaders().set("ETag", etag(content));
                    if ("HEAD".equals(method)) {
                        exchange.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
                    }
                    // Any Range header is ignored and the whole object comes with 200; S3 answers
                    // a range with 206 and only those bytes.
                    send(exchange, 200, content);
                } else {
                    // DELETE lands here with 405; S3 deletes the object and answers 204.
                    error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed");
                }
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Strips the aws-chunked framing ("size-in-hex;chunk-signature=...\r\n" data "\r\n", ending
     * with a zero-size chunk) that the SDK's SigV4 streaming signer wraps around the content.
     */
    private static byte[] decodeAwsChunked(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < in.length) {
            int end = pos;
            while (end + 1 < in.length && !(in[end] == '\r' && in[end + 1] == '\n')) {
                end++;
            }
            String header = new String(in, pos, end - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";", 2)[0].trim(), 16);
            pos = end + 2;
            if (size == 0) {
                break;
            }
            out.write(in, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static String etag(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        send(exchange, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + message + "</Message><Resource>"
                + exchange.getRequestURI().getPath() + "</Resource><RequestId>stand-in</RequestId></Error>")
                .getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
