/*
 * Posts the TaskBeanVO returned by the submission to resultLiveData, or null when onError fires.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.data.bean.task.TaskBeanVO

/**
 * @Description 处置记录提交
 */
class PostMatterRecordSubscriber(private val resultLiveData : MutableLiveData<TaskBeanVO>,callback: CommonSubscriber.NetworkInterfaceCallback):CommonSubscriber<TaskBeanVO>(callback){
    /**
     * The constructor's callback is only handed to CommonSubscriber; this override covers just the
     * errors delivered to onError.
     */
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: TaskBeanVO) {
        resultLiveData.postValue(response)
    }
}
