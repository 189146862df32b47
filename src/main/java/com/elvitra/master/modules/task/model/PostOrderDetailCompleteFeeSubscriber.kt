/*
 * Forwards a BaseResponse<TollVo> to resultLiveData on success, and null on error after the base
 * onError runs. Observers read the TollVo from the response's data.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.modules.task.model.response.TollVo

class PostOrderDetailCompleteFeeSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<TollVo>>) :
    CommonSubscriber<BaseResponse<TollVo>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<TollVo>) {
        resultLiveData.postValue(response)
    }
    
}
