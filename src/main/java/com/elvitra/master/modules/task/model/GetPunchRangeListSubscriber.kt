/*
 * Posts the punch-range list response to a LiveData. A null value means the request failed, while
 * an empty list inside a successful BaseResponse is passed through unchanged.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.PunchRangeVO

/**
 * Description: 打卡范围
 */
class GetPunchRangeListSubscriber(val resultLiveData: MutableLiveData<BaseResponse<List<PunchRangeVO>>>) :
    CommonSubscriber<BaseResponse<List<PunchRangeVO>>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<List<PunchRangeVO>>) {
        resultLiveData.postValue(response)
    }
}
