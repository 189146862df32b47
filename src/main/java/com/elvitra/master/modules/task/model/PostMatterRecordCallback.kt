/*
 * When no network is connected, posts null to resultLiveData. This gives observers the same signal
 * as a failed request.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.data.bean.task.TaskBeanVO

/**
 * 处置记录 断网回调
 */
class PostMatterRecordCallback(private val resultLiveData: MutableLiveData<TaskBeanVO>):CommonSubscriber.NetworkInterfaceCallback{
    override fun noNetworkConnected() {
        resultLiveData.postValue(null)
    }
}
