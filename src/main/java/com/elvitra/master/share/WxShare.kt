/*
 * Builds WeChat share requests through the Open SDK for text, images, music, video, web pages and
 * mini programs. Most public methods wrap their content in a WXMediaMessage, often through
 * getWXMediaMessage, which also attaches a scaled thumbnail, and then pass it to shareToWX.
 * shareToWX checks that WeChat is installed, picks the chat or timeline scene and sends through
 * the shared api instance. Images given as URLs are fetched on a new background thread, and
 * failures there are shown as toasts posted to the UI thread. Mini program sharing builds and
 * sends its own request and always targets a chat.
 */
package com.elvitra.master.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.global.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.net.URL

import org.jetbrains.anko.runOnUiThread

/**
 * @desc:分享
 */
class WxShare(val context: Context) {


    companion object {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
    }


    /**
     * The client is created here and registered in the init block, so every later sendReq goes
     * through an app already registered with WeChat.
     */
    val api: IWXAPI = WXAPIFactory.createWXAPI(context, WX_APP_ID, false)

    /**
     * These are the values written to req.scene: 0 sends to a chat and 1 to the timeline, matching
     * the SDK constants named in the trailing comments.
     */
    private var toFriend = 0//SendMessageToWX.Req.WXSceneSession;
    private val toFriendCircle = 1//SendMessageToWX.Req.WXSceneTimeline;


    init {
        api.registerApp(WX_APP_ID)
    }


    /**
     * 判断是否安装
     */
    fun isWXAppInstalled(): Boolean {

        return api.isWXAppInstalled
    }

    /**
     * 分享文本
     */
    fun shareText(text: String, isNotToFriend: Boolean) {
        val textObj = WXTextObject()
        textObj.text = text
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text
        shareToWX("text", msg, isNotToFriend)
    }

    /**
     * 分享图片
     */
    fun shareImage(picturePath: String, isNotToFriend: Boolean) {
        // Reading a URL stream is network I/O, which Android does not allow on the main thread, so
        // it runs on a new thread; the decoded bitmap then goes to the Bitmap overload on that
        // same thread.
        Thread(Runnable {
            try {
                val url2 = URL(picturePath)
                val bitmap = url2.openStream().use { BitmapFactory.decodeStream(it) }
                shareImage(bitmap, isNotToFriend)
            } catch (e: Exception) {
                // Toasts must be shown on the UI thread, so the exception message is posted back
                // to it.
                context.runOnUiThread {
                    ToastUtils.showToast(context, e.message)
                }
            }
        }).start()
    }

    /**
     * 分享图片
     */
    fun shareImage(bitmap: Bitmap, isNotToFriend: Boolean) {
        val imgObj = WXImageObject(bitmap)

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // createScaledBitmap can return the source bitmap itself when the size already matches, so
        // the source is recycled only when it is a different object; the thumbnail is recycled
        // later inside bmpToByteArray.
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        if (thumbBmp !== bitmap) bitmap.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        shareToWX("img", msg, isNotToFriend)
    }

    /**
     * 分享音乐
     */
    fun shareMusic(title: String, description: String,
                   musicUrl: String, picturePath: String, isNotToFriend: Boolean) {
        val music = WXMusicObject()
        music.musicUrl = musicUrl
        // Unlike the URL-based methods, this decodes a local file path; decodeFile returns null
        // when decoding fails, and getWXMediaMessage then leaves thumbData unset.
        val bitmap = BitmapFactory.decodeFile(picturePath)
        val msg = getWXMediaMessage(title, description, music, bitmap)
        shareToWX("music", msg, isNotToFriend)
    }

    /**
     * 分享视频
     */
    fun shareVideo(title: String, description: String, viedoUrl: String, picturePath: String,
                   isNotToFriend: Boolean) {
        // The cover image is fetched from a URL on a background thread for the same reason as in
        // shareImage.
        Thread(Runnable {
            try {
                val video = WXVideoObject()
                video.videoUrl = viedoUrl
                val url2 = URL(picturePath)
                val bitmap = url2.openStream().use { BitmapFactory.decodeStream(it) }
                val msg = getWXMediaMessage(title, description, video, bitmap)
                shareToWX("video", msg, isNotToFriend)
            } catch (e: Exception) {
                context.runOnUiThread {
                    ToastUtils.showToast(context, e.message)
                }
            }
        }).start()

    }

    /**
     * 分享Url
     */
    fun shareUrl(title: String?, description: String?, shareUrl: String,
                 picturePath: String, isNotToFriend: Boolean) {


        Thread(Runnable {
            val webPage = WXWebpageObject()
            webPage.webpageUrl = shareUrl
            // A failure to load the remote image ends the share with nothing sent and a message
            // shown.
            try {
                // 没有图片地址时使用应用图标
                val bitmap: Bitmap?
                if (picturePath.isEmpty()) {
                    bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                } else {
                    bitmap = URL(picturePath).openStream().use { BitmapFactory.decodeStream(it) }
                }
                val msg = getWXMediaMessage(title, description, webPage, bitmap)
                shareToWX("webpage", msg, isNotToFriend)
            } catch (e: Exception) {
                context.runOnUiThread {
                    ToastUtils.showToast(context, e.message)
                }
            }
        }).start()

    }

    /**
     * 分享小程序
     * @param path     拉起微信页面路径
     * @param userName 拉起的小程序的userName
     * @param miniProgramType 正式版：0，测试版：1，体验版：2
     */
    fun shareMiniApp(path: String, userName: String, miniProgramType: Int, title: String?,
                     description: String?, picturePath: String?, webpageUrl: String?) {
        // Here the install check runs before the thread starts, because this method does not go
        // through shareToWX.
        if (!isWXAppInstalled()) {
            context.runOnUiThread {
                ToastUtils.showToast(context, "您的设备没有安装微信，无法完成分享")
            }
            return
        }

        Thread(Runnable {
            try {
                val miniProgramObj = WXMiniProgramObject()
                miniProgramObj.webpageUrl = webpageUrl // 老版本微信

                miniProgramObj.miniprogramType = miniProgramType//正式版、测试版、体验版
                miniProgramObj.userName = userName
                miniProgramObj.path = path       //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                val msg = WXMediaMessage(miniProgramObj)
                msg.title = title                    // 小程序消息title
                msg.description = description              // 小程序消息desc

                // picturePath is nullable here, and both null and empty fall back to the launcher
                // icon.
                val bitmap: Bitmap?
                if (picturePath.isNullOrEmpty()) {
                    bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                } else {
                    bitmap = URL(picturePath).openStream().use { BitmapFactory.decodeStream(it) }
                }

                //小程序消息封面图片，小于128k
                var thumbBmp: Bitmap
                // A bitmap that failed to decode is null, and the message is then sent without a
                // cover image.
                if (bitmap != null) {
                    thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
                    if (thumbBmp !== bitmap) bitmap.recycle()
                    msg.thumbData = bmpToByteArray(thumbBmp, true)
                }
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("miniProgram")
                req.message = msg
                // The scene is fixed to a chat, and the method takes no flag to choose the
                // timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession  // 目前支持会话
                api.sendReq(req)
            } catch (e: Exception) {
                ToastUtils.showToast(context, e.message)
            }
        }).start()

    }

    private fun getWXMediaMessage(title: String?, description: String?, mediaObject: WXMediaMessage.IMediaObject?, bitmap: Bitmap?): WXMediaMessage {
        val msg = WXMediaMessage()
        msg.mediaObject = mediaObject
        // A null title falls back to the app name; if MyApplication.context is also null, the
        // title stays null.
        msg.title = title ?: MyApplication.context?.getString(R.string.app_name)
        msg.description = description
        // The caller's bitmap is recycled when a distinct thumbnail is made, so callers must not
        // use it after passing it in.
        if (bitmap != null) {
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
            if (thumbBmp !== bitmap) bitmap.recycle()
            msg.thumbData = bmpToByteArray(thumbBmp, true)
        }
        return msg
    }

    private fun shareToWX(type: String, msg: WXMediaMessage, isNotToFriend: Boolean) {
        // This check runs on every send, and the toast is posted to the UI thread because most
        // callers reach this method from worker threads.
        if (!isWXAppInstalled()) {
            context.runOnUiThread {
                ToastUtils.showToast(context, "您的设备没有安装微信，无法完成分享")
            }
            return
        }
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction(type)
        req.message = msg
        // When isNotToFriend is true the request goes to the timeline (scene 1); otherwise it goes
        // to a chat (scene 0).
        if (isNotToFriend) {
            req.scene = toFriendCircle
        } else {
            req.scene = toFriend
        }
        api.sendReq(req)
    }


    /**
     * The type prefix and the current time in milliseconds form the transaction id; for example,
     * type "img" at 1234 ms gives "img1234", and a null type gives "1234" alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }


    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 100; the output size depends
        // only on the pixel dimensions and the content.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling happens after compress has written every byte into output, so the returned
        // array is not affected.
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun returnBitMap(url: String): Bitmap {
        var bitmap: Bitmap? = null
        Thread(Runnable {
            val myFileUrl = URL(url)

            val conn = myFileUrl.openConnection()
            conn.doInput = true
            conn.connect()
            val inputStream = conn.inputStream
            bitmap = BitmapFactory.decodeStream(inputStream)


            inputStream.close()
        }).start()
        return bitmap!!
    }
}
