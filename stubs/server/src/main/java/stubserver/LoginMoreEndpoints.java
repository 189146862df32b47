package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Router.Access;

/**
 * The rest of the login module: changing a password by SMS code, the registration lists
 * (enterprises, companies, jobs), registering a user, and the communities near a point.
 */
final class LoginMoreEndpoints {

    /** Communities farther than this from the given point are not listed (kilometres). */
    private static final double NEAR_KM = 50;

    private LoginMoreEndpoints() {
    }

    static void register(Router router) {
        router.post("/v1/update/password", Access.TOKEN, LoginMoreEndpoints::changePassword);
        router.get("/v1/register/enterprise/list", Access.TOKEN, LoginMoreEndpoints::enterprises);
        router.get("/v1/register/company/list/", Access.TOKEN, LoginMoreEndpoints::companies);
        router.get("/v1/register/job/list", Access.TOKEN, LoginMoreEndpoints::jobs);
        router.post("/v1/register/hogoApp", Access.TOKEN, LoginMoreEndpoints::registerUser);
        router.get("/v1/job/skills/choose/community", Access.TOKEN, LoginMoreEndpoints::communities);
    }

    /** ChangePwdParam{password, code, phone}: the code must be the phone's current SMS code. */
    private static Object changePassword(Call call) {
        JsonObject param = call.jsonObject();
        String phone = Json.required(param, "phone").trim();
        String code = Json.required(param, "code").trim();
        String password = Json.required(param, "password");
        if (password.length() < 6) {
            throw ApiException.badRequest("密码至少6位");
        }
        return setPassword(call, phone, code, password);
    }

    /** Gives the registered phone's user the password when the code is the phone's current SMS code. */
    static Reply setPassword(Call call, String phone, String code, String password) {
        JsonObject user = call.store().find("users", "phone", phone);
        if (user == null) {
            throw ApiException.failed("该手机号未注册");
        }
        if (!SmsCodes.consume(phone, code)) {
            throw ApiException.badRequest("验证码错误或已过期");
        }
        user.addProperty("password", password);
        return Reply.ok(null, "密码修改成功");
    }

    /** List<EnterpriseListVO{key, name, letters}>. */
    private static Object enterprises(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject enterprise : call.store().all("enterprises")) {
            list.add(Json.pick(enterprise, "key", "name", "letters"));
        }
        return list;
    }

    /** The companies of an enterprise for a register type (either filter may be left out). */
    private static Object companies(Call call) {
        String registerType = call.query("registerType");
        String enterpriseKey = call.query("enterpriseid");
        JsonArray list = new JsonArray();
        for (JsonObject company : call.store().all("companies")) {
            if ((enterpriseKey == null || enterpriseKey.equals(Json.str(company, "enterpriseKey")))
                    && (registerType == null || registerType.equals(Json.str(company, "registerType")))) {
                list.add(Json.pick(company, "key", "name", "letters"));
            }
        }
        return list;
    }

    /** List<JobBean{key, jobName, isCheck}> of a register role. */
    private static Object jobs(Call call) {
        String role = call.query("registerRole");
        JsonArray list = new JsonArray();
        for (JsonObject job : call.store().all("jobs")) {
            if (role == null || role.equals(Json.str(job, "registerRole"))) {
                JsonObject bean = Json.pick(job, "key", "jobName");
                bean.addProperty("isCheck", false);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * RegisterParam (encrypted; positionTypes is a comma-joined string of job keys): checks the
     * code and the keys, keeps the user, answers UserInfoVO.
     */
    private static Object registerUser(Call call) {
        JsonObject param = call.jsonObject();
        String phone = Json.required(param, "phone").trim();
        String code = Json.required(param, "code").trim();
        String nickname = Json.required(param, "nickname").trim();
        String enterpriseKey = Json.required(param, "enterpriseKey");
        String companyKey = Json.required(param, "companyKey");
        String registerType = Json.required(param, "registerType");
        if (nickname.isEmpty()) {
            throw ApiException.badRequest("请输入姓名");
        }
        if (call.store().find("users", "phone", phone) != null) {
            throw ApiException.failed("该手机号已注册");
        }
        JsonObject company = call.store().get("companies", "key", companyKey, "公司不存在");
        if (!enterpriseKey.equals(Json.str(company, "enterpriseKey"))) {
            throw ApiException.badRequest("公司不属于该平台");
        }
        // the app sends the chosen job keys joined with commas ("xlg,cleaning")
        String positionTypes = Json.str(param, "positionTypes");
        JsonArray positions = new JsonArray();
        for (String job : (positionTypes == null ? "" : positionTypes).split(",")) {
            if (!job.trim().isEmpty()) {
                call.store().get("jobs", "key", job.trim(), "岗位不存在");
                positions.add(job.trim());
            }
        }
        if (positions.size() == 0) {
            throw ApiException.badRequest("请选择岗位");
        }
        if (!SmsCodes.consume(phone, code)) {
            throw ApiException.badRequest("验证码错误或已过期");
        }
        // the seed's users have keys of the same shape: a new user gets one that no user has yet
        String key = call.store().newKey("u");
        while (call.store().find("users", "key", key) != null) {
            key = call.store().newKey("u");
        }
        JsonObject user = new JsonObject();
        user.addProperty("key", key);
        user.addProperty("phone", phone);
        user.addProperty("nickname", nickname);
        user.addProperty("userName", nickname);
        user.addProperty("gender", Json.integer(param, "gender", 0));
        user.addProperty("registerType", registerType);
        user.addProperty("enterpriseKey", enterpriseKey);
        user.addProperty("companyKey", companyKey);
        user.add("positionTypes", positions);
        for (String field : new String[] {"idCardFrontKey", "idCardBackKey", "personPhotoKey", "deviceId"}) {
            String value = Json.str(param, field);
            if (value != null) {
                user.addProperty(field, value);
            }
        }
        call.store().add("users", user);
        return Reply.ok(LoginEndpoints.userInfo(call, user), "注册成功");
    }

    /** List<CommunityBean{primaryKey, residenceCode, residenceName}> of projects near lng/lat. */
    private static Object communities(Call call) {
        double lng = Double.parseDouble(call.requiredQuery("lng"));
        double lat = Double.parseDouble(call.requiredQuery("lat"));
        JsonArray list = new JsonArray();
        for (JsonObject project : call.store().all("projects")) {
            double plng = project.get("longitude").getAsDouble();
            double plat = project.get("latitude").getAsDouble();
            if (distanceKm(lat, lng, plat, plng) <= NEAR_KM) {
                JsonObject bean = new JsonObject();
                bean.addProperty("primaryKey", Json.str(project, "key"));
                bean.addProperty("residenceCode", Json.str(project, "residenceCode"));
                bean.addProperty("residenceName", Json.str(project, "name"));
                bean.addProperty("isCheck", false);
                list.add(bean);
            }
        }
        return list;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
