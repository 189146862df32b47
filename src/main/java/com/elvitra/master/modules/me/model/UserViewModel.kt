/*
 * Connects me-module screens to UserRepository. Each request method passes its arguments on with
 * one of the LiveData fields held here, and screens observe that field for the posted response. A
 * LiveData keeps its last value, so a screen that observes again receives the previous response
 * without a new request. The two scene LiveData fields are only exposed for callers to set and
 * observe, and no method here fills them.
 */
package com.elvitra.master.modules.me.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.master.data.bean.map.SceneCleanVO
import com.elvitra.master.data.bean.map.SceneEngineerVO
import com.elvitra.master.modules.me.model.response.AlreadyBuildVO
import com.elvitra.master.modules.me.model.response.CurrentUserVO
import com.elvitra.master.modules.me.model.response.IncomeDetailVo
import com.elvitra.master.modules.me.model.response.MyIncomeVo

class UserViewModel(private val userRepository: UserRepository) : BaseViewModel<UserRepository>() {

    /**
     * 上传头像数据结果
     */
    val uploadAvatarResult = MutableLiveData<BaseResponse<Any>>()

    private val sceneCleanLiveData = MutableLiveData<SceneCleanVO>()

    /**
     * Created only on the first read of sceneEngineer, whereas sceneCleanLiveData is built
     * together with the ViewModel.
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

    /**
     * Lazily created on first access, either from a screen observing it or from fixPassword
     * passing it to the repository.
     */
    val fixResult: MutableLiveData<BaseResponse<String>> by lazy {
        MutableLiveData<BaseResponse<String>>()
    }

    /**
     * 当前用户信息
     */
    private val currentUserResult = MutableLiveData<BaseResponse<CurrentUserVO>>()

    /**
     * Returns the mutable field itself, not a read-only view, so a caller can also set values that
     * observers will see.
     */
    fun getCurrentUserResult(): MutableLiveData<BaseResponse<CurrentUserVO>> = currentUserResult

    /**
     * The result of getUpdateAvatar, kept in uploadAvatarResult.
     */
    fun getUpdateAvatarResult(): MutableLiveData<BaseResponse<Any>> = uploadAvatarResult

    val sceneClean: MutableLiveData<SceneCleanVO>
        get() = sceneCleanLiveData

    val sceneEngineer: MutableLiveData<SceneEngineerVO>
        get() = sceneEngineerLiveData

    /**
     * 已注册，订单情况
     * */
    fun getAlreadyBuild(map: Map<String, Any>) {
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

    /**
     * 修改密码：手机号、验证码和新密码一起提交，结果在 fixResult。
     */
    fun fixPassword(phone: String, code: String, password: String) {
        // The keys phone, code and password are the field names sent to the service, so renaming
        // them changes the request.
        val map = mutableMapOf<String, Any?>("phone" to phone, "code" to code, "password" to password)
        userRepository.fixPassword(map, fixResult)
    }

    /**
     * 当前用户信息，结果在 getCurrentUserResult()。
     */
    fun getCurrentUser() {
        // Each call starts a new request, and a later response replaces the earlier one in
        // currentUserResult.
        userRepository.getCurrentUser(currentUserResult)
    }

    /**
     * 修改头像（avatarPrimaryKey），结果在 getUpdateAvatarResult()。
     */
    fun getUpdateAvatar(map: Map<String, Any>) {
        userRepository.updateAvatar(map, uploadAvatarResult)
    }

}
