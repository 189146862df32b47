package stubserver;

import com.google.gson.JsonObject;

import stubserver.Router.Access;

/**
 * Start-up and login: the token and public-key handshake, the SMS code, the two logins and the
 * IM signature.
 */
final class LoginEndpoints {

    private LoginEndpoints() {
    }

    static void register(Router router) {
        router.get("/v1/frameworks/systems/user/security", Access.PUBLIC, LoginEndpoints::security);
        router.post("/v1/frameworks/systems/user/send/verification/code", Access.TOKEN, LoginEndpoints::sendCode);
        router.post("/v1/frameworks/systems/user/enterprise/login", Access.TOKEN, LoginEndpoints::phoneLogin);
        router.post("/v1/frameworks/systems/login", Access.TOKEN, LoginEndpoints::passwordLogin);
        router.get("/v1/auth/im/sign", Access.USER, LoginEndpoints::imSign);
    }

    /** A fresh token in the "Token" header; data = the public key (Base64 X.509). */
    private static Object security(Call call) {
        Sessions.Session session = call.server().sessions().issue();
        return Reply.ok(call.server().rsa().publicKeyBase64()).header("Token", session.token);
    }

    /** SMSParam{phone}: issues a code for the phone; it is printed, since no SMS can be sent. */
    private static Object sendCode(Call call) {
        String phone = Json.required(call.jsonObject(), "phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw ApiException.badRequest("手机号格式不正确");
        }
        String code = SmsCodes.issue(phone);
        call.server().print("SMS code for " + phone + ": " + code);
        return Reply.ok(null, "验证码已发送");
    }

    /** PhoneLoginParam{phone, code, deviceId, android, identityType}: answers UserInfoVO. */
    private static Object phoneLogin(Call call) {
        JsonObject param = call.jsonObject();
        String phone = Json.required(param, "phone").trim();
        String code = Json.required(param, "code").trim();
        JsonObject user = call.store().find("users", "phone", phone);
        if (user == null) {
            throw ApiException.failed("该手机号未注册");
        }
        if (!SmsCodes.consume(phone, code)) {
            throw ApiException.badRequest("验证码错误或已过期");
        }
        return login(call, user, Json.str(param, "deviceId"));
    }

    /** PwdLoginParam{account, password, deviceId, android, positionType}: answers UserInfoVO. */
    private static Object passwordLogin(Call call) {
        JsonObject param = call.jsonObject();
        String account = Json.required(param, "account").trim();
        String password = Json.required(param, "password");
        JsonObject user = call.store().find("users", "phone", account);
        if (user == null) {
            user = call.store().find("users", "account", account);
        }
        if (user == null || !password.equals(Json.str(user, "password"))) {
            throw ApiException.badRequest("账号或密码错误");
        }
        return login(call, user, Json.str(param, "deviceId"));
    }

    /** Ties the user to the request's token and answers the user's UserInfoVO. */
    private static Object login(Call call, JsonObject user, String deviceId) {
        Sessions.Session session = call.session();
        session.userKey = Json.str(user, "key");
        session.deviceId = deviceId;
        if (deviceId != null) {
            user.addProperty("deviceId", deviceId);
        }
        return userInfo(call, user);
    }

    /** UserInfoVO{avatar, isRegister, key, nickname, phone}. */
    static JsonObject userInfo(Call call, JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("avatar", call.absolute(Json.str(user, "avatar")));
        info.addProperty("isRegister", true);
        info.addProperty("key", Json.str(user, "key"));
        info.addProperty("nickname", Json.str(user, "nickname"));
        info.addProperty("phone", Json.str(user, "phone"));
        return info;
    }

    /** The logged-in user's IM UserSig (identifier = the user key). */
    private static Object imSign(Call call) {
        JsonObject im = call.store().object("im");
        long sdkAppId = Json.lng(im, "sdkAppId", 0);
        String secretKey = Json.str(im, "secretKey");
        if (secretKey == null || secretKey.isEmpty()) {
            throw ApiException.failed("IM 未配置");
        }
        long expire = Json.lng(im, "expireSeconds", 7 * 24 * 3600L);
        return ImSign.sign(sdkAppId, secretKey, call.userKey(), expire, System.currentTimeMillis() / 1000);
    }
}
