/*
 * Posts a raw list of StairsPointVO, with no BaseResponse wrapper, to a LiveData. Null after an
 * error is the only way observers can tell failure from data.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.modules.task.model.response.StairsPointVO

class InsidePointSubscriber(val resultLiveData: MutableLiveData<List<StairsPointVO>>) :
    CommonSubscriber<List<StairsPointVO>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: List<StairsPointVO>) {
        resultLiveData.postValue(response)
    }
}
