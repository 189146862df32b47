/*
 * Collects a phone number and SMS verification code, then hands both to ModifyPasswordActivity.
 * initView reads the "from" extra. In change-password mode it fills the phone from the stored
 * UserInfoVO and shows it read-only in tvPhone. The get-code click checks the number and asks
 * LoginViewModel for a code. The getSMSResult observer then hides loading, starts a countdown on
 * success and toasts the message. resetBtnState reruns on every text change to enable or disable
 * both buttons.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.extension.isPhoneNumber
import com.syvara.core.extension.onTextChanged
import com.syvara.core.utils.StatusBarUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.login.SMSParam
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory

import kotlinx.android.synthetic.main.activity_input_new_password.*

import org.jetbrains.anko.startActivity

class ForgetPasswordActivity : BaseActivity(), View.OnClickListener {

    //forget password
    val FORGET_PASSWORD = 0
    val CHANGE_PASSWORD = 1
    /**
     * Any value other than CHANGE_PASSWORD, including a missing extra, runs the forget-password
     * path.
     */
    private var from = 0

    private lateinit var loginViewModel: LoginViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_input_new_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        from = intent.getIntExtra("from", FORGET_PASSWORD)
        if (from == CHANGE_PASSWORD) {
            val userInfo = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
            // The hidden etPhone still holds the stored number, so the isPhoneNumber checks and
            // the "phone" extra use it in this mode.
            etPhone.editText.setText(userInfo.phone)
            tvPhone.text = userInfo.phone
            etPhone.visibility = View.INVISIBLE
            tvPhone.visibility = View.VISIBLE
        } else {
            etPhone.visibility = View.VISIBLE
            tvPhone.visibility = View.GONE
        }
        StatusBarUtils.setDarkMode(this)
        initViewModel()
        initListener()
        // The text set above comes before the listeners exist and fires no callback, so this first
        // call sets the starting button states.
        resetBtnState()
    }

    private fun initListener() {
        ivBack.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
        btn_next_step.setOnClickListener(this)
        etPhone.editText.onTextChanged {
            resetBtnState()
        }
        etValidCode.editText.onTextChanged {
            resetBtnState()
        }
    }

    /**
     * 重置获取验证码和下一步按钮状态
     */
    private fun resetBtnState() {
        // While a countdown runs, the get-code button stays disabled even when the number is
        // valid.
        tvGetCode.isEnabled = etPhone.editText.isPhoneNumber() && !tvGetCode.isCountDown()
        // Next step needs a valid phone and any non-empty code; the code's format is not checked
        // here.
        btn_next_step.isEnabled = (etPhone.editText.isPhoneNumber() && !etValidCode.text.isNullOrEmpty())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvGetCode -> doGetValidCode()
            R.id.btn_next_step -> startActivity<ModifyPasswordActivity>("phone" to etPhone.text, "code" to etValidCode.text)
        }
    }

    /**
     * 构建ViewModel
     */
    private fun initViewModel() {
        // loginViewModel is lateinit; this must run before initListener so that no click can reach
        // it uninitialised.
        loginViewModel = ViewModelProviders.of(this, LoginViewModelFactory())[LoginViewModel::class.java]
        initObserver()
    }


    private fun initObserver() {
        loginViewModel.getSMSResult().observe(this, Observer { response: BaseResponse<String>? ->
            hideLoading()
            response?.let {
                if (it.isSuccess()) {
                    // The countdown lasts 60000 ms (60 s) and starts only on success, while the
                    // message is toasted either way; a null response is ignored.
                    tvGetCode.startCountDown("剩余", "重新获取", 60000)
                }
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 获取手机验证码
     */
    private fun doGetValidCode() {
        // The button's enabled state already requires a valid number; this guard repeats the check
        // at click time.
        if (!etPhone.editText.isPhoneNumber()) {
            showShortToast("请输入正确的手机号")
            return
        }
        val smsParam = SMSParam(etPhone.text)
        loginViewModel.getVerificationCode(smsParam)
    }
}
