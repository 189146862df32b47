/*
 * Relays a BaseResponse<Any> from the request to resultLiveData. Errors go through the base
 * onError first, and then a null is posted so observers can react.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostPatrolRecordDataSubscriber (private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
    CommonSubscriber<BaseResponse<Any>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<Any>) {
        resultLiveData.postValue(response)
    }
}
