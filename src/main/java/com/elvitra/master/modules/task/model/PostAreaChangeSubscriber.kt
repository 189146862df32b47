/*
 * Posts the BaseResponse<Any> of a request to resultLiveData, or null on error. postValue passes
 * the value to the main thread, so these callbacks may run anywhere.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostAreaChangeSubscriber (private val resultLiveData: MutableLiveData<BaseResponse<Any>>) : CommonSubscriber<BaseResponse<Any>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<Any>) {
        resultLiveData.postValue(response)
    }
}
