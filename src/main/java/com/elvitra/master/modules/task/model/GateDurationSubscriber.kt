/*
 * Posts the untyped BaseResponse to a LiveData on success and null after super.onError runs,
 * letting one observer handle both outcomes.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class GateDurationSubscriber(val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
    CommonSubscriber<BaseResponse<Any>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<Any>) {
        resultLiveData.postValue(response)
    }
}
