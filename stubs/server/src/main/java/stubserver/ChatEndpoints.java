/*
 * Registers three user-only routes that read the Store's users, jobs and workOrders records and
 * reshape them into the app's contact and team objects. Only createGroup writes: it adds a
 * chatGroups record. Both the leader list and the order staff list label each person through
 * positionName, which joins the user's positionTypes with "、" and uses a job's jobName where the
 * jobs collection holds that key, else the raw key. Avatar paths go through call.absolute, so a
 * stored path starting with "/" gets the request's origin in front.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.Router.Access;

/** Endpoints of chat contacts and groups. */
final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(Router router) {
        router.get("/v1/worker/getUserLeader", Access.USER, ChatEndpoints::leaderAndTeam);
        router.get("/v1/auth/position/son/users/{projectKey}", Access.USER, ChatEndpoints::orderStaff);
        router.post("/v1/common/workorder/call", Access.USER, ChatEndpoints::createGroup);
    }

    /** List<Bindle>: the user's leader, then the users whose leader the user is. */
    private static Object leaderAndTeam(Call call) {
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        String leaderKey = Json.str(user, "leaderKey");
        JsonObject leader = leaderKey == null ? null : call.store().find("users", "key", leaderKey);
        if (leader != null) {
            list.add(bindle(call, leader));
        }
        for (JsonObject member : call.store().where("users", "leaderKey", call.userKey())) {
            list.add(bindle(call, member));
        }
        return list;
    }

    /** Bindle{primaryKey, userPrimaryKey, userName, nickname, phone, avatarUrl, positionName, ...}. */
    private static JsonObject bindle(Call call, JsonObject user) {
        JsonObject bindle = Json.pick(user, "phone", "nickname", "userName", "userCode", "workerKey", "registerType");
        bindle.addProperty("primaryKey", Json.str(user, "key"));
        bindle.addProperty("userPrimaryKey", Json.str(user, "key"));
        bindle.addProperty("avatarUrl", call.absolute(Json.str(user, "avatar")));
        bindle.addProperty("positionName", positionName(call, user));
        bindle.addProperty("punchStatusName", Json.integer(user, "punchStatus", 0) == 1 ? "已上班" : "未上班");
        bindle.addProperty("isCheck", false);
        return bindle;
    }

    private static String positionName(Call call, JsonObject user) {
        StringBuilder names = new StringBuilder();
        for (String position : Json.strings(user, "positionTypes")) {
            JsonObject job = call.store().find("jobs", "key", position);
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(job == null ? position : Json.str(job, "jobName"));
        }
        return names.toString();
    }

    /**
     * TeamVO{rows, total, memberInfo}: the staff of the project (the order's project when the path
     * leaves it empty) for a work order; memberInfo is the order's executor, rows the others, the
     * caller left out.
     */
    private static Object orderStaff(Call call) {
        JsonObject order = call.store().get("workOrders", "key", call.requiredQuery("workOrderKey"), "工单不存在");
        String projectKey = call.pathParam("projectKey");
        if (projectKey == null || projectKey.trim().isEmpty()) {
            projectKey = Json.str(order, "projectKey");
        }
        String executor = Json.str(order, "executeUserKey");
        JsonObject result = new JsonObject();
        JsonArray rows = new JsonArray();
        for (JsonObject user : call.store().where("users", "projectKey", projectKey)) {
            String key = Json.str(user, "key");
            if (key.equals(call.userKey())) {
                continue;
            }
            if (key.equals(executor)) {
                result.add("memberInfo", teamBean(call, user));
            } else {
                rows.add(teamBean(call, user));
            }
        }
        result.add("rows", rows);
        result.addProperty("total", rows.size());
        return result;
    }

    /** TeamBean{phone, key, name, typeName, workerKey, isSonLevel, url, sampleUrl, type, isChecked}. */
    private static JsonObject teamBean(Call call, JsonObject user) {
        JsonObject bean = Json.pick(user, "phone", "key", "workerKey");
        bean.addProperty("name", Json.str(user, "nickname"));
        bean.addProperty("typeName", positionName(call, user));
        bean.addProperty("type", Json.str(user, "registerType"));
        bean.addProperty("isSonLevel", call.userKey().equals(Json.str(user, "leaderKey")));
        bean.addProperty("url", call.absolute(Json.str(user, "avatar")));
        bean.addProperty("sampleUrl", call.absolute(Json.str(user, "avatar")));
        bean.addProperty("isChecked", false);
        return bean;
    }

    /** {orderKey, memberKeys}: keeps a group of the caller and the members for the order; CreateGroupVO{key, name}. */
    private static Object createGroup(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject order = call.store().get("workOrders", "key", Json.required(param, "orderKey"), "工单不存在");
        Set<String> members = new LinkedHashSet<String>();
        members.add(call.userKey());
        for (String key : Json.strings(param, "memberKeys")) {
            call.store().get("users", "key", key, "人员不存在");
            members.add(key);
        }
        if (members.size() < 2) {
            throw ApiException.badRequest("请选择沟通人员");
        }
        JsonObject group = new JsonObject();
        group.addProperty("key", call.store().newKey("grp-"));
        group.addProperty("name", Json.str(order, "title") + "沟通群");
        group.addProperty("orderKey", Json.str(order, "key"));
        group.addProperty("ownerKey", call.userKey());
        group.add("memberKeys", Json.stringArray(members));
        group.addProperty("createTime", System.currentTimeMillis());
        call.store().add("chatGroups", group);
        return Json.pick(group, "key", "name");
    }
}
