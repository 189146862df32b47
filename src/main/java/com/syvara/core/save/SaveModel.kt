package com.syvara.core.save

import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.utils.GLog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the patrol scans that were saved while a scan could not be submitted.
 */
class SaveModel : BaseRepository() {

    /**
     * Posts the scans as {"list": [{qrCodeKey, scanTime}, ...]} in the background. The result is
     * only logged: the caller has already cleared its cache.
     */
    fun submitSave(list: List<SaveScan>?) {
        if (list.isNullOrEmpty()) return
        val body = mapOf("list" to list)
        create(ApiService::class.java).submitScan(body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                response.body()?.close()
                GLog.i(TAG, "submitSave: ${response.code()}")
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                GLog.e(TAG, "submitSave: $t")
            }
        })
    }

    private companion object {
        const val TAG = "SaveModel"
    }
}
