/*
 * Sends the punch-record response, or null on error, to a LiveData. The LiveData is held privately
 * and cannot be read back through the subscriber, so the caller must keep its own reference to
 * observe it.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.data.bean.punch.GetPunchRecordVO

/**
 * Description: 获取打卡记录数据
 */
internal class GetPunchRecordSubscriber(private val punchRecordResult: MutableLiveData<BaseResponse<List<GetPunchRecordVO>>>): CommonSubscriber<BaseResponse<List<GetPunchRecordVO>>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        punchRecordResult.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<List<GetPunchRecordVO>>) {
        punchRecordResult.postValue(response)
    }
}
