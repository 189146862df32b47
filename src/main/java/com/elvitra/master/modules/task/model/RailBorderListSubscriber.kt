/*
 * Posts the TaskPointVO list from a successful request to resultLiveData. On error it posts null,
 * so an empty list and a failure stay distinguishable.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.modules.task.model.response.TaskPointVO

class RailBorderListSubscriber(private val resultLiveData: MutableLiveData<List<TaskPointVO>>) : CommonSubscriber<List<TaskPointVO>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: List<TaskPointVO>) {
        resultLiveData.postValue(response)
    }
}
