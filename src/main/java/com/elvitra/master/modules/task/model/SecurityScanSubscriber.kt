/*
 * Relays a BaseResponse<ToWorkVO> to resultLiveData, posting null on error. On success, it first
 * copies the request parameter's positionKey into the returned data.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.data.param.SecurityScanParam
import com.elvitra.master.modules.task.model.response.ToWorkVO

class SecurityScanSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<ToWorkVO>>, private val securityScanParam: SecurityScanParam
) : CommonSubscriber<BaseResponse<ToWorkVO>>() {
    override fun onError(t: Throwable?) {
        super.onError(t)
        resultLiveData.postValue(null)
    }

    override fun onSuccess(response: BaseResponse<ToWorkVO>) {
        // When data is null this assignment is skipped, but the response is still posted, so
        // qrCodeKey is set only when data exists.
        response.data?.qrCodeKey = securityScanParam.positionKey
        resultLiveData.postValue(response)
    }
}
