/*
 * Holds the relative endpoint paths referenced by LoginApi's annotations, so they must stay
 * compile-time constants. Each path starts with "/". Retrofit therefore resolves it against the
 * host root of the base URL and drops any path the base URL carries.
 */
package com.elvitra.master.modules.login.api

object LoginUrlConstants {

    /**智慧app 登录*/
    const val LOGIN_APP = "/v1/frameworks/systems/user/enterprise/login"
    const val LOGIN_APP_PWD = "/v1/frameworks/systems/login"
    /**
     * REGISTER_APP and the other paths here are plain relative strings with no placeholders.
     */
    const val REGISTER_APP = "/v1/register/hogoApp"
    const val GET_VERIFICATION_CODE = "/v1/frameworks/systems/user/send/verification/code"
    const val REGISTER_TYPE = "/v1/user/registerType"

  /**im 获取用户签名*/
    const val GET_USER_SIGN = "/v1/auth/im/sign"

    /**岗位*/
    const val GET_POSITION_LIST = "/v1/register/job/list"

    /**当前位置小区列表*/
    const val CHOOSE_COMMUNITY = "/v1/job/skills/choose/community"

    /**根据关联选择企业名称*/
    const val GET_ENTERPRISE_LIST = "/v1/register/enterprise/list"
    /**选择公司*/
    const val GET_COMPANY_LIST = "/v1/register/company/list/"

    const val ACCOUNT_VALIDATE = "/v1/auth/validate"

    /**
     * LoginApi appends "/{enterpriseKey}" to this path, so key K gives /v1/auth/project/list/K.
     * The constant must not end with a slash, or the URL would contain a double slash.
     */
    const val GET_PROJECT_LIST = "/v1/auth/project/list"

    /**修改密码*/
    const val LOGIN_APP_CHANGE_PWD = "/v1/update/password"

    /**扫码*/
    const val LOGIN_SCAN = "/v1/auth/login/scan"

    /**获取token、密钥*/
    const val GET_TOKEN_KEY = "/v1/frameworks/systems/user/security"
}
