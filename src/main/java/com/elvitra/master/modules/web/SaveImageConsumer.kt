/*
 * Receives the permission result and, when it is granted, saves the image described by the bean
 * through ImageBase64Utils. When it is not granted, it shows a no-permission toast instead.
 */
package com.elvitra.master.modules.web

import com.syvara.core.utils.ToastUtils
import com.elvitra.master.modules.web.response.SaveImageBean
import com.elvitra.master.util.ImageBase64Utils
import io.reactivex.functions.Consumer

class SaveImageConsumer(
    private val handler: SaveImageBridgeHandler,
    private val saveImageBean: SaveImageBean
) : Consumer<Boolean> {
    override fun accept(has: Boolean) {
        if (has) {
            // Only the "base64" and "http" file types are handled; any other type, including null,
            // does nothing even with permission.
            when (saveImageBean.fileType) {
                "base64" -> {
                    ImageBase64Utils.saveBase64Image(handler.activity.mContext, saveImageBean.filePath)
                }
                "http" -> {
                    ImageBase64Utils.saveNetWorkImage(handler.activity.mContext, saveImageBean.filePath)
                }
            }
        } else {
            ToastUtils.showToast(handler.activity.mContext, "暂无权限保存图片")
        }
    }
}
