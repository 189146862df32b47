/*
 * Shows a share dialog for a mini-program share request from the web page. The JSON payload is
 * parsed into ShareMiniAppRec, every dialog button is hidden, and then only the menus listed in
 * showMenu are shown again. Clicks go to ShareMiniAppClickListener, which receives the parsed
 * record and the raw payload.
 */
package com.elvitra.master.modules.web

import android.util.Log
import com.syvara.core.utils.JsonUtils
import com.elvitra.master.modules.web.requst.ShareMiniAppRec
import com.fennolia.base.dialog.CommonShareDialog
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction

/**
 * 微信小程序
 */

class ShareMiniAppBridgeHandler(
    val activity: CommonWebActivity
) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        Log.d(activity.javaClass.simpleName, "onShareWechatMiniApp=$data")

        val rec = JsonUtils.parseObject(data, ShareMiniAppRec::class.java)
        val dialog = CommonShareDialog(activity)
        dialog.hideAllMenu()
        dialog.setOnShareClickListener(ShareMiniAppClickListener(this, rec, data))
        // If showMenu is null or empty, the dialog is still shown, with all buttons hidden;
        // unknown menu values are skipped.
        if (!rec?.showMenu.isNullOrEmpty()) {//按照参数展示按钮
            rec?.showMenu?.let {
                for (s in it) {
                    if (s == ShareMiniAppRec.MENU_WECHAT) {//微信
                        dialog.showWX()
                    } else if (s == ShareMiniAppRec.MENU_WECHAT_WORK) {//企业微信
                        dialog.showWW()
                    }
                }
            }
        }
        dialog.show()
    }
}
