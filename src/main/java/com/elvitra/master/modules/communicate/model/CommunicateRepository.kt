/*
 * Wraps ApiService calls for team and group chat screens: each method sends one request and posts
 * its result to a MutableLiveData the caller passes in. Every chain applies RxUtil's scheduler
 * helper, routes errors through HttpResponseFunc, and is registered with addSubscribe from
 * BaseRepository. The methods differ in how they handle failure. The team list, chat people and
 * group creation calls post null on error. The two approval calls override only onSuccess, so
 * their LiveData gets no value when a request fails. One shared repository is available through
 * the lazy companion instance.
 */
package com.elvitra.master.modules.communicate.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.master.data.ApiService
import com.elvitra.master.data.bean.team.CreateGroupVO
import com.elvitra.master.data.bean.team.TeamVO
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.modules.task.model.response.Bindle

class CommunicateRepository : BaseRepository() {

    /**
     * Created once per repository through BaseRepository.create, and every method below uses it.
     */
    private val teamService: ApiService = create(ApiService::class.java)

    /**
     * 团队列表
     */
    fun getTeamData(resultLiveData: MutableLiveData<List<Bindle>>) {
        // Unlike the chat calls, this chain does not map through ServerResponseFunc, so onSuccess
        // receives the whole BaseResponse and reads its data field itself.
        addSubscribe(
            teamService.getTeamData()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<MutableList<Bindle>>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<MutableList<Bindle>>) {
                        // A missing data field is posted as an empty list, so observers can tell
                        // an empty team (empty list) from a failed request (null, posted in
                        // onError).
                        if (response.data == null)
                            resultLiveData.postValue(mutableListOf())
                        else
                            resultLiveData.postValue(response.data)
                    }
                })
        )
    }


    /**
     * 获取群聊人员
     */
    fun getChatPeople(key:String,map: Map<String, Any?>, resultLiveData: MutableLiveData<TeamVO>) {
        // The cast only changes the static type, so any null values in the map are handed to
        // getChatPeople as they are.
        addSubscribe(
            teamService.getChatPeople(key,map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<TeamVO>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: TeamVO) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    /**
     * 创建群聊
     */
    fun createChatGroup(map: Map<String, Any?>, resultLiveData: MutableLiveData<CreateGroupVO>) {
        // Same pattern as getChatPeople: the map is cast rather than filtered, and the unwrapped
        // CreateGroupVO, or null on error, is posted.
        addSubscribe(
            teamService.createChatGroup(map as Map<String, Any>)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<CreateGroupVO>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: CreateGroupVO) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    /**
     * 同意员工加入
     */
    fun agreeStaffApply(map: Map<String, Any?>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // Only onSuccess is overridden, so a failed request runs CommonSubscriber's default error
        // handling and resultLiveData stays unchanged.
        addSubscribe(
                teamService.staffApproval(map as Map<String, Any>)
                        .compose(RxUtil.rxSchedulerHelper())
                        .onErrorResumeNext(HttpResponseFunc())
                        .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                            override fun onSuccess(response: BaseResponse<Any>) {
                                resultLiveData.postValue(response)
                            }
                        })
        )
    }

    /**
     * 不同意员工加入
     */
    fun refuseStaffApply(map: Map<String, Any?>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // Mirrors agreeStaffApply with the refusal endpoint, and likewise posts nothing on
        // failure.
        addSubscribe(
                teamService.staffRefused(map as Map<String, Any>)
                        .compose(RxUtil.rxSchedulerHelper())
                        .onErrorResumeNext(HttpResponseFunc())
                        .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                            override fun onSuccess(response: BaseResponse<Any>) {
                                resultLiveData.postValue(response)
                            }
                        })
        )
    }

    companion object {
        /**
         * The lazy delegate builds the repository on first access, synchronized by default, so all
         * callers of instance share one object.
         */
        val instance: CommunicateRepository by lazy { CommunicateRepository() }
    }

}
