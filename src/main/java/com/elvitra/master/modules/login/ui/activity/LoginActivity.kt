/*
 * Runs a phone-number and SMS-code login screen. initView reads the "tokenOverdate" extra, creates
 * the login and main view models, registers the LiveData observers and click/text listeners, and
 * asks for a token and key. Requesting a code calls getVerificationCode; its result starts a
 * 60-second countdown on tvGetCode. Logging in calls postLogin. A successful loginResult stores
 * the user info and key, then requests a sign. signResult saves the login flags, logs into TUIKit
 * with the stored key and sign, and navigates. mUserKey is the state shared between the login step
 * and the sign step, so the key must be saved before the sign is requested.
 */
package com.elvitra.master.modules.login.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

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
import com.quavivio.changehost.ChangeHostFactory
import com.elvitra.master.R
import com.elvitra.master.data.bean.login.SMSParam
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.factory.EventTrackerFactory
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.login.model.protocol.PhoneLoginParam
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.main.ui.MainActivity
import com.elvitra.master.thirdpush.ThirdPushTokenMgr
import com.elvitra.master.util.Navigator
import com.elvitra.master.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val instance by lazy { LoginActivity() }
    }

    /**
     * Comes from the "tokenOverdate" extra and defaults to false when the extra is absent. When
     * true, toMain only finishes this screen instead of opening MainActivity.
     */
    private var isRefreshToken: Boolean = false

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var mainViewModel: MainViewModel
    /**
     * Set by saveUserInfo, or empty when the response key is null. It is read later when the sign
     * arrives, both for the "user_key" preference and as the TUIKit user id.
     */
    private var mUserKey = ""


    override fun initView(savedInstanceState: Bundle?) {
        ChangeHostFactory.getInstance().bindView(this, findViewById(R.id.iv_login_logo))
        intent?.let {
            isRefreshToken = it.getBooleanExtra("tokenOverdate", false)
        }
        StatusBarUtils.setLightMode(this)
        initializeViewModel()
        initializeListener()
        prepareThirdPushToken()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    private fun initializeViewModel() {
        loginViewModel =
            ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
        mainViewModel =
            ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        // Fetches the token and key as soon as the view models exist. The observers are attached
        // right after, and LiveData still delivers any value posted before observe is called.
        loginViewModel.getTokenAndKey()
        initializeObserver()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the token and key fetch is repeated for a reused instance. isRefreshToken keeps the
        // value read in initView.
        loginViewModel.getTokenAndKey()
    }

    private fun initializeObserver() {
        // A null result hides loading and resets the code button text. On success, saveUserInfo
        // runs before getUserSign so that mUserKey is filled when signResult fires. Loading stays
        // visible until the sign observer hides it.
        loginViewModel.loginResult.observe(this,androidx.lifecycle.Observer {
            if (it == null) {
                hideLoading()
                tvGetCode.cancel("重新获取")
                return@Observer
            }
            if (it.isSuccess) {
                EventTrackerFactory.instance.trackCustomKVEvent(this@LoginActivity, "login")
                saveUserInfo(it)
                    loginViewModel.getUserSign()
            } else {
                hideLoading()
                ToastUtils.showToast(mContext, it.message)

            }
        })
        // The login flags and user_key are written and the event is posted even when the sign
        // response is unsuccessful. Only the IM login depends on success, and toMain runs in both
        // cases.
        loginViewModel.signResult.observe(this, androidx.lifecycle.Observer {
            hideLoading()
            if (null == it) {
                return@Observer
            }
            SPUtils.getInstance().putBoolean("is_login", true)
            SPUtils.getInstance().putString("user_key", mUserKey)
            RxBus.getDefault().post(Event("", 4))
            if (it.isSuccess)
                loginIM(it.data)
            toMain()
        })
        loginViewModel.getSMSResult().observe(this, androidx.lifecycle.Observer {
            hideLoading()
            it ?: return@Observer
            if (it.isSuccess) {
                // Counts down 60 * 1000 = 60000 ms. While it runs, isCountDown keeps resetBtnState
                // from re-enabling the button.
                tvGetCode.startCountDown("剩余", "重新获取", 60 * 1000)
            }
            // Shows the server message for both success and failure.
            val toast : Toast = Toast.makeText(this@LoginActivity, it.message, Toast.LENGTH_SHORT)
            toast.show()

        })
    }

    private fun initializeListener() {
        iv_close.onClick {
            finish()
        }
        tvGoRegister.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
        tvLoginPassword.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        tv_wx_login.setOnClickListener(this)
        // Every edit in either field recomputes both buttons' enabled state.
        etPhone.editText.onTextChanged { resetBtnState() }
        etValidCode.editText.onTextChanged { resetBtnState() }
    }

    private fun resetBtnState() {
        // The code button needs a valid phone number and no active countdown. The login button
        // needs a valid phone number and a non-empty code.
        tvGetCode.isEnabled = etPhone.editText.isPhoneNumber() && !tvGetCode.isCountDown()
        btnLogin.isEnabled = etPhone.editText.isPhoneNumber() && !etValidCode.getText().isNullOrEmpty()
    }

    private fun saveUserInfo(userInfo: BaseResponse<UserInfoVO>) {
        mUserKey=userInfo.data.key ?: ""
        SharedInfo.getInstance().saveEntity(userInfo.data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvGetCode -> {
                doGetValidCode()
            }
            R.id.tvLoginPassword -> {
                Navigator.gotoLoginPwdActivity(this)
            }
            R.id.btnLogin -> {
                doLogin()
            }

        }
    }
    private fun doLogin() {
        // Only emptiness is checked here. Phone format is enforced only through btnLogin's enabled
        // state in resetBtnState.
        if (etPhone.text.length == 0) {
            showShortToast("请输入手机号")
            return
        }

        if (etValidCode.text.length == 0) {
            showShortToast("请输入验证码")
            return
        }

        // The push service device id is sent together with the trimmed phone number and code.
        val deviceID = PushServiceFactory.getCloudPushService().deviceId
        val param = PhoneLoginParam(
            etPhone.text.trim().toString(),
            etValidCode.text.trim().toString(),
            deviceID,
            true,
            "phone"
        )
        loginViewModel.postLogin(param)
    }

    private fun doGetValidCode() {
        // The number is checked again even though tvGetCode is only enabled for valid numbers.
        // This also covers clicks that arrive before any text change has run resetBtnState.
        if (!etPhone.editText.isPhoneNumber()) {
            showShortToast("请输入正确的手机号")
            return
        }
        val param = SMSParam(etPhone.text)
        loginViewModel.getVerificationCode(param)
    }

    /**
     * 设置第三方推送token
     */
    private fun prepareThirdPushToken() {
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
    }


    private fun toMain() {

        // For a token-refresh login, finishing returns to the screen underneath. Otherwise
        // MainActivity is started first and then this screen closes.
        if (isRefreshToken) {
            finish()
        } else {
            startActivity<MainActivity>().also { finish() }
        }
    }

    /**
     * Saves the sign under "im_sign", then logs into TUIKit with mUserKey as the user id. On
     * success, the third-party push token is set on TIM again, in addition to the call made during
     * initView.
     */
    private fun loginIM(sign: String) {
        SPUtils.getInstance().putString("im_sign", sign)
        TUIKit.login(mUserKey, sign, object : IUIKitCallBack{
            override fun onSuccess(data: Any?) {
                prepareThirdPushToken()

            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {

            }

        })
    }
}
