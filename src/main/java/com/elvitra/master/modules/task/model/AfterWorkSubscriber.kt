/*
 * Receives the off-work request result, records a tracking event on success, and pushes either the
 * response or a null failure marker to a LiveData that observers read.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.factory.EventTrackerFactory
import com.elvitra.master.global.MyApplication

/**
 * Description 下班
 */
internal class AfterWorkSubscriber(
    val resultLiveData: MutableLiveData<BaseResponse<AfterWorkVO>>,
    callback: CommonSubscriber.NetworkInterfaceCallback
) : CommonSubscriber<BaseResponse<AfterWorkVO>>(callback) {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<AfterWorkVO>) {
        // The event is logged before the value is posted, so tracking happens whether or not any
        // observer is active.
        EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.getContext_2(), "goWork")

        resultLiveData.postValue(response)
    }

}
