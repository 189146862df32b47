/*
 * Posts the list of posts assigned to the user, a BaseResponse of PunchPositionVO, to a LiveData.
 * Errors post null, so observers must null-check before reading the list.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.PunchPositionVO

/**
 * Description: 用户分配的岗位列表信息
 */
class GetWorkPostListSubscriber(val resultLiveData: MutableLiveData<BaseResponse<List<PunchPositionVO>>>) :
    CommonSubscriber<BaseResponse<List<PunchPositionVO>>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<List<PunchPositionVO>>) {
        resultLiveData.postValue(response)
    }
}
