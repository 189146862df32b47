package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.Access;

/**
 * Endpoints of patrols, duty screens, approvals and records: patrol points (outside, and the
 * floors of a building), the report of a missing point code, offline scans, the sentry point and
 * leave log, the trash-bin patrol task, the approvals of a house-area change, a
 * renovation deposit refund and a volunteer-task exception, and the filtered work-order records.
 *
 * Patrol scans are kept in "patrolScans" as {userKey, qrCodeKey, scanTime, offline} (the online
 * scan, the rail border and the after-work punch are ClockInEndpoints'); a point is "scanned" for a
 * user when such a record exists.
 */
final class PatrolEndpoints {

    /** Approval states of the approval records. */
    static final int PENDING = 0;
    static final int APPROVED = 1;
    static final int REJECTED = 2;

    private PatrolEndpoints() {
    }

    static void register(Router router) {
        router.get("/v1/worker/punch/patrol/point", Access.USER, PatrolEndpoints::outsidePoints);
        router.get("/v1/worker/punch/patrol/point/ln", Access.USER, PatrolEndpoints::insidePoints);
        router.post("/v1/common/workorder/lose/patrolPoint", Access.USER, PatrolEndpoints::losePoint);
        router.post("/v1/worker/punch/offLine/point", Access.USER, PatrolEndpoints::offlineScans);
        router.get("/v1/worker/punch/get/sentryPoint", Access.USER, PatrolEndpoints::sentryPoints);
        router.post("/v1/loginlog/add", Access.USER, PatrolEndpoints::leaveLog);
        router.get("/v1/clean/patrol/task/{taskKey}", Access.USER, PatrolEndpoints::cleaningTask);
        router.post("/v1/clean/patrol/record", Access.USER, PatrolEndpoints::cleaningRecord);
        router.post("/v1/clean/patrol/task/completed/{taskKey}", Access.USER, PatrolEndpoints::cleaningCompleted);
        router.post("/v1/housinggather/detail", Access.USER, PatrolEndpoints::areaChangeDetail);
        router.post("/v1/housinggather/approval", Access.USER,
                call -> approve(call, "areaChanges", "房屋变更申请不存在"));
        router.get("/v1/renovation/detail/task/{key}", Access.USER, PatrolEndpoints::depositRefundDetail);
        router.post("/v1/renovation/refund/approval", Access.USER,
                call -> approve(call, "depositRefunds", "退押申请不存在"));
        router.get("/v1/volunteer/task/detail/{formKey}", Access.USER, PatrolEndpoints::volunteerTaskDetail);
        router.post("/v1/volunteer/task/approval", Access.USER, PatrolEndpoints::volunteerTaskApproval);
        router.get("/v1/common/workorder/list", Access.USER, PatrolEndpoints::workOrderRecords);
    }

    // ---- patrol points -------------------------------------------------------------------

    /** True when the user has scanned the point (online or offline). */
    static boolean scanned(Call call, String qrCodeKey) {
        for (JsonObject scan : call.store().where("patrolScans", "qrCodeKey", qrCodeKey)) {
            if (call.userKey().equals(Json.str(scan, "userKey"))) {
                return true;
            }
        }
        return false;
    }

    /** TaskPointVO{name, qrCodeKey, pointType, manageUnitKey, longitude, latitude, gateKey, scanned}. */
    private static JsonObject taskPoint(Call call, JsonObject point) {
        JsonObject vo = Json.pick(point, "name", "qrCodeKey", "pointType", "manageUnitKey", "longitude",
                "latitude", "gateKey");
        vo.addProperty("scanned", scanned(call, Json.str(point, "qrCodeKey")));
        return vo;
    }

    /** List<TaskPointVO>: the outside points (type 2) of the user's project. */
    private static Object outsidePoints(Call call) {
        String projectKey = Json.str(call.user(), "projectKey");
        JsonArray list = new JsonArray();
        for (JsonObject point : call.store().where("patrolPoints", "projectKey", projectKey)) {
            if (Json.integer(point, "pointType", 0) == 2) {
                list.add(taskPoint(call, point));
            }
        }
        return list;
    }

    /**
     * List<StairsPointVO>: the units of the building named by positionKey (a building key or the
     * code of one of its points), each with its floors and their points.
     */
    private static Object insidePoints(Call call) {
        String positionKey = call.requiredQuery("positionKey");
        String buildKey = positionKey;
        JsonObject scannedPoint = call.store().find("patrolPoints", "qrCodeKey", positionKey);
        if (scannedPoint != null && Json.str(scannedPoint, "buildKey") != null) {
            buildKey = Json.str(scannedPoint, "buildKey");
        }
        Map<String, Map<String, List<JsonObject>>> units = new LinkedHashMap<>();
        Map<String, JsonObject> firstOfUnit = new LinkedHashMap<>();
        for (JsonObject point : call.store().where("patrolPoints", "buildKey", buildKey)) {
            String unitKey = Json.str(point, "unitKey");
            firstOfUnit.putIfAbsent(unitKey, point);
            units.computeIfAbsent(unitKey, k -> new LinkedHashMap<>())
                    .computeIfAbsent(Json.str(point, "floorKey"), k -> new ArrayList<>()).add(point);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Map<String, List<JsonObject>>> unit : units.entrySet()) {
            JsonObject vo = Json.pick(firstOfUnit.get(unit.getKey()), "buildKey", "buildName", "unitKey", "unitName");
            vo.addProperty("floorNum", unit.getValue().size());
            JsonArray floors = new JsonArray();
            for (List<JsonObject> points : unit.getValue().values()) {
                JsonObject floor = Json.pick(points.get(0), "floorKey", "floorName");
                JsonArray scans = new JsonArray();
                int scanNum = 0;
                for (JsonObject point : points) {
                    JsonObject scan = Json.pick(point, "floorKey", "name", "qrCodeKey");
                    boolean done = scanned(call, Json.str(point, "qrCodeKey"));
                    scan.addProperty("scanned", done);
                    scanNum += done ? 1 : 0;
                    scans.add(scan);
                }
                floor.addProperty("scanNum", scanNum);
                floor.addProperty("totalNum", points.size());
                floor.add("floorPointScan", scans);
                floors.add(floor);
            }
            vo.add("buildPointList", floors);
            list.add(vo);
        }
        return list;
    }

    /** {positionKey}: keeps a report that the point's QR code is missing; answers ToWorkVO. */
    private static Object losePoint(Call call) {
        String positionKey = Json.required(call.jsonObject(), "positionKey");
        JsonObject point = call.store().get("patrolPoints", "qrCodeKey", positionKey, "点位不存在");
        JsonObject report = new JsonObject();
        report.addProperty("key", call.store().newKey("lose-"));
        report.addProperty("qrCodeKey", positionKey);
        report.addProperty("name", Json.str(point, "name"));
        report.addProperty("userKey", call.userKey());
        report.addProperty("reportTime", System.currentTimeMillis());
        call.store().add("patrolPointLosses", report);
        return toWork(true, "点位二维码缺失已上报", positionKey, null);
    }

    /** ToWorkVO{isSuccess, success, message, primaryKey, bindle, qrCodeKey}. */
    static JsonObject toWork(boolean success, String message, String qrCodeKey, String bindle) {
        JsonObject vo = new JsonObject();
        vo.addProperty("isSuccess", success);
        vo.addProperty("success", success);
        vo.addProperty("message", message);
        vo.addProperty("primaryKey", qrCodeKey);
        vo.addProperty("bindle", bindle);
        vo.addProperty("qrCodeKey", qrCodeKey);
        return vo;
    }

    /** {list: [{qrCodeKey, scanTime}]}: the scans kept while offline; unknown codes are skipped. */
    private static Object offlineScans(Call call) {
        JsonArray scans = Json.array(call.jsonObject(), "list");
        int kept = 0;
        if (scans != null) {
            for (JsonElement element : scans) {
                JsonObject scan = element.getAsJsonObject();
                String qrCodeKey = Json.str(scan, "qrCodeKey");
                if (call.store().find("patrolPoints", "qrCodeKey", qrCodeKey) == null) {
                    continue;
                }
                JsonObject record = new JsonObject();
                record.addProperty("userKey", call.userKey());
                record.addProperty("qrCodeKey", qrCodeKey);
                record.addProperty("scanTime", Json.lng(scan, "scanTime", System.currentTimeMillis()));
                record.addProperty("offline", true);
                call.store().add("patrolScans", record);
                kept++;
            }
        }
        return kept;
    }

    // ---- duty posts ----------------------------------------------------------------------

    /**
     * List<TaskPointVO>: the sentry points (type 3) of a post; positionKey is the post's key or
     * the code of one of its points, which then comes first.
     */
    private static Object sentryPoints(Call call) {
        String projectKey = call.query("projectKey");
        String positionKey = call.query("positionKey");
        JsonArray list = new JsonArray();
        String postKey = positionKey;
        JsonObject scannedPoint = call.store().find("patrolPoints", "qrCodeKey", positionKey);
        if (scannedPoint != null) {
            postKey = Json.str(scannedPoint, "postKey");
            list.add(taskPoint(call, scannedPoint));
        }
        for (JsonObject point : call.store().where("patrolPoints", "postKey", postKey)) {
            if (Json.integer(point, "pointType", 0) == 3 && point != scannedPoint
                    && (projectKey == null || projectKey.isEmpty() || projectKey.equals(Json.str(point, "projectKey")))) {
                list.add(taskPoint(call, point));
            }
        }
        return list;
    }

    /** GateDuration{positionType, type, duration (minutes), remark}: keeps a leave record. */
    private static Object leaveLog(Call call) {
        JsonObject param = call.jsonObject();
        String duration = Json.required(param, "duration");
        if (!duration.matches("\\d+")) {
            throw ApiException.badRequest("时长格式错误");
        }
        JsonObject log = new JsonObject();
        log.addProperty("key", call.store().newKey("leave-"));
        log.addProperty("userKey", call.userKey());
        log.addProperty("positionType", Json.required(param, "positionType"));
        log.addProperty("type", Json.required(param, "type"));
        log.addProperty("duration", Integer.parseInt(duration));
        log.addProperty("remark", Json.str(param, "remark"));
        log.addProperty("time", System.currentTimeMillis());
        call.store().add("leaveLogs", log);
        return null;
    }

    // ---- trash-bin patrol ----------------------------------------------------------------

    /** FindWorkVO{primaryKey, manageUnitKey, status, startTime, endTime, pointList}. */
    private static Object cleaningTask(Call call) {
        JsonObject task = call.store().get("cleaningTasks", "primaryKey", call.pathParam("taskKey"), "任务不存在");
        return Json.pick(task, "primaryKey", "manageUnitKey", "status", "startTime", "endTime", "pointList");
    }

    /**
     * PatrolRecordParam{patrolTaskKey, spacePointKey, onGuardQrCode (person), spaceQrCodeKey (bin)}:
     * the bin code must be the point's and the person one of the task's; marks the point done.
     */
    private static Object cleaningRecord(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject task = call.store().get("cleaningTasks", "primaryKey", Json.required(param, "patrolTaskKey"), "任务不存在");
        String pointKey = Json.required(param, "spacePointKey");
        String person = Json.required(param, "onGuardQrCode");
        String binCode = Json.required(param, "spaceQrCodeKey");
        JsonObject point = null;
        for (JsonElement element : Json.array(task, "pointList")) {
            if (pointKey.equals(Json.str(element.getAsJsonObject(), "primaryKey"))) {
                point = element.getAsJsonObject();
            }
        }
        if (point == null) {
            throw ApiException.notFound("点位不存在");
        }
        if (Json.integer(task, "status", 1) == 2) {
            return Reply.fail(ApiException.FAILED, "任务已完成");
        }
        if (!binCode.equals(Json.str(point, "qrCodeKey"))) {
            return Reply.fail(ApiException.BAD_REQUEST, "垃圾桶二维码与点位不符");
        }
        if (!Json.strings(task, "userKeyList").contains(person)) {
            return Reply.fail(ApiException.BAD_REQUEST, "人员不属于该任务");
        }
        point.addProperty("done", true);
        JsonObject record = new JsonObject();
        record.addProperty("key", call.store().newKey("cr-"));
        record.addProperty("taskKey", Json.str(task, "primaryKey"));
        record.addProperty("pointKey", pointKey);
        record.addProperty("personKey", person);
        record.addProperty("qrCodeKey", binCode);
        record.addProperty("userKey", call.userKey());
        record.addProperty("time", System.currentTimeMillis());
        call.store().add("cleaningRecords", record);
        return Reply.ok(null, "提交成功");
    }

    /** Completes the task (status 2) and its entry in the task list. */
    private static Object cleaningCompleted(Call call) {
        String taskKey = call.pathParam("taskKey");
        JsonObject task = call.store().get("cleaningTasks", "primaryKey", taskKey, "任务不存在");
        if (Json.integer(task, "status", 1) == 2) {
            return Reply.fail(ApiException.FAILED, "任务已完成");
        }
        task.addProperty("status", 2);
        tasksDone(call, taskKey, "已完成");
        return Reply.ok(null, "任务已完成");
    }

    // ---- approvals -----------------------------------------------------------------------

    /** AreaChangeDetailParam{primaryKey} → AreaChangeVO. */
    private static Object areaChangeDetail(Call call) {
        String key = Json.required(call.jsonObject(), "primaryKey");
        return Json.copy(call.store().get("areaChanges", "primaryKey", key, "房屋变更申请不存在"));
    }

    /** DepositRefundVO of the refund's key. */
    private static Object depositRefundDetail(Call call) {
        return Json.copy(call.store().get("depositRefunds", "primaryKey", call.pathParam("key"), "退押申请不存在"));
    }

    /**
     * AreaChangeParam{primaryKey, agree, reason}: a pending request becomes approved, or rejected
     * with its (required) reason, and its task-list entries are done. An area change approved also
     * changes the house's area.
     */
    private static Object approve(Call call, String collection, String notFound) {
        JsonObject param = call.jsonObject();
        JsonObject record = call.store().get(collection, "primaryKey", Json.required(param, "primaryKey"), notFound);
        Object refused = decide(call, record, param);
        if (refused != null) {
            return refused;
        }
        tasksDone(call, Json.str(record, "primaryKey"), Json.integer(record, "status", 0) == APPROVED ? "已通过" : "已驳回");
        if ("areaChanges".equals(collection) && Json.integer(record, "status", 0) == APPROVED) {
            JsonObject house = call.store().find("houses", "houseKey", Json.str(record, "roomKey"));
            if (house != null) {
                house.addProperty("housingArea", Json.str(record, "housingArea"));
            }
        }
        return Reply.ok(null, Json.integer(record, "status", 0) == APPROVED ? "审批通过" : "已驳回");
    }

    /** Sets status/reason/approver of a pending record; a failed reply when it cannot be decided. */
    private static Reply decide(Call call, JsonObject record, JsonObject param) {
        if (Json.integer(record, "status", PENDING) != PENDING) {
            return Reply.fail(ApiException.FAILED, "该申请已审批");
        }
        if (param.get("agree") == null || param.get("agree").isJsonNull()) {
            return Reply.fail(ApiException.BAD_REQUEST, "缺少参数: agree");
        }
        boolean agree = Json.bool(param, "agree", false);
        String reason = Json.str(param, "reason");
        if (!agree && (reason == null || reason.trim().isEmpty())) {
            return Reply.fail(ApiException.BAD_REQUEST, "请输入拒绝理由");
        }
        record.addProperty("status", agree ? APPROVED : REJECTED);
        record.addProperty("reason", reason == null ? "" : reason);
        record.addProperty("approverKey", call.userKey());
        record.addProperty("approvalTime", System.currentTimeMillis());
        return null;
    }

    /** TaskErrorVO of the volunteer task's form key. */
    private static Object volunteerTaskDetail(Call call) {
        return Json.copy(call.store().get("volunteerTaskErrors", "primaryKey", call.pathParam("formKey"), "任务不存在"));
    }

    /**
     * AreaChangeParam{primaryKey, key, agree, reason, pointsUserValue}: approving needs the points
     * actually given, no more than the task's; rejecting needs no reason here.
     */
    private static Object volunteerTaskApproval(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject task = call.store().get("volunteerTaskErrors", "primaryKey", Json.required(param, "primaryKey"), "任务不存在");
        if (Json.integer(task, "status", PENDING) != PENDING) {
            return Reply.fail(ApiException.FAILED, "该任务已审批");
        }
        boolean agree = Json.bool(param, "agree", false);
        if (agree) {
            int given = Json.integer(param, "pointsUserValue", -1);
            int max = Json.integer(task, "pointsValue", Integer.MAX_VALUE);
            if (given < 0) {
                return Reply.fail(ApiException.BAD_REQUEST, "请输入实际发放积分");
            }
            if (given > max) {
                return Reply.fail(ApiException.BAD_REQUEST, "实际发放积分不能大于任务积分");
            }
            task.addProperty("pointsUserValue", String.valueOf(given));
        }
        task.addProperty("status", agree ? APPROVED : REJECTED);
        task.addProperty("approverKey", call.userKey());
        tasksDone(call, Json.str(task, "primaryKey"), agree ? "已通过" : "已驳回");
        return Reply.ok(null, agree ? "审批通过" : "已驳回");
    }

    /** The task-list entries of a form leave the pending lists: done, under the status name. */
    private static void tasksDone(Call call, String formKey, String statusName) {
        for (JsonObject entry : call.store().where("tasks", "formKey", formKey)) {
            entry.addProperty("taskStatus", 4);
            entry.addProperty("processStatus", 0);
            entry.addProperty("statusName", statusName);
        }
    }

    // ---- work-order records --------------------------------------------------------------

    /**
     * TaskBeanVO{rows: [TaskRow], total} of the work orders, newest first, filtered by state
     * ("unfinished"/"completed"), priority and the tags of projectTagGroupTypes (repeated), paged.
     */
    private static Object workOrderRecords(Call call) {
        String state = call.query("state");
        String priority = call.query("priority");
        List<String> tags = call.queries("projectTagGroupTypes");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : call.store().all("workOrders")) {
            boolean completed = Json.integer(order, "status", 0) >= 4;
            if ("unfinished".equals(state) && completed || "completed".equals(state) && !completed) {
                continue;
            }
            if (priority != null && !priority.equals(Json.str(order, "priority"))) {
                continue;
            }
            if (!tags.isEmpty() && !tags.contains(Json.str(order, "projectTagKey"))) {
                continue;
            }
            rows.add(taskRow(order));
        }
        rows.sort((a, b) -> Long.compare(Json.lng(b, "updateTime", 0), Json.lng(a, "updateTime", 0)));
        return Paging.rows(rows, Paging.page(call), Paging.size(call));
    }

    /** A work order as a TaskRow (taskType 1). */
    private static JsonObject taskRow(JsonObject order) {
        JsonObject row = Json.pick(order, "formKey", "key", "fromAccount", "taskDesc", "statusName", "taskTag",
                "workTag", "title", "updateTime", "expectVisitTime", "endTime", "userHead", "userName", "userPhone",
                "userTag", "priority", "residenceName", "attachments", "videoUrl");
        row.addProperty("taskType", 1);
        row.addProperty("taskStatus", Json.integer(order, "status", 0));
        row.addProperty("processStatus", Json.integer(order, "status", 0) >= 4 ? 0 : 1);
        return row;
    }
}
