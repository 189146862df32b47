/*
 * Hands a BaseResponse<Any> result to resultLiveData, or null when the request errors. A null
 * value is therefore the only failure marker observers receive.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostOrderReviewCompleteSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
    CommonSubscriber<BaseResponse<Any>>(){
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<Any>) {
        resultLiveData.postValue(response)
    }

}
