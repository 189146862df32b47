/*
 * Builds Retrofit against UrlConfigManager.customApi when constructed and creates the service from
 * it. upload subscribes to one POST and reports only success or failure through ICallback.
 */
package com.quavivio.traceevent.net

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.quavivio.changehost.UrlConfigManager

internal class NetRepository : BaseRepository() {
    private val mService: NetInterfaceService

    init {
        initRetrofit(UrlConfigManager.customApi)
        mService = create(NetInterfaceService::class.java)
    }

    fun upload(map: MutableMap<String, Any>, callback: ICallback) {
        // The subscription is handed to addSubscribe. The response body is ignored, and neither
        // callback method receives any data.
        addSubscribe(mService.operate(map).subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                callback.onSuccess()
            }

            override fun onError(t: Throwable?) {
                callback.onError()
            }
        }))
    }

    interface ICallback {
        fun onSuccess()

        fun onError()
    }
}
