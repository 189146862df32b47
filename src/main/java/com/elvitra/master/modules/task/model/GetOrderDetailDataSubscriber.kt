/*
 * Feeds the work-order detail response into a LiveData. Success posts the whole BaseResponse so
 * observers can inspect it, and any error posts null after super.onError has run.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.OrderDetailVO

/**
 * Description:工单详情
 */
internal class GetOrderDetailDataSubscriber(val resultLiveData: MutableLiveData<BaseResponse<OrderDetailVO>>) :
    CommonSubscriber<BaseResponse<OrderDetailVO>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<OrderDetailVO>) {
        resultLiveData.postValue(response)
    }
}
