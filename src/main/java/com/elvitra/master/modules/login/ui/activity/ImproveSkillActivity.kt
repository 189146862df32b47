/*
 * Shows an H5 skill-creation page in a BridgeWebView and answers the page's "getUserInfo" bridge
 * call. initView turns on JavaScript and DOM storage so the page script can run. It registers the
 * handler and only then loads the page.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import android.webkit.WebSettings

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.master.R
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.BridgeWebView
import com.fennolia.base.jsbridge.CallBackFunction

import kotlinx.android.synthetic.main.activity_improve_skill.*

class ImproveSkillActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_improve_skill
    }

    override fun initView(savedInstanceState: Bundle?) {
        val webSettings: WebSettings = web_view.settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        (web_view as BridgeWebView).registerHandler("getUserInfo", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // SPUtils returns an empty string for either key when it is missing.
                val token = SPUtils.getInstance().getString("Token", "")
                val publicKey = SPUtils.getInstance().getString("public_key", "")
                // The reply is one JSON object with the token, public key, user name and phone,
                // serialized by JsonUtils.
                function!!.onCallBack(JsonUtils.parseMapToJson(mapOf("token" to token, "publicKey" to publicKey,
                        "userName" to "张三",
                        "userPhone" to "13800000000")))
            }
        })
        // The page path is appended to IHttpConstant.H5_BASE_URL.
        web_view.loadUrl("${IHttpConstant.H5_BASE_URL}/staff/skill/create")
    }
}
