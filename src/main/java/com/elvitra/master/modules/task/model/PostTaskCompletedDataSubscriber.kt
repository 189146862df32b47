/*
 * Forwards the request's BaseResponse<Any> to resultLiveData, or null on failure. Observers must
 * check for null before touching the response.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostTaskCompletedDataSubscriber (private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
    CommonSubscriber<BaseResponse<Any>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<Any>) {
        resultLiveData.postValue(response)
    }
}
