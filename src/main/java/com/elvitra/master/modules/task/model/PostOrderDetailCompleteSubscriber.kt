/*
 * Posts the BaseResponse<Any> of a request to resultLiveData on success. On failure it posts null,
 * after letting the base class process the throwable.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostOrderDetailCompleteSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>):
    CommonSubscriber<BaseResponse<Any>>(){
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<Any>) {
        resultLiveData.postValue(response)
    }

}
