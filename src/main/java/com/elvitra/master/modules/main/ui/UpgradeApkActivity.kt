/*
 * Shows the upgrade prompt built from an UpgradeDataBean passed in the intent. When the update
 * button is tapped, it hands the download URL to whatever app handles ACTION_VIEW, such as a
 * browser.
 */
package com.elvitra.master.modules.main.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.UpgradeDataBean

import kotlinx.android.synthetic.main.upgrade_apk_dialog_layout.*

/**
 * 检测到版本更新弹窗提示用户更新
 */
class UpgradeApkActivity : BaseActivity(), View.OnClickListener {

    lateinit var dataBean: UpgradeDataBean

    /**
     * 初始化 View
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Throws if the extra named data is missing or is not an UpgradeDataBean.
        dataBean = intent.getSerializableExtra("data") as UpgradeDataBean
        // Remark and content are shown only when remark is present; otherwise both text views keep
        // their layout defaults.
        if (!dataBean.remark.isNullOrEmpty()) {
            tv_version_new.text = dataBean.remark
            tv_content.text = dataBean.content
        }



        tv_update_now.setOnClickListener(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.upgrade_apk_dialog_layout
    }

    /**
     * 控件点击事件
     * @param v 点击事件 view 对象
     */
    override fun onClick(v: View?) {
        when (v) {
            tv_update_now -> {
                //  更新安装包
                installAPK()
            }
            else -> {
            }
        }
    }

    /** 安装 APK */
    private fun installAPK() {


        if (dataBean.downloadUrl.isNullOrEmpty()) {
            ToastUtils.showToast(this, "更新地址不能为空")
            return
        }

        val uri = Uri.parse(dataBean.downloadUrl)
        // No download happens here; the system resolves the URI to another app.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

}
