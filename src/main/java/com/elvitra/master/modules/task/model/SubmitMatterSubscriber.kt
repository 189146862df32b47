/*
 * Posts the BaseResponse<String> of a submission to resultLiveData, or null when onError fires.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

/**
 * The callback is not stored here; it is only passed to the CommonSubscriber constructor.
 */
class SubmitMatterSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<String>>,callback: CommonSubscriber.NetworkInterfaceCallback): CommonSubscriber<BaseResponse<String>>(callback){
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<String>) {
        resultLiveData.postValue(response)
    }
}
