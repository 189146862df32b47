/*
 * Delivers a plain list of TaskPointVO, not wrapped in BaseResponse, to a LiveData. Errors post
 * null, so null rather than an empty list marks failure.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.modules.task.model.response.TaskPointVO

class GatePointSubscriber(val resultLiveData: MutableLiveData<List<TaskPointVO>>) :
    CommonSubscriber<List<TaskPointVO>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: List<TaskPointVO>) {
        resultLiveData.postValue(response)
    }
}
