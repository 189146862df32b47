package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import stubserver.Router.Access;

/**
 * File upload (multipart, parts named "file") and the files served back at
 * {@code /files/{key}/{name}}. Served files need no token: image loaders and the APK downloader
 * fetch them without the app's headers.
 */
final class FileEndpoints {

    private FileEndpoints() {
    }

    static void register(Router router) {
        // a token is enough: the real-name photos of a registration are uploaded before any login
        router.post("/v1/frameworks/files/uploads", Access.TOKEN, FileEndpoints::upload);
        router.get(FileStore.PREFIX + "{key}/{name}", Access.PUBLIC, FileEndpoints::serve);
    }

    /** Keeps each file part; answers UploadFilesVO{rows[Row], total}. */
    private static Object upload(Call call) {
        List<Multipart.Part> parts = call.parts();
        JsonArray rows = new JsonArray();
        for (Multipart.Part part : parts) {
            if (part.filename == null) {
                continue;
            }
            String key = call.store().newKey("file");
            FileStore.StoredFile file = call.server().files()
                    .put(key, part.filename, part.contentType, part.bytes, call.userKey());
            JsonObject record = record(file);
            call.store().add("files", record);
            rows.add(row(call, record));
        }
        if (rows.size() == 0) {
            throw ApiException.badRequest("没有上传文件");
        }
        JsonObject result = new JsonObject();
        result.add("rows", rows);
        result.addProperty("total", rows.size());
        return result;
    }

    /** The store's record of a file (no content). */
    static JsonObject record(FileStore.StoredFile file) {
        JsonObject record = new JsonObject();
        record.addProperty("key", file.key);
        record.addProperty("name", file.name);
        record.addProperty("originalName", file.originalName);
        record.addProperty("contentType", file.contentType);
        record.addProperty("size", file.bytes.length);
        record.addProperty("url", file.path());
        record.addProperty("createTime", file.createTime);
        record.addProperty("createUserKey", file.createUserKey == null ? "" : file.createUserKey);
        return record;
    }

    /** Row{createTime, createUserKey, key, name, originalName, sourceUrl, url}. */
    static JsonObject row(Call call, JsonObject record) {
        JsonObject row = Json.pick(record, "createTime", "createUserKey", "key", "name", "originalName", "url");
        row.addProperty("sourceUrl", call.absolute(Json.str(record, "url")));
        return row;
    }

    /** The file's bytes; a "Range: bytes=a-b" header answers 206 with that part. */
    private static Object serve(Call call) {
        FileStore.StoredFile file = call.server().files().get(call.pathParam("key"));
        if (file == null || !file.name.equals(call.pathParam("name"))) {
            throw new ApiException(ApiException.NOT_FOUND, "文件不存在", 404);
        }
        byte[] bytes = file.bytes;
        String range = call.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            try {
                long start = Long.parseLong(bounds[0].trim());
                long end = bounds.length > 1 && !bounds[1].trim().isEmpty()
                        ? Math.min(Long.parseLong(bounds[1].trim()), bytes.length - 1L) : bytes.length - 1L;
                if (start >= bytes.length || end < start) {
                    return Reply.raw(416, file.contentType, new byte[0])
                            .header("Content-Range", "bytes */" + bytes.length);
                }
                return Reply.raw(206, file.contentType, Arrays.copyOfRange(bytes, (int) start, (int) end + 1))
                        .header("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length)
                        .header("Accept-Ranges", "bytes");
            } catch (NumberFormatException e) {
                // not a simple range: the whole file
            }
        }
        return Reply.raw(200, file.contentType, bytes).header("Accept-Ranges", "bytes");
    }
}
