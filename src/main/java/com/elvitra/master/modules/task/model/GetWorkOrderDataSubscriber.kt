/*
 * Posts the work-order list, a BaseResponse around TaskBeanVO, to the taskListResult LiveData.
 * Unlike GetTaskListSubscriber, it wraps the bean and takes no NetworkInterfaceCallback.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.data.bean.task.TaskBeanVO

/**
 * Description:工单列表
 */
internal class GetWorkOrderDataSubscriber(val taskListResult: MutableLiveData<BaseResponse<TaskBeanVO>>) :
    CommonSubscriber<BaseResponse<TaskBeanVO>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        taskListResult.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<TaskBeanVO>) {
        taskListResult.postValue(response)
    }

}
