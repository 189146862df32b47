/*
 * Shares content through IWWAPI. registerApp must run first, since both send methods read the
 * lateinit iwwapi it sets. sendText sends a WWMediaLink on the caller's thread. shareMiniApp
 * builds a WWMediaMiniProgram on a new thread, turns a downloaded or default thumbnail into
 * 100×100 PNG bytes, then sends it. Either method shows a Toast when sendMessage returns false.
 */
package com.quavivio.share.ww

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.widget.Toast
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWMediaLink
import com.tencent.wework.api.model.WWMediaMiniProgram
import java.io.ByteArrayOutputStream
import java.net.URL
import kotlin.concurrent.thread

object WWShare {

    private const val APPID = "YOUR_WW_APP_ID"
    private const val AGENTID = "YOUR_WW_AGENT_ID"
    private const val SCHEMA = "YOUR_WW_SCHEMA"

    private lateinit var iwwapi: IWWAPI

    /**
     * Bound to the looper of the thread that first uses WWShare; shareMiniApp posts its failure
     * Toast here rather than showing it from its worker thread.
     */
    private val handler = Handler()

    fun registerApp(context: Context) {
        /**
         * 通过WWAPIFactory工厂获取IWWAPI的实例
         */
        iwwapi = WWAPIFactory.createWWAPI(context)
        /**
         * 将应用的schema注册到企业微信
         */
        iwwapi.registerApp(SCHEMA)
    }

    fun sendText(context: Context, thumbUrl: String?,webpageUrl: String?, title: String?, description: String?,icon: Int) {
        //初始化一个WWMediaLink并填充url、标题、描述和封面缩略图
        val mediaLink = WWMediaLink().apply {
            this.thumbUrl = thumbUrl
            this.webpageUrl = webpageUrl
            this.title = title
            // A null description is sent as a single space.
            this.description = description?:" "
            this.setThumbImage(BitmapFactory.decodeResource(context.resources, icon))
            this.appPkg = context.packageName
            this.appName = context.getString(context.applicationInfo.labelRes)
            this.appId = APPID
            this.agentId = AGENTID
        }

        if (!iwwapi.sendMessage(mediaLink)) {
            Toast.makeText(context, "发送失败，请查看是否安装企业微信", Toast.LENGTH_SHORT).show()
        }
    }

    fun shareMiniApp(
        context: Context,
        appName: String,
        path: String,
        userName: String,
        title: String?,
        description: String?,
        picturePath: String?,
        defaultBitmapResID: Int
    ) {
        // Runs on a new thread because the thumbnail may be fetched over the network; the caller
        // gets no result back.
        thread {
            //初始化一个WWMediaMiniProgram，为小程序私有的相关信息
            val miniProgramObj = WWMediaMiniProgram().apply {
                this.appPkg = context.packageName
                this.appName = appName
                this.appId = APPID
                this.agentId = AGENTID
                this.schema = SCHEMA

                this.username = userName // 小程序原始id
                this.path = path // 小程序的页面地址

                this.title = title
                this.description = description
            }

            //加载缩略图：没有图片地址时使用默认资源，否则从图片地址下载
            val bitmap = if (picturePath.isNullOrEmpty()) {
                BitmapFactory.decodeResource(context.resources, defaultBitmapResID)
            } else {
                // Any exception while opening or decoding falls back to the default resource. A
                // null decode does not throw, so bitmap may still be null, and hdImageData is then
                // left unset.
                try {
                    val url = URL(picturePath)
                    url.openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    BitmapFactory.decodeResource(context.resources, defaultBitmapResID)
                }
            }
            if (bitmap != null) {
                // Bitmap 100 * 100 scale for mini-program
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
                // createScaledBitmap can return the source itself when it is already 100×100, so
                // the source is recycled only if a new bitmap was made. For example, a 400×300
                // download is freed after being scaled.
                if (scaledBitmap !== bitmap) {
                    bitmap.recycle()
                }
                // True makes bmpToByteArray recycle scaledBitmap after encoding.
                miniProgramObj.hdImageData = bmpToByteArray(scaledBitmap, true)
            }

            // Send results are ignored; only a false return triggers the Toast.
            if (!iwwapi.sendMessage(miniProgramObj, object : IWWAPIEventHandler {
                    override fun handleResp(resp: BaseMessage?) {
                        // 不处理发送结果的回调
                    }
                })) {
                handler.post {
                    Toast.makeText(context, "发送失败，请查看是否安装企业微信", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 将bitmap转成byte数组
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so quality 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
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
}
