/*
 * Serves the app's "me" requests (tasks, work orders, join approvals, income, incentive reward,
 * messages, password and profile) from the request's store, changing its JSON records in place.
 * Tasks and incomes are sorted by updateTime, falling back to createTime. register must run after
 * the areas whose task-list, work-order, approval and message-count routes it wraps or leaves
 * alone.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Router.Access;

/**
 * Endpoints of my tasks, items, income, messages and profile.
 *
 * The task list, the work-order list, the join approvals and the unread count are shared with
 * other areas: when a route of the same path was registered before, the requests that are not this
 * area's go on to it (the approvals and the count are left to it).
 */
final class MeEndpoints {

    static final String TASK_LIST = "/v1/unify/task/list";
    static final String WORK_ORDER_LIST = "/v1/common/workorder/list";
    static final String APPROVAL = "/v1/auth/worker/approval";
    static final String REFUSE = "/v1/auth/worker/refuse";
    static final String MESSAGE_COUNT = "/v1/common/user/message/count/{readState}";

    /** processStatus of "my tasks". */
    static final String MY_TASKS = "1";
    /** taskType of a join (入驻审批) request. */
    static final int REGISTRATION_APPROVAL = 0;
    /** Work-order status from which an order counts as completed (4 已完成, 5 已取消). */
    static final int COMPLETED_STATUS = 4;
    /** Reward of the incentive service for each order of the month (yuan). */
    static final String REWARD_PER_ORDER = "rewardPerOrder";

    private MeEndpoints() {
    }

    static void register(Router router) {
        final Router.Handler tasks = router.handler("GET", TASK_LIST);
        router.get(TASK_LIST, Access.USER, call -> tasks == null || MY_TASKS.equals(call.query("processStatus"))
                ? taskList(call) : tasks.handle(call));
        final Router.Handler orders = router.handler("GET", WORK_ORDER_LIST);
        router.get(WORK_ORDER_LIST, Access.USER, call -> orders == null || call.query("handle") != null
                ? workOrderList(call) : orders.handle(call));
        if (router.handler("POST", APPROVAL) == null) {
            router.post(APPROVAL, Access.USER, call -> decideJoin(call, true));
        }
        if (router.handler("POST", REFUSE) == null) {
            router.post(REFUSE, Access.USER, call -> decideJoin(call, false));
        }
        router.get("/v1/tmp/fees/incomeList", Access.USER, MeEndpoints::incomeList);
        router.get("/v1/common/workorder/income/detail", Access.USER, MeEndpoints::incomeDetail);
        router.post("/homeSvc/deploy/v0.1/deploy/excitation/SearchexcitationByUser", Access.USER,
                MeEndpoints::excitation);
        router.post("/v1/common/user/message/list", Access.USER, MeEndpoints::messageList);
        if (router.handler("GET", MESSAGE_COUNT) == null) {
            router.get(MESSAGE_COUNT, Access.USER, MeEndpoints::messageCount);
        }
        router.put("/v1/common/user/message", Access.USER, MeEndpoints::readMessage);
        router.post("/v1/auth/update/password/phone", Access.TOKEN, MeEndpoints::changePassword);
        router.get("/v1/user/current", Access.USER, MeEndpoints::currentUser);
        router.post("/v1/user/avatar", Access.USER, MeEndpoints::updateAvatar);
    }

    /** TaskBeanVO{rows, total}: the user's tasks of a processStatus, the latest first. */
    private static Object taskList(Call call) {
        String status = call.query("processStatus");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject task : call.store().where("tasks", "assigneeKey", call.userKey())) {
            if (status == null || status.equals(Json.str(task, "processStatus"))) {
                rows.add(task);
            }
        }
        latestFirst(rows);
        return Paging.rows(rows, Paging.page(call), Paging.size(call));
    }

    /**
     * AlreadyBuildVO{rows, total}: handle=initiate gives the orders the user reported; listType=area
     * the orders of the user's project, state "completed"/"unfinished" (empty: all).
     */
    private static Object workOrderList(Call call) {
        JsonObject user = call.user();
        boolean initiated = call.query("handle") != null;
        String state = call.query("state");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject order : call.store().all("workOrders")) {
            boolean mine = initiated ? call.userKey().equals(Json.str(order, "reportUserKey"))
                    : Json.str(user, "projectKey") != null
                    && Json.str(user, "projectKey").equals(Json.str(order, "projectKey"));
            boolean completed = Json.integer(order, "status", 0) >= COMPLETED_STATUS;
            if (!mine || ("completed".equals(state) && !completed) || ("unfinished".equals(state) && completed)) {
                continue;
            }
            JsonObject row = Json.pick(order, "key", "formKey", "title", "taskTag", "taskDesc", "statusName",
                    "updateTime");
            row.addProperty("taskType", Json.integer(order, "taskType", 1));
            row.addProperty("processStatus", completed ? "1" : "0");
            rows.add(row);
        }
        latestFirst(rows);
        return Paging.rows(rows, Paging.page(call), Paging.size(call));
    }

    /** A join request of the user's list, approved or refused once. */
    private static Object decideJoin(Call call, boolean agree) {
        String formKey = Json.required(call.jsonObject(), "key");
        JsonObject task = null;
        for (JsonObject candidate : call.store().where("tasks", "formKey", formKey)) {
            if (Json.integer(candidate, "taskType", -1) == REGISTRATION_APPROVAL) {
                task = candidate;
            }
        }
        if (task == null) {
            throw ApiException.notFound("申请不存在");
        }
        if (!call.userKey().equals(Json.str(task, "assigneeKey"))) {
            throw ApiException.failed("无权审批该申请");
        }
        if (Json.integer(task, "taskStatus", 1) != 1) {
            throw ApiException.failed("该申请已处理");
        }
        task.addProperty("taskStatus", agree ? 4 : 5);
        task.addProperty("statusName", agree ? "已通过" : "已拒绝");
        task.addProperty("updateTime", System.currentTimeMillis());
        return Reply.ok(null, agree ? "已同意" : "已拒绝");
    }

    /** The user's incomes of a month (endDate yyyy-MM). */
    private static List<JsonObject> monthIncomes(Call call, String month) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject income : call.store().where("incomes", "profitUserKey", call.userKey())) {
            if (month == null || month.equals(format.format(new Date(Json.lng(income, "createTime", 0))))) {
                rows.add(income);
            }
        }
        return rows;
    }

    private static BigDecimal sum(List<JsonObject> incomes) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject income : incomes) {
            total = total.add(income.get("price").getAsBigDecimal());
        }
        return total;
    }

    /** MyIncomeVo{monthPrice, rows, total, totalPrice}: the month's incomes; rows carry the sums too. */
    private static Object incomeList(Call call) {
        List<JsonObject> month = monthIncomes(call, call.requiredQuery("endDate"));
        BigDecimal monthPrice = sum(month);
        BigDecimal totalPrice = sum(monthIncomes(call, null));
        latestFirst(month);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject income : month) {
            JsonObject row = Json.copy(income);
            row.addProperty("monthPrice", monthPrice);
            row.addProperty("totalPrice", totalPrice);
            rows.add(row);
        }
        JsonObject result = Paging.rows(rows, Paging.page(call), Paging.size(call));
        result.addProperty("monthPrice", monthPrice);
        result.addProperty("totalPrice", totalPrice);
        return result;
    }

    /** IncomeDetailVo: the work order of an income with the amount and the materials. */
    private static Object incomeDetail(Call call) {
        String orderKey = call.requiredQuery("orderInfoKey");
        String taskKey = call.query("taskInfoKey");
        JsonObject income = null;
        for (JsonObject candidate : call.store().where("incomes", "orderInfoKey", orderKey)) {
            if (call.userKey().equals(Json.str(candidate, "profitUserKey"))
                    && (taskKey == null || taskKey.equals(Json.str(candidate, "taskInfoKey")))) {
                income = candidate;
            }
        }
        if (income == null) {
            throw ApiException.notFound("收入记录不存在");
        }
        JsonObject detail = Json.copy(call.store().get("workOrders", "key", orderKey, "工单不存在"));
        detail.addProperty("amount", income.get("price").getAsBigDecimal().setScale(2).toPlainString());
        detail.addProperty("haveAmount", true);
        detail.addProperty("processStatus", Json.integer(detail, "status", 0) >= COMPLETED_STATUS ? 1 : 0);
        for (String list : new String[] {"attachments", "voiceUrl", "commentList", "nodeList", "tagKeyList"}) {
            if (!detail.has(list) || !detail.get(list).isJsonArray()) {
                detail.add(list, new JsonArray());
            }
        }
        JsonArray materials = new JsonArray();
        for (JsonObject material : call.store().where("incomeMaterials", "orderInfoKey", orderKey)) {
            materials.add(material);
        }
        detail.add("materialListItemSdkDto", materials);
        return detail;
    }

    /** SearchExcitationByUserVo{orderInfoNum, workerJl}: the month's orders and their reward. */
    private static Object excitation(Call call) {
        String month = Json.required(call.jsonObject(), "endDate");
        Set<String> orders = new HashSet<String>();
        for (JsonObject income : monthIncomes(call, month)) {
            orders.add(Json.str(income, "orderInfoKey"));
        }
        JsonElement reward = call.store().object("excitation").get(REWARD_PER_ORDER);
        JsonObject result = new JsonObject();
        result.addProperty("orderInfoNum", String.valueOf(orders.size()));
        result.addProperty("workerJl", reward == null ? null
                : reward.getAsBigDecimal().multiply(new BigDecimal(orders.size())).setScale(2).toPlainString());
        return result;
    }

    private static List<JsonObject> messagesOf(Call call) {
        List<JsonObject> list = call.store().where("messages", "toUserKey", call.userKey());
        latestFirst(list);
        return list;
    }

    /** MessageVO: one page (MessageListParam{currentPage, pageSize}) of the user's messages. */
    private static Object messageList(Call call) {
        JsonObject param = call.jsonObject();
        return Paging.records(messagesOf(call), Paging.page(param), Paging.size(param, 20));
    }

    /** How many of the user's messages have the readState. */
    private static Object messageCount(Call call) {
        String readState = call.pathParam("readState");
        int count = 0;
        for (JsonObject message : messagesOf(call)) {
            if (readState.equals(Json.str(message, "readState"))) {
                count++;
            }
        }
        return count;
    }

    /** {primaryKey, readState}: marks one of the user's messages. */
    private static Object readMessage(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject message = call.store().get("messages", "primaryKey", Json.required(param, "primaryKey"),
                "消息不存在");
        if (!call.userKey().equals(Json.str(message, "toUserKey"))) {
            throw ApiException.notFound("消息不存在");
        }
        message.addProperty("readState", Json.integer(param, "readState", 1));
        message.addProperty("updateTime", System.currentTimeMillis());
        message.addProperty("updateUser", call.userKey());
        return null;
    }

    /** Query phone, code, password: the code must be the phone's current SMS code. */
    private static Object changePassword(Call call) {
        String phone = call.requiredQuery("phone").trim();
        String code = call.requiredQuery("code").trim();
        String password = call.requiredQuery("password");
        if (!password.matches("[A-Za-z0-9]{6,}")) {
            throw ApiException.badRequest("密码至少6位字母或数字");
        }
        return LoginMoreEndpoints.setPassword(call, phone, code, password);
    }

    /** CurrentUserVO{headUrl, name, phone, userTagList (the user's job names)}. */
    private static Object currentUser(Call call) {
        JsonObject user = call.user();
        JsonObject result = new JsonObject();
        result.addProperty("headUrl", call.absolute(Json.str(user, "avatar")));
        result.addProperty("name", Json.str(user, "nickname"));
        result.addProperty("phone", Json.str(user, "phone"));
        JsonArray tags = new JsonArray();
        for (String position : Json.strings(user, "positionTypes")) {
            JsonObject job = call.store().find("jobs", "key", position);
            tags.add(job == null ? position : Json.str(job, "jobName"));
        }
        result.add("userTagList", tags);
        return result;
    }

    /** {avatarPrimaryKey}: an uploaded file of the user becomes the avatar. */
    private static Object updateAvatar(Call call) {
        String key = Json.required(call.jsonObject(), "avatarPrimaryKey");
        JsonObject file = call.store().get("files", "key", key, "文件不存在");
        call.user().addProperty("avatar", Json.str(file, "url"));
        return Reply.ok(null, "头像修改成功");
    }

    private static void latestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                long ta = Json.lng(a, "updateTime", Json.lng(a, "createTime", 0));
                long tb = Json.lng(b, "updateTime", Json.lng(b, "createTime", 0));
                return Long.compare(tb, ta);
            }
        });
    }
}
