/*
 * Declares the Retrofit service for login, registration, token and onboarding lookups, with each
 * method pairing an HTTP verb and a path from LoginUrlConstants. Every method returns an RxJava
 * Flowable carrying a BaseResponse envelope, and Retrofit's RxJava adapter sends the request only
 * when that Flowable is subscribed. getTokenAndKey also wraps the envelope in a retrofit Response,
 * so its caller can see the HTTP status and headers. getProjectList builds its path from a
 * constant plus a path segment.
 */
package com.elvitra.master.modules.login.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.data.bean.login.CommunityListVO
import com.elvitra.master.data.bean.user.RegisterTypeVO
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.login.api.LoginUrlConstants.ACCOUNT_VALIDATE
import com.elvitra.master.modules.login.api.LoginUrlConstants.CHOOSE_COMMUNITY
import com.elvitra.master.modules.login.api.LoginUrlConstants.GET_COMPANY_LIST
import com.elvitra.master.modules.login.api.LoginUrlConstants.GET_ENTERPRISE_LIST
import com.elvitra.master.modules.login.api.LoginUrlConstants.GET_POSITION_LIST
import com.elvitra.master.modules.login.api.LoginUrlConstants.GET_PROJECT_LIST
import com.elvitra.master.modules.login.api.LoginUrlConstants.GET_TOKEN_KEY
import com.elvitra.master.modules.login.api.LoginUrlConstants.GET_USER_SIGN
import com.elvitra.master.modules.login.api.LoginUrlConstants.GET_VERIFICATION_CODE
import com.elvitra.master.modules.login.api.LoginUrlConstants.LOGIN_APP
import com.elvitra.master.modules.login.api.LoginUrlConstants.LOGIN_APP_CHANGE_PWD
import com.elvitra.master.modules.login.api.LoginUrlConstants.LOGIN_APP_PWD
import com.elvitra.master.modules.login.api.LoginUrlConstants.LOGIN_SCAN
import com.elvitra.master.modules.login.api.LoginUrlConstants.REGISTER_APP
import com.elvitra.master.modules.login.api.LoginUrlConstants.REGISTER_TYPE
import com.elvitra.master.modules.login.model.bean.CommunityBean
import com.elvitra.master.modules.login.model.bean.EnterpriseListVO
import com.elvitra.master.modules.login.model.bean.JobBean
import com.elvitra.master.modules.login.model.protocol.ChangePwdParam
import com.elvitra.master.modules.login.model.protocol.LoginScanParam
import io.reactivex.Flowable
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface LoginApi {

    companion object{
        /**
         * Default for the registerRole query when LoginViewModel.getPositionList is called without
         * an argument. It yields ?registerRole=employee.
         */
        const val REGISTER_ROLE = "employee"
    }

    /**
     * The body is a prebuilt String rather than a typed param object, so the caller must serialise
     * the request before this call. loginPwd, register and getVerificationCode take their bodies
     * the same way.
     */
    @POST(LOGIN_APP)
    @JvmSuppressWildcards
    fun login(@Body request: String): Flowable<BaseResponse<UserInfoVO>>


    /**
     * Here the ChangePwdParam object is turned into the body by the Retrofit converter. The Any
     * payload leaves the result data untyped.
     */
    @POST(LOGIN_APP_CHANGE_PWD)
    @JvmSuppressWildcards
    fun loginChangePwd(@Body param: ChangePwdParam): Flowable<BaseResponse<Any>>

    /**
     * Also posts a typed param and gets back an untyped Any payload.
     */
    @POST(LOGIN_SCAN)
    @JvmSuppressWildcards
    fun postLoginScan(@Body param: LoginScanParam): Flowable<BaseResponse<Any>>

    /**
     * 获取随机字符串 密钥
     */
    @GET(GET_TOKEN_KEY)
    @JvmSuppressWildcards
    fun getTokenAndKey(): Flowable<Response<BaseResponse<String>>>


    /**
     * Password login returns the same UserInfoVO envelope as login, so callers can handle both
     * responses alike.
     */
    @POST(LOGIN_APP_PWD)
    @JvmSuppressWildcards
    fun loginPwd(@Body request: String): Flowable<BaseResponse<UserInfoVO>>

    @POST(REGISTER_APP)
    @JvmSuppressWildcards
    fun register(@Body request: String): Flowable<BaseResponse<UserInfoVO>>

    @POST(GET_VERIFICATION_CODE)
    @JvmSuppressWildcards
    fun getVerificationCode(@Body request: String): Flowable<BaseResponse<String>>

    @GET(REGISTER_TYPE)
    @JvmSuppressWildcards
    fun registerType(): Flowable<BaseResponse<RegisterTypeVO>>

    @GET(GET_USER_SIGN)
    @JvmSuppressWildcards
    fun getUserSign(): Flowable<BaseResponse<String>>

    /**
     * registerRole becomes a query parameter, for example getPositionList("employee") requests
     * GET_POSITION_LIST?registerRole=employee.
     */
    @GET(GET_POSITION_LIST)
    @JvmSuppressWildcards
    fun getPositionList(@Query("registerRole") registerRole: String): Flowable<BaseResponse<List<JobBean>>>

    /**
     * Coordinates are sent as strings exactly as given, for example lng=120.1&lat=30.2. The call
     * does not format or range-check them.
     */
    @GET(CHOOSE_COMMUNITY)
    @JvmSuppressWildcards
    fun getCommunityList(@Query("lng") lng: String, @Query("lat") lat: String): Flowable<BaseResponse<List<CommunityBean>>>

    @GET(GET_ENTERPRISE_LIST)
    @JvmSuppressWildcards
    fun getEnterpriseList(): Flowable<BaseResponse<List<EnterpriseListVO>>>

    @GET(GET_COMPANY_LIST)
    @JvmSuppressWildcards
    fun getCompanyList(@QueryMap map: Map<String, Any>): Flowable<BaseResponse<List<EnterpriseListVO>>>

    @POST(ACCOUNT_VALIDATE)
    @JvmSuppressWildcards
    fun isAccountValidate(): Flowable<BaseResponse<String>>

    /**
     * 企业的项目列表
     */
    @GET("$GET_PROJECT_LIST/{enterpriseKey}")
    @JvmSuppressWildcards
    fun getProjectList(@Path("enterpriseKey") key: String): Flowable<BaseResponse<List<CommunityListVO>>>
}
