/*
 * Registers eight user-only routes over the Store's punch, shift, post, border, track and patrol
 * records. After its required fields, a clock-in checks in order that the range belongs to the
 * project, that the shift exists, that the position lies within the range's effectiveRange metres
 * by distance, and that openDuty finds no open record; only then does it add a record. A clock-out
 * finds that same open record through openDuty and changes it in place, so openDuty links the two.
 * Both also set punchStatus on the live user record from call.user(). Shift times are today's
 * local midnight plus the "HH:mm" minutes. For example, in shifts a 22:00 to 06:00 shift gives
 * begin = midnight + 1320 min and end = midnight + 360 min; the end is not after the begin, so it
 * moves on 24 h. punchRanges and securityScan keep only the projects from projects(). securityScan
 * answers its failures with Reply.fail envelopes instead of throwing ApiException.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.Router.Access;

/**
 * Endpoints of clock-in, duty and tracks: today's punch record, the punch ranges, the user's posts
 * in a project, the project's shifts, clocking in and out (one path, told apart by punchStatus:
 * 1 is a clock-in, anything else a clock-out), the project's rail border, track uploads, and the
 * security (patrol point) scan.
 *
 * A punch record's punchStatus is the punch the user makes next: "0" while on duty (clock-out is
 * next; the off-work time is set at the clock-out), "1" once the duty has ended. The user record's punchStatus follows it as a number
 * (0 on duty, 1 off duty).
 */
final class ClockInEndpoints {

    /** A scan farther than this from its point fails (metres). */
    static final double SCAN_RANGE_M = 100;

    private ClockInEndpoints() {
    }

    static void register(Router router) {
        router.get("/v1/worker/punch/getPunchRecord", Access.USER, ClockInEndpoints::punchRecord);
        router.get("/v1/worker/punch/range/list", Access.USER, ClockInEndpoints::punchRanges);
        router.post("/v1/worker/punch/user/position/list", Access.USER, ClockInEndpoints::posts);
        router.post("/v1/worker/punch/project/flight/list", Access.USER, ClockInEndpoints::shifts);
        router.post("/v1/worker/punch", Access.USER, ClockInEndpoints::punch);
        router.get("/v1/worker/punch/get/railBorderList", Access.USER, ClockInEndpoints::railBorder);
        router.post("/v1/track/create", Access.USER, ClockInEndpoints::track);
        router.get("/v1/worker/punch/security/patrol", Access.USER, ClockInEndpoints::securityScan);
    }

    /** The user's open duty (the latest record with punchStatus "0"), or null. */
    static JsonObject openDuty(Store store, String userKey) {
        JsonObject open = null;
        for (JsonObject record : store.where("punchRecords", "userPrimaryKey", userKey)) {
            if ("0".equals(Json.str(record, "punchStatus"))
                    && (open == null || Json.lng(record, "toWorkTime", 0) > Json.lng(open, "toWorkTime", 0))) {
                open = record;
            }
        }
        return open;
    }

    /** List<GetPunchRecordVO>: the open duty and today's records, newest clock-in first. */
    private static Object punchRecord(Call call) {
        long today = startOfDay(System.currentTimeMillis());
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonObject record : call.store().where("punchRecords", "userPrimaryKey", call.userKey())) {
            if ("0".equals(Json.str(record, "punchStatus")) || Json.lng(record, "toWorkTime", 0) >= today) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(Json.lng(b, "toWorkTime", 0), Json.lng(a, "toWorkTime", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            list.add(Json.pick(record, "offWorkTime", "positionType", "projectKey", "punchStatus", "toWorkTime",
                    "userPrimaryKey", "late", "leaveEarly", "beginTime", "endTime"));
        }
        return list;
    }

    /** The projects the user works in: the user's project and those of the user's manage units. */
    private static Set<String> projects(Call call) {
        JsonObject user = call.user();
        Set<String> projects = new LinkedHashSet<String>();
        if (Json.str(user, "projectKey") != null) {
            projects.add(Json.str(user, "projectKey"));
        }
        for (String unitKey : Json.strings(user, "manageUnitKeys")) {
            JsonObject unit = call.store().find("manageUnits", "managerUnitKey", unitKey);
            if (unit != null && Json.str(unit, "projectKey") != null) {
                projects.add(Json.str(unit, "projectKey"));
            }
        }
        return projects;
    }

    /** List<PunchRangeVO> of the user's projects. */
    private static Object punchRanges(Call call) {
        Set<String> projects = projects(call);
        JsonArray list = new JsonArray();
        for (JsonObject range : call.store().all("punchRanges")) {
            if (projects.contains(Json.str(range, "targetKey"))) {
                list.add(Json.pick(range, "effectiveRange", "entityName", "latitude", "longitude", "primaryKey", "targetKey"));
            }
        }
        return list;
    }

    /** {projectKey}: List<PunchPositionVO> of the user's posts in the project. */
    private static Object posts(Call call) {
        String projectKey = Json.required(call.jsonObject(), "projectKey");
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        for (JsonObject post : call.store().where("posts", "projectKey", projectKey)) {
            if (!Json.strings(post, "userKeys").contains(call.userKey())) {
                continue;
            }
            JsonObject vo = Json.pick(post, "groupPosition", "managerType", "positionName", "projectKey");
            vo.addProperty("userName", Json.str(user, "userName"));
            vo.addProperty("userPrimaryKey", call.userKey());
            vo.addProperty("workerKey", Json.str(user, "workerKey"));
            list.add(vo);
        }
        return list;
    }

    /** {groupType, projectKey}: List<PunchWorkShiftVO> with today's begin and end times. */
    private static Object shifts(Call call) {
        JsonObject param = call.jsonObject();
        String groupType = Json.required(param, "groupType");
        String projectKey = Json.required(param, "projectKey");
        long today = startOfDay(System.currentTimeMillis());
        JsonArray list = new JsonArray();
        for (JsonObject shift : call.store().where("shifts", "projectKey", projectKey)) {
            if (!groupType.equals(Json.str(shift, "groupType"))) {
                continue;
            }
            JsonObject vo = Json.pick(shift, "applicablePersonnel", "beginTimeStr", "endTimeStr", "flightName",
                    "flightTime", "groupType", "primaryKey");
            long begin = today + minutes(Json.str(shift, "beginTimeStr")) * 60000L;
            long end = today + minutes(Json.str(shift, "endTimeStr")) * 60000L;
            if (end <= begin) {
                end += 24 * 3600000L; // ends the next day
            }
            vo.addProperty("beginTime", begin);
            vo.addProperty("endTime", end);
            list.add(vo);
        }
        return list;
    }

    /** OnDutyParam (punchStatus 1) clocks in; AfterWorker (punchStatus "0", "xlg", "mg") clocks out. */
    private static Object punch(Call call) {
        JsonObject param = call.jsonObject();
        if ("1".equals(Json.str(param, "punchStatus"))) {
            return onDuty(call, param);
        }
        return offDuty(call, param);
    }

    private static Object onDuty(Call call, JsonObject param) {
        String projectKey = Json.required(param, "projectKey");
        String groupPosition = Json.required(param, "groupPosition");
        String shiftKey = Json.required(param, "patrolShiftKey");
        String rangeKey = Json.required(param, "punchRangeKey");
        Store store = call.store();
        JsonObject range = store.get("punchRanges", "primaryKey", rangeKey, "打卡范围不存在");
        if (!projectKey.equals(Json.str(range, "targetKey"))) {
            throw ApiException.badRequest("打卡范围不属于该项目");
        }
        JsonObject shift = store.get("shifts", "primaryKey", shiftKey, "班次不存在");
        double latitude = number(Json.str(param, "latitude"));
        double longitude = number(Json.str(param, "longitude"));
        double distance = distance(latitude, longitude, number(Json.str(range, "latitude")), number(Json.str(range, "longitude")));
        if (Double.isNaN(distance) || distance > Json.lng(range, "effectiveRange", 0)) {
            throw ApiException.failed("不在打卡范围内");
        }
        if (openDuty(store, call.userKey()) != null) {
            throw ApiException.failed("已上班打卡，请勿重复打卡");
        }
        long now = System.currentTimeMillis();
        long today = startOfDay(now);
        long begin = Json.lng(param, "shiftStartTime", today + minutes(Json.str(shift, "beginTimeStr")) * 60000L);
        long end = Json.lng(param, "shiftEndTime", today + minutes(Json.str(shift, "endTimeStr")) * 60000L);
        JsonObject record = new JsonObject();
        record.addProperty("primaryKey", store.newKey("pun-"));
        record.addProperty("userPrimaryKey", call.userKey());
        record.addProperty("projectKey", projectKey);
        record.addProperty("positionType", groupPosition);
        record.addProperty("shiftKey", shiftKey);
        record.addProperty("punchRangeKey", rangeKey);
        record.addProperty("punchStatus", "0");
        record.addProperty("toWorkTime", now);
        record.add("offWorkTime", null);
        record.addProperty("beginTime", begin);
        record.addProperty("endTime", end);
        record.addProperty("late", now > begin);
        record.addProperty("leaveEarly", false);
        record.addProperty("latitude", latitude);
        record.addProperty("longitude", longitude);
        record.addProperty("deviceId", Json.str(param, "deviceId"));
        store.add("punchRecords", record);
        call.user().addProperty("punchStatus", 0);
        return result(true, "上班打卡成功");
    }

    private static Object offDuty(Call call, JsonObject param) {
        JsonObject record = openDuty(call.store(), call.userKey());
        if (record == null) {
            throw ApiException.failed("当前未上班打卡");
        }
        long now = System.currentTimeMillis();
        record.addProperty("offWorkTime", now);
        record.addProperty("punchStatus", "1");
        record.addProperty("leaveEarly", now < Json.lng(record, "endTime", 0));
        record.addProperty("offLatitude", Json.str(param, "latitude"));
        record.addProperty("offLongitude", Json.str(param, "longitude"));
        record.addProperty("offType", Json.str(param, "punchStatus"));
        call.user().addProperty("punchStatus", 1);
        return result(true, "下班打卡成功");
    }

    /** ?projectKey: List<TaskPointVO{longitude, latitude}> of the project's border, in order. */
    private static Object railBorder(Call call) {
        String key = call.requiredQuery("projectKey");
        JsonObject border = call.store().find("railBorders", "projectKey", key);
        JsonArray list = new JsonArray();
        if (border != null) {
            for (JsonElement point : Json.array(border, "points")) {
                list.add(Json.pick(point.getAsJsonObject(), "longitude", "latitude"));
            }
        }
        return list;
    }

    /** {points: "lat,lng:lat,lng…", taskKey, startTime, endTime}: keeps the track (two points or more). */
    private static Object track(Call call) {
        JsonObject param = call.jsonObject();
        String points = Json.required(param, "points");
        String taskKey = Json.required(param, "taskKey");
        JsonArray parsed = new JsonArray();
        for (String point : points.split(":")) {
            String[] parts = point.split(",");
            if (parts.length != 2 || Double.isNaN(number(parts[0])) || Double.isNaN(number(parts[1]))) {
                throw ApiException.badRequest("轨迹点格式错误");
            }
            JsonObject p = new JsonObject();
            p.addProperty("latitude", number(parts[0]));
            p.addProperty("longitude", number(parts[1]));
            parsed.add(p);
        }
        if (parsed.size() < 2) {
            throw ApiException.badRequest("轨迹点不足");
        }
        JsonObject track = new JsonObject();
        track.addProperty("key", call.store().newKey("trk-"));
        track.addProperty("userKey", call.userKey());
        track.addProperty("taskKey", taskKey);
        track.addProperty("startTime", Json.lng(param, "startTime", 0));
        track.addProperty("endTime", Json.lng(param, "endTime", 0));
        track.add("points", parsed);
        call.store().add("tracks", track);
        return null;
    }

    /**
     * ?positionKey&latitude&longitude: the scan of a patrol point's code of the user's project,
     * within 100 m of the point when both have a position; kept in patrolScans as {userKey,
     * qrCodeKey, scanTime, offline, latitude, longitude}. ToWorkVO whose bindle is the point's type
     * (1 inside a building, 2 outside, 3 sentry) and qrCodeKey the scanned key.
     */
    private static Object securityScan(Call call) {
        String key = call.requiredQuery("positionKey");
        JsonObject point = call.store().find("patrolPoints", "qrCodeKey", key);
        if (point == null || !projects(call).contains(Json.str(point, "projectKey"))) {
            return Reply.fail(ApiException.NOT_FOUND, "不是本项目的巡更点");
        }
        double latitude = number(call.query("latitude"));
        double longitude = number(call.query("longitude"));
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude) && point.has("latitude")
                && distance(latitude, longitude, number(Json.str(point, "latitude")),
                        number(Json.str(point, "longitude"))) > SCAN_RANGE_M) {
            return Reply.fail(ApiException.BAD_REQUEST, "距离巡更点太远");
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("userKey", call.userKey());
        scan.addProperty("qrCodeKey", key);
        scan.addProperty("scanTime", System.currentTimeMillis());
        scan.addProperty("offline", false);
        scan.addProperty("latitude", call.query("latitude"));
        scan.addProperty("longitude", call.query("longitude"));
        call.store().add("patrolScans", scan);
        JsonObject vo = new JsonObject();
        vo.addProperty("isSuccess", true);
        vo.addProperty("success", true);
        vo.addProperty("message", "巡更打卡成功");
        vo.add("primaryKey", null);
        vo.addProperty("bindle", Json.str(point, "pointType"));
        vo.addProperty("qrCodeKey", key);
        return vo;
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject vo = new JsonObject();
        vo.addProperty("message", message);
        vo.addProperty("success", success);
        return vo;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** "HH:mm" as minutes after midnight (0 when missing or malformed). */
    private static int minutes(String hhmm) {
        if (hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}")) {
            return 0;
        }
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static double number(String text) {
        if (text == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres (haversine, WGS84 equatorial radius), as the map SDK computes it. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
