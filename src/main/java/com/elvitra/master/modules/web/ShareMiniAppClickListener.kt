/*
 * Performs the mini-program share picked in the dialog. Type 2 shares to WeChat Work through
 * WWShare, type 0 shares to WeChat through WxShare, and any other type does nothing. Fields come
 * from the parsed record, which may be null, and an exception in either share is only logged
 * together with the raw payload.
 */
package com.elvitra.master.modules.web

import android.util.Log
import com.quavivio.share.ww.WWShare
import com.elvitra.master.R
import com.elvitra.master.modules.web.requst.ShareMiniAppRec
import com.elvitra.master.share.WxShare
import com.fennolia.base.dialog.CommonShareDialog

class ShareMiniAppClickListener(
    private val handler: ShareMiniAppBridgeHandler,
    private val rec: ShareMiniAppRec?,
    private val data: String?
) :
    CommonShareDialog.ShareButtonClickListener {
    override fun onShareClick(type: Int) {
        // with makes the activity the receiver, so this inside the branches is the
        // CommonWebActivity, used as the context for both share libraries.
        with(handler.activity) {
            when (type) {
                2 -> {
                    //type=2 微信企业号
                    try {
                        val name = "小和伙伴"
                        // Registration happens on every click, right before the share call.
                        WWShare.registerApp(this)
                        // A missing path or user name falls back to an empty string, while title,
                        // description and picture path are passed through even when null.
                        WWShare.shareMiniApp(
                            this,
                            name,
                            rec?.path ?: "",
                            rec?.userNameOfWechatWork ?: "",
                            rec?.title,
                            rec?.description,
                            rec?.picturePath,
                            R.drawable.ic_launcher
                        )
                    } catch (ex: Exception) {
                        Log.d(
                            this@ShareMiniAppClickListener.javaClass.simpleName,
                            "onShareWechatMiniApp=$data ->报错${ex.message}"
                        )
                    }
                }
                0 -> {
                    //type =0 微信
                    try {
                        // A missing miniProgramType becomes -1 and is passed to WxShare as is.
                        val miniProgramType =
                            rec?.miniProgramType
                                ?: -1
                        WxShare(this).shareMiniApp(
                            rec?.path ?: "",
                            rec?.userNameOfWechat ?: "",
                            miniProgramType,
                            rec?.title,
                            rec?.description,
                            rec?.picturePath,
                            rec?.webpageUrl
                        )
                    } catch (ex: Exception) {
                        Log.d(
                            this@ShareMiniAppClickListener.javaClass.simpleName,
                            "onShareWechatMiniApp=$data ->报错${ex.message}"
                        )
                    }
                }
                else -> {
                }
            }
        }
    }
}
