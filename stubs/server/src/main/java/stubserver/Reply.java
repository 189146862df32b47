package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a handler answers: usually the JSON envelope {@code {code, message, data, success}}, or raw
 * bytes (a served file).
 */
public final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public static final String OK_MESSAGE = "操作成功";

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    /** The envelope code, for the log line; 0 for raw replies. */
    final int code;

    private Reply(int status, String contentType, byte[] body, int code) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.code = code;
    }

    /** A successful envelope carrying {@code data} (any Gson-serialisable value, or null). */
    public static Reply ok(Object data) {
        return ok(data, OK_MESSAGE);
    }

    public static Reply ok(Object data, String message) {
        return envelope(200, 200, message, data, true);
    }

    /** A failed envelope, answered with HTTP 200. */
    public static Reply fail(int code, String message) {
        return envelope(200, code, message, null, false);
    }

    static Reply of(ApiException e) {
        return envelope(e.httpStatus(), e.code(), e.getMessage(), null, false);
    }

    /** Raw bytes, e.g. a stored file. */
    public static Reply raw(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body, 0);
    }

    /** Adds a response header. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    private static Reply envelope(int status, int code, String message, Object data, boolean success) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        JsonElement json = data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
        envelope.add("data", json);
        envelope.addProperty("success", success);
        return new Reply(status, "application/json;charset=UTF-8",
                GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8), code);
    }
}
