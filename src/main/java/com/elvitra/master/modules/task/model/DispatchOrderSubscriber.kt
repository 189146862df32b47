/*
 * Forwards the untyped BaseResponse result of the request to a LiveData: the response on success
 * and null on error, so observers must treat null as failure.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class DispatchOrderSubscriber(val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
    CommonSubscriber<BaseResponse<Any>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<Any>) {
        resultLiveData.postValue(response)
    }
}
