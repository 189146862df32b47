/*
 * Wraps the matter module's network calls so that each public method starts one request and
 * reports its outcome through a MutableLiveData that the caller passes in. Every method follows
 * the same path: call a MatterApiService method, apply RxUtil.rxSchedulerHelper, and route errors
 * through HttpResponseFunc. It then subscribes a CommonSubscriber that posts the result or null,
 * and hands that subscriber to addSubscribe. Some chains first pass through ServerResponseFunc so
 * the observer receives the bare payload; the others pass the whole BaseResponse on, leaving its
 * status check to the observer. Only submitMatter keeps state between calls, holding its in-flight
 * subscriber so a new submission disposes the previous one.
 */
package com.elvitra.master.modules.matter.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.modules.matter.api.MatterApiService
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
 * Holds no data of its own beyond the two lazily built services and the submitMatter subscriber.
 * Results are never returned; they only arrive through the LiveData argument, so callers must
 * observe it before or after calling and treat null as failure.
 */
class MatterRepository : BaseRepository() {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first accesses still build one
         * shared instance. The constructor stays public, so a separately built MatterRepository
         * would get its own services and its own submitMatter subscriber.
         */
        val instance: MatterRepository by lazy {
            MatterRepository()
        }
    }

    //用lazy延迟创建
    private val mService: MatterApiService by lazy {
        // Built through BaseRepository.create on first use. Every method except postUserToken
        // sends its request through this instance.
        create(MatterApiService::class.java)
    }

    //用lazy延迟创建
    private val mService2: MatterApiService by lazy {
        // Built through create2 instead of create, and used only by postUserToken. Both fields
        // share the MatterApiService interface but come from different factory methods, so the
        // same endpoint method may behave differently on each.
        create2(MatterApiService::class.java)
    }

    /**
     * 获取token
     *
     */
    fun postUserToken(
            param: PhoneParam,
            resultLiveData: MutableLiveData<UserTokenVO>
    ) {
        // The subscriber is typed on UserTokenVO rather than BaseResponse, so ServerResponseFunc
        // is what turns the server reply into the token object. Because onErrorResumeNext follows
        // the map, a failure raised while mapping also goes through HttpResponseFunc.
        val postOrderSignSubscribeWith = mService2.postUserToken(param)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<UserTokenVO>() {
                    // super.onError runs first so CommonSubscriber's own error handling is kept;
                    // only then is null posted. Observers of resultLiveData must therefore accept
                    // null as the failure signal.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: UserTokenVO) {
                        resultLiveData.postValue(data)
                    }

                })
        // The subscriber is registered with the base class right after subscribing; the same step
        // closes every method in this class.
        addSubscribe(postOrderSignSubscribeWith)
    }

    /**
     * 获取标签列表
     *
     */
    fun getMatterTagsList(resultLiveData: MutableLiveData<BaseResponse<List<MatterTagsVO>>>) {
        // Unlike postUserToken, there is no ServerResponseFunc step here, so the observer receives
        // the full BaseResponse and must check its status itself.
        val postOrderSignSubscribeWith = mService.getMatterTagsList()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<MatterTagsVO>>>(object : CommonSubscriber.NetworkInterfaceCallback {
                    // Only this method and submitMatter give CommonSubscriber a
                    // NetworkInterfaceCallback. With no connection, the observer sees null here,
                    // the same value it gets from onError.
                    override fun noNetworkConnected() {
                        resultLiveData.postValue(null)
                    }

                }) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        resultLiveData.postValue(null)
                    }

                    // postValue may be called from any thread. If several posts arrive before the
                    // main thread runs, LiveData delivers only the latest one.
                    override fun onSuccess(data: BaseResponse<List<MatterTagsVO>>) {
                        resultLiveData.postValue(data)
                    }

                })
        addSubscribe(postOrderSignSubscribeWith)
    }

    /**
     * 获取清洁任务列表
     *
     */
    fun getCleaningList(resultLiveData: MutableLiveData<List<CleaningVO>>) {
        // ServerResponseFunc unwraps the reply, so the observer gets the list itself, or null when
        // the request or the unwrapping fails.
        val postOrderSignSubscribeWith = mService.getCleaningList()
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<List<CleaningVO>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: List<CleaningVO>) {
                        resultLiveData.postValue(data)
                    }

                })
        addSubscribe(postOrderSignSubscribeWith)
    }

    /**
     * 获取清洁对应区域列表
     *
     */
    fun getCleaningAreaList(resultLiveData: MutableLiveData<List<CleaningAreaVO>>) {
        // Takes no parameters and follows the same unwrap-then-post path as getCleaningList, but
        // delivers CleaningAreaVO items.
        val postOrderSignSubscribeWith = mService.getCleaningAreaList()
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<List<CleaningAreaVO>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: List<CleaningAreaVO>) {
                        resultLiveData.postValue(data)
                    }

                })
        addSubscribe(postOrderSignSubscribeWith)
    }

    /**
     * 请求员工列表
     */
    fun getPersonnelList(map: Map<String, Any?>, resultLiveData: MutableLiveData<List<Bindle>>) {
        // The map is handed to getPersonnelList unchanged. Its keys and nullable values are
        // whatever the API method accepts; this method neither checks nor adds entries.
        val postOrderSignSubscribeWith = mService.getPersonnelList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<List<Bindle>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: List<Bindle>) {
                        resultLiveData.postValue(data)
                    }

                })
        addSubscribe(postOrderSignSubscribeWith)
    }

    /**
     * 提交保洁工单
     */
    fun postCleaning(param: CleaningParam, resultLiveData: MutableLiveData<BaseResponse<List<String>>>) {
        // The BaseResponse is posted as is, so a reply the server marks as failed still reaches
        // the observer as a non-null value. Only transport or subscriber errors produce null.
        val postOrderSignSubscribeWith = mService.postCleaning(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<String>>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: BaseResponse<List<String>>) {
                        resultLiveData.postValue(data)
                    }

                })
        addSubscribe(postOrderSignSubscribeWith)
    }


    /**
     * 请求小区列表
     * @param resultLiveData MutableLiveData<BaseResponse<List<CommunityVO>>>
     */
    fun getCommunityList(resultLiveData: MutableLiveData<BaseResponse<List<CommunityVO>>>) {
        // Several community-list methods (this one and the CB, FJ and WY forms) post the same
        // type. If one LiveData is reused for two of them and both finish before the main thread
        // runs, the observer only sees whichever posted last.
        val getCommunityListSubscribeWith = mService.getCommunityList()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<CommunityVO>>>() {

                    // The error parameter is named t here but is handled exactly like the e in the
                    // methods above.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: BaseResponse<List<CommunityVO>>) {
                        resultLiveData.postValue(data)
                    }
                })
        addSubscribe(getCommunityListSubscribeWith)
    }

    /**
     * 请求房间列表
     * @param query String
     * @param resultLiveData MutableLiveData<BaseResponse<List<AreaRoomVO>>>
     */
    fun getAreaRoomList(query: String, resultLiveData: MutableLiveData<BaseResponse<List<AreaRoomVO>>>) {
        // The query string goes straight to getAreaRoomList; an empty string is sent as is, with
        // no guard.
        val getAreaRoomListSubscribeWith = mService.getAreaRoomList(query)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaRoomVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<AreaRoomVO>>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getAreaRoomListSubscribeWith)
    }

    /**
     * Same shape as getAreaRoomList but keyed by key and yielding HouseNumberVO items; the
     * BaseResponse wrapper is kept for the observer.
     */
    fun getHouseNumberList(key: String, resultLiveData: MutableLiveData<BaseResponse<List<HouseNumberVO>>>) {
        val getAreaRoomListSubscribeWith = mService.getHouseNumberList(key)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<HouseNumberVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<HouseNumberVO>>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getAreaRoomListSubscribeWith)
    }

    /**
     * 获取装修详情
     *
     */
    fun getRenovationDetail(key: String, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // The payload type is Any, so the observer receives an untyped body inside BaseResponse
        // and must cast or parse it itself.
        val postOrderSignSubscribeWith = mService.getRenovationDetail(key)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: BaseResponse<Any>) {
                        resultLiveData.postValue(data)
                    }

                })
        addSubscribe(postOrderSignSubscribeWith)
    }

    /**
     * 请求房间列表
     * @param type String
     * @param resultLiveData MutableLiveData<BaseResponse<List<AreaRoomVO>>>
     */
    fun getCBAreaRoomList(houseNumber: String, type:String,resultLiveData: MutableLiveData<BaseResponse<List<AreaRoomVO>>>) {
        // Passes houseNumber and type in that order; swapping two String arguments would compile
        // without error, so call sites must keep the order.
        val getAreaRoomListSubscribeWith = mService.getCBAreaRoomList(houseNumber, type)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaRoomVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<AreaRoomVO>>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getAreaRoomListSubscribeWith)
    }

    /**
     * 请求小区列表
     * @param type String
     * @param resultLiveData MutableLiveData<BaseResponse<List<CommunityVO>>>
     */
    fun  getCBCommunityList(type:String,resultLiveData: MutableLiveData<BaseResponse<List<CommunityVO>>>) {
        // The type argument is the only difference from getCommunityList; both post
        // BaseResponse<List<CommunityVO>>.
        val getCommunityListSubscribeWith = mService.getCBCommunityList(type)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<CommunityVO>>>() {

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: BaseResponse<List<CommunityVO>>) {
                        resultLiveData.postValue(data)
                    }
                })
        addSubscribe(getCommunityListSubscribeWith)
    }

    /**
     * 获取栋别
     */
    fun getCBHouseNumberList(key: String,type:String,resultLiveData: MutableLiveData<BaseResponse<List<HouseNumberVO>>>) {
        // Takes key then type, both Strings, forwarded in that order to getCBHouseNumberList.
        val getAreaRoomListSubscribeWith = mService.getCBHouseNumberList(key, type)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<HouseNumberVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<HouseNumberVO>>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getAreaRoomListSubscribeWith)
    }

    //--------------------------分散式------------------------------------------

    /**
     * 请求房间列表
     * @param houseNumber String
     * @param resultLiveData MutableLiveData<BaseResponse<List<AreaRoomVO>>>
     */
    fun getFJAreaRoomList(houseNumber: String, resultLiveData: MutableLiveData<BaseResponse<List<AreaRoomVO>>>) {
        // The FJ methods mirror the plain and CB ones but call their own API endpoints and take no
        // type argument.
        val getAreaRoomListSubscribeWith = mService.getFJAreaRoomList(houseNumber)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaRoomVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<AreaRoomVO>>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getAreaRoomListSubscribeWith)
    }

    /**
     * 请求小区列表
     * @param resultLiveData MutableLiveData<BaseResponse<List<CommunityVO>>>
     */
    fun getFJCommunityList(resultLiveData: MutableLiveData<BaseResponse<List<CommunityVO>>>) {
        // No parameters; the result reaches the observer as BaseResponse with its status
        // unchecked.
        val getCommunityListSubscribeWith = mService.getFJCommunityList()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<CommunityVO>>>() {

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: BaseResponse<List<CommunityVO>>) {
                        resultLiveData.postValue(data)
                    }
                })
        addSubscribe(getCommunityListSubscribeWith)
    }

    /**
     * 获取栋别
     */
    fun getFJHouseNumberList(key: String, resultLiveData: MutableLiveData<BaseResponse<List<HouseNumberVO>>>) {
        // The key is forwarded unchanged; a failure posts null, while a server-side rejection
        // arrives inside the BaseResponse.
        val getAreaRoomListSubscribeWith = mService.getFJHouseNumberList(key)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<HouseNumberVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<HouseNumberVO>>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getAreaRoomListSubscribeWith)
    }

    //--------------------------物业------------------------------------------

    /**
     * 请求房间列表
     * @param houseNumber String
     * @param resultLiveData MutableLiveData<BaseResponse<List<AreaRoomVO>>>
     */
    fun getWYAreaRoomList(houseNumber: String, resultLiveData: MutableLiveData<BaseResponse<List<AreaRoomVO>>>) {
            // The WY group repeats the FJ pattern against the WY endpoints: room list by
            // houseNumber, community list, then house numbers by key.
            val getAreaRoomListSubscribeWith = mService.getWYAreaRoomList(houseNumber)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaRoomVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<AreaRoomVO>>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getAreaRoomListSubscribeWith)
    }

    /**
     * 请求小区列表
     * @param resultLiveData MutableLiveData<BaseResponse<List<CommunityVO>>>
     */
    fun getWYCommunityList(resultLiveData: MutableLiveData<BaseResponse<List<CommunityVO>>>) {
        // Identical handling to getFJCommunityList apart from the endpoint called.
        val getCommunityListSubscribeWith = mService.getWYCommunityList()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<CommunityVO>>>() {

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: BaseResponse<List<CommunityVO>>) {
                        resultLiveData.postValue(data)
                    }
                })
        addSubscribe(getCommunityListSubscribeWith)
    }

    /**
     * 获取栋别
     */
    fun getWYHouseNumberList(key: String, resultLiveData: MutableLiveData<BaseResponse<List<HouseNumberVO>>>) {
        // Same flow as getFJHouseNumberList against the WY endpoint.
        val getAreaRoomListSubscribeWith = mService.getWYHouseNumberList(key)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<HouseNumberVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<HouseNumberVO>>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getAreaRoomListSubscribeWith)
    }

    //--------------------------end------------------------------------------

    /**
     * 获取具体房间下
     * @param map Map<String, Any?>
     * @param resultLiveData MutableLiveData<RoomPageVO>
     */
    fun getRoomList(
            map: Map<String, Any?>,
            resultLiveData: MutableLiveData<RoomPageVO>
    ) {
        // Unlike the area-room methods, this unwraps through ServerResponseFunc, so the observer
        // gets a RoomPageVO directly, or null.
        val getRoomListSubscribeWith = mService.getRoomList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<RoomPageVO>() {
                    override fun onSuccess(data: RoomPageVO) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getRoomListSubscribeWith)
    }

    /**
     * 获取具体房间
     * @param map Map<String, Any>
     * @param resultLiveData MutableLiveData<List<HousePageVO>>
     */
    fun getHouseList(
            map: Map<String, Any>,
            resultLiveData: MutableLiveData<List<HousePageVO>>
    ) {
        // The map here has non-null values (Map<String, Any>), while getRoomList accepts nullable
        // ones; callers must drop null entries before calling.
        val getHouseListSubscribeWith = mService.getHouseList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<List<HousePageVO>>() {
                    override fun onSuccess(data: List<HousePageVO>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(getHouseListSubscribeWith)
    }

    /**
     * Used only by submitMatter to remember its latest subscriber so the next submission can
     * cancel it. Nothing else reads or clears it, so it keeps pointing at the last subscriber even
     * after that request finishes.
     */
    private var postUserTokenSubscribeWith: CommonSubscriber<BaseResponse<String>>? = null

    /**
     * 提交创建工单
     * @param matterOaram MatterParam
     * @param resultLiveData MutableLiveData<BaseResponse<String>>
     */
    fun submitMatter(
            matterOaram: MatterParam,
            resultLiveData: MutableLiveData<BaseResponse<String>>
    ) {
        // Disposing the previous subscriber means a second submission cancels the first. For
        // example, if the user submits twice quickly, the first request's onSuccess and onError no
        // longer run, and only the second request's result is posted.
        if (postUserTokenSubscribeWith != null){
            postUserTokenSubscribeWith?.dispose()
        }
        // The field is replaced before addSubscribe runs, so the next call disposes this
        // subscriber and not an older one.
        postUserTokenSubscribeWith = mService.submitMatter(matterOaram)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>(object : CommonSubscriber.NetworkInterfaceCallback {
                    override fun noNetworkConnected() {
                        resultLiveData.postValue(null)
                    }

                }) {
                    override fun onSuccess(data: BaseResponse<String>) {
                        resultLiveData.postValue(data)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        // The field was assigned on the line above, so it is not null at this point.
        addSubscribe(postUserTokenSubscribeWith!!)
    }



    /**
     * 获取表计类型
     * @param resultLiveData MutableLiveData<List<MeterTypeVO>>
     */
    fun getMeterType(resultLiveData: MutableLiveData<List<MeterTypeVO>>) {
        // There is no ServerResponseFunc step; the unwrapping is done by hand in onSuccess below.
        val subscriberWith = mService.getMeterType()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                        HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<MeterTypeVO>>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(data: BaseResponse<List<MeterTypeVO>>) {
                        // This check lets observers tell the outcomes apart. A transport error
                        // posts null, a reply with isSuccess false posts an empty list, and a
                        // successful reply posts data.data. That field can itself be null if the
                        // server sent no body.
                        if (data.isSuccess){
                            resultLiveData.postValue(data.data)
                        } else {
                            resultLiveData.postValue(emptyList())
                        }
                    }
                })
        addSubscribe(subscriberWith)
    }


    /**
     * 获取h5的url
     * @param projectKey key
     * @param resultLiveData MutableLiveData<H5UrlVO>
     */
    fun getH5Url(
            projectKey: String,
            resultLiveData: MutableLiveData<H5UrlVO>
    ) {
        // The method is named getH5Url, but it calls the API's postH5Url with projectKey. The
        // reply is unwrapped to an H5UrlVO before it reaches the subscriber.
        val postH5UrlSubscribeWith = mService.postH5Url(projectKey)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<H5UrlVO>() {
                    // Unlike the other handlers, this one takes a nullable payload and posts it as
                    // is, so a null here looks the same to the observer as the null posted by
                    // onError.
                    override fun onSuccess(t: H5UrlVO?) {
                        resultLiveData.postValue(t)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        // The subscriber is registered like every other request here; none of these methods
        // returns it, so the caller has no way to cancel a single request.
        addSubscribe(postH5UrlSubscribeWith)
    }
}
