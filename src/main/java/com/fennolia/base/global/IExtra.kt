/*
 * Declares string names as compile-time constants in the companion of IExtra, so callers write
 * IExtra.result and each use is inlined as its literal string. The Chinese headings only group the
 * declarations, and the code ties no constant to a group. Several names hold the same string, so
 * any map or store keyed by these values treats those names as one entry.
 */
package com.fennolia.base.global

interface IExtra {
    companion object {
        // 返回和存储的值
        const val result = "result"
        const val toLogin = "toLogin"
        const val doubleTitle = "doubleTitle"
        /**
         * Same string as pKey below, so a value put under key is read back under pKey.
         */
        const val key = "key"
        const val data = "data"
        const val userKey = "userKey"
        const val levyFeesShare = "levyFeesShare"
        const val orderShare = "orderShare"
        const val title = "title"
        const val projectTagKey = "projectTagKey"
        const val getValue = "getValue"
        const val setValue = "setValue"
        const val formKey = "formKey"
        const val cityName = "cityName"
        const val listString = "listString"
        /**
         * The string is "setNavTitle", not the constant's name, so code matching raw strings must
         * use that value.
         */
        const val setNaviagtionTitle = "setNavTitle"
        const val showSpot = "showSpot"
        /**
         * latitude and longitude share their strings with pLatitude and pLongitude, and with the
         * SPKeyGlobal entries of the same value.
         */
        const val latitude = "latitude"
        const val longitude = "longitude"
        const val num = "num"
        const val userPhone = "userPhone"


        // 需要传递的参数
        const val EditSuccessful = "EditSuccessful"
        const val edit_type = "editType"
        const val where = "where"
        const val from = "from"

        // 登录
        const val user_type = "user_type"
        const val navigateBack = "navigateBack"
        const val rUrl = "rUrl"
        const val actId = "actId"

        const val detail = "detail"

        //  二维码
        const val code = "code"

        // 填写方向 登录注册
        const val loginMode = "loginMode"
        const val phone = "phone"
        const val tokenOverdate = "tokenOverdate"
        const val userName = "userName"

        // 包含key
        const val pKey = "key"
        const val pBaseUrl = "baseUrl"
        const val pUrl = "url"
        const val pContent = "content"
        const val pType = "type"
        const val pName = "name"
        const val address = "address"
        const val pPrimaryKey = "primaryKey"
        const val pCommunityKey = "communityKey"
        const val pProjectKey = "projectKey"
        const val pPublicKey = "publicKey"
        const val pRoomId = "roomId"
        const val pLatitude = "latitude"
        const val pLongitude = "longitude"
        const val pNoticeId = "noticeId"
        const val pStartTime = "startTime"
        const val pEndTime = "endTime"
        const val pIsWebView = "isWebView"
        const val pMobile = "mobile"
        const val pToken = "token"
        const val pItemId = "itemId"
        const val pTypeId = "typeId"
        const val pImg = "img"
        const val pPoints = "points"
        const val pStatus = "status"
        const val pStartExecuteDate = "startExecuteDate"
        const val pEndExecuteDate = "endExecuteDate"
        const val pTelNumber = "telNumber"
        const val pUserType = "userType" // 租客业主判断
        const val pMemberId = "memberId"
        const val pProjectId = "projectId"
        const val pBuildId = "buildingId"
        const val pFloorId = "floorId"
        const val pUnitId = "unitId"
        const val pOrderId = "orderId"
        const val pServerId = "severId"
        const val pServiceType = "serviceType"
        const val pPatrolType = "patrolType"
        const val pPatrolModel = "patrolModel"
        /**
         * The string is "sex", not "gender".
         */
        const val pGender = "sex"
        /**
         * pPage and pSize map to "currentPage" and "pageSize".
         */
        const val pPage = "currentPage"
        const val pSize = "pageSize"
        const val money = "totalMoney"

        // 个人信息
        const val userInfo = "userInfo"
        const val roomInfo = "roomInfo"
        const val navigateOrderCreate = "navigateOrderCreate"
        const val deleteResident = "deleteResident"
        const val task_type = "task_type"  //任务类型
        const val pTrack = "track"
        const val pQuoItemId = "quotationItemId"

        //打电话用的
        const val callPhone = "callPhone"
        /**
         * wName and wPhone reuse the strings of pName and phone.
         */
        const val wName = "name"
        const val wPhone = "phone"
        //工单人性化提示
        const val id = "id"
        const val time = "time"
        /**
         * The string is "approval", which is spelled differently from the name.
         */
        const val joinTeam = "approval"
        const val typeOfWorkOrder = "typeOfWorkOrder"
        /**
         * Same string as pContent.
         */
        const val content = "content"
        const val goToPicture = "goToPicture"
        const val goToOutcome = "goToOutcome"
        //选择图片
        const val uploadFile = "uploadFile"

        /**
         * This string is snake_case, unlike the camelCase value of most names here.
         */
        const val tagList = "tag_list"
    }
}
