/*
 * Passes the BaseResponse holding a FeeStatusVo to a LiveData and posts null when the request
 * fails. The value type is imported from the executive package, not from this module's response
 * package.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.modules.task.model.response.FeeStatusVo

internal class GetFeeOrderStatusSubscriber(val resultLiveData: MutableLiveData<BaseResponse<FeeStatusVo>>) :
    CommonSubscriber<BaseResponse<FeeStatusVo>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<FeeStatusVo>) {
        resultLiveData.postValue(response)
    }
}
