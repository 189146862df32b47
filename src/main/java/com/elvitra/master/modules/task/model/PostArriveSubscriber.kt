/*
 * Passes a BaseResponse<String> to resultLiveData on success. On error, the base onError still
 * runs before null is posted, so the shared handling is kept.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostArriveSubscriber (private val resultLiveData: MutableLiveData<BaseResponse<String>>) : CommonSubscriber<BaseResponse<String>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<String>) {
        resultLiveData.postValue(response)
    }
}
