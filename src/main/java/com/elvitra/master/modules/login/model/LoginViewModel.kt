/*
 * Exposes login, registration and onboarding requests to the UI. Each public method forwards its
 * arguments to LoginRepository, together with the MutableLiveData that should carry the outcome.
 * Screens observe these fields rather than receiving return values, and a LiveData keeps its last
 * value for observers that attach later. Some fields receive results from more than one request,
 * so their current value comes from whichever response was set last.
 */
package com.elvitra.master.modules.login.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.master.data.bean.login.RegisterParam
import com.elvitra.master.data.bean.login.SMSParam
import com.elvitra.master.data.bean.task.PositionInfoVO
import com.elvitra.master.data.bean.user.RegisterTypeVO
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.impl.IResponseCallback
import com.elvitra.master.modules.login.api.LoginApi
import com.elvitra.master.modules.login.model.bean.CommunityBean
import com.elvitra.master.modules.login.model.bean.EnterpriseListVO
import com.elvitra.master.modules.login.model.bean.JobBean
import com.elvitra.master.modules.login.model.protocol.ChangePwdParam
import com.elvitra.master.modules.login.model.protocol.LoginScanParam
import com.elvitra.master.modules.login.model.protocol.PhoneLoginParam
import com.elvitra.master.modules.login.model.protocol.PwdLoginParam

class LoginViewModel(val loginRepository: LoginRepository) :
    BaseViewModel<LoginRepository>() {

    companion object {
        /**
         * JSON text in the BaseResponse envelope shape (success, code, message, data, bundle),
         * with a data array of two entries.
         */
        const val PERFECT_MOCK_STR = "{\n" +
                "    \"success\": true,\n" +
                "    \"code\": \"200\",\n" +
                "    \"message\": \"操作成功\",\n" +
                "    \"data\": [\n" +
                "        {\n" +
                "            \"primaeyKey\": null,\n" +
                "            \"workDesc\": \"111\",\n" +
                "            \"workType\": 2,\n" +
                "            \"minInterval\": \"111\",\n" +
                "            \"isCheckBox\": null,\n" +
                "            \"isRadio\": 0,\n" +
                "            \"isPicture\": 0\n" +
                "        },\n" +
                "        {\n" +
                "            \"primaeyKey\": null,\n" +
                "            \"workDesc\": \"云集项目\",\n" +
                "            \"workType\": 5,\n" +
                "            \"minInterval\": \"110\",\n" +
                "            \"isCheckBox\": null,\n" +
                "            \"isRadio\": 1,\n" +
                "            \"isPicture\": 0\n" +
                "        }\n" +
                "    ],\n" +
                "    \"bundle\": null\n" +
                "}\n"

    }

    /**
     * Receives the outcome of postChangePwd. With an Any payload, observers mainly see the
     * envelope's status fields.
     */
    val baseResult = MutableLiveData<BaseResponse<Any>>()

    val loginScanResult = MutableLiveData<BaseResponse<Any>>()

    /**登录*/
    val loginResult = MutableLiveData<BaseResponse<UserInfoVO>>()

    /**获取sign*/
    val signResult = MutableLiveData<BaseResponse<String>>()

    /**注册*/
    val registerResult = MutableLiveData<BaseResponse<UserInfoVO>>()

    /**注册类型*/
    val registerTypeResult = MutableLiveData<BaseResponse<RegisterTypeVO>>()

    /**
     * Filled by getPositionList and keeps the full envelope. communityResult and
     * enterpriseLiveData, by contrast, hold bare lists.
     */
    val positionResult = MutableLiveData<BaseResponse<List<JobBean>>>()

    /**
     * Holds only the list, so the code and message of the response are not available to observers
     * of this field.
     */
    val communityResult = MutableLiveData<List<CommunityBean>>()

    /**
     * Created on first access. getEnterpriseList and getCompanyList both hand this same instance
     * to the repository, so observers cannot tell which request produced the current list.
     */
    val enterpriseLiveData by lazy { MutableLiveData<List<EnterpriseListVO>>() }

    val positionInfoResult = MutableLiveData<BaseResponse<List<PositionInfoVO>>>()

    private val smsLiveData = MutableLiveData<BaseResponse<String>>()

    /**
     * The backing field is private, but this returns the mutable instance itself, so callers can
     * set it as well as observe it.
     */
    fun getSMSResult(): MutableLiveData<BaseResponse<String>> {
        return smsLiveData
    }


    private val accountLiveData = MutableLiveData<BaseResponse<String>>()

    fun postLoginScan(param: LoginScanParam) {
        loginRepository.postLoginScan(param,loginScanResult)
    }

    /**
     * Calling this with no argument sends LoginApi.REGISTER_ROLE as the role.
     */
    fun getPositionList(registerRole: String = LoginApi.REGISTER_ROLE) {
        loginRepository.getPositionList(registerRole,positionResult)
    }

    fun getCommunityList(lan: String, lat: String) {
        loginRepository.getCommunityList(lan, lat, communityResult)
    }

    fun getEnterpriseList() {
        loginRepository.getEnterpriseList(enterpriseLiveData)
    }

    fun getCompanyList(map: Map<String, Any>) {
        loginRepository.getCompanyList(map, enterpriseLiveData)
    }

    fun getVerificationCode(smsParam: SMSParam) {
        loginRepository.getVerificationCode(smsParam, smsLiveData)
    }

    /**
     * Phone-code login here and password login in postLoginPwd both target loginResult. One
     * observer therefore handles either outcome.
     */
    fun postLogin(loginParam: PhoneLoginParam) {
        loginRepository.loginApp(loginParam, loginResult)
    }

    fun postLoginPwd(loginParam: PwdLoginParam) {
        loginRepository.loginAppPwd(loginParam, loginResult)
    }

    fun postChangePwd(param: ChangePwdParam) {
        loginRepository.postChangePwd(param, baseResult)
    }

    fun getUserSign() {
        loginRepository.getUserSign(signResult)
    }

    /**
     * Registration returns a UserInfoVO like login does, but into its own registerResult field.
     */
    fun postRegister(registerParam: RegisterParam) {
        loginRepository.registerApp(registerParam, registerResult)
    }

    /**
     * The callback defaults to null. When one is given, it reaches the repository together with
     * registerTypeResult.
     */
    fun getRegisterType(callback: IResponseCallback<RegisterTypeVO>? = null) {
        loginRepository.registerType(registerTypeResult, callback)
    }

    /**
     * No LiveData or callback is passed here, so this view model exposes no result for the token
     * and key request.
     */
    fun getTokenAndKey() {
        loginRepository.getTokenAndKey()
    }


}
