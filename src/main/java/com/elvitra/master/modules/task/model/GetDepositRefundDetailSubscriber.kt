/*
 * Hands the unwrapped DepositRefundVO to a LiveData. Because postValue dispatches on the main
 * thread, observers there see either the object or null after an error.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.modules.task.model.response.DepositRefundVO

class GetDepositRefundDetailSubscriber(val resultLiveData: MutableLiveData<DepositRefundVO>) :
    CommonSubscriber<DepositRefundVO>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: DepositRefundVO) {
        resultLiveData.postValue(response)
    }

}
