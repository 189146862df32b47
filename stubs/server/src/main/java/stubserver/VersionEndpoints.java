package stubserver;

import com.google.gson.JsonObject;

import stubserver.Router.Access;

/** The app version check: the newest version the data holds for an app type. */
final class VersionEndpoints {

    private VersionEndpoints() {
    }

    static void register(Router router) {
        router.get("/v1/auth/app/version/{type}", Access.TOKEN, VersionEndpoints::latest);
    }

    /**
     * UpgradeDataBean of the highest "version" (a versionCode) among the data's appVersions of
     * the type; the app offers the upgrade when it is above its own versionCode.
     */
    private static Object latest(Call call) {
        String type = call.pathParam("type");
        JsonObject latest = null;
        for (JsonObject version : call.store().where("appVersions", "type", type)) {
            if (latest == null || Json.lng(version, "version", 0) > Json.lng(latest, "version", 0)) {
                latest = version;
            }
        }
        if (latest == null) {
            throw ApiException.notFound("暂无版本信息");
        }
        JsonObject bean = Json.pick(latest, "version", "updateTime", "remark", "content",
                "isForceUpgrade", "apkName", "isOpenUrl");
        String downloadUrl = call.absolute(Json.str(latest, "downloadUrl"));
        bean.addProperty("downloadUrl", downloadUrl);
        bean.addProperty("apkUrl", downloadUrl);
        bean.addProperty("code", Json.integer(latest, "version", 0));
        return bean;
    }
}
