/*
 * Holds request header names and values plus service base URLs in static fields, all set once when
 * the class is first loaded. Each URL field holds whatever UrlConfigManager.INSTANCE returned at
 * that moment. IM_APP_ID is chosen by IMhost from the IM id fields declared above it.
 */
package com.syvara.core.app.net.base;

import com.quavivio.changehost.UrlConfigManager;

public class IHttpConstant {

    public static String projectKey = "projectKey";

    public static String HEADER_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static String HEADER_PHONE_SYSTEM = "Android";

    public static String header_content_type = "Content-Type";
    public static String header_phone_system = "X-gvb-header-system";
    public static String header_token = "Token";


    /**
     * These ids must stay declared before IM_APP_ID; static fields initialize in source order, so
     * IMhost would otherwise read null.
     */
    static Integer UAT_IM_ID = 0;
    static Integer DEVELOP_IM_ID=UAT_IM_ID;
    static Integer RELEASE_IM_ID=0;
    /**
     * Set from IMhost during class initialization, using the ids declared above.
     */
    public static Integer IM_APP_ID =IMhost();

    public static String H5_BASE_URL = h5Host();
    /**
     * 接口地址
     */
    public static String BASE_URL = host();
    /**
     * 业务管理接口地址
     */
    public static String BASE_BUSINESS_URL = businessHost();

    public  static  String HMHJ_H5_URL = getHmhjH5Url();

    /**
     * 新建工单接口
     */
    public static String NEW_ORDER_URL = UrlConfigManager.INSTANCE.getCustomApi();

    private static String h5Host(){
      return   UrlConfigManager.INSTANCE.getBaseH5Url();

    }

    private static String getHmhjH5Url(){
        return UrlConfigManager.INSTANCE.getHMHJH5Url();

    }

    private static String businessHost(){
       return UrlConfigManager.INSTANCE.getBaseBusinessUrl();

    }

    private static String host(){
        return UrlConfigManager.INSTANCE.getBaseUrl();

    }

    private static Integer IMhost(){
        Integer IM_APP_ID=0;
        // The build type is the fixed string "release", which does not contain "debug", so this
        // method always returns RELEASE_IM_ID.
        String buildType = "release";
        if (buildType.toLowerCase().contains("debug")){
            IM_APP_ID=DEVELOP_IM_ID;
        }else {
            IM_APP_ID=RELEASE_IM_ID;
        }
        return IM_APP_ID;
    }


}
