/*
 * Password login screen: the login button is enabled only for a phone-like number plus a non-empty
 * password, and pressing it sends a PwdLoginParam with the push device id through LoginViewModel.
 * Two observed results are then chained. A successful loginResult stores the user info and key,
 * then requests the user sign. signResult marks the session as logged in, posts a bus event,
 * leaves the screen and, on success, logs into TUIKit. mUserKey carries state between these steps,
 * so saveUserInfo must run before the sign result is handled.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.extension.isPhoneNumber
import com.syvara.core.extension.onTextChanged
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.StatusBarUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.login.model.protocol.PwdLoginParam
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.main.ui.MainActivity
import com.elvitra.master.thirdpush.ThirdPushTokenMgr
import com.elvitra.master.util.Navigator
import com.elvitra.master.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import kotlinx.android.synthetic.main.activity_login_with_password.*
import org.jetbrains.anko.startActivity

/**
 * 登录
 */
class LoginPasswordActivity : BaseActivity(), View.OnClickListener {
    /**登录Model*/
    private lateinit var loginViewModel: LoginViewModel
    private var mainViewModel: MainViewModel? = null
    /**是否是刷新token*/
    private var isRefreshToken = false

    /**
     * Key from the login response. saveUserInfo sets it, and it is later written as the SPUtils
     * user_key and used as the TUIKit user id. It stays empty until a login succeeds.
     */
    private var mUserKey: String = ""
    /**密码明文状态*/
    private var currentPasswordState = EYE_CLOSE
    private var mIsManager: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        intent?.let {
            // The tokenOverdate extra, false by default, marks a re-login. toManagerMain then only
            // finishes this screen instead of opening MainActivity.
            isRefreshToken = it.getBooleanExtra("tokenOverdate", false)
        }
        StatusBarUtils.setDarkMode(this)

        initializeViewModel()
        initializeListener()
        //准备三方推送的token
        prepareThirdPushToken()
    }

    /**
     * 初始化点击监听
     */
    private fun initializeListener() {
        tvGoRegister.setOnClickListener(this)
        tvForgetPassword.setOnClickListener(this)
        ivPasswordState.setOnClickListener(this)
        //跳转到使用验证码登录页面
        tvLoginVerificationCode.setOnClickListener(this)
        //提交信息
        btn_login.setOnClickListener(this)

        // Both fields re-check the button on every edit, so its state always follows the current
        // pair of inputs.
        etPhone.getEditText().onTextChanged {
            resetBtnState()
        }
        etPassword.getEditText().onTextChanged {
            resetBtnState()
        }
    }

    private fun resetBtnState() {
        // For example, a number that passes isPhoneNumber with an empty password keeps the button
        // disabled.
        btn_login.isEnabled = etPhone.editText.isPhoneNumber() && !etPassword.text.isNullOrEmpty()
    }

    /**
     * 初始话ViewModel
     */
    private fun initializeViewModel() {
        loginViewModel =
            ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
        mainViewModel =
                ViewModelProviders.of(this , MainViewModelFactory()).get(MainViewModel::class.java)
        loginViewModel.getTokenAndKey()
        initializeObserver()
    }

    /**
     * 观察者模式初始化
     */
    private fun initializeObserver() {
        loginViewModel.loginResult.observe(this,
            androidx.lifecycle.Observer { result ->
            if (result == null) {
                // A null result only dismisses the loading indicator.
                hideLoading()
                return@Observer
            }
            if (result.isSuccess) {
                // This must run before getUserSign, because the sign observer and loginIM read the
                // mUserKey set here.
                saveUserInfo(result)
                //获取到userKey后去请求usersign
                loginViewModel.getUserSign()
            } else {
                hideLoading()
                // On failure the server message is toasted and the user stays on this screen.
                ToastUtils.showToast(mContext, result?.message)
            }
        })
        loginViewModel.signResult.observe(
            this,
            androidx.lifecycle.Observer { result ->
                //获取UserSign和userKey后串行登录到服务器
                hideLoading()
                // A null sign result returns before the is_login and user_key flags are written.
                if (result == null) return@Observer
                // The session is persisted, the event posted and navigation done before isSuccess
                // is checked. Only the IM login depends on success.
                SPUtils.getInstance().putBoolean("is_login", true)
                SPUtils.getInstance().putString("user_key", mUserKey)
                RxBus.getDefault().post(Event("", 4))
                toManagerMain()
                if (result.isSuccess){
                    // The sign string is passed straight to loginIM as its non-null parameter.
                    loginIM(result.data)
                }
            })
    }


    /**
     * 保存用户信息到本地
     */
    private fun saveUserInfo(result: BaseResponse<UserInfoVO>) {
        // data is force-unwrapped, so a success response without data throws here. A null key
        // becomes an empty string.
        mUserKey = result.data!!.key ?: ""
        SharedInfo.getInstance().saveEntity(result.data)
    }

    companion object {
        /**密码明文 关闭状态*/
        const val EYE_CLOSE = 0

        /**密码明文 开启状态*/
        const val EYE_OPEN = 1
    }

    override fun getLayoutId(): Int = R.layout.activity_login_with_password

    override fun onClick(v: View) {
        // Each branch is chosen by the clicked view's id. Ids not listed are ignored.
        when (v.id) {
            R.id.ivPasswordState -> changePasswordEyeState()
            R.id.tvForgetPassword -> routeForgetPasswordActivity()
            //改为使用验证码登录
            R.id.tvLoginVerificationCode -> routeLoginActivity()
            R.id.tvGoRegister -> Navigator.gotoRegisterActivity(this)
            R.id.btn_login -> doLogin()
        }
    }

    /**
     * 登录
     */
    private fun doLogin() {
        //输入框判空
        if (etPhone.text.isNotEmpty()) {
            if (etPassword.text.isNotEmpty()) {
                // The cloud push device id is sent as the third PwdLoginParam argument.
                val registrationId = PushServiceFactory.getCloudPushService().getDeviceId()

                // Phone and password are trimmed before sending, so leading and trailing spaces
                // never reach the request.
                var pwdLoginParam = PwdLoginParam(
                    etPhone.text.trim().toString(),
                    etPassword.text.trim().toString(),
                    registrationId
                )
                // The response arrives through the loginResult observer set up in
                // initializeObserver.
                loginViewModel.postLoginPwd(pwdLoginParam)
            } else {
                showShortToast("请输入密码")
                return
            }
        } else {
            showShortToast("请输入手机号")
            return
        }
    }

    /**
     * 导航至忘记密码页面
     */
    private fun routeForgetPasswordActivity() = Navigator.gotoForgetPasswordActivity(this)

    /**
     * 导航至验证码登录页面
     */
    private fun routeLoginActivity() {
        Navigator.gotoLoginActivity(this)
        // Finishing replaces this screen with the code login page instead of stacking it.
        finish()
    }


    /**
     * 更改secret的状态
     */
    private fun changePasswordEyeState() {
        // The value of the chosen branch becomes the new state. The visible mode sets only the
        // VISIBLE_PASSWORD variation, while the hidden mode combines TYPE_CLASS_TEXT with
        // TYPE_TEXT_VARIATION_PASSWORD.
        currentPasswordState = if (currentPasswordState == EYE_CLOSE) {
            ivPasswordState.setImageResource(R.drawable.icon_eye_open)
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            EYE_OPEN
        } else {
            ivPasswordState.setImageResource(R.drawable.icon_eye_close)
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            EYE_CLOSE
        }
    }

    /**
     * 准备第三方推送的Token
     */
    private fun prepareThirdPushToken() {
        // Called once from initView and again after a successful IM login.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
    }
    /**
     * 跳转到经理人首页
     */
    private fun toManagerMain() {
        // On a token refresh the screen just closes and returns to whatever opened it.
        if (isRefreshToken) {
            finish()
        } else {
            startActivity<MainActivity>()
            finish()
        }
    }
    /**
     * 登录腾讯云
     */
    private fun loginIM(sign:String) {

        // The sign is stored before the IM attempt and stored again, together with the key, in
        // onSuccess.
        SPUtils.getInstance().putString("im_sign", sign)
        // mUserKey is the IM user id, so it must already be set by saveUserInfo.
        TUIKit.login(mUserKey, sign, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                prepareThirdPushToken()
                SPUtils.getInstance().putString("im_sign",sign)
                SPUtils.getInstance().putString("user_key", mUserKey)
                ToastUtils.showToast(mContext, "登录成功")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {

            }
        })
    }
}
