package com.elvitra.master.thirdpush

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.utils.GLog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushToken

/**
 * Hands the device's push token (the Aliyun push device id) to the IM SDK after login, so IM
 * messages can reach the device while the app is in the background.
 */
class ThirdPushTokenMgr private constructor() {

    fun setPushTokenToTIM() {
        val token = PushServiceFactory.getCloudPushService().deviceId
        if (token.isNullOrEmpty()) return
        TIMManager.getInstance().setOfflinePushToken(
            TIMOfflinePushToken(PUSH_BUSINESS_ID, token),
            object : TIMCallBack {
                override fun onError(code: Int, desc: String?) {
                    GLog.e(TAG, "setOfflinePushToken failed: $code $desc")
                }

                override fun onSuccess() {
                    GLog.d("setOfflinePushToken succeeded")
                }
            })
    }

    companion object {
        private const val TAG = "ThirdPushTokenMgr"

        /** Id of the push certificate registered with the IM console (not configured: 0). */
        private const val PUSH_BUSINESS_ID = 0L

        private val instance = ThirdPushTokenMgr()

        @JvmStatic
        fun getInstance(): ThirdPushTokenMgr = instance
    }
}
