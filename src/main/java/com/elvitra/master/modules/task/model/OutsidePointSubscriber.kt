/*
 * Posts the TaskPointVO list received on success to resultLiveData. On error, the base class
 * handles the throwable first, and then null is posted.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.modules.task.model.response.TaskPointVO

class OutsidePointSubscriber(private val resultLiveData: MutableLiveData<List<TaskPointVO>>) : CommonSubscriber<List<TaskPointVO>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: List<TaskPointVO>) {
        resultLiveData.postValue(response)
    }
}
