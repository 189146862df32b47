/*
 * Dispatches the web page's share-WeChat bridge call on the type field of the parsed
 * ShareWechatRec. "webpage" opens the share dialog with ShareWechatClickListener, "fees" opens
 * FeesDialog and "charge" opens ChargeDialog, and each dialog is given the record's data.
 */
package com.elvitra.master.modules.web

import android.util.Log
import com.syvara.core.utils.JsonUtils
import com.elvitra.master.dialog.ChargeDialog
import com.elvitra.master.dialog.FeesDialog
import com.elvitra.master.modules.web.requst.ShareWechatRec
import com.fennolia.base.dialog.CommonShareDialog
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction

class ShareWechatBridgeHandler(val activity: CommonWebActivity) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        Log.e("onShareWechat", data)
        val shareWechatRec = JsonUtils.parseObject(data, ShareWechatRec::class.java)
        // Any other type, including null, shows nothing, and the callback function is not called
        // on any path.
        if (shareWechatRec.type == "webpage") {
            // No buttons are hidden here, unlike in ShareMiniAppBridgeHandler.
            CommonShareDialog(activity).run {
                setOnShareClickListener(ShareWechatClickListener(this@ShareWechatBridgeHandler, shareWechatRec))
                show()
            }
        }else if (shareWechatRec.type == "fees"){
            FeesDialog(activity).run {
                setData(shareWechatRec.data)
                show()//支付费用
            }
        }else if (shareWechatRec.type == "charge"){
            ChargeDialog(activity).run {
                setData(shareWechatRec.data)
                show()//充值
            }
        }
    }
}
