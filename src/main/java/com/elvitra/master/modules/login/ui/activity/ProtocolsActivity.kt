/*
 * Agreement screen that shows the activity_protocols layout, sets its toolbar title text and
 * closes when the back icon is tapped.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.elvitra.master.R
import kotlinx.android.synthetic.main.activity_protocols.*

/**
 * 员工协议
 */
class ProtocolsActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_protocols
    }

    override fun initView(savedInstanceState: Bundle?) {
        //设置标题
        toolbar_title.setText("员工工作服务协议")
        iv_act_back.setOnClickListener { this.finish() }

    }
}
