/*
 * Holds LiveData for team and group chat screens and forwards each request to the injected
 * CommunicateRepository, which posts the results into these holders. A screen observes a holder
 * and then calls the matching method. Results arrive asynchronously through postValue.
 */
package com.elvitra.master.modules.communicate.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.master.data.bean.team.ConsularVO
import com.elvitra.master.data.bean.team.CreateGroupVO
import com.elvitra.master.data.bean.team.TeamVO
import com.elvitra.master.modules.task.model.response.Bindle

class CommunicateViewModel(private val teamRepository: CommunicateRepository) :
    BaseViewModel<CommunicateRepository>() {

    private val teamLiveData = MutableLiveData<List<Bindle>>()
    private val removeLiveData: MutableLiveData<BaseResponse<Any>> = MutableLiveData()
    private val agreeLiveData: MutableLiveData<BaseResponse<Any>> = MutableLiveData()
    private val refuseLiveData: MutableLiveData<BaseResponse<Any>> = MutableLiveData()


    /**
     * The getters return the private holders themselves, so observers and the repository work on
     * the same object.
     */
    val teamListResult: MutableLiveData<List<Bindle>>
        get() = teamLiveData
    val removeResult: MutableLiveData<BaseResponse<Any>>
        get() = removeLiveData

    val consularLiveData by lazy { MutableLiveData<List<ConsularVO>>() }
    /**
     * Created on first access, whether by an observer or by getChatPeopleList, and reused
     * afterwards.
     */
    val chatPeopleLiveData by lazy { MutableLiveData<TeamVO>() }//群聊人员
    val createChatGroup by lazy { MutableLiveData<CreateGroupVO>() }//创建群聊

    val agreeResult: MutableLiveData<BaseResponse<Any>>
        get() = agreeLiveData
    val refuseResult :MutableLiveData<BaseResponse<Any>>
        get() = refuseLiveData



    fun getTeamList() {
        // teamLiveData receives null on failure and an empty list when the server sends no data.
        teamRepository.getTeamData(teamLiveData)
    }

    /**
     * 群聊人员列表
     */
    fun getChatPeopleList(key:String,map: Map<String, Any?>) {
        teamRepository.getChatPeople(key,map, chatPeopleLiveData)
    }

    /**
     * 创建群聊
     */
    fun createChatGroup(map: Map<String, Any?>) {
        teamRepository.createChatGroup(map, createChatGroup)
    }

    /**
     * 同意员工加入
     */
    fun agreeStaffJoin(map: Map<String, Any?>){
        // agreeResult receives a value only when the request succeeds.
        teamRepository.agreeStaffApply(map, agreeLiveData)
    }

    /**
     * 不同意员工加入
     */
    fun refuseStaffJoin(map: Map<String, Any?>){
        teamRepository.refuseStaffApply(map, refuseLiveData)
    }

}
