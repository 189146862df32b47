/*
 * Posts null to the task-list LiveData when told the network is not connected, the same signal
 * GetTaskListSubscriber uses for errors.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.data.bean.task.TaskBeanVO

internal class GetTaskListNoNetworkCallback(val resultLiveData: MutableLiveData<TaskBeanVO>) :
    CommonSubscriber.NetworkInterfaceCallback {
    override fun noNetworkConnected() {
        resultLiveData.postValue(null)
    }

}
