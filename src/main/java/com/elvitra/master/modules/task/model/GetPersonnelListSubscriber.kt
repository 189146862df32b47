/*
 * Delivers the personnel list response to a LiveData and passes its NetworkInterfaceCallback to
 * the base class. When paired with GetPersonnelListNoNetworkCallback, both a no-network notice and
 * an error reach observers as null.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.Bindle

/**
 * Description: 获取人员信息列表
 */
internal class GetPersonnelListSubscriber(
    val resultLiveData: MutableLiveData<BaseResponse<List<Bindle>>>,
    callback: CommonSubscriber.NetworkInterfaceCallback
) :
    CommonSubscriber<BaseResponse<List<Bindle>>>(callback) {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<List<Bindle>>) {
        resultLiveData.postValue(response)
    }
}
