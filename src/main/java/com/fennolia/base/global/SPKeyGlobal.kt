/*
 * Collects string key names as constants of a singleton object, referenced as SPKeyGlobal.IS_LOGIN
 * and inlined at each use.
 */
package com.fennolia.base.global

object SPKeyGlobal {
        const val FIRST_ENTER_APP = "first_enter_app"
        const val IS_LOGIN = "is_login"
        const val IS_MANAGER = "is_manager"
        const val USER_INFO = "user_info"
        const val MANAGER_INFO = "manager_info"
        const val IM_SIGN = "im_sign"
        const val USER_KEY = "user_key"
        const val USER_STATUS = "user_status"
        const val COMMUNITY_KEY = "community_key"
        const val COMMUNITY_NAME = "community_name"
        /**
         * This is the only camelCase value here, and every other string is snake_case.
         */
        const val IS_ACCOUNT = "isAccount"
        /**
         * Same strings as IExtra.latitude and IExtra.longitude.
         */
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val PROJECT_ID = "project_id"
        const val ROOM_ID = "room_id"
        const val CACHE_PATROL = "cache_patrol"
        const val KEY_LIST = "key_list"
}
