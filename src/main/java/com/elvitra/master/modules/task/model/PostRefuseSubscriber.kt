/*
 * Delivers the BaseResponse<String> result to resultLiveData, or null on error. postValue makes
 * these callbacks workable from a background thread.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class PostRefuseSubscriber (private val resultLiveData: MutableLiveData<BaseResponse<String>>) : CommonSubscriber<BaseResponse<String>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<String>) {
        resultLiveData.postValue(response)
    }
}
