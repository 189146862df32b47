/*
 * Fetches user excitation data through NewApiService and posts the result into a LiveData owned by
 * the caller. The chain applies RxUtil scheduling and lets HttpResponseFunc handle errors.
 * ServerResponseFunc then unwraps the BaseResponse.
 */
package com.elvitra.master.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.master.api.NewApiService
import com.elvitra.master.data.bean.SearchExcitationByUserVo
import com.elvitra.master.http.HttpResponseFunc

class HomeSvcRepository : BaseRepository() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so every thread gets the same instance.
         */
        val instance: HomeSvcRepository by lazy { HomeSvcRepository() }
    }

    /**
     * The service is built by createNewOrder on first use, not when the repository is constructed.
     */
    private val mService: NewApiService by lazy {
        createNewOrder(NewApiService::class.java)
    }

    fun searchExcitationByUser(
        resultLiveData: MutableLiveData<SearchExcitationByUserVo>,
        params: Map<String, Any>
    ) {
        // The disposable is handed to addSubscribe so the base repository keeps track of it.
        addSubscribe(mService.searchExcitationByUser(params)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc<BaseResponse<SearchExcitationByUserVo>>())
            .map(ServerResponseFunc<SearchExcitationByUserVo>())
            .subscribeWith(object : CommonSubscriber<SearchExcitationByUserVo>() {

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    // Posting null after super.onError signals failure, so observers must handle a
                    // null value.
                    resultLiveData.postValue(null)
                }

                override fun onSuccess(response: SearchExcitationByUserVo?) {
                    // postValue is used so delivery works from the background thread the
                    // subscriber may run on.
                    resultLiveData.postValue(response)
                }
            }))
    }
}
