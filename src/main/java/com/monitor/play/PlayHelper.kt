/*
 * Starts and stops a live preview of one channel on the logged-in device and captures snapshots
 * from it. netSDKPlay uses the login handle in NetDEVSDK.lpUserID, sets the global window index to
 * WIN_INDEX and keeps the returned preview handle in mLiveViewId. netSDKStop and netSDKSanpshot
 * both act on that handle, so they rely on netSDKPlay having run first. Snapshots are saved under
 * the DCIM folder of external storage and, on success, passed to the media scanner.
 */
package com.monitor.play

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import com.monitor.global.ContextProvider
import com.sdk.NETDEV_PREVIEWINFO_S
import com.sdk.NetDEVSDK

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object PlayHelper {

    // netSDK使用播放窗口ID
    const val WIN_INDEX = 1
    /**
     * Stays -1 until the first netSDKPlay. netSDKStop does not reset it, so a later snapshot still
     * uses the last preview handle.
     */
    private var mLiveViewId: Long = -1

    /**
     * 播放码流
     */
    fun netSDKPlay(channelId: Int) {
        if (channelId == -1) {
            Log.e("lal-monitor", "请检查播放channel正确")
            return
        }
        // 窗口ID
        com.sdk.NetDEVSDK.gdwWinIndex = WIN_INDEX
        //建立实时预览参数
        val previewInfo = NETDEV_PREVIEWINFO_S()
        // 参数：通道编号
        previewInfo.dwChannelID = channelId
        // 参数：连接方式
        previewInfo.dwLinkMode = 1
        // 参数：主码流
        previewInfo.dwStreamIndex = 0
        mLiveViewId = NetDEVSDK.NETDEV_RealPlay(com.sdk.NetDEVSDK.lpUserID, previewInfo, com.sdk.NetDEVSDK.gdwWinIndex)
        Log.e("lal-netSDK播放id-播放时返回:",mLiveViewId.toString())
        // 缩放系数和中心点
        NetDEVSDK.Scale(1.0f, 0.0f, 0.0f, com.sdk.NetDEVSDK.gdwWinIndex)
    }

    /**
     * 停止播放
     */
    fun netSDKStop(){
        // 停止实时预览
        NetDEVSDK.NETDEV_StopRealPlay(mLiveViewId, com.sdk.NetDEVSDK.gdwWinIndex)
    }

    /**
     * 截图
     */
    fun netSDKSanpshot():String{
        val data = Date()
        var format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
        val currentTimeMillis = System.currentTimeMillis()
        var file:File? = null
        var path:String ?= null
        var baseData:String ? = null
        // The brand match is exact and case-sensitive. "xiaomi" and "Huawei" save into
        // DCIM/Camera/, and every other brand saves into DCIM/.
        if (Build.BRAND.equals("xiaomi")) {
            path  = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
        } else if (Build.BRAND.equals("Huawei")) {
            path  = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
        } else {
            path  = Environment.getExternalStorageDirectory().path + "/DCIM/"
        }
        // The name is the current time in milliseconds, for example 12345 gives ".../DCIM/12345".
        // The capture call gets this path without an extension, and the scan below adds ".jpg".
        var pathAndName = path +  currentTimeMillis
        file = File(path)
        if(!file.exists()){
            Log.e("lal-monitor","文件不存在，创建")
            file.mkdirs()
        }
        // 截图
        var flag = NetDEVSDK.NETDEV_CapturePicture(mLiveViewId, pathAndName, 1)
        val netError = NetDEVSDK.NETDEV_GetLastError()
        // A return of 0 counts as failure, and any other value counts as success.
        if ( flag == 0 ) {
            baseData = "保存失败"
        } else {
            baseData = "图片已保存到" + path + "路径下"
            val context = ContextProvider.get().context
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            // Asks the media scanner to index the new picture so that galleries list it. This
            // needs the context from ContextProvider.
            var uri = Uri.fromFile(File(pathAndName+".jpg"))
            intent.data = uri
            context.sendBroadcast(intent)
        }
        Log.e("lal-monitor",baseData)
        // Returns a message for the user rather than the file path. On success it names only the
        // folder.
        return baseData
    }
}
