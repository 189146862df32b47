/*
 * Delivers the shift list, a BaseResponse of PunchWorkShiftVO, to a LiveData on success and null
 * on error. Each post replaces the earlier value, so observers see only the latest outcome.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.PunchWorkShiftVO

/**
 * Description: 该用户在指定日期的班次列表
 */
class GetWorkShiftListSubscriber(val resultLiveData: MutableLiveData<BaseResponse<List<PunchWorkShiftVO>>>) :
    CommonSubscriber<BaseResponse<List<PunchWorkShiftVO>>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<List<PunchWorkShiftVO>>) {
        resultLiveData.postValue(response)
    }
}
