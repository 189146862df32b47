/*
 * Shares the web page link picked in the share dialog. Type 1 and every type other than 2 go
 * through WxShare.shareUrl and differ only in the final flag. Type 2 sends the link as WeChat Work
 * text through WWShare.
 */
package com.elvitra.master.modules.web

import com.quavivio.share.ww.WWShare
import com.elvitra.master.R
import com.elvitra.master.modules.web.requst.ShareWechatRec
import com.elvitra.master.share.WxShare
import com.fennolia.base.dialog.CommonShareDialog

class ShareWechatClickListener(val handler: ShareWechatBridgeHandler,val rec: ShareWechatRec) : CommonShareDialog.ShareButtonClickListener {
    override fun onShareClick(type: Int) {
        with(handler.activity) {
            when (type) {
                1 -> {
                    // Type 1 passes true as the last argument, and the else branch passes false
                    // with the same other arguments.
                    WxShare(this).shareUrl(
                        rec.data?.title,
                        rec.data?.description,
                        rec.data?.webpageUrl!!,
                        "", true
                    )
                }
                2 -> {
                    WWShare.registerApp(this)
                    WWShare.sendText(
                        this,
                        "",
                        rec.data!!.webpageUrl,
                        rec.data?.title,
                        rec.data?.description,
                        R.drawable.ic_launcher
                    )
                }
                else -> {
                    WxShare(this).shareUrl(
                        rec.data?.title,
                        rec.data?.description,
                        rec.data?.webpageUrl!!,
                        "", false
                    )
                }
            }
        }
    }
}
