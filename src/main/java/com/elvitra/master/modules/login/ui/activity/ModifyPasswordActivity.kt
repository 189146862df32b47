/*
 * Screen for setting a new login password for a phone that has already been verified with a code.
 * The phone and code arrive as intent extras. The button is enabled once the field is non-empty,
 * and pressing it sends a ChangePwdParam through LoginViewModel. Any message returned on
 * baseResult is toasted, and the screen stays open afterwards.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.extension.onTextChanged
import com.elvitra.master.R
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.login.model.protocol.ChangePwdParam
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import kotlinx.android.synthetic.main.activity_modify_password.*

/**
 * 设置/修改登录密码的页面
 */
class ModifyPasswordActivity : BaseActivity(), View.OnClickListener {
    private lateinit var loginViewModel: LoginViewModel
    private var mPhone = ""
    private var mCode = ""

    override fun getLayoutId(): Int = R.layout.activity_modify_password

    override fun initView(savedInstanceState: Bundle?) {
        // Both extras are read once here and reused for every submit. Callers must pass phone and
        // code, or ChangePwdParam gets whatever these hold.
        mPhone = intent.getStringExtra("phone")
        mCode = intent.getStringExtra("code")
        initViewModel()
        initListener()
    }

    private fun initListener() {
        ivBack.setOnClickListener(this)
        btnLogin.setOnClickListener(this)

        etSetPassword.getEditText().onTextChanged {
            resetBtnState()
        }
    }

    private fun resetBtnState() {
        // Any non-empty text enables the button. For example, a single character is enough,
        // because no length rule is applied.
        btnLogin.isEnabled = !etSetPassword.text.isNullOrEmpty()
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        loginViewModel =
            ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
        initObserver()
    }

    /**
     * 初始化和ViewModel交互添加监听
     */
    private fun initObserver() {
        loginViewModel.baseResult.observe(this, androidx.lifecycle.Observer { result ->
            result?.message?.let {
                // Only a non-null message is shown. Success and failure are handled alike, and
                // neither closes the screen.
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.btnLogin -> {
                doLogin()
            }
        }
    }

    /**
     * 执行修改登录密码
     */
    private fun doLogin() {
        val pwd = etSetPassword.text.trim().toString()
        // Arguments go in the order password, code, phone. The password is trimmed first, so
        // surrounding spaces are dropped.
        loginViewModel.postChangePwd(ChangePwdParam(pwd, mCode, mPhone))
    }
}
