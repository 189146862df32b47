/*
 * Holds the LiveData for user excitation results and fills it by asking HomeSvcRepository with one
 * endDate parameter.
 */
package com.elvitra.master.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.master.data.bean.SearchExcitationByUserVo
import com.elvitra.master.modules.matter.model.MatterRepository
import java.util.LinkedHashMap

class HomeSvcViewModel(val repository: HomeSvcRepository) :
    BaseViewModel<MatterRepository>() {

    /**
     * This is the same object the repository posts into, so it receives null after a failed
     * request.
     */
    val searchExcitationByUserLiveData = MutableLiveData<SearchExcitationByUserVo>()

    /**
     * 按截止日期查询用户激励
     */
    fun searchExcitationByUser(date:String) {
        val params = LinkedHashMap<String, Any>()
        // The date string is sent as given under the key endDate, with no parsing or checks here.
        params["endDate"] = date
        repository.searchExcitationByUser(searchExcitationByUserLiveData, params)
    }
}
