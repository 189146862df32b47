/*
 * Relays the FindWorkVO result of the request into a LiveData, with null posted on error as the
 * only failure signal.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber

/**
 * Description: 获取找工作数据
 */
internal class GetFindWorkDataSubscriber(val resultLiveData: MutableLiveData<FindWorkVO>) :
    CommonSubscriber<FindWorkVO>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: FindWorkVO) {
        resultLiveData.postValue(response)
    }
}
