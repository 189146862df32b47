/*
 * Hands the BaseResponse<Any> result to resultLiveData, or null on error. The base onError runs
 * first, and null then tells observers the request failed.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class TaskCommentSubscriber (private val resultLiveData: MutableLiveData<BaseResponse<Any>>) : CommonSubscriber<BaseResponse<Any>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<Any>) {
        resultLiveData.postValue(response)
    }
}
