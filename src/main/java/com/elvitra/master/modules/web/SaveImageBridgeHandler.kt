/*
 * Handles the web page's save-image bridge call. It parses the JSON payload into a SaveImageBean
 * and asks for storage read and write permissions. It then passes the grant result and the bean to
 * SaveImageConsumer, which does the saving.
 */
package com.elvitra.master.modules.web

import android.Manifest
import android.util.Log
import com.syvara.core.utils.JsonUtils
import com.elvitra.master.modules.web.response.SaveImageBean
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 保存图片
 */

class SaveImageBridgeHandler(val activity: CommonWebActivity) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        Log.d(activity.javaClass.simpleName, "saveImageToPhotosAlbum=$data")
        try {
            val saveImageBean = JsonUtils.parseObject(data, SaveImageBean::class.java)
            RxPermissions(activity).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(SaveImageConsumer(this, saveImageBean))
        } catch (ex: Exception) {
            // A parse or permission-request failure is only logged, and the page's callback
            // function is not called on any path of this method.
            Log.e(activity.javaClass.simpleName, "saveImageToPhotosAlbum failed", ex)
        }
    }
}
