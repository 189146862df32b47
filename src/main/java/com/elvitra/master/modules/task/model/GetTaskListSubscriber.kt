/*
 * Delivers an unwrapped TaskBeanVO to a LiveData and forwards the NetworkInterfaceCallback to the
 * base class. Observers see the task list, or null for errors and, through the callback, for a
 * missing network.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.data.bean.task.TaskBeanVO

/**
 * Description: 任务列表
 */
internal class GetTaskListSubscriber(
    val resultLiveData: MutableLiveData<TaskBeanVO>,
    callback: CommonSubscriber.NetworkInterfaceCallback
) :
    CommonSubscriber<TaskBeanVO>(callback) {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: TaskBeanVO) {
        resultLiveData.postValue(response)
    }
}
