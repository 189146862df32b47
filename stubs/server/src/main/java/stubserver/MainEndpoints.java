package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.Router.Access;

/**
 * Endpoints of the main screen, drawer, location, push and page-visit statistics: the user's
 * unread message count, confirming a web login by scanning its QR code, the background location
 * report, and the statistics events (sent to the customApi address).
 */
final class MainEndpoints {

    private MainEndpoints() {
    }

    static void register(Router router) {
        router.get("/v1/common/user/message/count/{readState}", Access.USER, MainEndpoints::messageCount);
        router.post("/v1/auth/login/scan", Access.USER, MainEndpoints::loginScan);
        router.post("/v1/user/coord", Access.USER, MainEndpoints::coord);
        router.post("/statistics/v0.1/api/statistics/insert", Access.PUBLIC, MainEndpoints::statistics);
    }

    /** How many of the caller's messages have the given readState (0 unread, 1 read). */
    private static Object messageCount(Call call) {
        String readState = call.pathParam("readState");
        int count = 0;
        for (JsonObject message : call.store().where("messages", "toUserKey", call.userKey())) {
            if (readState.equals(Json.str(message, "readState"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * LoginScanParam{content, pass}: content is the code a web login page shows (a "scanLogins"
     * record still waiting). pass=true logs that page in as the caller, false turns it down. The
     * success carries no message, so the app shows its own.
     */
    private static Object loginScan(Call call) {
        JsonObject param = call.jsonObject();
        String content = Json.required(param, "content").trim();
        JsonObject ticket = call.store().find("scanLogins", "content", content);
        if (ticket == null) {
            throw ApiException.failed("二维码无效");
        }
        if (!"waiting".equals(Json.str(ticket, "state"))) {
            throw ApiException.failed("二维码已失效，请刷新后重新扫描");
        }
        boolean pass = Json.bool(param, "pass", false);
        ticket.addProperty("state", pass ? "confirmed" : "refused");
        ticket.addProperty("userKey", call.userKey());
        ticket.addProperty("scanTime", System.currentTimeMillis());
        return Reply.ok(null, null);
    }

    /** {longitude, latitude}: keeps the caller's position with the time it arrived. */
    private static Object coord(Call call) {
        JsonObject param = call.jsonObject();
        String longitude = Json.required(param, "longitude").trim();
        String latitude = Json.required(param, "latitude").trim();
        try {
            Double.parseDouble(longitude);
            Double.parseDouble(latitude);
        } catch (NumberFormatException e) {
            throw ApiException.badRequest("坐标格式错误");
        }
        JsonObject coord = new JsonObject();
        coord.addProperty("userKey", call.userKey());
        coord.addProperty("longitude", longitude);
        coord.addProperty("latitude", latitude);
        coord.addProperty("createTime", System.currentTimeMillis());
        call.store().add("userCoords", coord);
        return null;
    }

    /** A form of event fields (source, type, subtype, path...): kept as one statistics record. */
    private static Object statistics(Call call) {
        Map<String, String> fields = call.formFields();
        if (fields.get("subtype") == null || fields.get("subtype").isEmpty()) {
            throw ApiException.badRequest("缺少参数: subtype");
        }
        JsonObject event = new JsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            event.addProperty(field.getKey(), field.getValue());
        }
        event.addProperty("createTime", System.currentTimeMillis());
        call.store().add("statistics", event);
        return null;
    }
}
