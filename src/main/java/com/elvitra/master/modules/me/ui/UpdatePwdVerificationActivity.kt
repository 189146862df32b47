/*
 * Collects a phone number and an SMS code before a password change. Every edit to either field
 * re-evaluates which buttons are enabled. The get-code button asks LoginViewModel for an SMS, and
 * the observed result starts a 60-second countdown on success. The next-step button hands the
 * phone and code to UpdatePwdSureActivity as extras and closes this screen.
 */
package com.elvitra.master.modules.me.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.extension.isPhoneNumber
import com.syvara.core.extension.onTextChanged
import com.elvitra.master.R
import com.elvitra.master.data.bean.login.SMSParam
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import kotlinx.android.synthetic.main.activity_update_pwd_verification.*
import org.jetbrains.anko.startActivity

class UpdatePwdVerificationActivity : BaseActivity() {

    /**
     * The view model is built on first use, which happens inside initView once the activity
     * exists.
     */
    private val loginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory())
            .get(LoginViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_update_pwd_verification
    override fun initView(savedInstanceState: Bundle?) {

        iv_delete.setOnClickListener {
            et_phone.text = null
        }

        ctv_get_code.setOnClickListener { doGetValidCode() }
        // The delete icon is visible only while the field has text; INVISIBLE keeps its layout
        // space reserved.
        et_phone.onTextChanged {
            resetBtnState()
            if(et_phone.text.isNotEmpty()){
                iv_delete.visibility = View.VISIBLE
            }else{
                iv_delete.visibility = View.INVISIBLE
            }
        }
        et_code.onTextChanged { resetBtnState() }
        btn_next_step.setOnClickListener {
            startActivity<UpdatePwdSureActivity>("phone" to et_phone.text.toString(),"code" to et_code.text.toString())
            finish()
        }
        // A null response is ignored; otherwise the server message is toasted whether or not the
        // request succeeded.
        loginViewModel.getSMSResult()
            .observe(this, Observer { response ->
                hideLoading()
                response?.let {
                    if (response.isSuccess()) {
                        // 60000L milliseconds gives a 60-second countdown on the get-code view.
                        ctv_get_code.startCountDown("剩余", "重新获取", 60000L)
                    }
                    Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * 获取验证码
     */
    private fun doGetValidCode() {
        // 如果手机号码不符合规则
        if (!et_phone.isPhoneNumber()) {
            showShortToast("请输入正确的手机号")
            // An invalid number stops here, so no request is sent.
            return
        }
        // 发送请求获取验证码
        val smsSendParam = SMSParam(et_phone.text.toString())
        loginViewModel.getVerificationCode(smsSendParam)


    }

    private fun resetBtnState() {
        // Get-code stays disabled while a countdown runs, but only as of the last text change,
        // since that is the only place this is called.
        ctv_get_code.isEnabled =
            et_phone.isPhoneNumber() && !ctv_get_code.isCountDown()
        // Next step needs a valid phone and any non-empty code; the code's format is not checked
        // here.
        btn_next_step.isEnabled =
            et_phone.isPhoneNumber() && et_code.text.isNotEmpty()

    }

}
