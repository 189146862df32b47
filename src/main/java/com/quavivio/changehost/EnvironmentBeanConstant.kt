/*
 * Builds four fixed EnvironmentBean presets, local, SIT, UAT and release, each pairing a display
 * name with five addresses taken from UrlConfig. UrlConfigManager reads the SIT preset for its
 * fallback addresses when the app is not a release app.
 */
package com.quavivio.changehost

object EnvironmentBeanConstant {
    val localhost = EnvironmentBean(
        "本地环境",
        UrlConfig.BASE_BUSINESS_URL_LOCALHOST,
        UrlConfig.BASE_URL_LOCALHOST,
        UrlConfig.H5_URL_LOCALHOST,
        UrlConfig.CUSTOM_API_LOCALHOST,
        UrlConfig.HMHJ_H5_URL_LOCALHOST
    )

    val sit = EnvironmentBean(
        "sit环境",
        UrlConfig.BASE_URL_SIT,
        UrlConfig.BASE_BUSINESS_URL_SIT,
        UrlConfig.H5_URL_SIT,
        UrlConfig.CUSTOM_API_SIT,
        UrlConfig.HMHJ_H5_URL_SIT
    )

    val uat = EnvironmentBean(
        "uat环境",
        UrlConfig.BASE_BUSINESS_URL_UAT,
        UrlConfig.BASE_URL_UAT,
        UrlConfig.H5_URL_UAT,
        UrlConfig.CUSTOM_API_UAT,
        UrlConfig.HMHJ_H5_URL_UAT
    )

    val release = EnvironmentBean(
        "release环境",
        UrlConfig.BASE_BUSINESS_URL_RELEASE,
        UrlConfig.BASE_URL_RELEASE,
        UrlConfig.H5_URL_RELEASE,
        UrlConfig.CUSTOM_API_RELEASE,
        UrlConfig.HMHJ_H5_URL_RELEASE
    )
}
