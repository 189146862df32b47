/*
 * Final step of a password reset: takes phone and code from the intent and enables the submit
 * button only while the new password is valid and typed the same way twice. It then sends all
 * three values through UserViewModel and closes after showing the result message.
 */
package com.elvitra.master.modules.me.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.extension.onTextChanged
import com.elvitra.master.R
import com.elvitra.master.modules.me.model.UserViewModel
import com.elvitra.master.modules.me.model.UserViewModelFactory

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_update_pwd_sure.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class UpdatePwdSureActivity :BaseActivity(){
    override fun getLayoutId(): Int =R.layout.activity_update_pwd_sure

    private val vm: UserViewModel by lazy {
        ViewModelProviders.of(
            this,
            UserViewModelFactory()
        ).get(UserViewModel::class.java)
    }

    var phone = ""
    var code = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Assigning a missing extra to these non-null fields throws at start.
        phone = intent.getStringExtra("phone")
        code = intent.getStringExtra("code")

        et_pwd.onTextChanged { buttonStyle() }
        et_again_pwd.onTextChanged { buttonStyle() }
        btnLogin.onClick {
            vm.fixPassword(phone,code,et_pwd.text.toString())
        }
        // Any result, success or failure, closes the screen after the toast.
        vm.fixResult.observe(this, Observer {
            var  toast = Toast.makeText(this, it.getMessage() , Toast.LENGTH_SHORT)
            toast.show()
            finish()
        })

    }

    private fun buttonStyle() {
        // Example: abc123 typed twice enables the button; abc12 or abc-123 does not.
        btnLogin.isEnabled = isPwd(et_pwd)&&et_pwd.text.toString()==et_again_pwd.text.toString()
    }

    private fun isPwd(et: EditText): Boolean {
            val regExp =
                "[A-Za-z0-9]{6,}"
            val p = Pattern.compile(regExp)
            val m = p.matcher(et.getText())
            return m.matches()
    }
}
