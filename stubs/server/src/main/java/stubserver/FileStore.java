package stubserver;

import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploaded (and seeded) files, kept in memory and served back at {@code /files/{key}/{name}}.
 */
public final class FileStore {

    /** The path prefix files are served under. */
    public static final String PREFIX = "/files/";

    /** One stored file. */
    public static final class StoredFile {
        public final String key;
        public final String name;
        public final String originalName;
        public final String contentType;
        public final byte[] bytes;
        public final long createTime;
        public final String createUserKey;

        StoredFile(String key, String name, String originalName, String contentType, byte[] bytes,
                   long createTime, String createUserKey) {
            this.key = key;
            this.name = name;
            this.originalName = originalName;
            this.contentType = contentType;
            this.bytes = bytes;
            this.createTime = createTime;
            this.createUserKey = createUserKey;
        }

        /** The path the file is served at. */
        public String path() {
            return PREFIX + key + "/" + name;
        }
    }

    private final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();

    /**
     * Keeps a file. The stored name is the key plus the original name's extension; a null
     * content type (or the multipart placeholder the app sends) is guessed from the name.
     */
    public StoredFile put(String key, String originalName, String contentType, byte[] bytes, String userKey) {
        String original = originalName == null || originalName.isEmpty() ? key : originalName;
        int dot = original.lastIndexOf('.');
        String name = dot >= 0 ? key + original.substring(dot) : key;
        String type = contentType;
        if (type == null || type.isEmpty() || type.startsWith("multipart/")) {
            type = URLConnection.guessContentTypeFromName(original);
        }
        if (type == null) {
            type = "application/octet-stream";
        }
        StoredFile file = new StoredFile(key, name, original, type, bytes, System.currentTimeMillis(), userKey);
        files.put(key, file);
        return file;
    }

    /** The file with the key, or null. */
    public StoredFile get(String key) {
        return files.get(key);
    }
}
