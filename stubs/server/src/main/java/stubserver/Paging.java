package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The app's two paged shapes. Pages are counted from 1 ({@code currentPage}); the page size is
 * {@code pageSize}.
 * <ul>
 * <li>{@link #rows}: {@code {rows, total}} (TaskBeanVO, UploadFilesVO, TeamVO, MyIncomeVo, RoomPageVO);</li>
 * <li>{@link #records}: MyBatis-Plus style {@code {current, pages, records, searchCount, size, total}}
 * (MessageVO).</li>
 * </ul>
 */
public final class Paging {

    public static final int DEFAULT_PAGE_SIZE = 10;

    private Paging() {
    }

    /** The page number of a request: query currentPage, at least 1. */
    public static int page(Call call) {
        return Math.max(1, parse(call.query("currentPage"), 1));
    }

    /** The page size of a request: query pageSize, at least 1. */
    public static int size(Call call) {
        return Math.max(1, parse(call.query("pageSize"), DEFAULT_PAGE_SIZE));
    }

    /** The page number of a JSON body (currentPage), at least 1. */
    public static int page(JsonObject body) {
        return Math.max(1, Json.integer(body, "currentPage", 1));
    }

    /** The page size of a JSON body (pageSize), at least 1. */
    public static int size(JsonObject body, int fallback) {
        return Math.max(1, Json.integer(body, "pageSize", fallback));
    }

    /** One page as {@code {rows, total}}; total counts all items. */
    public static JsonObject rows(List<? extends JsonElement> all, int page, int size) {
        JsonObject result = new JsonObject();
        result.add("rows", slice(all, page, size));
        result.addProperty("total", all.size());
        return result;
    }

    /** One page as {@code {current, pages, records, searchCount, size, total}}. */
    public static JsonObject records(List<? extends JsonElement> all, int page, int size) {
        JsonObject result = new JsonObject();
        result.addProperty("current", page);
        result.addProperty("pages", (all.size() + size - 1) / size);
        result.add("records", slice(all, page, size));
        result.addProperty("searchCount", true);
        result.addProperty("size", size);
        result.addProperty("total", all.size());
        return result;
    }

    /** The items of one page (empty past the end). */
    public static JsonArray slice(List<? extends JsonElement> all, int page, int size) {
        JsonArray rows = new JsonArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) {
            rows.add(all.get((int) i));
        }
        return rows;
    }

    private static int parse(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
