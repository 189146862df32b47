/*
 * Sends a request's BaseResponse<String> to resultLiveData, or null on failure. Because postValue
 * is used, two quick results may collapse so that only the last one is delivered.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostCancelSubscriber (private val resultLiveData: MutableLiveData<BaseResponse<String>>) : CommonSubscriber<BaseResponse<String>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<String>) {
        resultLiveData.postValue(response)
    }
}
