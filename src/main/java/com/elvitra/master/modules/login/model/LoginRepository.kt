/*
 * Wraps the login, registration, password and lookup endpoints of LoginApi as RxJava requests that
 * report back through MutableLiveData objects the caller passes in. Each method builds a request
 * stream, runs it through RxUtil.rxSchedulerHelper, hands errors to HttpResponseFunc with
 * onErrorResumeNext, and subscribes a CommonSubscriber whose onSuccess posts the result and whose
 * onError, where overridden, posts null. Every subscription is passed to the inherited
 * addSubscribe. getTokenAndKey is the one call with no LiveData: it writes the Token header and
 * the body data into SPUtils under fixed keys. A single shared instance is made lazily in the
 * companion object.
 */
package com.elvitra.master.modules.login.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.NetWorkUtils
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.SPUtils
import com.elvitra.master.data.bean.login.CommunityListVO
import com.elvitra.master.data.bean.login.RegisterParam
import com.elvitra.master.data.bean.login.SMSParam
import com.elvitra.master.data.bean.user.RegisterTypeVO
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.impl.IResponseCallback
import com.elvitra.master.modules.login.api.LoginApi
import com.elvitra.master.modules.login.model.bean.CommunityBean
import com.elvitra.master.modules.login.model.bean.EnterpriseListVO
import com.elvitra.master.modules.login.model.bean.JobBean
import com.elvitra.master.modules.login.model.protocol.ChangePwdParam
import com.elvitra.master.modules.login.model.protocol.LoginScanParam
import com.elvitra.master.modules.login.model.protocol.PhoneLoginParam
import com.elvitra.master.modules.login.model.protocol.PwdLoginParam
import retrofit2.Response

/**
 * 描述　登录注册密码仓库
 */
class LoginRepository : BaseRepository() {

    /**
     * The API service comes from the inherited create with LoginApi's class; it is built once per
     * repository and shared by every request below.
     */
    private val mLoginService = create(LoginApi::class.java)


    /**
     * Sends the scan login parameters and posts the whole BaseResponse, so any server-side status
     * inside it is left for observers to check; null means offline at start or a failed request.
     */
    fun postLoginScan(param: LoginScanParam , resultLiveData: MutableLiveData<BaseResponse<Any>>){
        // Operator order matters: the scheduler helper is composed first, then onErrorResumeNext
        // gives any error to HttpResponseFunc and continues with the stream it returns, before the
        // subscriber sees anything.
        val mSubscription = mLoginService.postLoginScan(param)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<Any>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onStart() {
                        super.onStart()
                        // Offline is only reported here: nothing in this override stops the
                        // request, so a later failure posts null again through onError.
                        if (!NetWorkUtils.isNetworkConnected()) {
                            resultLiveData.postValue(null)
                        }
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }
                })
        // subscribeWith returns the subscriber object itself, so that subscriber is what
        // addSubscribe keeps; the same step ends every method below.
        addSubscribe(mSubscription)
    }



    /**
     * 获取职位
     */
    fun getPositionList(registerRole:String , resultLiveData: MutableLiveData<BaseResponse<List<JobBean>>>){
        // Fetches positions for the given registerRole; unlike postLoginScan there is no
        // connectivity check in onStart, so being offline shows up only if the request then fails
        // and onError posts null.
        val mSubscription = mLoginService.getPositionList(registerRole)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<List<JobBean>>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<JobBean>>>() {
                    override fun onSuccess(response: BaseResponse<List<JobBean>>) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(mSubscription)
    }



    /**
     * 获取项目社区列表
     */
    fun getCommunityList(key: String , resultLiveData: MutableLiveData<List<CommunityListVO>>){
        // Looks up project communities by key through getProjectList; map(ServerResponseFunc())
        // turns each BaseResponse<List<CommunityListVO>> into the bare list, so observers get the
        // data only, not the response wrapper.
        val mSubscription = mLoginService.getProjectList(key)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<List<CommunityListVO>>>())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<CommunityListVO>>() {
                    // A failed request posts null, so observers see a failure value.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                    override fun onSuccess(response: List<CommunityListVO>) {
                        resultLiveData.postValue(response)
                    }
                })
        addSubscribe(mSubscription)
    }

    /**
     * 获取企业列表
     */
    fun getEnterpriseList(resultLiveData: MutableLiveData<List<EnterpriseListVO>>){
        // Because map sits before onErrorResumeNext, an exception thrown while unwrapping with
        // ServerResponseFunc also reaches HttpResponseFunc and, if it still fails, ends in onError
        // posting null.
        val mSubscription = mLoginService.getEnterpriseList()
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<List<EnterpriseListVO>>>())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<EnterpriseListVO>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                    override fun onSuccess(response: List<EnterpriseListVO>) {
                        resultLiveData.postValue(response)
                    }
                })
        addSubscribe(mSubscription)
    }

    /**
     * Takes its query as a map of parameters passed straight to getCompanyList and delivers the
     * unwrapped enterprise list, the same element type as getEnterpriseList.
     */
    fun getCompanyList(map: Map<String,Any>, resultLiveData: MutableLiveData<List<EnterpriseListVO>>){
        val mSubscription = mLoginService.getCompanyList(map)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<List<EnterpriseListVO>>>())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<EnterpriseListVO>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                    override fun onSuccess(response: List<EnterpriseListVO>) {
                        resultLiveData.postValue(response)
                    }
                })
        addSubscribe(mSubscription)
    }

    /**
     * Overload of getCommunityList keyed by lan and lat strings instead of a search key; it calls
     * a different endpoint and yields CommunityBean items, so the argument list decides which
     * lookup runs.
     */
    fun getCommunityList(lan: String , lat:String ,resultLiveData: MutableLiveData<List<CommunityBean>>){
        val mSubscription = mLoginService.getCommunityList(lan,lat)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<List<CommunityBean>>>())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<CommunityBean>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                    override fun onSuccess(response: List<CommunityBean>) {
                        resultLiveData.postValue(response)
                    }
                })
        addSubscribe(mSubscription)
    }
    /**
     * 获取Token和公钥
     */
    fun getTokenAndKey() {
        // The service returns the Retrofit Response rather than just the body, which is what lets
        // this method read HTTP headers as well as the payload.
        val map = mLoginService.getTokenAndKey()
                .compose(RxUtil.rxSchedulerHelper<Response<BaseResponse<String>>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<Response<BaseResponse<String>>>() {
                    // There is no onError override here, so nothing in this method reports a
                    // failure and both stored values stay as they were.
                    override fun onSuccess(response: Response<BaseResponse<String>>) {
                        // If the response has no "Token" header, headers().get returns null and
                        // the saved token is left as it is.
                        response.headers().get(TOKEN_KEY)?.let { SPUtils.getInstance().putString(TOKEN_KEY, it) }
                        // body() is null for a non-successful HTTP reply and data may be null too;
                        // in either case null is what gets passed to putString for public_key.
                        SPUtils.getInstance().putString("public_key", response.body()?.data)
                    }
                })
        // Within this repository only this method writes the Token and public_key entries.
        addSubscribe(map)
    }

    /**
     * 获取验证码
     */
    fun getVerificationCode(smsParam: SMSParam, smsLiveData: MutableLiveData<BaseResponse<String>>) {
        // The SMS parameters go through the inherited encrypt first, and the encrypted value, not
        // smsParam, is what the service receives.
        val param = encrypt(smsParam)
        val subscription = mLoginService.getVerificationCode(param)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<String>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        smsLiveData.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<String>) {
                        smsLiveData.postValue(response)
                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 注册 校验账号
     */
    fun isAccountValidate(resultLiveData: MutableLiveData<BaseResponse<String>>){
        // Takes no arguments, so no account value is passed to the check from this method.
        val mSubscription = mLoginService.isAccountValidate()
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<String>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                    // On failure resultLiveData is posted null, as in the other requests.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                    override fun onSuccess(response: BaseResponse<String>) {
                        resultLiveData.postValue(response)
                    }
                })
        addSubscribe(mSubscription)

    }

    /**
     * 请求注册
     */
    fun registerApp(registerParam: RegisterParam?, registerLiveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        // registerParam may be null and is handed to encrypt unchanged; registerLiveData may be
        // null as well, in which case the safe calls drop the result.
        val param = encrypt(registerParam)
        val subscription = mLoginService.register(param)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<UserInfoVO>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<UserInfoVO>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        registerLiveData?.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<UserInfoVO>) {
                        registerLiveData?.postValue(response)
                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 获取注册类型
     */
    fun registerType(registerTypeData: MutableLiveData<BaseResponse<RegisterTypeVO>>?, callback: IResponseCallback<RegisterTypeVO>? = null) {
        // Reports through two optional channels: the LiveData gets the whole BaseResponse, while
        // callback gets only response.data on success and a bare onError on failure; a null
        // channel is skipped.
        val subscription = mLoginService.registerType()
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<RegisterTypeVO>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<RegisterTypeVO>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        registerTypeData?.postValue(null)
                        callback?.onError()
                    }

                    override fun onSuccess(response: BaseResponse<RegisterTypeVO>) {
                        registerTypeData?.postValue(response)
                        // response.data is passed on unchecked, so the callback receives whatever
                        // the response carried in that field.
                        callback?.onSuccess(response.data)
                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 请求登陆
     */
    fun loginApp(loginParam: PhoneLoginParam, loginLiveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        // Phone login encrypts its parameters like registration and posts the full
        // BaseResponse<UserInfoVO>, leaving observers to read the user info and server status
        // themselves.
        val param = encrypt(loginParam)
        val subscription = mLoginService.login(param)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<UserInfoVO>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<UserInfoVO>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        loginLiveData?.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<UserInfoVO>) {
                        loginLiveData?.postValue(response)
                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 账号密码 请求登陆
     */
    fun loginAppPwd(loginParam: PwdLoginParam, loginLiveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        // Password login encrypts its parameters like loginApp but, unlike it, also checks
        // connectivity in onStart.
        val param = encrypt(loginParam)
        val subscription = mLoginService.loginPwd(param)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<UserInfoVO>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<UserInfoVO>>() {
                    override fun onStart() {
                        super.onStart()
                        if (!NetWorkUtils.isNetworkConnected()) {
                            loginLiveData?.postValue(null)
                        }
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        loginLiveData?.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<UserInfoVO>) {
                        loginLiveData?.postValue(response)
                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 账号密码 修改密码
     */
    fun postChangePwd(param: ChangePwdParam, loginLiveData: MutableLiveData<BaseResponse<Any>>?) {
        // The change-password parameters are sent as given, without encrypt, unlike the login and
        // register calls.
        val subscription = mLoginService.loginChangePwd(param)
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<Any>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onStart() {
                        super.onStart()
                        // As in password login, offline is reported as null up front, and a later
                        // failure posts null again.
                        if (!NetWorkUtils.isNetworkConnected()) {
                            loginLiveData?.postValue(null)
                        }
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        loginLiveData?.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<Any>) {
                        loginLiveData?.postValue(response)
                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 获取登陆者身份
     */
    fun getUserSign(signLiveData: MutableLiveData<BaseResponse<String>>) {
        // Fetches the user sign as a string wrapped in BaseResponse; failure posts null to
        // signLiveData.
        val subscription = mLoginService.getUserSign()
                .compose(RxUtil.rxSchedulerHelper<BaseResponse<String>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        signLiveData.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<String>) {
                        signLiveData.postValue(response)
                    }
                })
        addSubscribe(subscription)
    }

    companion object {
        /**
         * Used both as the response header name read in getTokenAndKey and as the SPUtils key the
         * token is saved under.
         */
        const val TOKEN_KEY = "Token"
        @Volatile
        private var instance: LoginRepository? = null
            /**
             * The getter is renamed on the JVM because a property named instance would otherwise
             * compile to getInstance(), clashing with the function of that name below.
             */
            @JvmName("instanceField") private get() {
                if (null == field) {
                    // Double-checked locking on the companion object: the second null check inside
                    // the lock stops two threads that both saw null from each building a
                    // repository.
                    synchronized(LoginRepository) {
                        if (null == field) {
                            field = LoginRepository()
                        }
                    }
                }
                return field
            }

        /**
         * Returns the lazily made repository; its type is nullable because the property is, though
         * the getter always fills field before returning it.
         */
        fun getInstance() = instance
    }

}
