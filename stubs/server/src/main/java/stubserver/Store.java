package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's data, in memory: the JSON object of data.json, whose members are collections
 * (arrays of objects named as the app's beans name their fields) and a few settings objects.
 *
 * Not thread-safe by itself: the router runs every handler while holding this object's lock, and
 * code outside a handler (a test) should do the same: {@code synchronized (server.store()) {...}}.
 */
public final class Store {

    /** Class-path location of the seed data (stubs/server/data.json, copied there by the build). */
    public static final String RESOURCE = "stubserver/data.json";
    /** File-system location of the seed data, relative to the working directory. */
    public static final String FILE = "stubs/server/data.json";
    /** System property naming another seed file. */
    public static final String PROPERTY = "stubserver.data";

    private final JsonObject root;
    private final AtomicLong sequence = new AtomicLong(1000);

    public Store(JsonObject root) {
        this.root = root;
    }

    /**
     * Loads the seed data from, in this order: the file named by the system property
     * {@value #PROPERTY}; the class-path resource {@value #RESOURCE}; the file {@value #FILE}
     * relative to the working directory; the file data.json in the working directory.
     */
    public static Store loadDefault() {
        String property = System.getProperty(PROPERTY);
        if (property != null && !property.isEmpty()) {
            return load(Paths.get(property));
        }
        InputStream in = Store.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + RESOURCE, e);
            }
        }
        Path file = Paths.get(FILE);
        if (!Files.exists(file)) {
            file = Paths.get("data.json");
        }
        return load(file);
    }

    public static Store load(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
        }
    }

    /** The whole data. */
    public JsonObject root() {
        return root;
    }

    /** The live array of a collection (made empty when the data has none). */
    public JsonArray list(String collection) {
        JsonElement element = root.get(collection);
        if (element == null || !element.isJsonArray()) {
            JsonArray array = new JsonArray();
            root.add(collection, array);
            return array;
        }
        return element.getAsJsonArray();
    }

    /** The live objects of a collection. */
    public List<JsonObject> all(String collection) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonElement element : list(collection)) {
            if (element.isJsonObject()) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    /** The live objects of a collection whose field equals the value (as text). */
    public List<JsonObject> where(String collection, String field, String value) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject object : all(collection)) {
            if (value != null && value.equals(Json.str(object, field))) {
                result.add(object);
            }
        }
        return result;
    }

    /** The first live object of a collection whose field equals the value, or null. */
    public JsonObject find(String collection, String field, String value) {
        List<JsonObject> found = where(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Like {@link #find}, but a missing record is a 404 failure with the given message. */
    public JsonObject get(String collection, String field, String value, String notFoundMessage) {
        JsonObject found = find(collection, field, value);
        if (found == null) {
            throw ApiException.notFound(notFoundMessage);
        }
        return found;
    }

    /** Appends an object to a collection and returns it. */
    public JsonObject add(String collection, JsonObject object) {
        list(collection).add(object);
        return object;
    }

    /** Removes the objects of a collection whose field equals the value; returns how many. */
    public int remove(String collection, String field, String value) {
        JsonArray array = list(collection);
        int removed = 0;
        for (int i = array.size() - 1; i >= 0; i--) {
            JsonElement element = array.get(i);
            if (element.isJsonObject() && value != null
                    && value.equals(Json.str(element.getAsJsonObject(), field))) {
                array.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** A settings object of the data (made empty when missing). */
    public JsonObject object(String name) {
        JsonElement element = root.get(name);
        if (element == null || !element.isJsonObject()) {
            JsonObject object = new JsonObject();
            root.add(name, object);
            return object;
        }
        return element.getAsJsonObject();
    }

    /** A new key, unique in this server: prefix + a growing number. */
    public String newKey(String prefix) {
        return prefix + sequence.incrementAndGet();
    }
}
