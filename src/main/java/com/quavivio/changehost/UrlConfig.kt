/*
 * Holds the fixed server addresses for four environments, grouped by service: API base, business
 * API, H5 pages, content API and HMHJ H5 pages. Each group has one constant per environment, and
 * EnvironmentBeanConstant combines them into presets.
 */
package com.quavivio.changehost

object UrlConfig {
    //网络接口地址
    const val BASE_URL_LOCALHOST: String = "http://192.168.0.0:8090"
    const val BASE_URL_SIT: String = "http://sit-staff.corp-test.example"
    const val BASE_URL_UAT: String = "https://uat-staff.corp-test.example"
    /**
     * Release constants are also the fallbacks that UrlConfigManager returns in a release app when
     * no address is saved.
     */
    const val BASE_URL_RELEASE: String = "https://staff.corp-live.example"

    //网络接口地址
    const val BASE_BUSINESS_URL_LOCALHOST: String = "http://sit-staff.corp-test.example"
    /**
     * The local business address above uses this same SIT host, and the local HMHJ address does
     * the same.
     */
    const val BASE_BUSINESS_URL_SIT: String = "http://sit-staff.corp-test.example"
    const val BASE_BUSINESS_URL_UAT: String = "https://uat-pm.corp-test.example:10230"
    const val BASE_BUSINESS_URL_RELEASE: String = "https://mbo.corp-live.example/mobile/"


    //h5地址
    const val H5_URL_LOCALHOST: String = "http://192.168.0.178:8080/staff"
    const val H5_URL_SIT: String = "https://sit-bapp.corp-test.example/staff"
    const val H5_URL_UAT: String = "https://uat-bapp.corp-test.example/staff"
    const val H5_URL_RELEASE: String = "https://bapp.corp-live.example/staff"

    //内容接口
    const val CUSTOM_API_LOCALHOST: String = "https://dev-customer-api.corp-test.example"
    const val CUSTOM_API_SIT: String = "https://sit-custom-api.corp-test.example"
    const val CUSTOM_API_UAT: String = "https://uat-custom-api.corp-test.example"
    const val CUSTOM_API_RELEASE: String = "https://custom-api.corp-live.example"

    //HMHJ H5地址
    const val HMHJ_H5_URL_LOCALHOST: String = "https://sit-hmhj-apph5.corp-test.example"
    const val HMHJ_H5_URL_SIT: String = "https://sit-hmhj-apph5.corp-test.example"
    const val HMHJ_H5_URL_UAT: String = "https://uat-hmhj-apph5.corp-test.example"
    const val HMHJ_H5_URL_RELEASE: String = "https://hmhj-apph5.corp-live.example"
}
