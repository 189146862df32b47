package com.elvitra.master.modules.me.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.master.data.bean.map.SceneCleanVO
import com.elvitra.master.data.bean.map.SceneEngineerVO
import com.elvitra.master.modules.me.model.response.AlreadyBuildVO
import com.elvitra.master.modules.me.model.response.IncomeDetailVo
import com.elvitra.master.modules.me.model.response.MyIncomeVo

class UserViewModel(private val userRepository: UserRepository) : BaseViewModel<UserRepository>() {

    /**
     * 上传头像数据结果
     */
    val uploadAvatarResult = MutableLiveData<BaseResponse<Any>>()

    private val sceneCleanLiveData = MutableLiveData<SceneCleanVO>()

    /**
     * Created on first read of sceneEngineer, unlike sceneCleanLiveData, which exists from
     * construction.
     */
    private val sceneEngineerLiveData: MutableLiveData<SceneEngineerVO> by lazy {
        MutableLiveData<SceneEngineerVO>()
    }

    /**
     * 已注册，订单情况
     * */
    val alreadyBuildResult = MutableLiveData<BaseResponse<AlreadyBuildVO>>()

    /**
     * 我的佣金
     * */
    val myIncomeResult = MutableLiveData<BaseResponse<MyIncomeVo>>()

   /**
     * 佣金明细
     * */
    val myIncomeDetailResult = MutableLiveData<BaseResponse<IncomeDetailVo>>()

    val fixResult: MutableLiveData<BaseResponse<String>> by lazy {
        MutableLiveData<BaseResponse<String>>()
    }

    /**
     * Returns the same mutable instance every time, so callers can also set values on it.
     */
    val sceneClean: MutableLiveData<SceneCleanVO>
        get() = sceneCleanLiveData

    val sceneEngineer: MutableLiveData<SceneEngineerVO>
        get() = sceneEngineerLiveData

    /**
     * 已注册，订单情况
     * */
    fun getAlreadyBuild(map: Map<String, Any>) {
        // The result arrives later through alreadyBuildResult, not as a return value. Repeated
        // calls share that LiveData, so the response that arrives last wins regardless of call
        // order.
        userRepository.getAlreadyBuild(map,alreadyBuildResult)
    }

    /**
     * 我的佣金
     * */
    fun getMyIncome(map: Map<String, Any>){
        userRepository.getMyIncome(map,myIncomeResult)
    }

    /**
     * 佣金明细
     * */
    fun getMyIncomeDetail(map: Map<String, Any>){
        userRepository.getMyIncomeDetail(map,myIncomeDetailResult)
    }

}
