/*
 * Bridges a request returning AreaChangeVO to resultLiveData. The unwrapped object is posted on
 * success, and null on error after the base class's own error handling.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.elvitra.master.modules.task.model.response.AreaChangeVO

class PostAreaChangeDetailSubscriber (private val resultLiveData: MutableLiveData<AreaChangeVO>) :
    CommonSubscriber<AreaChangeVO>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: AreaChangeVO) {
        resultLiveData.postValue(response)
    }
}
