/*
 * Sends the me-module requests and posts each successful response into a LiveData that the caller
 * passes in. Each method builds a call on one of two service objects made by create. It composes
 * RxUtil.rxSchedulerHelper, sends errors through HttpResponseFunc and subscribes a
 * CommonSubscriber whose onSuccess posts the response. The subscriber is then handed to
 * addSubscribe. The repository keeps no results itself: the LiveData owner, here UserViewModel,
 * holds them, and one shared instance is reached through the companion.
 */
package com.elvitra.master.modules.me.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.modules.me.api.MeApiService
import com.elvitra.master.data.ApiService
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.modules.me.model.response.AlreadyBuildVO
import com.elvitra.master.modules.me.model.response.CurrentUserVO
import com.elvitra.master.modules.me.model.response.IncomeDetailVo
import com.elvitra.master.modules.me.model.response.MyIncomeVo

class UserRepository : BaseRepository() {

    companion object {
        /**
         * Kotlin's lazy uses synchronized mode by default, so the first access from any thread
         * builds the single repository that UserViewModelFactory passes to every UserViewModel.
         */
        val instance: UserRepository by lazy {
            UserRepository()
        }
    }

    /**
     * Built once when the repository is constructed, and serves the order-count and income calls,
     * while mMeService serves the password, current-user and avatar calls.
     */
    private val mService = create(ApiService::class.java)

    /**
     * Password and profile calls (MeApiService), on the same base URL as mService.
     */
    private val mMeService = create(MeApiService::class.java)


    fun getAlreadyBuild(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<AlreadyBuildVO>>) {
        // addSubscribe receives the object that subscribeWith returns, which is the
        // CommonSubscriber itself, so the base repository gets hold of the running request.
        addSubscribe(
            mService.getAlreadyBuild(map).compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<AlreadyBuildVO>>() {
                    override fun onSuccess(response: BaseResponse<AlreadyBuildVO>?) {
                        // postValue moves the value to the main thread, and if two responses
                        // arrive before it runs, observers see only the later one; a null response
                        // is posted as it is.
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    fun getMyIncome(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<MyIncomeVo>>) {
        // Same chain as getAlreadyBuild, with only the service method and body type changed, so
        // any change to scheduling or error handling has to be repeated in every method here.
        addSubscribe(
            mService.getMyIncome(map).compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<MyIncomeVo>>() {
                    override fun onSuccess(response: BaseResponse<MyIncomeVo>?) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    fun getMyIncomeDetail(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<IncomeDetailVo>>) {
        addSubscribe(
            mService.getMyIncomeDetail(map).compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<IncomeDetailVo>>() {
                    override fun onSuccess(response: BaseResponse<IncomeDetailVo>?) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    /**
     * 修改密码。Like the calls above, only a success is posted.
     */
    fun fixPassword(map: MutableMap<String, Any?>, resultLiveData: MutableLiveData<BaseResponse<String>>) {
        // The map is typed MutableMap<String, Any?>, so entries with null values can reach
        // MeApiService.fixPassword; the other calls take maps with non-null values only.
        addSubscribe(
            mMeService.fixPassword(map).compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                    override fun onSuccess(response: BaseResponse<String>?) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    /**
     * 当前用户信息
     */
    fun getCurrentUser(resultLiveData: MutableLiveData<BaseResponse<CurrentUserVO>>) {
        addSubscribe(
            mMeService.getCurrentUser().compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<CurrentUserVO>>() {
                    override fun onSuccess(response: BaseResponse<CurrentUserVO>?) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    /**
     * 修改头像
     */
    fun updateAvatar(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // The body type is Any, so observers of this result get only the BaseResponse wrapper with
        // no typed payload.
        addSubscribe(
            mMeService.updateAvatar(map).compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>?) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }
}
