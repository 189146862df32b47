/*
 * Relays the volunteer problem-ticket detail into a LiveData. The TaskErrorVO is not wrapped in
 * BaseResponse, and null is posted after the base error handling when the request fails.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.modules.task.model.response.TaskErrorVO

/**
 * Description: 获取志愿者问题单详情信息
 */
internal class GetVolunteerTaskErrorDetailSubscriber(val resultLiveData: MutableLiveData<TaskErrorVO>) :
    CommonSubscriber<TaskErrorVO>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: TaskErrorVO) {
        resultLiveData.postValue(response)
    }

}
