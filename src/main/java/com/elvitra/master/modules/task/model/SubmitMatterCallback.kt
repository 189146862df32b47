/*
 * When no network is connected, posts null to resultLiveData. An observer of BaseResponse<String>
 * then sees being offline the same way as a failed request.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse

class SubmitMatterCallback(private val resultLiveData: MutableLiveData<BaseResponse<String>>) : CommonSubscriber.NetworkInterfaceCallback{
    override fun noNetworkConnected() {
        resultLiveData.postValue(null)
    }
}
