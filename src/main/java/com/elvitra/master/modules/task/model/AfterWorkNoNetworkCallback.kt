/*
 * Reports a missing network connection for the off-work request by posting null to the result
 * LiveData. AfterWorkSubscriber posts the same null when the request fails.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.data.bean.punch.AfterWorkVO

/**
 * Description 下班
 */
internal class AfterWorkNoNetworkCallback(val resultLiveData: MutableLiveData<BaseResponse<AfterWorkVO>>) :
    CommonSubscriber.NetworkInterfaceCallback {
    override fun noNetworkConnected() {
        resultLiveData.postValue(null)
    }

}
