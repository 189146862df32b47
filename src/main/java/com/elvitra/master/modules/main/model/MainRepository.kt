/*
 * Uploads local files as one multipart form and reports the outcome through a LiveData that the
 * caller supplies. The shared instance holds at most one upload subscriber, and each new call
 * disposes the previous one before it starts. Success posts the UploadFilesVO, while no network or
 * any error posts null, so observers must treat null as failure.
 */
package com.elvitra.master.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.utils.RxUtil
import com.elvitra.master.data.ApiService
import com.elvitra.master.data.bean.UploadFilesVO
import com.elvitra.master.http.HttpResponseFunc
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MainRepository : BaseRepository() {

    companion object {
        val instance: MainRepository by lazy { MainRepository() }
    }

    private val mService: ApiService = create(ApiService::class.java)

    private var uploadFileSubscribeWith: CommonSubscriber<UploadFilesVO>? = null

    /**
     * 文件上传
     */
    fun fileUpload(files: MutableList<String>, resultLiveData: MutableLiveData<UploadFilesVO>) {
        // Disposing first keeps a superseded upload from posting a late result into the LiveData.
        uploadFileSubscribeWith?.let { it.dispose() }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        files.forEach {
            val file = File(it)
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // All files share the part name "file" and keep their own file names, so two paths
            // give two parts that are both named file.
            builder.addFormDataPart("file", file.name, requestBody)
        }
        val requestBody = builder.build()
        // The builder only assembles the parts, and the service receives the part list.
        val body = requestBody.parts()
        uploadFileSubscribeWith = mService.uploadFiles(body)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<UploadFilesVO>(object : CommonSubscriber.NetworkInterfaceCallback {
                override fun noNetworkConnected() {
                    resultLiveData.postValue(null)
                }

            }) {
                override fun onSuccess(response: UploadFilesVO) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        addSubscribe(uploadFileSubscribeWith!!)
    }
}
