package com.elvitra.master.modules.login.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @property key 企业主键Id
 * @property name 企业名称
 * @property letters 企业名称首个字母大写
 * @property isSelect 是否选择
 */
class EnterpriseListVO(
    var key: String,
    @SerializedName(value = "name", alternate = ["enterpriseName", "companyName"])
    var name: String,
    var letters: String,
    var isSelect: Boolean = false
) : Serializable {

    /**
     * Returns only the name, so anything rendering this object as text shows the enterprise name.
     */
    override fun toString(): String {
        return name
    }
}
