/*
 * Relays the outcome of a request typed BaseResponse<ToWorkVO> into the supplied LiveData. It
 * posts the full response on success and null on error.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.ToWorkVO

class LosePointSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<ToWorkVO>>) : CommonSubscriber<BaseResponse<ToWorkVO>>()  {
    override fun onError(t: Throwable?) {
        super.onError(t)
        // Observers must treat null as the failure signal, since the throwable itself is not
        // passed on.
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<ToWorkVO>) {
        resultLiveData.postValue(response)
    }
}
