/*
 * Posts the BaseResponse carrying a TurnPeopleStatusVo to a LiveData on success and null on error.
 * Because postValue is used, it may be called off the main thread and observers still update on
 * the main thread.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.task.model.response.TurnPeopleStatusVo

internal class GetTurnOrderTypeSubscriber(val resultLiveData: MutableLiveData<BaseResponse<TurnPeopleStatusVo>>) :
    CommonSubscriber<BaseResponse<TurnPeopleStatusVo>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<TurnPeopleStatusVo>) {
        resultLiveData.postValue(response)
    }

}
