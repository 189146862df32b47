/*
 * Forwards the BaseResponse<OnDutyVO> of a request into onDutyLiveData. When the request fails, it
 * posts null instead, so observers must null-check before use.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.data.bean.punch.OnDutyVO

class OnDutySubscriber(private val onDutyLiveData: MutableLiveData<BaseResponse<OnDutyVO>>) : CommonSubscriber<BaseResponse<OnDutyVO>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        // postValue hands the value to the main thread, so this can run on any thread.
        onDutyLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<OnDutyVO>) {
        onDutyLiveData.postValue(response)
    }
}
