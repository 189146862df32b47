/*
 * Posts null to the personnel-list LiveData when notified that no network is connected. This
 * matches the null that GetPersonnelListSubscriber posts on error.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.Bindle

/**
 * Description: 获取人员信息列表
 */
internal class GetPersonnelListNoNetworkCallback(val resultLiveData: MutableLiveData<BaseResponse<List<Bindle>>>) :
    CommonSubscriber.NetworkInterfaceCallback {
    override fun noNetworkConnected() {
        resultLiveData.postValue(null)
    }

}
