/*
 * Keeps the relative endpoint path used by NewApiService's POST annotation.
 */
package com.elvitra.master.api

object NewUrlConstants {
    /*单位、组织激活信息查询*/
    const val SEARCH_EXCITATION_BY_USER = "homeSvc/deploy/v0.1/deploy/excitation/SearchexcitationByUser"

}
