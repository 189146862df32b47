/*
 * Serves the work-order routes over the store: each action finds its order by order key or by task
 * key through order(), checks the caller's role and the order's status, then calls change() to set
 * status, statusName and updateTime and append a flow node, and follow() to update that person's
 * task rows sharing the order's formKey. The detail view derives its action flags from the
 * caller's role and the status, and review rights from the executor user's leaderKey. Completing
 * with a fee stores a feeOrders row and leaves the order at status 4 with waitPay true; the public
 * pay route sets that fee to state 2 on the first request that finds it unpaid, and clears
 * waitPay. Redeploy sets processStatus 0 on the previous executor's task rows, moves
 * executeUserKey to the chosen person or the first other matching staff member, and adds a pending
 * task row for them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.Access;

/**
 * Endpoints of work orders: the unified task list (TaskBeanVO), an order's detail (OrderDetailVO
 * with its nodes, comments and the actions the caller may take), the actions (accept, refuse,
 * cancel, arrive, complete, complete with a fee, review, comment, redeploy), the fee order's
 * payment, the project's dispatch mode and the staff for an order type. Creating an order is
 * MatterEndpoints' (it makes the same order and task records).
 *
 * Order states: 1 待接单, 2 处理中, 3 已到场, 4 已完成 (or 无法处理 / 待支付), 5 已审核, 6 已退回, 7 已取消.
 * Each order has a row in "tasks" (formKey = the order's key) that follows it: processStatus 2
 * while it waits for its executor, 1 while the executor works on it, 0 once it has left the
 * executor's hands.
 */
final class WorkOrderEndpoints {

    static final int WAITING = 1;
    static final int PROCESSING = 2;
    static final int ARRIVED = 3;
    static final int DONE = 4;
    static final int REVIEWED = 5;
    static final int RETURNED = 6;
    static final int CANCELLED = 7;

    private WorkOrderEndpoints() {
    }

    static void register(Router router) {
        router.get("/v1/unify/task/list", Access.USER, WorkOrderEndpoints::taskList);
        router.get("/v1/common/workorder/info", Access.USER, WorkOrderEndpoints::detail);
        router.post("/v1/common/workorder/accept/{taskInfoKey}/{projectTagKey}", Access.USER, WorkOrderEndpoints::accept);
        // Retrofit leaves an empty projectTagKey as an empty segment
        router.post("/v1/common/workorder/accept/{taskInfoKey}/", Access.USER, WorkOrderEndpoints::accept);
        router.post("/v1/common/workorder/arrive/{taskInfoKey}", Access.USER, WorkOrderEndpoints::arrive);
        router.post("/v1/common/workorder/refuse", Access.USER, WorkOrderEndpoints::refuse);
        router.post("/v1/common/workorder/cancel", Access.USER, WorkOrderEndpoints::cancel);
        router.post("/v1/common/workorder", Access.USER, WorkOrderEndpoints::complete);
        router.post("/v1/common/workorder/fee/submission", Access.USER, WorkOrderEndpoints::completeWithFee);
        router.get("/v1/tmp/fees/paymentDetail/{orderKey}", Access.USER, WorkOrderEndpoints::feeStatus);
        router.get("/pay/{orderKey}", Access.PUBLIC, WorkOrderEndpoints::pay);
        router.post("/v1/common/workorder/review", Access.USER, WorkOrderEndpoints::review);
        router.post("/v1/common/workorder/comment", Access.USER, WorkOrderEndpoints::comment);
        router.post("/v1/common/workorder/redeploy/new", Access.USER, WorkOrderEndpoints::redeploy);
        router.get("/v1/project/detail/{projectKey}", Access.USER, WorkOrderEndpoints::project);
        router.get("/v1/worker/getNewUserCrew", Access.USER, WorkOrderEndpoints::personnel);
        // creating an order (/v1/common/workorder/create) is MatterEndpoints.createOrder
    }

    // ---- lists ----

    /** The caller's tasks, newest first: processStatus "2" pending, "1" in hand, "0" (or none) all. */
    private static Object taskList(Call call) {
        String processStatus = call.query("processStatus");
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject task : call.store().where("tasks", "assigneeKey", call.userKey())) {
            if (processStatus == null || processStatus.isEmpty() || "0".equals(processStatus)
                    || processStatus.equals(Json.str(task, "processStatus"))) {
                mine.add(task);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject t) -> Json.lng(t, "updateTime", 0)).reversed());
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject task : mine) {
            rows.add(Json.copy(task));
        }
        return Paging.rows(rows, Paging.page(call), Paging.size(call));
    }

    // ---- detail ----

    /** OrderDetailVO of the order named by "key" (an order key, or a task key). */
    private static Object detail(Call call) {
        JsonObject order = order(call, call.requiredQuery("key"));
        String user = call.userKey();
        int status = Json.integer(order, "status", 0);
        boolean executor = user.equals(Json.str(order, "executeUserKey"));
        boolean reporter = user.equals(Json.str(order, "reportUserKey"));
        boolean waitPay = Json.bool(order, "waitPay", false);
        JsonObject vo = Json.copy(order);
        vo.remove("reviewed");
        vo.addProperty("processStatus", taskStatusOf(call, order));
        vo.addProperty("executeUser", executor);
        vo.addProperty("accept", executor && status == WAITING);
        vo.addProperty("refuse", executor && status == WAITING);
        vo.addProperty("redeploy", executor && status >= WAITING && status <= ARRIVED);
        vo.addProperty("arrive", executor && status == PROCESSING);
        vo.addProperty("handle", executor && (status == PROCESSING || status == ARRIVED));
        vo.addProperty("cancel", reporter && status >= WAITING && status <= ARRIVED);
        vo.addProperty("review", status == DONE && !waitPay && !Json.bool(order, "reviewed", false)
                && isLeaderOf(call, user, Json.str(order, "executeUserKey")));
        vo.addProperty("reported", reporter);
        vo.addProperty("redeployUser", false);
        vo.addProperty("detail", true);
        vo.addProperty("callback", false);
        vo.addProperty("waitPay", waitPay);
        return vo;
    }

    // ---- actions ----

    private static Object accept(Call call) {
        JsonObject order = order(call, call.pathParam("taskInfoKey"));
        requireExecutor(call, order, "只有接单人可以接单");
        requireStatus(order, "当前工单不能接单", WAITING);
        String tag = call.pathParam("projectTagKey");
        if (tag != null && !tag.isEmpty()) {
            setTag(call, order, tag);
        }
        change(call, order, PROCESSING, "处理中", "已接单", null, new JsonArray());
        follow(call, order, Json.str(order, "executeUserKey"), 1, "处理中");
        return Reply.ok(Json.str(order, "key"), "接单成功");
    }

    private static Object arrive(Call call) {
        JsonObject order = order(call, call.pathParam("taskInfoKey"));
        requireExecutor(call, order, "只有接单人可以签到");
        requireStatus(order, "请先接单", PROCESSING);
        change(call, order, ARRIVED, "已到场", "已到场", null, new JsonArray());
        follow(call, order, Json.str(order, "executeUserKey"), 1, "已到场");
        return Reply.ok(Json.str(order, "key"), "已到达");
    }

    /** {key, remark, projectTagKey}: the executor hands the order back. */
    private static Object refuse(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject order = order(call, Json.required(param, "key"));
        String remark = Json.required(param, "remark");
        requireExecutor(call, order, "只有接单人可以退回");
        requireStatus(order, "当前工单不能退回", WAITING);
        change(call, order, RETURNED, "已退回", remark, null, new JsonArray());
        follow(call, order, Json.str(order, "executeUserKey"), 0, "已退回");
        return Reply.ok(Json.str(order, "key"), "退回成功");
    }

    /** {key, remark}: the reporter cancels the order. */
    private static Object cancel(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject order = order(call, Json.required(param, "key"));
        String remark = Json.required(param, "remark");
        if (!call.userKey().equals(Json.str(order, "reportUserKey"))) {
            throw ApiException.failed("只有发起人可以取消工单");
        }
        requireStatus(order, "当前工单不能取消", WAITING, PROCESSING, ARRIVED);
        change(call, order, CANCELLED, "已取消", remark, null, new JsonArray());
        follow(call, order, Json.str(order, "executeUserKey"), 0, "已取消");
        return Reply.ok(Json.str(order, "key"), "取消成功");
    }

    /** OrderDetailParam: the executor reports the result (已完成 / 无法处理). */
    private static Object complete(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject order = handled(call, param);
        String result = Json.str(param, "result");
        change(call, order, DONE, "无法处理".equals(result) ? "无法处理" : "已完成", Json.str(param, "remark"),
                result, pictures(call, param));
        follow(call, order, Json.str(order, "executeUserKey"), 0, Json.str(order, "statusName"));
        return Reply.ok(null, "提交成功");
    }

    /**
     * {workOrderReportParam, amount, materialCreateParamList?}: the report waits for payment of a
     * fee order (amount, or else the materials' sum); answers TollVo{orderKey, payUrl}.
     */
    private static Object completeWithFee(Call call) {
        JsonObject body = call.jsonObject();
        JsonElement report = body.get("workOrderReportParam");
        if (report == null || !report.isJsonObject()) {
            throw ApiException.badRequest("缺少参数: workOrderReportParam");
        }
        JsonObject param = report.getAsJsonObject();
        JsonObject order = handled(call, param);
        double total = 0;
        JsonArray materials = new JsonArray();
        for (JsonElement element : Json.array(body, "materialCreateParamList")) {
            JsonObject material = element.getAsJsonObject();
            double price = amount(Json.str(material, "materialPrice"));
            total += price;
            materials.add(Json.pick(material, "materialName", "materialPrice"));
        }
        String amount = Json.str(body, "amount");
        if (amount != null && !amount.trim().isEmpty()) {
            total = amount(amount);
        }
        if (total <= 0) {
            throw ApiException.badRequest("请输入收费金额");
        }
        JsonObject user = call.user();
        JsonObject fee = new JsonObject();
        String feeKey = call.store().newKey("fee");
        fee.addProperty("orderKey", feeKey);
        fee.addProperty("primaryKey", feeKey);
        fee.addProperty("code", feeKey.toUpperCase());
        fee.addProperty("workOrderKey", Json.str(order, "key"));
        fee.addProperty("feeName", "维修费");
        fee.addProperty("feesName", "维修费");
        fee.addProperty("totalAmount", total);
        fee.addProperty("payAmount", 0);
        fee.addProperty("preferentialAmount", 0);
        fee.addProperty("orderState", 1);
        fee.addProperty("orderStateName", "待支付");
        fee.addProperty("projectKey", Json.str(order, "projectKey"));
        fee.addProperty("houseKey", Json.str(order, "roomKey"));
        fee.addProperty("customerName", Json.str(order, "userName"));
        fee.addProperty("customerPhone", Json.str(order, "userPhone"));
        fee.addProperty("createTime", System.currentTimeMillis());
        fee.addProperty("createUser", call.userKey());
        fee.addProperty("createUserName", Json.str(user, "nickname"));
        fee.addProperty("remark", Json.str(param, "remark"));
        fee.add("materials", materials);
        fee.addProperty("success", true);
        fee.addProperty("message", "待支付");
        call.store().add("feeOrders", fee);
        order.addProperty("waitPay", true);
        change(call, order, DONE, "待支付", Json.str(param, "remark"), Json.str(param, "result"), pictures(call, param));
        follow(call, order, Json.str(order, "executeUserKey"), 1, "待支付");
        JsonObject toll = new JsonObject();
        toll.addProperty("orderKey", feeKey);
        toll.addProperty("payUrl", call.origin() + "/pay/" + feeKey);
        return toll;
    }

    /** FeeStatusVo of a fee order. */
    private static Object feeStatus(Call call) {
        JsonObject fee = call.store().get("feeOrders", "orderKey", call.pathParam("orderKey"), "订单不存在");
        JsonObject vo = Json.copy(fee);
        vo.remove("materials");
        vo.remove("workOrderKey");
        return vo;
    }

    /** The payment page (payUrl): paying it marks the fee order paid and completes its work order. */
    private static Object pay(Call call) {
        JsonObject fee = call.store().get("feeOrders", "orderKey", call.pathParam("orderKey"), "订单不存在");
        if (Json.integer(fee, "orderState", 0) != 2) {
            fee.addProperty("orderState", 2);
            fee.addProperty("orderStateName", "已支付");
            fee.addProperty("payAmount", fee.get("totalAmount").getAsDouble());
            fee.addProperty("message", "支付成功");
            JsonObject order = call.store().find("workOrders", "key", Json.str(fee, "workOrderKey"));
            if (order != null) {
                order.addProperty("waitPay", false);
                order.addProperty("statusName", "已完成");
                order.addProperty("updateTime", System.currentTimeMillis());
                follow(call, order, Json.str(order, "executeUserKey"), 0, "已完成");
            }
        }
        String html = "<html><body><h1>支付成功</h1><p>" + fee.get("totalAmount").getAsDouble() + "</p></body></html>";
        return Reply.raw(200, "text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** OrderDetailParam: the executor's leader passes (end=true) or fails the completed order. */
    private static Object review(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject order = order(call, Json.required(param, "key"));
        String result = Json.required(param, "result");
        Json.required(param, "remark");
        requireStatus(order, "当前工单不能审核", DONE);
        if (Json.bool(order, "waitPay", false) || Json.bool(order, "reviewed", false)
                || !isLeaderOf(call, call.userKey(), Json.str(order, "executeUserKey"))) {
            throw ApiException.failed("无审核权限");
        }
        JsonArray pictures = pictures(call, param);
        if (Json.bool(param, "end", false)) {
            order.addProperty("reviewed", true);
            change(call, order, REVIEWED, "已审核", Json.str(param, "remark"), result, pictures);
            return Reply.ok(null, "审核成功");
        }
        String next = Json.str(param, "toUserKey");
        if (next != null && !next.isEmpty()) {
            call.store().get("users", "key", next, "接单人不存在");
            order.addProperty("executeUserKey", next);
            change(call, order, WAITING, "待接单", Json.str(param, "remark"), result, pictures);
            follow(call, order, next, 2, "待接单");
        } else {
            change(call, order, PROCESSING, "处理中", Json.str(param, "remark"), result, pictures);
            follow(call, order, Json.str(order, "executeUserKey"), 1, "处理中");
        }
        return Reply.ok(null, "审核成功");
    }

    /** TaskCommentParam: a comment (score, text, attachments) on an order. */
    private static Object comment(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject order = order(call, Json.required(param, "targetKey"));
        JsonObject comment = new JsonObject();
        comment.addProperty("userKey", call.userKey());
        comment.addProperty("createTime", System.currentTimeMillis());
        comment.addProperty("score", param.has("score") && !param.get("score").isJsonNull()
                ? param.get("score").getAsDouble() : 0);
        comment.addProperty("commentContent", Json.str(param, "commentContent"));
        JsonArray attachments = new JsonArray();
        for (JsonElement element : Json.array(param, "commentAttachmentList")) {
            JsonObject attachment = element.getAsJsonObject();
            String key = Json.str(attachment, "attachmentSourceKey");
            JsonObject file = call.store().find("files", "key", key);
            JsonObject item = new JsonObject();
            item.addProperty("attachmentSourceKey", key);
            item.addProperty("attachmentSourceType", Json.str(attachment, "attachmentSourceType"));
            item.addProperty("attachmentSourceUrl", file == null ? null : call.absolute(Json.str(file, "url")));
            attachments.add(item);
        }
        comment.add("attachmentList", attachments);
        if (!order.has("commentList") || !order.get("commentList").isJsonArray()) {
            order.add("commentList", new JsonArray());
        }
        order.getAsJsonArray("commentList").add(comment);
        return Reply.ok(null, "评价成功");
    }

    /**
     * {projectTagKey, taskInfoKey, pictures?, priority, remark, toUserKey?}: the executor passes
     * the order on, to the chosen person or (dispatch mode 1) to the first other staff member of
     * the order type.
     */
    private static Object redeploy(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject order = order(call, Json.required(param, "taskInfoKey"));
        String tag = Json.required(param, "projectTagKey");
        requireExecutor(call, order, "只有接单人可以转派");
        requireStatus(order, "当前工单不能转派", WAITING, PROCESSING, ARRIVED);
        JsonObject project = call.store().get("projects", "key", Json.str(order, "projectKey"), "项目不存在");
        String to = Json.str(param, "toUserKey");
        if (to == null || to.isEmpty()) {
            if (Json.integer(project, "dispatchMode", 1) == 2) {
                throw ApiException.badRequest("请选择接单人");
            }
            for (JsonObject person : staff(call, Json.str(project, "key"), tag)) {
                if (!call.userKey().equals(Json.str(person, "key"))) {
                    to = Json.str(person, "key");
                    break;
                }
            }
            if (to == null || to.isEmpty()) {
                throw ApiException.failed("没有可派单的人员");
            }
        }
        call.store().get("users", "key", to, "接单人不存在");
        setTag(call, order, tag);
        if (param.has("priority")) {
            order.addProperty("priority", Json.integer(param, "priority", 0));
        }
        String from = Json.str(order, "executeUserKey");
        order.addProperty("executeUserKey", to);
        change(call, order, WAITING, "待接单", Json.str(param, "remark"), null, pictures(call, param));
        follow(call, order, from, 0, "已转派");
        newTask(call, order, to);
        return Reply.ok(null, "转派成功");
    }

    /** TurnPeopleStatusVo{dispatchMode, primaryKey} of a project. */
    private static Object project(Call call) {
        JsonObject project = call.store().get("projects", "key", call.pathParam("projectKey"), "项目不存在");
        JsonObject vo = new JsonObject();
        vo.addProperty("dispatchMode", Json.integer(project, "dispatchMode", 1));
        vo.addProperty("primaryKey", Json.str(project, "key"));
        return vo;
    }

    /** List<Bindle>: the staff of the project (the caller's when empty) who take the order type. */
    private static Object personnel(Call call) {
        String projectKey = call.query("projectKey");
        if (projectKey == null || projectKey.isEmpty()) {
            projectKey = Json.str(call.user(), "projectKey");
        }
        JsonArray list = new JsonArray();
        for (JsonObject user : staff(call, projectKey, call.query("projectTagKey"))) {
            JsonObject bindle = new JsonObject();
            bindle.addProperty("userPrimaryKey", Json.str(user, "key"));
            bindle.addProperty("primaryKey", Json.str(user, "key"));
            bindle.addProperty("userName", Json.str(user, "userName"));
            bindle.addProperty("nickname", Json.str(user, "nickname"));
            bindle.addProperty("phone", Json.str(user, "phone"));
            bindle.addProperty("avatarUrl", call.absolute(Json.str(user, "avatar")));
            bindle.addProperty("registerType", Json.str(user, "registerType"));
            bindle.addProperty("userCode", Json.str(user, "userCode"));
            bindle.addProperty("workerKey", Json.str(user, "workerKey"));
            bindle.addProperty("positionName", jobName(call, user));
            bindle.addProperty("punchStatusName", Json.integer(user, "punchStatus", 1) == 0 ? "在岗" : "离岗");
            int count = 0;
            for (JsonObject task : call.store().where("tasks", "assigneeKey", Json.str(user, "key"))) {
                if (!"0".equals(Json.str(task, "processStatus"))) {
                    count++;
                }
            }
            bindle.addProperty("taskNumber", count);
            bindle.addProperty("taskCount", count);
            bindle.addProperty("isCheck", false);
            list.add(bindle);
        }
        return Reply.ok(list, list.size() == 0 ? "暂无可选人员" : Reply.OK_MESSAGE);
    }

    // ---- helpers ----

    /** The order of an order key, or of a task key (its formKey). */
    static JsonObject order(Call call, String key) {
        JsonObject order = call.store().find("workOrders", "key", key);
        if (order == null) {
            JsonObject task = call.store().find("tasks", "key", key);
            if (task != null) {
                order = call.store().find("workOrders", "key", Json.str(task, "formKey"));
            }
        }
        if (order == null) {
            throw ApiException.notFound("工单不存在");
        }
        return order;
    }

    /** The order a complete / fee report names, checked: its executor, being processed, a result. */
    private static JsonObject handled(Call call, JsonObject param) {
        JsonObject order = order(call, Json.required(param, "key"));
        Json.required(param, "result");
        Json.required(param, "remark");
        requireExecutor(call, order, "只有接单人可以处理");
        requireStatus(order, "请先接单", PROCESSING, ARRIVED);
        String tag = Json.str(param, "projectTagKey");
        if (tag != null && !tag.isEmpty()) {
            setTag(call, order, tag);
        }
        return order;
    }

    private static void requireExecutor(Call call, JsonObject order, String message) {
        if (!call.userKey().equals(Json.str(order, "executeUserKey"))) {
            throw ApiException.failed(message);
        }
    }

    private static void requireStatus(JsonObject order, String message, int... allowed) {
        int status = Json.integer(order, "status", 0);
        for (int value : allowed) {
            if (status == value) {
                return;
            }
        }
        throw ApiException.failed(message);
    }

    /** Sets the order's state and adds a flow node by the caller. */
    private static void change(Call call, JsonObject order, int status, String statusName, String remark,
            String result, JsonArray pictures) {
        JsonObject user = call.user();
        long now = System.currentTimeMillis();
        order.addProperty("status", status);
        order.addProperty("statusName", statusName);
        order.addProperty("updateTime", now);
        JsonObject node = new JsonObject();
        node.addProperty("userName", Json.str(user, "nickname"));
        node.addProperty("userHeader", call.absolute(Json.str(user, "avatar")));
        node.addProperty("userTag", jobName(call, user));
        node.addProperty("reportTime", now);
        node.addProperty("remark", remark);
        node.addProperty("status", status);
        node.addProperty("statusName", statusName);
        node.addProperty("result", result);
        node.add("pictures", pictures);
        node.add("videoUrl", null);
        node.add("groupId", null);
        node.addProperty("userPhone", Json.str(user, "phone"));
        node.add("voiceFrequencyKey", new JsonArray());
        if (!order.has("nodeList") || !order.get("nodeList").isJsonArray()) {
            order.add("nodeList", new JsonArray());
        }
        order.getAsJsonArray("nodeList").add(node);
    }

    /** Brings the order's task rows of a person up to date. */
    private static void follow(Call call, JsonObject order, String assignee, int processStatus, String statusName) {
        for (JsonObject task : call.store().where("tasks", "formKey", Json.str(order, "key"))) {
            if (assignee != null && assignee.equals(Json.str(task, "assigneeKey"))) {
                task.addProperty("processStatus", processStatus);
                task.addProperty("taskStatus", Json.integer(order, "status", 0));
                task.addProperty("statusName", statusName);
                task.addProperty("priority", Json.integer(order, "priority", 0));
                task.addProperty("workTag", Json.str(order, "workTag"));
                task.addProperty("updateTime", Json.lng(order, "updateTime", System.currentTimeMillis()));
            }
        }
    }

    /** A new pending task row of the order for a person. */
    private static void newTask(Call call, JsonObject order, String assignee) {
        JsonObject task = Json.pick(order, "formKey", "title", "taskDesc", "taskTag", "workTag", "statusName",
                "fromAccount", "userName", "userPhone", "userHead", "userTag", "priority", "residenceName",
                "attachments", "videoUrl", "updateTime", "expectVisitTime", "endTime");
        task.addProperty("key", call.store().newKey("task-"));
        task.addProperty("taskType", 1);
        task.addProperty("taskStatus", WAITING);
        task.addProperty("processStatus", 2);
        task.addProperty("assigneeKey", assignee);
        task.add("voiceUrl", null);
        call.store().add("tasks", task);
    }

    /** The task state the caller sees the order in ("2", "1", "0"). */
    private static String taskStatusOf(Call call, JsonObject order) {
        for (JsonObject task : call.store().where("tasks", "formKey", Json.str(order, "key"))) {
            if (call.userKey().equals(Json.str(task, "assigneeKey"))) {
                return Json.str(task, "processStatus");
            }
        }
        return "0";
    }

    private static boolean isLeaderOf(Call call, String leader, String executor) {
        JsonObject user = executor == null ? null : call.store().find("users", "key", executor);
        return user != null && leader != null && leader.equals(Json.str(user, "leaderKey"));
    }

    /** Sets an order's classification from a tag key of workOrderTags. */
    private static void setTag(Call call, JsonObject order, String tag) {
        String[] names = tagNames(call, tag);
        order.addProperty("projectTagKey", tag);
        if (names[1] != null) {
            order.addProperty("tagName", names[1]);
            order.addProperty("workTag", names[1]);
            order.addProperty("taskTag", names[0]);
            JsonArray tagKeys = new JsonArray();
            JsonObject tagDto = new JsonObject();
            tagDto.addProperty("primaryKey", tag);
            tagDto.addProperty("tagName", names[1]);
            tagKeys.add(tagDto);
            order.add("tagKeyList", tagKeys);
        }
    }

    /** {group name, tag name, group code} of a tag key (a tag, or a group's projectTagKey). */
    private static String[] tagNames(Call call, String tag) {
        for (JsonObject group : call.store().all("workOrderTags")) {
            if (tag != null && tag.equals(Json.str(group, "projectTagKey"))) {
                return new String[] {Json.str(group, "name"), Json.str(group, "name"), Json.str(group, "code")};
            }
            for (JsonElement element : Json.array(group, "tagList")) {
                JsonObject item = element.getAsJsonObject();
                if (tag != null && tag.equals(Json.str(item, "key"))) {
                    return new String[] {Json.str(group, "name"), Json.str(item, "tagName"), Json.str(group, "code")};
                }
            }
        }
        return new String[] {null, null, null};
    }

    /**
     * The users of a project whose post takes orders of the tag's type (workOrderTagJobs), all of
     * the project's users when the tag is unknown or empty.
     */
    private static List<JsonObject> staff(Call call, String projectKey, String tag) {
        String code = tagNames(call, tag)[2];
        JsonObject jobs = code == null ? null : call.store().find("workOrderTagJobs", "tagTypeKey", code);
        List<String> positions = jobs == null ? null : Json.strings(jobs, "positionTypes");
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject user : call.store().where("users", "projectKey", projectKey)) {
            if (positions == null) {
                result.add(user);
                continue;
            }
            for (String position : Json.strings(user, "positionTypes")) {
                if (positions.contains(position)) {
                    result.add(user);
                    break;
                }
            }
        }
        return result;
    }

    private static String jobName(Call call, JsonObject user) {
        List<String> positions = Json.strings(user, "positionTypes");
        if (positions.isEmpty()) {
            return null;
        }
        JsonObject job = call.store().find("jobs", "key", positions.get(0));
        return job == null ? positions.get(0) : Json.str(job, "jobName");
    }

    /** The stored addresses of the uploaded file keys in "pictures". */
    private static JsonArray pictures(Call call, JsonObject param) {
        JsonArray urls = new JsonArray();
        for (String key : Json.strings(param, "pictures")) {
            urls.add(fileUrl(call, key));
        }
        return urls;
    }

    private static String fileUrl(Call call, String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        JsonObject file = call.store().find("files", "key", key);
        if (file == null) {
            throw ApiException.badRequest("文件不存在: " + key);
        }
        return Json.str(file, "url");
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw ApiException.badRequest("金额格式错误");
        }
    }
}
