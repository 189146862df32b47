package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.Access;

/**
 * Endpoints of the matters tab: the tiles and their authority, rooms and arrears, houses and
 * residents, creating an order or report, meter types, the community / building / unit / house
 * pickers and the house searches, the renovation check, the SSO token, the regular cleaning
 * dispatch, the manage units and research form, and the tasks of given form keys.
 */
final class MatterEndpoints {

    private MatterEndpoints() {
    }

    static void register(Router router) {
        router.get("/v1/common/workorder/tags", Access.USER, MatterEndpoints::tags);
        router.get("/v1/common/fees/pageList", Access.USER, MatterEndpoints::rooms);
        router.get("/v1/resident/house/list", Access.USER, MatterEndpoints::residentHouses);
        router.post("/v1/common/workorder/create", Access.USER, MatterEndpoints::createOrder);
        router.get("/v1/common/configuration/listMeterReadingType", Access.USER, MatterEndpoints::meterTypes);

        // communities
        router.get("/v1/housemeterreading/getResidenceByHouseKey/{type}", Access.USER, MatterEndpoints::meterResidences);
        router.get("/v1/housemeterreading/getResidenceByHouseKey", Access.USER, MatterEndpoints::residences);
        router.get("/v1/common/fees/residence/list", Access.USER, MatterEndpoints::residences);
        router.get("/v1/renovation/check/residenceList", Access.USER, MatterEndpoints::residences);
        // buildings, units and houses of a community
        router.get("/v1/housemeterreading/getHouseDetailByResidenceKey/{residenceKey}/{type}", Access.USER,
                MatterEndpoints::meterBuildings);
        router.get("/v1/renovation/check/houseList/{residenceKey}", Access.USER, MatterEndpoints::buildings);
        router.get("/v1/common/fees/getHouseDetailByResidenceKey/{residenceKey}", Access.USER, MatterEndpoints::buildings);
        // houses by number
        router.get("/v1/housemeterreading/searchHouseDetailByHouseNumber/{houseNumber}/{type}", Access.USER,
                MatterEndpoints::meterHouseSearch);
        router.get("/v1/housemeterreading/searchHouseDetailByHouseNumber/{houseNumber}", Access.USER,
                MatterEndpoints::houseSearch);
        router.get("/v1/renovation/check/house/fuzzy/{query}", Access.USER, MatterEndpoints::houseSearch);
        router.get("/v1/common/fees/house/list/{houseName}", Access.USER, MatterEndpoints::feeHouseSearch);
        router.get("/v1/renovation/detail/{houseKey}", Access.USER, MatterEndpoints::renovation);

        router.post("/v1/portal/sso", Access.USER, MatterEndpoints::ssoToken);

        router.get("/v1/workcleaner/workList/", Access.USER, MatterEndpoints::cleaningJobs);
        router.get("/v1/tmp/fees/projectList", Access.USER, MatterEndpoints::cleaningAreas);
        router.get("/v1/workcleaner/subordinates", Access.USER, MatterEndpoints::subordinates);
        router.post("/v1/workcleaner/worktask/create", Access.USER, MatterEndpoints::createCleaningTask);

        if (router.handler("GET", "/v1/user/registerType") == null) { // shared with the clock-in and task jobs
            router.get("/v1/user/registerType", Access.USER, MatterEndpoints::registerType);
        }
        router.post("/v1/learn/research/form/biz/{projectKey}", Access.USER, MatterEndpoints::researchForm);

        router.post("/v1/unify/task/list/formKeys", Access.USER, MatterEndpoints::tasksByFormKeys);
    }

    // ------------------------------------------------------------------ tiles

    /**
     * List<MatterTagsVO{code, name, newNum, desc, projectTagKey, tagList, authority}>: the tiles of
     * "matterTags"; a tile with authorityPositions is allowed only to users holding one of them. A tile
     * whose code is a work-order tag group takes that group's projectTagKey, desc and tagList.
     */
    private static Object tags(Call call) {
        List<String> positions = Json.strings(call.user(), "positionTypes");
        JsonArray list = new JsonArray();
        for (JsonObject tile : call.store().all("matterTags")) {
            JsonObject bean = Json.pick(tile, "code", "name", "newNum", "desc", "projectTagKey", "tagList");
            JsonObject group = call.store().find("workOrderTags", "code", Json.str(tile, "code"));
            if (group != null) {
                for (String field : new String[] {"desc", "projectTagKey", "tagList"}) {
                    if (!bean.has(field) && group.has(field)) {
                        bean.add(field, group.get(field).deepCopy());
                    }
                }
            }
            boolean authority = true;
            if (tile.has("authorityPositions")) {
                authority = false;
                for (String position : Json.strings(tile, "authorityPositions")) {
                    authority |= positions.contains(position);
                }
            }
            bean.addProperty("authority", authority);
            list.add(bean);
        }
        return list;
    }

    // ------------------------------------------------------------------ houses

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean contains(String text, String query) {
        return text != null && text.contains(query);
    }

    /** True when the house's name, room id or address holds the text. */
    private static boolean houseMatches(JsonObject house, String query) {
        return contains(Json.str(house, "houseName"), query) || contains(Json.str(house, "roomId"), query)
                || contains(Json.str(house, "address"), query);
    }

    /** True when one of the house's members has the text in the name or mobile. */
    private static boolean memberMatches(JsonObject house, String query) {
        for (JsonElement member : Json.array(house, "members")) {
            JsonObject m = member.getAsJsonObject();
            if (contains(Json.str(m, "memberName"), query) || contains(Json.str(m, "memberMobile"), query)) {
                return true;
            }
        }
        return false;
    }

    /** True when each given (non-empty) filter equals the house's field. */
    private static boolean filtersMatch(JsonObject house, Call call, String... queryAndField) {
        for (int i = 0; i < queryAndField.length; i += 2) {
            String value = call.query(queryAndField[i]);
            if (!blank(value) && !value.equals(Json.str(house, queryAndField[i + 1]))) {
                return false;
            }
        }
        return true;
    }

    /** RoomPageVO{total, rows[RowsBean]} of the houses found by queryText and the key filters. */
    private static Object rooms(Call call) {
        String query = call.query("queryText");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject house : call.store().all("houses")) {
            if (!filtersMatch(house, call, "residenceKey", "residenceKey", "buildingKey", "buildingKey", "unitKey", "unitKey")) {
                continue;
            }
            if (!blank(query) && !houseMatches(house, query.trim()) && !memberMatches(house, query.trim())) {
                continue;
            }
            JsonObject row = Json.pick(house, "totalAmount", "roomId", "address", "houseKey", "residenceKey");
            JsonArray members = new JsonArray();
            for (JsonElement member : Json.array(house, "members")) {
                JsonObject m = Json.pick(member.getAsJsonObject(), "memberPrimaryKey", "memberName", "memberMobile",
                        "memberType", "memberTypeName", "userKey", "certificationStatus");
                m.addProperty("houseKey", Json.str(house, "houseKey"));
                members.add(m);
            }
            row.add("memberInfoList", members);
            found.add(row);
        }
        return Paging.rows(found, Paging.page(call), Paging.size(call));
    }

    /** List<HousePageVO> of the houses (with their residents) found by queryText and the filters. */
    private static Object residentHouses(Call call) {
        String query = call.query("queryText");
        String memberType = call.query("memberType");
        JsonArray list = new JsonArray();
        for (JsonObject house : call.store().all("houses")) {
            if (!filtersMatch(house, call, "projectKey", "residenceKey", "buildingKey", "buildingKey", "houseKey", "houseKey")) {
                continue;
            }
            if (!blank(query) && !houseMatches(house, query.trim()) && !memberMatches(house, query.trim())) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("communityName", Json.str(house, "residenceName"));
            bean.addProperty("buildingName", Json.str(house, "buildingName"));
            bean.addProperty("unitName", Json.str(house, "unitName"));
            bean.addProperty("houseName", Json.str(house, "houseName"));
            bean.addProperty("houseKey", Json.str(house, "houseKey"));
            JsonArray items = new JsonArray();
            for (JsonElement element : Json.array(house, "members")) {
                JsonObject m = element.getAsJsonObject();
                if (!blank(memberType) && !memberType.equals(Json.str(m, "memberType"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("userKey", Json.str(m, "userKey"));
                item.addProperty("userName", Json.str(m, "memberName"));
                item.addProperty("nickname", Json.str(m, "memberName"));
                item.addProperty("userPhone", Json.str(m, "memberMobile"));
                item.addProperty("isValidate", Json.integer(m, "certificationStatus", 0) == 1);
                item.addProperty("communityKey", Json.str(house, "residenceKey"));
                item.addProperty("buildingKey", Json.str(house, "buildingKey"));
                item.addProperty("unitKey", Json.str(house, "unitKey"));
                item.addProperty("houseKey", Json.str(house, "houseKey"));
                item.addProperty("communityName", Json.str(house, "residenceName"));
                item.addProperty("unitName", Json.str(house, "unitName"));
                item.addProperty("houseName", Json.str(house, "houseName"));
                item.addProperty("memberType", Json.str(m, "memberType"));
                item.addProperty("tag", Json.str(m, "memberTypeName"));
                items.add(item);
            }
            bean.add("houseListItem", items);
            list.add(bean);
        }
        return list;
    }

    /** The meter type of a path, which must be one of "meterTypes". */
    private static String meterType(Call call) {
        String type = call.pathParam("type");
        if (call.store().find("meterTypes", "value", type) == null) {
            throw ApiException.badRequest("抄表类型不存在");
        }
        return type;
    }

    private static Object meterTypes(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject type : call.store().all("meterTypes")) {
            list.add(Json.pick(type, "value", "name"));
        }
        return list;
    }

    private static Object meterResidences(Call call) {
        meterType(call);
        return residences(call);
    }

    /** List<CommunityVO{primaryKey, residenceName}>: the communities that have houses. */
    private static Object residences(Call call) {
        Map<String, JsonObject> found = new LinkedHashMap<String, JsonObject>();
        for (JsonObject house : call.store().all("houses")) {
            String key = Json.str(house, "residenceKey");
            if (key != null && !found.containsKey(key)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("primaryKey", key);
                bean.addProperty("residenceName", Json.str(house, "residenceName"));
                found.put(key, bean);
            }
        }
        return Json.arrayOf(found.values());
    }

    private static Object meterBuildings(Call call) {
        meterType(call);
        return buildings(call);
    }

    /** List<HouseNumberVO{buildingName, buildingKey, unitDtos[{unitName, unitKey, houseDtos[...]}]}> of a community. */
    private static Object buildings(Call call) {
        String residenceKey = call.pathParam("residenceKey");
        Map<String, JsonObject> buildings = new LinkedHashMap<String, JsonObject>();
        Map<String, JsonObject> units = new LinkedHashMap<String, JsonObject>();
        for (JsonObject house : call.store().where("houses", "residenceKey", residenceKey)) {
            String buildingKey = Json.str(house, "buildingKey");
            JsonObject building = buildings.get(buildingKey);
            if (building == null) {
                building = new JsonObject();
                building.addProperty("buildingName", Json.str(house, "buildingName"));
                building.addProperty("buildingKey", buildingKey);
                building.add("unitDtos", new JsonArray());
                buildings.put(buildingKey, building);
            }
            String unitKey = Json.str(house, "unitKey");
            JsonObject unit = units.get(unitKey);
            if (unit == null) {
                unit = new JsonObject();
                unit.addProperty("unitName", Json.str(house, "unitName"));
                unit.addProperty("unitKey", unitKey);
                unit.add("houseDtos", new JsonArray());
                units.put(unitKey, unit);
                building.getAsJsonArray("unitDtos").add(unit);
            }
            unit.getAsJsonArray("houseDtos").add(Json.pick(house, "houseName", "houseKey"));
        }
        return Json.arrayOf(buildings.values());
    }

    private static JsonObject areaRoom(String key, String name, int dtoType) {
        JsonObject bean = new JsonObject();
        bean.addProperty("houseKey", key);
        bean.addProperty("houseName", name);
        bean.addProperty("dtoType", dtoType);
        return bean;
    }

    private static Object meterHouseSearch(Call call) {
        meterType(call);
        return houseSearch(call);
    }

    /** List<AreaRoomVO{houseKey, houseName (the address), dtoType 0}> of the houses matching the text. */
    private static Object houseSearch(Call call) {
        String query = call.pathParam("houseNumber") != null ? call.pathParam("houseNumber") : call.pathParam("query");
        JsonArray list = new JsonArray();
        for (JsonObject house : call.store().all("houses")) {
            if (houseMatches(house, query.trim())) {
                list.add(areaRoom(Json.str(house, "houseKey"), Json.str(house, "address"), 0));
            }
        }
        return list;
    }

    /** Like {@link #houseSearch}, plus the residents matching the text (dtoType 1, houseKey = the member key). */
    private static Object feeHouseSearch(Call call) {
        String query = call.pathParam("houseName").trim();
        JsonArray list = new JsonArray();
        for (JsonObject house : call.store().all("houses")) {
            if (houseMatches(house, query)) {
                list.add(areaRoom(Json.str(house, "houseKey"), Json.str(house, "address"), 0));
            }
        }
        for (JsonObject house : call.store().all("houses")) {
            for (JsonElement element : Json.array(house, "members")) {
                JsonObject m = element.getAsJsonObject();
                if (contains(Json.str(m, "memberName"), query) || contains(Json.str(m, "memberMobile"), query)) {
                    list.add(areaRoom(Json.str(m, "memberPrimaryKey"),
                            Json.str(m, "memberName") + " " + Json.str(house, "address"), 1));
                }
            }
        }
        return list;
    }

    /** The house's renovation under way (status 1); a failure with a message when there is none. */
    private static Object renovation(Call call) {
        String houseKey = call.pathParam("houseKey");
        call.store().get("houses", "houseKey", houseKey, "房屋不存在");
        for (JsonObject renovation : call.store().where("renovations", "houseKey", houseKey)) {
            if (Json.integer(renovation, "status", 0) == 1) {
                return renovation;
            }
        }
        throw ApiException.failed("该房屋暂无进行中的装修");
    }

    // ------------------------------------------------------------------ orders

    /** The work-order tag with that key and its group, or null. */
    private static JsonObject[] tag(Call call, String key) {
        for (JsonObject group : call.store().all("workOrderTags")) {
            for (JsonElement element : Json.array(group, "tagList")) {
                if (key.equals(Json.str(element.getAsJsonObject(), "key"))) {
                    return new JsonObject[] {group, element.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** The stored file's address for an uploaded key (400 when unknown). */
    private static String fileUrl(Call call, String key) {
        JsonObject file = call.store().find("files", "key", key);
        if (file == null) {
            throw ApiException.badRequest("附件不存在: " + key);
        }
        return Json.str(file, "url");
    }

    /**
     * MatterParam: keeps a new work order (and, with an executor, the executor's task); answers its key.
     */
    private static Object createOrder(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject user = call.user();
        String tagKey = Json.str(param, "projectTagKey");
        if (blank(tagKey)) {
            throw ApiException.badRequest("请选择工单分类");
        }
        String remark = Json.str(param, "remark");
        if (blank(remark)) {
            throw ApiException.badRequest("请添加文字描述");
        }
        JsonObject[] tag = tag(call, tagKey);
        if (tag == null) {
            throw ApiException.badRequest("工单分类不存在");
        }
        int priority = Json.integer(param, "priority", 0);
        if (priority != 0 && priority != 1) {
            throw ApiException.badRequest("任务级别错误");
        }
        String roomKey = Json.str(param, "roomKey");
        JsonObject house = blank(roomKey) ? null : call.store().get("houses", "houseKey", roomKey, "房屋不存在");
        String executeUserKey = Json.str(param, "executeUserKey");
        JsonObject executor = blank(executeUserKey) ? null
                : call.store().get("users", "key", executeUserKey, "处理人不存在");
        String projectKey = Json.str(param, "projectKey");
        if (blank(projectKey)) {
            projectKey = house != null ? Json.str(house, "residenceKey") : Json.str(user, "projectKey");
        }
        JsonObject project = call.store().find("projects", "key", projectKey);
        String address = Json.str(param, "address");
        if (blank(address)) {
            address = house != null ? Json.str(house, "address") : project != null ? Json.str(project, "address") : "";
        }
        JsonArray attachments = new JsonArray();
        for (String picture : Json.strings(param, "pictures")) {
            attachments.add(fileUrl(call, picture));
        }
        String video = Json.str(param, "video");
        long now = System.currentTimeMillis();
        String key = call.store().newKey("wo-");

        JsonObject order = new JsonObject();
        order.addProperty("key", key);
        order.addProperty("formKey", key);
        order.addProperty("title", Json.str(tag[1], "tagName"));
        order.addProperty("taskDesc", remark);
        order.addProperty("taskTag", Json.str(tag[0], "name"));
        order.addProperty("workTag", Json.str(tag[1], "tagName"));
        order.addProperty("tagName", Json.str(tag[1], "tagName"));
        order.addProperty("tagTypeKey", Json.str(param, "tagTypeKey"));
        order.addProperty("projectTagKey", tagKey);
        JsonObject tagKeyItem = new JsonObject();
        tagKeyItem.addProperty("primaryKey", tagKey);
        tagKeyItem.addProperty("tagName", Json.str(tag[1], "tagName"));
        JsonArray tagKeyList = new JsonArray();
        tagKeyList.add(tagKeyItem);
        order.add("tagKeyList", tagKeyList);
        order.addProperty("status", executor != null ? 1 : 0);
        order.addProperty("statusName", executor != null ? "待接单" : "待派单");
        order.addProperty("priority", priority);
        order.addProperty("projectKey", projectKey);
        order.addProperty("projectName", project != null ? Json.str(project, "name") : null);
        order.addProperty("residenceName", house != null ? Json.str(house, "residenceName")
                : project != null ? Json.str(project, "name") : null);
        order.addProperty("roomKey", house != null ? roomKey : null);
        order.addProperty("address", address);
        // the reporter's IM account: the identity the user logs into IM with
        order.addProperty("fromAccount", Json.str(user, "key"));
        order.addProperty("fromUserType", 2);
        order.addProperty("reportUserName", Json.str(user, "nickname"));
        order.addProperty("reportUserKey", Json.str(user, "key"));
        order.addProperty("userName", Json.str(user, "nickname"));
        order.addProperty("userPhone", Json.str(param, "reportUserPhone") != null && !blank(Json.str(param, "reportUserPhone"))
                ? Json.str(param, "reportUserPhone") : Json.str(user, "phone"));
        order.add("userHead", JsonNull.INSTANCE);
        order.addProperty("executeUserKey", executor != null ? executeUserKey : null);
        order.addProperty("createTime", now);
        order.addProperty("updateTime", now);
        order.addProperty("expectVisitTime", Json.lng(param, "expectVisitTime", now));
        order.add("endTime", JsonNull.INSTANCE);
        order.add("attachments", attachments);
        order.addProperty("videoUrl", blank(video) ? null : fileUrl(call, video));
        order.add("voiceUrl", new JsonArray());
        order.add("commentList", new JsonArray());
        JsonObject node = new JsonObject();
        node.addProperty("userName", Json.str(user, "nickname"));
        node.addProperty("reportTime", now);
        node.addProperty("remark", remark);
        node.addProperty("status", 0);
        node.addProperty("statusName", "已提交");
        node.add("pictures", attachments.deepCopy());
        node.addProperty("videoUrl", order.get("videoUrl").isJsonNull() ? null : order.get("videoUrl").getAsString());
        node.addProperty("userPhone", Json.str(user, "phone"));
        node.add("voiceFrequencyKey", new JsonArray());
        JsonArray nodes = new JsonArray();
        nodes.add(node);
        order.add("nodeList", nodes);
        call.store().add("workOrders", order);

        if (executor != null) {
            JsonObject task = new JsonObject();
            task.addProperty("key", call.store().newKey("task-"));
            task.addProperty("formKey", key);
            task.addProperty("taskType", 1);
            for (String field : new String[] {"title", "taskDesc", "taskTag", "workTag", "fromAccount", "userName",
                    "userPhone", "priority", "residenceName", "updateTime", "expectVisitTime"}) {
                task.add(field, order.get(field).deepCopy());
            }
            task.addProperty("statusName", "待接单");
            task.addProperty("taskStatus", 1);
            task.addProperty("processStatus", 2);
            task.addProperty("assigneeKey", executeUserKey);
            task.add("userHead", JsonNull.INSTANCE);
            task.add("userTag", JsonNull.INSTANCE);
            task.add("attachments", attachments.deepCopy());
            task.add("videoUrl", order.get("videoUrl").deepCopy());
            task.add("voiceUrl", JsonNull.INSTANCE);
            task.add("endTime", JsonNull.INSTANCE);
            call.store().add("tasks", task);
        }
        return Reply.ok(key, "提交成功");
    }

    // ------------------------------------------------------------------ SSO, manage units, research form

    /** PhoneParam{phone} (on the business address): UserTokenVO{token} for that user. */
    private static Object ssoToken(Call call) {
        String phone = Json.required(call.jsonObject(), "phone").trim();
        JsonObject user = call.store().find("users", "phone", phone);
        if (user == null) {
            throw ApiException.failed("用户不存在");
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", call.store().newKey("sso-" + Json.str(user, "key") + "-"));
        token.addProperty("userKey", Json.str(user, "key"));
        token.addProperty("createTime", System.currentTimeMillis());
        call.store().add("ssoTokens", token);
        return Json.pick(token, "token");
    }

    /** The manage units of a user as {managerUnitKey, managerUnitName}. */
    private static JsonArray manageUnits(Call call, JsonObject user) {
        JsonArray list = new JsonArray();
        for (String key : Json.strings(user, "manageUnitKeys")) {
            JsonObject unit = call.store().find("manageUnits", "managerUnitKey", key);
            if (unit != null) {
                list.add(Json.pick(unit, "managerUnitKey", "managerUnitName"));
            }
        }
        return list;
    }

    /** RegisterTypeVO of the logged-in user. */
    private static Object registerType(Call call) {
        JsonObject user = call.user();
        JsonObject bean = Json.pick(user, "registerType", "skillWhetherOrNot", "punchStatus", "projectKey", "qrCodeKey");
        bean.add("manageUnitList", manageUnits(call, user));
        bean.add("unitKeys", Json.stringArray(Json.strings(user, "manageUnitKeys")));
        return bean;
    }

    /** H5UrlVO{primaryKey}: the address of the research form of a project or manage unit. */
    private static Object researchForm(Call call) {
        String key = call.pathParam("projectKey");
        if (call.store().find("manageUnits", "managerUnitKey", key) == null
                && call.store().find("projects", "key", key) == null) {
            throw ApiException.notFound("项目不存在");
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("primaryKey", call.origin() + "/research/form?projectKey=" + key);
        return bean;
    }

    // ------------------------------------------------------------------ cleaning

    /** List<CleaningVO{primaryKey, workName}> of the user's project. */
    private static Object cleaningJobs(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject job : call.store().where("cleaningJobs", "projectKey", Json.str(call.user(), "projectKey"))) {
            list.add(Json.pick(job, "primaryKey", "workName"));
        }
        return list;
    }

    /** List<CleaningAreaVO{managerUnitKey, managerUnitName}>: the user's manage units. */
    private static Object cleaningAreas(Call call) {
        return manageUnits(call, call.user());
    }

    /** List<Bindle> of the users whose leader is the caller. */
    private static Object subordinates(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject user : call.store().where("users", "leaderKey", call.userKey())) {
            JsonObject bean = new JsonObject();
            bean.addProperty("isCheck", false);
            bean.addProperty("userPrimaryKey", Json.str(user, "key"));
            bean.addProperty("primaryKey", Json.str(user, "key"));
            bean.addProperty("userName", Json.str(user, "userName"));
            bean.addProperty("nickname", Json.str(user, "nickname"));
            bean.addProperty("phone", Json.str(user, "phone"));
            bean.addProperty("userCode", Json.str(user, "userCode"));
            bean.addProperty("workerKey", Json.str(user, "workerKey"));
            list.add(bean);
        }
        return list;
    }

    /** CleaningParam: keeps a cleaning task for the chosen subordinates; answers its key in a list. */
    private static Object createCleaningTask(Call call) {
        JsonObject param = call.jsonObject();
        JsonObject job = call.store().get("cleaningJobs", "primaryKey", Json.required(param, "workKey"), "保洁工作不存在");
        String unitKey = Json.required(param, "projectKey");
        if (!Json.strings(call.user(), "manageUnitKeys").contains(unitKey)) {
            throw ApiException.badRequest("工作区域不存在");
        }
        long start = Json.lng(param, "startTime", 0);
        long deadline = Json.lng(param, "deadline", 0);
        if (start <= 0 || deadline <= 0 || start > deadline) {
            throw ApiException.badRequest("开始时间不能大于结束时间");
        }
        List<String> userKeys = Json.strings(param, "userKeyList");
        if (userKeys.isEmpty()) {
            throw ApiException.badRequest("请选择人员");
        }
        for (String userKey : userKeys) {
            JsonObject worker = call.store().find("users", "key", userKey);
            if (worker == null || !call.userKey().equals(Json.str(worker, "leaderKey"))) {
                throw ApiException.badRequest("人员不是您的下属: " + userKey);
            }
        }
        JsonArray voices = new JsonArray();
        for (String voice : Json.strings(param, "voiceList")) {
            voices.add(fileUrl(call, voice));
        }
        String remark = Json.str(param, "orderRemark");
        if (blank(remark) && voices.size() == 0) {
            throw ApiException.badRequest("请填写工单描述或发送语音");
        }
        JsonObject task = new JsonObject();
        String key = call.store().newKey("ct-");
        task.addProperty("primaryKey", key);
        task.addProperty("workKey", Json.str(job, "primaryKey"));
        task.addProperty("projectKey", Json.str(job, "projectKey"));
        task.addProperty("manageUnitKey", unitKey);
        task.addProperty("status", 1);
        task.addProperty("startTime", start);
        task.addProperty("endTime", deadline);
        task.add("userKeyList", Json.stringArray(userKeys));
        task.addProperty("orderRemark", remark);
        task.add("voiceList", voices);
        task.addProperty("createUserKey", call.userKey());
        task.add("pointList", new JsonArray());
        call.store().add("cleaningTasks", task);
        JsonArray keys = new JsonArray();
        keys.add(key);
        return Reply.ok(keys, "派单成功");
    }

    // ------------------------------------------------------------------ matter records

    /** MatterRecordParam{currentPage, pageSize, formKeys}: TaskBeanVO{rows, total} of the tasks of those forms. */
    private static Object tasksByFormKeys(Call call) {
        JsonObject param = call.jsonObject();
        List<String> formKeys = Json.strings(param, "formKeys");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject task : call.store().all("tasks")) {
            if (formKeys.contains(Json.str(task, "formKey"))) {
                found.add(task);
            }
        }
        return Paging.rows(found, Paging.page(param), Paging.size(param, Paging.DEFAULT_PAGE_SIZE));
    }
}
