/*
 * Exposes the matter screens' network calls as LiveData. Each public method passes its arguments
 * and one of the result fields below to MatterRepository, and the screen observes that field. The
 * view model keeps no other state. The default, CB, FJ and WY room, community and building-number
 * lookups all hand over the same three fields. An observer therefore sees the latest value posted
 * there, whichever variant produced it.
 */
package com.elvitra.master.modules.matter.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.master.modules.matter.model.request.CleaningParam
import com.elvitra.master.modules.matter.model.request.MatterParam
import com.elvitra.master.modules.matter.model.request.PhoneParam
import com.elvitra.master.modules.matter.model.response.AreaRoomVO
import com.elvitra.master.modules.matter.model.response.CleaningAreaVO
import com.elvitra.master.modules.matter.model.response.CleaningVO
import com.elvitra.master.modules.matter.model.response.CommunityVO
import com.elvitra.master.modules.matter.model.response.H5UrlVO
import com.elvitra.master.modules.matter.model.response.HouseNumberVO
import com.elvitra.master.modules.matter.model.response.HousePageVO
import com.elvitra.master.modules.matter.model.response.MatterTagsVO
import com.elvitra.master.modules.matter.model.response.MeterTypeVO
import com.elvitra.master.modules.matter.model.response.RoomPageVO
import com.elvitra.master.modules.matter.model.response.UserTokenVO
import com.elvitra.master.modules.task.model.response.Bindle

/**
 * 事项视图模型
 */
class MatterViewModel(val model: MatterRepository) : BaseViewModel<MatterRepository>() {

    /**
     * Some fields are typed to hold the whole BaseResponse and others only the payload, so
     * observers must unwrap according to each field's declared type.
     */
    val matterTagsListResult = MutableLiveData<BaseResponse<List<MatterTagsVO>>>()
    val roomListResult = MutableLiveData<RoomPageVO>()
    val houseListResult = MutableLiveData<List<HousePageVO>>()
    val submitListResult = MutableLiveData<BaseResponse<String>>()

    /**
     * Shared by getAreaRoomList, getCBAreaRoomList, getFJAreaRoomList and getWYAreaRoomList.
     */
    val areaRoomListResult = MutableLiveData<BaseResponse<List<AreaRoomVO>>>()
    /**
     * Shared by getCommunityList, getCBCommunityList, getFJCommunityList and getWYCommunityList.
     */
    val communityListResult = MutableLiveData<BaseResponse<List<CommunityVO>>>()
    /**
     * Shared by getHouseNumberList and its CB, FJ and WY variants, so two lookups in flight leave
     * whichever value is posted last.
     */
    val houseNumberListResult = MutableLiveData<BaseResponse<List<HouseNumberVO>>>()
    val meterTypeResult = MutableLiveData<List<MeterTypeVO>>()
    val cleaningListResult = MutableLiveData<List<CleaningVO>>()
    val cleaningResult = MutableLiveData<BaseResponse<List<String>>>()
    val cleaningAreaResult = MutableLiveData<List<CleaningAreaVO>>()
    val personnelListResult = MutableLiveData<List<Bindle>>()
    /**
     * Typed Any because the renovation-detail endpoint declares an untyped response body.
     */
    val renovationDetailResult = MutableLiveData<BaseResponse<Any>>()
    val h5UrlResult = MutableLiveData<H5UrlVO>()
    val userTokenResult = MutableLiveData<UserTokenVO>()

    /**
     * On the service side, this map becomes the query parameters of the staff-list request.
     */
    fun getPersonnelList(map: Map<String, Any>) {
        model.getPersonnelList(map, personnelListResult)
    }

    fun getCleaningList() {
        model.getCleaningList(cleaningListResult)
    }

    fun getCleaningAreaList(){
        model.getCleaningAreaList(cleaningAreaResult)
    }

    fun postCleaning(param: CleaningParam) {
        model.postCleaning(param,cleaningResult)
    }

    fun postUserToken(param: PhoneParam) {
        model.postUserToken(param,userTokenResult)
    }

    fun getMeterType() {
        model.getMeterType(meterTypeResult)
    }

    fun getAreaRoomList(query : String) {
        model.getAreaRoomList(query,areaRoomListResult)
    }

    fun getCommunityList() {
        model.getCommunityList(communityListResult)
    }

    fun getHouseNumberList(key : String) {
        model.getHouseNumberList(key,houseNumberListResult)
    }

    fun getRenovationDetail(key : String){
        model.getRenovationDetail(key,renovationDetailResult)
    }

    /**
     * The service's matching call sends type as the operationType path segment after houseNumber.
     */
    fun getCBAreaRoomList(houseNumber: String, type : String) {
        model.getCBAreaRoomList(houseNumber,type,areaRoomListResult)
    }


    fun getCBCommunityList(type : String) {
        model.getCBCommunityList(type,communityListResult)
    }

    fun getCBHouseNumberList(key : String, type: String) {
        model.getCBHouseNumberList(key,type,houseNumberListResult)
    }

    fun getFJHouseNumberList(key: String) {
        model.getFJHouseNumberList(key,houseNumberListResult)
    }

    /**
     * Unlike getCBAreaRoomList, this lookup carries no operation type.
     */
    fun getFJAreaRoomList(houseNumber: String) {
        model.getFJAreaRoomList(houseNumber,areaRoomListResult)
    }

    fun getFJCommunityList() {
        model.getFJCommunityList(communityListResult)
    }

    fun getWYHouseNumberList(key: String) {
        model.getWYHouseNumberList(key,houseNumberListResult)
    }

    fun getWYAreaRoomList(houseNumber: String) {
        model.getWYAreaRoomList(houseNumber,areaRoomListResult)
    }

    fun getWYCommunityList() {
        model.getWYCommunityList(communityListResult)
    }

    /**
     * 获取标签列表
     */
    fun getMatterTagsList() {
        model.getMatterTagsList(matterTagsListResult)
    }

    /**
     * 获取房间列表
     */
    fun getRoomList(map: Map<String, Any>) {
        model.getRoomList(map, roomListResult)
    }

    /**
     * 获取房屋列表
     */
    fun getHouseList(map: Map<String, Any>) {
        model.getHouseList(map, houseListResult)
    }

    /**
     * 提交服务请求
     */
    fun submitMatter(matterOaram: MatterParam) {
        model.submitMatter(matterOaram, submitListResult)
    }

    /**
     * 获取h5跳转链接
     */
    fun getH5Url(projectKey: String) {
        // The service counterpart postH5Url sends projectKey as the last path segment.
        model.getH5Url(projectKey, h5UrlResult)
    }
}
