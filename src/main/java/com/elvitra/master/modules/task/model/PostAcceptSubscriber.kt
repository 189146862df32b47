/*
 * Delivers a BaseResponse<String> result to resultLiveData, and a failure posts null. Observers
 * therefore learn only that an error happened, not its cause.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostAcceptSubscriber (private val resultLiveData: MutableLiveData<BaseResponse<String>>) :
    CommonSubscriber<BaseResponse<String>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<String>) {
        resultLiveData.postValue(response)
    }
}
