/*
 * Holds the endpoint paths that MatterApiService puts into its Retrofit annotations, one constant
 * per request kind.
 */
package com.elvitra.master.modules.matter.api

/**
 * Each value is a const val because annotation arguments must be compile-time constants; appending
 * a literal template such as "/{residenceKey}" in MatterApiService keeps it constant. Most paths
 * group by prefix: /v1/renovation/check for renovation lookups, /v1/housemeterreading for meter
 * reading, /v1/common/fees for property fees and /v1/workcleaner for most cleaning calls. Editing
 * one constant changes every method that uses it; for example, GET_CB_COMMUNITY_LIST backs two
 * service methods.
 */
object UrlConstants {

    /**
     * 获取标签列表
     */
    const val GET_MATTER_TAGS: String = "/v1/common/workorder/tags"

    /**
     * 获取房间列表
     */
    const val GET_FEES_ROOM_LIST: String = "/v1/common/fees/pageList"

    /**
     * 获取房屋列表
     */
    const val GET_HOUSE_LIST: String = "/v1/resident/house/list"

    /**
     * 提交服务请求
     */
    const val SUBMIT_MATTER: String = "/v1/common/workorder/create"

    /**
     * 查询房间列表
     */
    const val GET_AREA_ROOM_LIST: String = "/v1/renovation/check/house/fuzzy"

    /**
     * 查询客户小区信息
     */
    const val GET_COMMUNITY_LIST: String = "/v1/renovation/check/residenceList"

    /**
     * 获取楼号列表
     */
    const val GET_HOUSE_NUMBER_LIST: String = "/v1/renovation/check/houseList"

    /**
     * 获取类型
     */
    const val METER_READING_TYPE: String = "/v1/common/configuration/listMeterReadingType"

    /**
     * 获取装修详情
     */
    const val GET_RENOVATION_DETAIL: String = "/v1/renovation/detail"

    /**
     * 获取抄表房间列表
     */
    const val GET_CB_AREA_ROOM_LIST: String = "/v1/housemeterreading/searchHouseDetailByHouseNumber"

    /**
     * 获取抄表楼名
     */
    const val GET_CB_COMMUNITY_LIST: String = "/v1/housemeterreading/getResidenceByHouseKey"

    /**
     * 获取抄表楼号
     */
    const val GET_CB_HOUSE_NUMBER_LIST: String = "/v1/housemeterreading/getHouseDetailByResidenceKey"

    /**
     * 获取物业缴费房间列表
     */
    const val GET_WY_AREA_ROOM_LIST: String = "/v1/common/fees/house/list"

    /**
     * 获取物业缴费楼名列表
     */
    const val GET_WY_COMMUNITY_LIST: String = "/v1/common/fees/residence/list"

    /**
     * 获取物业缴费楼号列表
     */
    const val GET_WY_HOUSE_NUMBER_LIST: String = "/v1/common/fees/getHouseDetailByResidenceKey"

    /**
     * 获取保洁列表
     */
    const val GET_CLEANING_LIST: String = "/v1/workcleaner/workList/"

    /**
     * 保洁提交
     */
    const val GET_CLEAN_SUBMIT: String = "/v1/workcleaner/worktask/create"

    /**
     * 获取保洁项目列表
     */
    const val GET_CLEANING_AREA_LIST: String = "/v1/tmp/fees/projectList"

    /**
     * 获取员工列表
     */
    const val GET_GET_PERSON: String = "/v1/workcleaner/subordinates"

    /**
     * 获取h5跳转链接
     */
    const val GET_H5_URL: String = "/v1/learn/research/form/biz"

    /**
     * 获取token
     */
    const val GET_SSO_POST: String = "v1/portal/sso"

}
