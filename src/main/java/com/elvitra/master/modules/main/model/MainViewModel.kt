/*
 * Exposes file upload to the UI: fileUpload hands its own LiveData to the repository, and
 * fileUploadResult returns that same LiveData, where null means failure.
 */
package com.elvitra.master.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.master.data.bean.UploadFilesVO

class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel<MainRepository>() {

    private val uploadResult = MutableLiveData<UploadFilesVO>()

    val fileUploadResult: MutableLiveData<UploadFilesVO> get() = uploadResult

    fun fileUpload(filePath: MutableList<String>) {
        mainRepository.fileUpload(filePath, uploadResult)
    }
}
