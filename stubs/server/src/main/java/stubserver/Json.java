package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/** Small helpers for reading and building Gson trees. */
public final class Json {

    private Json() {
    }

    /** A member as text (numbers and booleans too), or null when missing or JSON null. */
    public static String str(JsonObject object, String field) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(field);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /** A member as text; missing or empty is a 400 failure naming the field. */
    public static String required(JsonObject object, String field) {
        String value = str(object, field);
        if (value == null || value.trim().isEmpty()) {
            throw ApiException.badRequest("缺少参数: " + field);
        }
        return value;
    }

    /** A member as a long, or the fallback when missing or not a number. */
    public static long lng(JsonObject object, String field, long fallback) {
        String value = str(object, field);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A member as an int, or the fallback when missing or not a number. */
    public static int integer(JsonObject object, String field, int fallback) {
        return (int) lng(object, field, fallback);
    }

    /** A member as a boolean ("true"/"1" are true), or the fallback when missing. */
    public static boolean bool(JsonObject object, String field, boolean fallback) {
        String value = str(object, field);
        if (value == null) {
            return fallback;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** A member as an array (empty when missing). */
    public static JsonArray array(JsonObject object, String field) {
        JsonElement element = object == null ? null : object.get(field);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /** The text items of an array member. */
    public static List<String> strings(JsonObject object, String field) {
        List<String> result = new ArrayList<String>();
        for (JsonElement element : array(object, field)) {
            if (element.isJsonPrimitive()) {
                result.add(element.getAsString());
            }
        }
        return result;
    }

    /** A new object holding deep copies of the named members that the source has. */
    public static JsonObject pick(JsonObject source, String... fields) {
        JsonObject result = new JsonObject();
        for (String field : fields) {
            JsonElement element = source.get(field);
            if (element != null) {
                result.add(field, element.deepCopy());
            }
        }
        return result;
    }

    /** A deep copy of the object. */
    public static JsonObject copy(JsonObject source) {
        return source.deepCopy();
    }

    /** A JSON array of the given elements. */
    public static JsonArray arrayOf(Iterable<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    /** A JSON array of the given strings. */
    public static JsonArray stringArray(Iterable<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(new JsonPrimitive(value));
        }
        return array;
    }
}
